package viet.dev.apps.lwpchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import viet.dev.apps.lwpchanger.activities.MainActivity;
import viet.dev.apps.lwpchanger.activities.SplashActivity;
import viet.dev.apps.lwpchanger.live.MyLockscreenService;

/**
 * Settings, premium, ads, rating and analytics (jobs J14-J18), from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPremiumTest {

    /** The settings page changes what the lock-screen changer does; the premium-only option stays gated. */
    @Test
    public void settingsOptionsChangeTheChanger() throws Exception {
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("lockscreen_wp_is_active", true).commit();
        MainActivity main = startMain();
        SettingsFragment settings = openSettings(main);
        Application app = RuntimeEnvironment.getApplication();
        PhotoPrefs prefs = PhotoPrefs.getInstance(app);
        drainStartedServices(app);

        settings.binding.swRandomPhoto.performClick();
        settings.binding.rdTypeFit.performClick();
        settings.binding.swLandscape.performClick();
        idle(0);
        assertTrue(prefs.getBoolean("lockscreen_wp_enable_random_photo"));
        assertTrue(prefs.getBoolean("lockscreen_wp_type_fit"));
        assertTrue(prefs.getBoolean("lockscreen_wp_is_landscape"));
        // Fit and landscape reach the running changer: one reload for the quick changes together
        idle(150);
        assertEquals(1, reloadRequests(app));

        settings.binding.rdTypeFill.performClick();
        idle(150);
        assertFalse(prefs.getBoolean("lockscreen_wp_type_fit"));
        assertEquals(1, reloadRequests(app));

        // Changing on unlock is premium-only: a free user gets the upgrade prompt, the option stays off
        settings.binding.swChangeWhenUnlock.performClick();
        idle(0);
        assertFalse(settings.binding.swChangeWhenUnlock.isChecked());
        assertFalse(prefs.getBoolean("lockscreen_wp_change_when_unlock"));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull(prompt);
        assertTrue(prompt.isShowing());
        assertTrue(analytics().contains("event: Actions=Enable RandomPhoto"));
        assertTrue(analytics().toString(), analytics().contains("event: Actions=TypeFit"));
    }

    // ----- helpers

    static MainActivity startMain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle(0);
        return main;
    }

    static SettingsFragment openSettings(MainActivity main) throws Exception {
        main.showFragmentForType(null, 14);
        idle(0);
        return (SettingsFragment) main.getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
    }

    /** Runs what is due on the main looper (after moving the clock on by millis), letting background jobs finish. */
    static void idle(long millis) throws Exception {
        if (millis > 0) ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    static void drainStartedServices(Application app) {
        while (shadowOf(app).getNextStartedService() != null) {
        }
    }

    static int reloadRequests(Application app) {
        int count = 0;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(MyLockscreenService.class.getName())
                    && "viet.dev.apps.lwpchanger.lockscreen.ACTION_RELOAD_CURRENT".equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }

    static List<String> analytics() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Analytics.TAG)) out.add(item.msg);
        return out;
    }
}
