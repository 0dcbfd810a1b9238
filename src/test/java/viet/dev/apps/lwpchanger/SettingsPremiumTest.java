/*
 * Robolectric tests that start the app from SplashActivity, open the home page's settings tab and
 * check the settings, premium purchases, ads, rating and analytics logging. Before each test,
 * freshState resets the app state, starts a local HttpServer that answers every path with 404, and
 * hands values, including that server's address, to FlickrTest.handInDecodedValue; stopServer
 * undoes them and clears the billing test fields. The static helpers are shared across tests.
 * startMain keeps the ActivityController in controller for recreation and pause/resume, and idle
 * runs the main looper while background work finishes. clickText, reloadRequests and logged
 * inspect buttons, started services and analytics logs.
 */
package viet.dev.apps.lwpchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import viet.dev.apps.lwpchanger.activities.EditLocalConfigActivity;
import viet.dev.apps.lwpchanger.activities.MainActivity;
import viet.dev.apps.lwpchanger.activities.PrivacyPolicyActivity;
import viet.dev.apps.lwpchanger.activities.RcmAppActivity;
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
        // The changer is running, as an earlier session left it
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("lockscreen_wp_is_active", true).commit();
        // The pref is written before startMain so the app starts with the changer marked active.
        MainActivity main = startMain();
        SettingsFragment settings = openSettings(main);
        Application app = RuntimeEnvironment.getApplication();
        PhotoPrefs prefs = PhotoPrefs.getInstance(app);
        // Drops the services the app started during startup, so reloadRequests counts only those
        // the clicks below cause.
        drainStartedServices(app);

        settings.binding.swRandomPhoto.performClick();
        settings.binding.rdTypeFit.performClick();
        settings.binding.swLandscape.performClick();
        // idle(0) only runs what is already due, with no clock advance, so the prefs are checked
        // before any delayed reload.
        idle(0);
        assertTrue(prefs.getBoolean("lockscreen_wp_enable_random_photo"));
        assertTrue(prefs.getBoolean("lockscreen_wp_type_fit"));
        assertTrue(prefs.getBoolean("lockscreen_wp_is_landscape"));
        // Fit and landscape reach the running changer: one reload for the quick changes together
        idle(150);
        // reloadRequests drains the queue, so 1 means a single reload for all three quick changes,
        // and the next call counts afresh.
        assertEquals(1, reloadRequests(app));

        // Switching back to fill on its own brings exactly one more reload after 150 ms.
        settings.binding.rdTypeFill.performClick();
        idle(150);
        assertFalse(prefs.getBoolean("lockscreen_wp_type_fit"));
        assertEquals(1, reloadRequests(app));

        // Changing on unlock is premium-only: a free user gets the upgrade prompt, the option stays off
        settings.binding.swChangeWhenUnlock.performClick();
        idle(0);
        // The switch is turned back off and the pref is left false, so for a free user the click
        // has no lasting effect.
        assertFalse(settings.binding.swChangeWhenUnlock.isChecked());
        assertFalse(prefs.getBoolean("lockscreen_wp_change_when_unlock"));
        // The upgrade prompt is the latest dialog; dismissing it keeps later dialog lookups clear.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull(prompt);
        assertTrue(prompt.isShowing());
        prompt.dismiss();

        // Developer options stay hidden off a test device; the other rows do their jobs
        assertEquals(View.GONE, settings.binding.layoutDevOptions.getVisibility());
        // Copying the id shows a confirmation toast.
        settings.binding.btnCopyId.performClick();
        assertEquals(app.getString(R.string.msg_copied_id_to_clipboard), ShadowToast.getTextOfLatestToast());
        // Empties the started-activity queue so the next read returns the share intent and not an
        // earlier start.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        settings.binding.btnShare.performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text holds the store link built from this app's package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=" + main.getPackageName()));
        settings.binding.btnPolicy.performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The analytics lines for the random-photo switch and the fit choice were logged, matched
        // by prefix.
        assertTrue(logged("event: Actions=Enable RandomPhoto"));
        assertTrue(logged("event: Actions=TypeFit"));
    }

    /** The settings tab is one of the home page's: a recreation keeps it shown, and Back leaves the app as on the other tabs. */
    @Test
    public void settingsTabSurvivesRecreationAndBackLeaves() throws Exception {
        MainActivity main = startMain();
        openSettings(main);
        // recreate builds a new activity, so main is read again from controller below.
        controller.recreate();
        idle(0);
        main = controller.get();
        MainFragment home = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
        // The home page restores the settings tab, and of its pages only settings is visible.
        assertEquals(MainFragment.PAGE_SETTINGS, home.currentPage);
        assertTrue(home.getChildFragmentManager().findFragmentByTag(MainFragment.PAGE_TAGS[MainFragment.PAGE_SETTINGS]).isVisible());
        assertFalse(home.getChildFragmentManager().findFragmentByTag(MainFragment.PAGE_TAGS[MainFragment.PAGE_PHOTO_RCM]).isVisible());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(0);
        // Back on a home tab finishes the activity.
        assertTrue(main.isFinishing());
    }

    /** The config's recommended apps: the settings row lists them, marks the installed one and opens a store page. */
    @Test
    public void recommendedAppsAreListedWithTheInstalledOneMarked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Three entries; the third asks for minLogin 5.
        PrefsManager.getInstance(app).saveAll(new StringSetting(ConfigKey.ERC_LIST_RCM_APP_JS_ARR,
                "[{\"package\":\"com.example.notes\",\"name\":\"Notes\"},{\"package\":\"com.example.clock\",\"name\":\"Clock\"},"
                        + "{\"package\":\"com.example.later\",\"name\":\"Later\",\"minLogin\":5}]"));
        android.content.pm.PackageInfo installed = new android.content.pm.PackageInfo();
        installed.packageName = "com.example.clock";
        installed.applicationInfo = new android.content.pm.ApplicationInfo();
        installed.applicationInfo.packageName = "com.example.clock";
        // Only com.example.clock is installed in the package manager.
        shadowOf(app.getPackageManager()).installPackage(installed);
        MainActivity main = startMain();
        SettingsFragment settings = openSettings(main);
        // Moves the clock 100 ms on before the row's visibility is checked.
        idle(100);
        assertEquals(View.VISIBLE, settings.binding.btnRcmApp.getVisibility());
        // Empties earlier starts so the next read is the list activity's intent.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        settings.binding.btnRcmApp.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The intent from the tap builds the list activity directly.
        RcmAppActivity list = Robolectric.buildActivity(RcmAppActivity.class, open).setup().get();
        // An app asking for more logins than this user has stays out.
        assertEquals(2, list.apps.size());
        assertEquals("com.example.notes", list.apps.get(0).packageName);
        assertFalse(list.apps.get(0).isInstalled);
        assertTrue(list.apps.get(1).isInstalled);
        // The installed state is also stored as the app boolean "Installedcom.example.clock".
        assertTrue(main.getAppBoolean("Installedcom.example.clock"));
        android.widget.ListView rows = (android.widget.ListView) shadowOf(list).getContentView();
        // Row 0, the notes app that is not installed, opens its market: link.
        rows.performItemClick(null, 0, 0);
        assertEquals("market://details?id=com.example.notes", shadowOf(list).getNextStartedActivity().getDataString());
    }

    /** On a test device (SecretUtils' decoded device list matches; handed in here) the developer options show and work. */
    @Test
    public void developerOptionsOnATestDeviceSwitchAndEditTheLocalConfig() throws Exception {
        // matchState 1 puts the settings page in test-device mode; stopServer resets it to -1.
        FlickrTest.handInDecodedValue("matchState", 1);
        MainActivity main = startMain();
        SettingsFragment settings = openSettings(main);
        assertEquals(View.VISIBLE, settings.binding.layoutDevOptions.getVisibility());
        // Empties earlier starts so the next read belongs to the switch.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }

        // "Use local config" is stored, and the app starts again through its launcher screen.
        settings.binding.swUseLocalConfig.performClick();
        assertTrue(main.getAppBoolean("is_use_local_config"));
        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The editor writes the config file that the app then reads.
        settings.binding.btnEditLocalConfig.performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        EditLocalConfigActivity editor = Robolectric.buildActivity(EditLocalConfigActivity.class, edit).setup().get();
        // There is no config file yet, so the editor opens empty.
        assertEquals("", editor.editText.getText().toString());
        editor.editText.setText("{\"ERC_CONFIG_VERSION_DOUBLE\":7}");
        android.view.ViewGroup layout = (android.view.ViewGroup) editor.editText.getParent();
        // The save button is the second child of the edit text's parent layout.
        layout.getChildAt(1).performClick();
        assertEquals(main.getString(R.string.msg_local_config_saved), ShadowToast.getTextOfLatestToast());
        // The file holds exactly the typed text, read as UTF-8.
        assertEquals("{\"ERC_CONFIG_VERSION_DOUBLE\":7}", new String(java.nio.file.Files.readAllBytes(main.getConfigFile().toPath()), "UTF-8"));
        // After saving, the editor restarts the app from SplashActivity.
        assertEquals(SplashActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    /** Free: banner shown, native slots allowed, one album only. A purchase Play reports makes it premium. */
    @Test
    public void purchaseTurnsPremiumOnHidesAdsAndLiftsAlbumLimit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LwpDatabase.getInstance(app);
        // One album stored before the app starts, so a free user is already at the limit of one.
        AlbumSettings holiday = new AlbumSettings(0);
        holiday.title = "Holiday";
        LwpDatabase.AlbumLiveDao.insertAlbum(holiday);
        MainActivity main = startMain();
        // The remote config, as the app applies it, shows the banner on every screen
        main.applyRemoteConfig(new ConfigReader(new JSONObject().put(ConfigKey.ERC_IS_SHOW_ALL_BANNER_BOOL.key, true)), "Test", "test");
        // The ads are reloaded after the config is applied so the banner setting is in force
        // before the checks.
        main.reloadAds(); // as the app does after a config change
        idle(0);
        View banner = main.findViewById(R.id.llAds);
        ViewGroup bannerSlot = main.findViewById(R.id.llContainerAd);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // One banner view sits in the slot.
        assertEquals(1, bannerSlot.getChildCount());
        // The banner rotates: after the refresh interval (30 s unless the config says) a new one loads.
        idle(1000);
        // Taken 1 s after the load; one second later the same view must still be there.
        View first = bannerSlot.getChildAt(0);
        idle(1000);
        assertTrue(first == bannerSlot.getChildAt(0));
        // Another 30 s brings the total to about 32 s since the load, past the 30 s interval, so
        // the slot holds a new view, still only one.
        idle(30000);
        assertEquals(1, bannerSlot.getChildCount());
        assertTrue(first != bannerSlot.getChildAt(0));
        assertTrue(AdPolicy.getInstance().isNativeAllowed(main));
        assertEquals(1, main.getPrimaryCount());

        // A free user with an album gets the album-limit prompt instead of a new album
        AlertDialog limit = createAlbumFromPicker(main);
        // With one album stored, the create button brings the limit alert instead of the create
        // dialog.
        assertNotNull(limit);
        assertEquals(app.getString(R.string.msg_limit_album), shadowOf(limit).getMessage().toString());
        // Watching the rewarded ad to its end unlocks one more album: the create-album dialog opens
        limit.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle(0);
        // The rewarded-ad dialog; clicking its OK button unlocks one album, after which the
        // create-album dialog shows.
        Dialog rewarded = ShadowDialog.getLatestDialog();
        assertTrue(rewarded.isShowing());
        clickText(rewarded, app.getString(android.R.string.ok));
        idle(0);
        Dialog create = ShadowDialog.getLatestDialog();
        assertTrue(create.isShowing());
        assertNotNull(create.findViewById(R.id.albumNameInput));
        create.dismiss();

        // Returning to the app checks the purchases: Play now reports the lifetime premium product
        BillingClient.testPurchases.put(BillingClient.SkuType.INAPP,
                Collections.singletonList(purchase("GPA.1234-5678", "product_premium", "token-1", true)));
        // Pausing and resuming runs the purchase check that reads testPurchases.
        controller.pause().resume();
        idle(0);
        assertTrue(main.isPremiumUser());
        assertEquals(View.GONE, banner.getVisibility());
        // The banner container is emptied, not just hidden.
        assertEquals(0, bannerSlot.getChildCount());
        assertFalse(AdPolicy.getInstance().isNativeAllowed(main));
        // The purchase record waits in the upload queue: the Firebase stand-in signs nobody in
        assertTrue(PrefsManager.getInstance(app).getString("list_purchase_info_need_upload", "").contains("GPA.1234-5678"));

        // No album limit any more: the create-album dialog opens
        ShadowAlertDialog.reset();
        // After the reset the latest alert is null unless a new one shows, so null means no limit
        // prompt.
        assertEquals(null, createAlbumFromPicker(main));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.albumNameInput));
        ShadowDialog.getLatestDialog().dismiss();

        // Premium may change the wallpaper at every unlock
        SettingsFragment settings = openSettings(main);
        // tvPremium shows the upgraded text for the lifetime product.
        assertEquals(app.getString(R.string.msg_upgraded_premium), settings.binding.tvPremium.getText().toString());
        settings.binding.swChangeWhenUnlock.performClick();
        idle(0);
        // Now the switch stays on and its pref is stored.
        assertTrue(settings.binding.swChangeWhenUnlock.isChecked());
        assertTrue(PhotoPrefs.getInstance(app).getBoolean("lockscreen_wp_change_when_unlock"));
    }

    /** Buying: a donation from the settings page is consumed and leaves the app free; the yearly subscription makes it premium. */
    @Test
    public void donationStaysFreeYearlySubscriptionMakesPremium() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = startMain();
        SettingsFragment settings = openSettings(main);
        // Two products the billing client offers in this test: a donation and a yearly
        // subscription.
        BillingClient.testSkuDetails.add(new SkuDetails("{\"productId\":\"donate_small\",\"type\":\"inapp\"}"));
        BillingClient.testSkuDetails.add(new SkuDetails("{\"productId\":\"premium_yearly\",\"type\":\"subs\"}"));

        // Without a payment the purchase sheet is closed: nothing changes
        settings.binding.btnDonate.performClick();
        idle(0);
        // With testNextPurchase null, choosing the donation ends with no purchase.
        clickText(ShadowDialog.getLatestDialog(), app.getString(R.string.lbl_donate_small));
        idle(0);
        assertFalse(main.isPremiumUser());
        // Nothing was queued for upload.
        assertEquals("", PrefsManager.getInstance(app).getString("list_purchase_info_need_upload", ""));

        // A paid donation is consumed and thanked for; the app stays free
        BillingClient.testNextPurchase = purchase("GPA.2222-0001", "donate_small", "token-donate", false);
        // This time the sheet returns the unacknowledged donation purchase.
        settings.binding.btnDonate.performClick();
        idle(0);
        clickText(ShadowDialog.getLatestDialog(), app.getString(R.string.lbl_donate_small));
        idle(0);
        assertEquals(app.getString(R.string.msg_thank_for_donate), ShadowToast.getTextOfLatestToast());
        // Consuming removes the donation from the INAPP purchases.
        assertTrue(BillingClient.testPurchases.get(BillingClient.SkuType.INAPP).isEmpty());
        assertFalse(main.isPremiumUser());
        // Native ads stay allowed for the free user.
        assertTrue(AdPolicy.getInstance().isNativeAllowed(main));

        // A premium-only option brings the upgrade prompt; "Upgrade" opens the premium products, and
        // a paid yearly subscription is acknowledged and turns premium on
        BillingClient.testNextPurchase = purchase("GPA.2222-0002", "premium_yearly", "token-yearly", false);
        // The premium-only switch brings the upgrade prompt, whose positive button opens the
        // premium products.
        settings.binding.swChangeWhenUnlock.performClick();
        idle(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // Picking the yearly product returns testNextPurchase, the unacknowledged subscription.
        clickText(ShadowDialog.getLatestDialog(), app.getString(R.string.lbl_premium_yearly));
        idle(0);
        assertTrue(main.isPremiumUser());
        // The subscription is stored under SUBS and has been acknowledged by the app.
        assertTrue(BillingClient.testPurchases.get(BillingClient.SkuType.SUBS).get(0).isAcknowledged());
        assertFalse(AdPolicy.getInstance().isNativeAllowed(main));
        // The settings page, still shown, shows the subscription
        assertEquals(app.getString(R.string.title_premium_current_subs_decs, app.getString(R.string.lbl_subs_yearly)),
                settings.binding.tvPremium.getText().toString());
    }

    /** The rate-us dialog comes on the code's fourth request; five stars reach the Play in-app review request. */
    @Test
    public void fiveStarRatingReachesTheReviewRequest() throws Exception {
        // Five stars against the minimum of 4 set in rateFromSettings' config.
        MainActivity main = rateFromSettings(5f);
        assertTrue(main.getPrefBoolean("pref_is_rated"));
        // The Play review library was asked for a review flow; with no Play Store here it fails,
        // and the code falls back to the store listing
        boolean requested = false;
        // Review requests are found in the logs tagged PlayCore.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PlayCore")) {
            requested |= item.msg.contains("requestInAppReview (" + main.getPackageName() + ")");
        }
        assertTrue(requested);
        assertTrue(logged("event: InAppReviewErr"));
        // The fallback: the next started activity is this app's market: listing.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
    }

    /** Below the minimum (4 stars) the app is marked rated and neither the review nor the store opens. */
    @Test
    public void lowRatingOnlyMarksTheAppRated() throws Exception {
        // 2 is below the minimum of 4.
        MainActivity main = rateFromSettings(2f);
        assertTrue(main.getPrefBoolean("pref_is_rated"));
        assertTrue(ShadowLog.getLogsForTag("PlayCore").isEmpty());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        // The analytics event names the rating 2.0 as RateValue2_0 and carries the app key.
        assertTrue(logged("event: RateValue2_0 [OtherActions=" + main.getAppKey() + "]"));
    }

    // ----- helpers

    static Purchase purchase(String orderId, String sku, String token, boolean acknowledged) throws Exception {
        // Builds the purchase JSON with purchaseState 0 and the current time, signed "sig".
        return new Purchase(new JSONObject().put("orderId", orderId).put("productId", sku)
                .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("purchaseToken", token).put("acknowledged", acknowledged).toString(), "sig");
    }

    /**
     * Fails the test when no button in the dialog's window has the text.
     */
    static void clickText(Dialog dialog, String text) {
        assertTrue(clickText(dialog.getWindow().getDecorView(), text));
    }

    /**
     * Searches depth-first from view: the first Button whose text equals text is clicked and its
     * performClick result returned; when nothing matches, the result is false.
     */
    static boolean clickText(View view, String text) {
        // contentEquals compares the CharSequence text by content, so styled button text still
        // matches.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Shared by the two rating tests; returns after the rate dialog has closed.
     */
    static MainActivity rateFromSettings(float stars) throws Exception {
        MainActivity main = startMain();
        // The applied remote config asks for reviews from free users who have not rated yet
        main.applyRemoteConfig(new ConfigReader(new JSONObject().put(ConfigKey.ERC_SHOW_RATING_RQ_REVIEW_BOOL.key, true)
                .put(ConfigKey.ERC_MIN_RATE_VALUE_DOUBLE.key, 4)), "Test", "test");
        SettingsFragment settings = openSettings(main);
        // Empties earlier starts so the rating tests see only the starts the rating causes.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        // The first three requests from the settings row show no rate dialog; getRateDialog may
        // still be null.
        for (int i = 1; i <= 3; i++) {
            settings.binding.btnRate.performClick();
            idle(0);
            assertTrue(MainActivity.getRateDialog(main) == null || !MainActivity.getRateDialog(main).isShowing());
        }
        // The fourth request shows it.
        settings.binding.btnRate.performClick();
        idle(0);
        Dialog rate = MainActivity.getRateDialog(main);
        assertTrue(rate.isShowing());
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(stars);
        // OK submits the rating set on the bar.
        rate.findViewById(R.id.btnOk).performClick();
        idle(0);
        assertFalse(rate.isShowing());
        return main;
    }

    /**
     * Returns the latest AlertDialog after tapping create in the album picker: the limit prompt
     * for a free user at the limit, or null when no alert was shown since the last reset.
     */
    static AlertDialog createAlbumFromPicker(MainActivity main) throws Exception {
        // The picked-album callback does nothing; only the create button is used.
        main.showAlbumPicker(album -> {
        });
        idle(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.createAlbumButton).performClick();
        idle(0);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Set by startMain; tests recreate, pause and resume through it.
     */
    static ActivityController<MainActivity> controller;

    @Before
    public void freshState() throws Exception {
        // The app's singletons outlive one test's application: start each test as a fresh install
        FreshInstall.reset();
        // The purchase upload signs in with the app's built-in account; SecretUtils can't decode it
        // here (its native library is missing), so the test hands in an account where the decoded
        // values land. The Firebase stand-in signs nobody in either way.
        // The same for the config file's address: a server of the test's own, which has no config.
        configServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets a 404 with length -1, meaning no body, so a config fetch from this
        // server finds nothing.
        configServer.createContext("/", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        configServer.start();
        // The secondValue entry is the base address with the port read from getAddress(), since
        // binding to port 0 lets the system pick a free one.
        String[][] landed = {{"fifthValue", "nobody@test"}, {"sixthValue", "none"},
                {"secondValue", "http://127.0.0.1:" + configServer.getAddress().getPort() + "/"},
                {"seventhValue", "config.json"}, {"eighthValue", "test-config.json"}};
        // Each pair is handed in as a name and a value.
        for (String[] value : landed) {
            FlickrTest.handInDecodedValue(value[0], value[1]);
        }
    }

    /**
     * Static so the values freshState hands in and stopServer refer to the same server.
     */
    static HttpServer configServer;

    @After
    public void stopServer() throws Exception {
        // Stops at once, with no delay for open exchanges.
        configServer.stop(0);
        // Empties every value freshState handed in, and matchState goes back to -1, so the next
        // test starts without them.
        for (String name : new String[]{"fifthValue", "sixthValue", "secondValue", "seventhValue", "eighthValue"}) {
            FlickrTest.handInDecodedValue(name, "");
        }
        FlickrTest.handInDecodedValue("matchState", -1);
        // The billing test fields are cleared so purchases, products and the next purchase don't
        // carry over.
        BillingClient.testPurchases.clear();
        BillingClient.testSkuDetails.clear();
        BillingClient.testNextPurchase = null;
    }

    static MainActivity startMain() throws Exception {
        // The splash is built and set up, then its next started intent builds MainActivity.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        // Runs the work that setup posted before the activity is returned.
        idle(0);
        return main;
    }

    /** A tap on the home page's settings tab. */
    static SettingsFragment openSettings(MainActivity main) throws Exception {
        MainFragment home = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
        // Clicks the tab, then finds the page by its tag in MainFragment's child fragment manager.
        home.getView().findViewById(R.id.mainTabSettings).performClick();
        idle(0);
        SettingsFragment settings = (SettingsFragment) home.getChildFragmentManager().findFragmentByTag(MainFragment.PAGE_TAGS[MainFragment.PAGE_SETTINGS]);
        assertTrue(settings.isVisible());
        return settings;
    }

    /** Runs what is due on the main looper (after moving the clock on by millis), letting background jobs finish. */
    static void idle(long millis) throws Exception {
        // Moves the main looper clock on first, so delayed tasks due within millis run.
        if (millis > 0) ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        // Then ten rounds of idling and 20 ms of real sleep, about 200 ms in all, let background
        // threads post results that the next idle runs.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    static void drainStartedServices(Application app) {
        // Empties the started-service queue.
        while (shadowOf(app).getNextStartedService() != null) {
        }
    }

    static int reloadRequests(Application app) {
        int count = 0;
        Intent intent;
        // Reads and discards every started service; only MyLockscreenService intents with the
        // reload-current action count, so each call counts the reloads since the previous read.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(MyLockscreenService.class.getName())
                    && "viet.dev.apps.lwpchanger.lockscreen.ACTION_RELOAD_CURRENT".equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }

    /** Whether the analytics stand-in logged a line starting so. */
    static boolean logged(String start) {
        // A prefix match, so an event line with more text after start still matches.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Analytics.TAG)) {
            if (item.msg.startsWith(start)) return true;
        }
        return false;
    }
}
