/*
 * Starts MainActivity and finishes at once, so the splash is not left on the back stack behind it.
 */
package viet.dev.apps.lwpchanger.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher activity: opens MainActivity and closes. AppUtils.restartApp also comes through it
 * (action viet.dev.apps.lwpchanger.ACTION_RESTART_APP), so a restart begins the app anew.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
