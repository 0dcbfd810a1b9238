/*
 * Exercises config loading end to end. Each test starts the app through the splash and serves a
 * JSON body from a local HttpServer. It then calls loadConfigFromDb with that URL and polls the
 * stored "db_config_ver" until the expected version appears, then advances the main looper so the
 * delayed follow-up work runs. One test checks that a higher version changes the native-ad count
 * and hides the Flickr shortcut, and that a non-JSON body leaves everything as it was. The other
 * test checks the forced-update dialog and the device blacklist. Stored preferences are wiped
 * after each test because they outlive it.
 */
package viet.dev.apps.lwpchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import viet.dev.apps.lwpchanger.activities.MainActivity;
import viet.dev.apps.lwpchanger.activities.SplashActivity;
import viet.dev.apps.lwpchanger.app.MyApplication;

/**
 * Job J13: the config. The app starts with the defaults of res/xml/default_config.xml in the
 * remote-config store, then reads its own config file myDataConfig.json from a content server (here
 * a server on 127.0.0.1 started by the test). The config URL is a hidden string, so the test hands
 * it in where the app takes it: loadConfigFromDb's url, as the test-config path of startConfigLoad
 * calls it (forced download, remote fetch as fallback).
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    private HttpServer server;
    /**
     * The test swaps this between loads while the server's own thread reads it, hence volatile.
     */
    private volatile String body = "{}";
    /**
     * Only the server thread increments this; the test reads it to tell whether a new request was
     * answered.
     */
    private volatile int requests;
    private String url;
    /**
     * Kept so that reopen can recreate the very activity that startApp built.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void startServer() throws Exception {
        FreshInstall.reset();
        // Port 0 lets the system pick a free port; the real port is read back into url after
        // start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/myDataConfig.json", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
            // Counted only after the body is written and the stream closed, so a rise in requests
            // means a complete response was sent.
            requests++;
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/myDataConfig.json";
    }

    /**
     * PrefsManager keeps one SharedPreferences for the whole test JVM (a static), so the stored
     * config (and the blacklist flag) would reach the tests that run after this one: cleared here.
     */
    @After
    public void stopServerAndClearStoredConfig() throws Exception {
        server.stop(0);
        // Reads the private prefs field of the singleton by reflection. commit is synchronous,
        // unlike apply, so the store is empty before the next test starts.
        Field prefs = PrefsManager.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        ((SharedPreferences) prefs.get(PrefsManager.getInstance(RuntimeEnvironment.getApplication())))
                .edit().clear().commit();
    }

    @Test
    public void newerConfigFileTurnsFlickrOffAndSetsTheAdCount_notJsonKeepsThem() throws Exception {
        MainActivity main = startApp();
        // The remote-config store answers from the defaults file.
        LocalDataSource store = LocalDataSource.getInstance();
        // Before any download the store holds the defaults: version 0, an empty JSON array and
        // false.
        assertEquals(0L, store.getLong(ConfigKey.ERC_CONFIG_VERSION_DOUBLE.key));
        assertEquals("[]", store.getString(ConfigKey.ERC_DATA_RCM_PHOTO_JS_ARR.key));
        assertFalse(store.getBoolean(ConfigKey.ERC_TMP_DIS_BOOL.key));

        // Version 1: Flickr on (an API key list), 2 native ads.
        loadConfig(main, "{\"ERC_CONFIG_VERSION_DOUBLE\":1,\"ERC_LIST_API_FLICKR\":\"k1$k2\","
                + "\"ERC_NUM_NATIVE_AD_INT\":2}", 1);
        // The ad count is read right after the config is applied. The shortcut is checked only on
        // a recreated activity.
        assertEquals(2, AdPolicy.getInstance().nativeAdCount);
        main = reopen();
        assertEquals(View.VISIBLE, flickrShortcut(main).getVisibility());

        // Version 2, higher: Flickr off, 4 native ads.
        loadConfig(main, "{\"ERC_CONFIG_VERSION_DOUBLE\":2,\"ERC_LIST_API_FLICKR\":\"\","
                + "\"ERC_NUM_NATIVE_AD_INT\":4}", 2);
        assertEquals(4, AdPolicy.getInstance().nativeAdCount);
        assertEquals(4, main.getConfigInt(ConfigKey.ERC_NUM_NATIVE_AD_INT));
        main = reopen();
        assertEquals(View.GONE, flickrShortcut(main).getVisibility());
        assertTrue(main.isFlickrDisabled());

        // A file that is not JSON: the remote fetch runs instead, the values stay.
        int before = requests;
        body = "<html>502 Bad Gateway</html>";
        main.loadConfigFromDb(url, true, false, true);
        MainActivity started = main;
        // Waits until the server has answered and the app reports isConfigLoading, meaning the
        // fallback fetch has begun. started is an effectively final copy because main is
        // reassigned and a lambda cannot capture it.
        waitFor(() -> requests > before && started.isConfigLoading);
        idle(300);
        // The stored version is still 2, so the broken file overwrote nothing.
        assertEquals(2L, main.getPrefLong("db_config_ver", 0L));
        assertEquals(4, AdPolicy.getInstance().nativeAdCount);
        assertEquals(4, main.getConfigInt(ConfigKey.ERC_NUM_NATIVE_AD_INT));
        assertTrue(main.isFlickrDisabled());
    }

    @Test
    public void configAsksForARequiredUpdate_andBlacklistClosesTheApp() throws Exception {
        MainActivity main = startApp();
        // This build is version 1; the config requires 3.
        loadConfig(main, "{\"ERC_CONFIG_VERSION_DOUBLE\":1,\"ERC_VER_APP_INT\":3,"
                + "\"ERC_REQUIRE_VER_APP_INT\":3}", 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no update dialog", dialog);
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.msg_update_app_required),
                shadowOf(dialog).getMessage().toString());
        // A forced update must offer no way to postpone it, so the negative button is not visible.
        assertFalse("a forced update has no later button",
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);
        // Pressing update is expected to finish the activity; idle(100) lets the posted work run
        // first.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(main.isFinishing());

        // A config that lists this device in a blacklist closes the activity, and the next start too.
        main = startApp();
        // The device's id (Settings.Secure.ANDROID_ID, unset under Robolectric).
        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
        // The assert shows that getDeviceId returns the ANDROID_ID just written.
        String deviceId = MyApplication.getDeviceId();
        assertEquals("device-42", deviceId);
        // The blacklist value is "$"-separated, here "other$device-42", so this device is its
        // second entry.
        loadConfig(main, "{\"ERC_CONFIG_VERSION_DOUBLE\":2,\"ERC_BLACKLIST1\":\"other$" + deviceId + "\"}", 2);
        assertTrue(main.isFinishing());
        // The flag stays in preferences. That is why a MainActivity built without the splash
        // intent also finishes at once, and why the teardown clears the store.
        assertTrue(main.getPrefBoolean("isBlackList"));
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(again.isFinishing());
    }

    private MainActivity startApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** The user leaves and comes back: the activity and its pages are made again. */
    private MainActivity reopen() {
        controller.recreate();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** Serves the file, has the app download it, waits until it is applied. */
    private void loadConfig(MainActivity main, String json, long version) throws Exception {
        body = json;
        main.loadConfigFromDb(url, true, false, true);
        // Polls because the download runs off the main thread; the version appearing in
        // preferences marks the config as applied.
        waitFor(() -> main.getPrefLong("db_config_ver", 0L) == version);
        // The applied config is followed, 100 ms later, by the native-ad reset and the update check.
        idle(300);
    }

    private static View flickrShortcut(MainActivity main) {
        View button = main.findViewById(R.id.btnFlickr);
        assertNotNull(button);
        return button;
    }

    private static void idle(long millis) {
        // Moves the paused main looper's clock forward by millis and runs every task that falls
        // due, including those posted with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Polls in real time for up to 10 s. Each round idles the main looper, so callbacks posted
     * from worker threads are delivered. The condition is tested before the first sleep, so a true
     * condition returns at once.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
