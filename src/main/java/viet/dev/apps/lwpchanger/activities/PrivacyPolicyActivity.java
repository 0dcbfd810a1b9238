/*
 * Builds the privacy-policy screen in code, with no layout file: a padded TextView holding the
 * policy string, wrapped in a ScrollView so long text can scroll.
 */
package viet.dev.apps.lwpchanger.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import viet.dev.apps.lwpchanger.R;

/**
 * Shows the privacy policy.
 */
public class PrivacyPolicyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.lbl_privacy_policy);
        // 16 dp converted to pixels; the int cast truncates, so a density of 2.625 gives 42.0,
        // then 42.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        TextView text = new TextView(this);
        text.setPadding(padding, padding, padding, padding);
        text.setText(R.string.msg_privacy_policy);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(text);
        setContentView(scrollView);
    }
}
