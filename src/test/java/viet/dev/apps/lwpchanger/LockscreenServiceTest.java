/*
 * Each test starts the app from reset state and writes an album of three single-colour photos. It
 * starts MyLockscreenService from the intent that MainActivity queues, keeps its
 * ServiceController, and hands it later start intents and alarm intents. Screen and unlock
 * broadcasts stand in for the user. Results are read back from the lock wallpaper's centre colour,
 * preferences, notifications, scheduled alarms and the database. waitFor and idleFor pump the main
 * looper on the real clock, because the service's loads finish asynchronously.
 */
package viet.dev.apps.lwpchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.service.notification.StatusBarNotification;


import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import viet.dev.apps.lwpchanger.activities.MainActivity;
import viet.dev.apps.lwpchanger.activities.SplashActivity;
import viet.dev.apps.lwpchanger.live.MyLockscreenService;

/**
 * Job J7: the lock-screen changer service, started the way the album list starts it, driven by
 * the screen broadcasts Android sends and by its alarm, setting real bitmaps on Robolectric's
 * WallpaperManager (lock screen only).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockscreenServiceTest {
    /**
     * COLORS[i] fills photo i, so lockColor can turn a wallpaper's centre pixel back into the
     * photo's index.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    private Application app;
    /**
     * Set by openAppWithAlbum; each test uses it to save settings and send the changer's actions.
     */
    private MainActivity main;
    /**
     * Set by startChanger; later intents go to this same running service instead of a new one.
     */
    private ServiceController<MyLockscreenService> service;

    @Before
    public void freshProcess() throws Throwable {
        // The app's singletons outlive one test's application in the same JVM: start each test
        // as a new process would.
        FreshInstall.reset();
        app = RuntimeEnvironment.getApplication();
        BillingClient.testPurchases.clear();
        // Granted by default; the permission test denies it after the album has been written.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void unlockChangesTheLockScreenToEachPhotoInOrder() throws Exception {
        buyPremium();
        long albumId = openAppWithAlbum(false);
        startChanger(albumId);
        // The service must have posted notification 123 once it has started.
        assertNotNull("foreground notice", notice(123));
        // The first photo, index 0, is shown at start without any unlock.
        assertEquals(0, waitForLockColor(-1));
        assertNull("home wallpaper untouched", shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        int shown = 0;
        // Starting from photo 0, successive unlocks give 1, 2, 0, 1: the index wraps after the
        // last of three photos.
        for (int expected : new int[]{1, 2, 0, 1}) {
            lockAndUnlock();
            shown = waitForLockColor(shown);
            assertEquals(expected, shown);
        }
        PhotoPrefs prefs = PhotoPrefs.getInstance(app);
        // After those unlocks photo 1 is current, and the stored index and path both say so.
        assertEquals(1, prefs.getInt("lockscreen_wp_current_id_photo"));
        assertTrue(prefs.getString("lockscreen_wp_current_photo").endsWith("/photo1.png"));

        // The album screens' actions: force the next photo; then "fit" and reload letterbox it.
        main.forceNextLockscreenWallpaper();
        // forceNext only queues a start intent; deliverStartedService hands it to the running
        // service.
        deliverStartedService();
        assertEquals(2, waitForLockColor(1));
        main.saveSettingBoolean("lockscreen_wp_type_fit", true);
        main.notifyReloadCurrent();
        deliverStartedService();
        // With fit on, a transparent pixel at the left edge shows the photo no longer fills the
        // wallpaper's width.
        waitFor(() -> Color.alpha(lockBitmap().getPixel(0, lockBitmap().getHeight() / 2)) == 0);
        assertEquals(2, lockColor());
        // Landscape turns the wallpaper to the screen's landscape shape.
        assertTrue(lockBitmap().getHeight() > lockBitmap().getWidth());
        main.saveSettingBoolean("lockscreen_wp_is_landscape", true);
        main.notifyReloadCurrent();
        deliverStartedService();
        // Also waits for loading to end, so the colour check reads a finished wallpaper.
        waitFor(() -> lockBitmap().getWidth() > lockBitmap().getHeight() && !service.get().loading);
        assertEquals(2, lockColor());
        main.forceNextLockscreenWallpaper();
        deliverStartedService();
        // From photo 2 the next one wraps to 0. The preferences and the album's currentPhoto in
        // the database follow it.
        assertEquals(0, waitForLockColor(2));
        assertEquals(0, prefs.getInt("lockscreen_wp_current_id_photo"));
        assertTrue(prefs.getString("lockscreen_wp_current_photo").endsWith("/photo0.png"));
        LwpDatabase.getInstance(app);
        assertEquals(0, LwpDatabase.AlbumLiveDao.findAlbum(albumId).currentPhoto);
    }

    @Test
    public void randomShowsEveryPhotoOnceBeforeAnyRepeats() throws Exception {
        buyPremium();
        long albumId = openAppWithAlbum(true);
        startChanger(albumId);
        int shown = waitForLockColor(-1);
        for (int round = 0; round < 2; round++) {
            Set<Integer> seen = new HashSet<>();
            if (round == 0) seen.add(shown);
            while (seen.size() < 3) {
                lockAndUnlock();
                shown = waitForLockColor(shown);
                assertTrue("repeat before all were shown: " + seen + " + " + shown, seen.add(shown));
            }
        }
    }

    @Test
    public void withoutStoragePermissionTheNoticeIsPostedAndNothingChanges() throws Exception {
        // No buyPremium, and the permission is denied after the album's files exist but before the
        // service starts.
        long albumId = openAppWithAlbum(false);
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        startChanger(albumId);
        waitFor(() -> notice(126) != null);
        // Gives the service real time in which it could have set a wallpaper, so the null check
        // below means something.
        idleFor(300);
        assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_LOCK));
        // The current-photo preference stays at its empty default.
        assertTrue(PhotoPrefs.getInstance(app).getString("lockscreen_wp_current_photo", "").isEmpty());
    }

    @Test
    public void freeUserChangesOnTheIntervalAndAStalePremiumFlagIsRevoked() throws Exception {
        long albumId = openAppWithAlbum(false);
        startChanger(albumId);
        int shown = waitForLockColor(-1);

        // A free user's unlock changes nothing (that is premium) and the premium re-check keeps
        // the changer on.
        lockAndUnlock();
        // Waits a fixed time, because the check is that nothing changes.
        idleFor(500);
        assertEquals(shown, lockColor());
        assertTrue(PhotoPrefs.getInstance(app).getBoolean("lockscreen_wp_is_active"));
        assertNull(notice(128));

        // The interval's alarm brings the next photo.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull("interval alarm", alarm);
        // getSavedIntent reads the intent inside the alarm's PendingIntent. Delivering it with
        // startCommand stands in for the alarm firing.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        service.withIntent(fired).startCommand(0, 2);
        assertEquals(1, waitForLockColor(shown));

        // A premium flag with no purchase behind it is revoked on the next unlock.
        PrefsManager.getInstance(app).saveAll(new BoolPref("is_premium_version", true));
        lockAndUnlock();
        // The re-check on unlock posts notification 128, clears the flag and turns the changer
        // off.
        waitFor(() -> notice(128) != null);
        assertFalse(PrefsManager.getInstance(app).getBoolean("is_premium_version"));
        assertFalse(PhotoPrefs.getInstance(app).getBoolean("lockscreen_wp_is_active"));
    }

    @Test
    public void aScheduleSwitchesTheChangerToItsAlbumAtItsTime() throws Exception {
        long albumId = openAppWithAlbum(false);
        File evening = new File(app.getFilesDir(), "Evening");
        // The evening album lives in its own folder, so a photo path starting with that folder
        // shows which album is current.
        long eveningId = insertAlbum(evening);
        startChanger(albumId);
        waitForLockColor(-1);

        // A schedule for the evening album at the coming minute (schedules run on the wall clock,
        // to the minute), at least 5 s away.
        Calendar at = Calendar.getInstance();
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        // If the current minute is past its 55th second, the schedule goes to the minute after
        // next. For example, at 10:15:57 it is set for 10:17:00, at least 5 s ahead.
        at.add(Calendar.MINUTE, System.currentTimeMillis() > at.getTimeInMillis() + 55000 ? 2 : 1);
        ResultData schedule = new ResultData();
        schedule.setDefaults();
        schedule.day = 0;
        schedule.hour = at.get(Calendar.HOUR_OF_DAY);
        schedule.minute = at.get(Calendar.MINUTE);
        // The schedule stores the album id as an int, so the long id is narrowed here.
        schedule.albumId = (int) eveningId;
        schedule.active = true;
        // addSchedule returns a positive value when the row was written.
        assertTrue(LwpDatabase.ScheduleDao.addSchedule(main, schedule) > 0);

        // Once the photo is seen, the changer's alarm is set for the schedule, before the next photo's time.
        lockAndUnlock();
        idleFor(300);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The next alarm fires exactly at the schedule's minute, ahead of the next photo's
        // interval time.
        assertEquals(at.getTimeInMillis(), alarm.triggerAtTime);

        // Schedules are checked against the wall clock, so the test waits in real time until the
        // minute has passed.
        while (System.currentTimeMillis() < at.getTimeInMillis()) {
            Thread.sleep(200);
        }
        service.withIntent(shadowOf(alarm.operation).getSavedIntent()).startCommand(0, 2);
        PhotoPrefs prefs = PhotoPrefs.getInstance(app);
        // Done once the current album is the evening one, its photo comes from the evening folder
        // and loading has ended.
        waitFor(() -> prefs.getLong("lockscreen_wp_current_id_album") == eveningId
                && prefs.getString("lockscreen_wp_current_photo", "").startsWith(evening.getAbsolutePath()) && !service.get().loading);
    }

    // ----- the app as a user has it

    private long openAppWithAlbum(boolean random) throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs the work posted during activity setup before the album is written.
        ShadowLooper.idleMainLooper();

        long albumId = insertAlbum(new File(app.getFilesDir(), "Pictures"));
        // Change-on-unlock is always on here; the random argument picks sequential or random
        // order.
        main.saveSettingBoolean("lockscreen_wp_change_when_unlock", true);
        main.saveSettingBoolean("lockscreen_wp_enable_random_photo", random);
        return albumId;
    }

    /** An album of three photos (COLORS in order) written into folder. */
    private long insertAlbum(File folder) throws Exception {
        folder.mkdirs();
        // getInstance opens the database so the static DAOs below can write to it.
        LwpDatabase.getInstance(app);
        AlbumSettings album = new AlbumSettings(0);
        album.title = "";
        album.numPhoto = 3;
        long albumId = LwpDatabase.AlbumLiveDao.insertAlbum(album);
        for (int i = 0; i < 3; i++) {
            writePhoto(new File(folder, "photo" + i + ".png"), COLORS[i]);
            // Each photo row stores its file name, its folder and its position i in the album.
            LwpDatabase.PhotoLiveDao.insertPhotoLive(albumId, "photo" + i + ".png", folder.getAbsolutePath(), i, 0);
        }
        return albumId;
    }

    /** What the album list's play does: the album becomes the lock-screen album and the service starts it. */
    private void startChanger(long albumId) {
        main.setLockscreenActive(true);
        main.setCurrentAlbumId(albumId);
        // Robolectric only queues the service intent; the test builds the service from it below.
        main.startLockscreenAlbum(albumId);
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(MyLockscreenService.class.getName(), started.getComponent().getClassName());
        // The service is created and gets its first command with startId 1; the controller is kept
        // for later intents.
        service = Robolectric.buildService(MyLockscreenService.class, started).create().startCommand(0, 1);
    }

    /** Android hands a later start of the running service to its onStartCommand. */
    private void deliverStartedService() {
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        // Later commands reuse the running service, with startId 3.
        service.withIntent(started).startCommand(0, 3);
    }

    private Bitmap lockBitmap() {
        return shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_LOCK);
    }

    /** As Android does: screen off locks the keyguard, screen on shows the lock screen, then the user unlocks. */
    private void lockAndUnlock() throws Exception {
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        // The keyguard is marked locked before screen-off, matching the order of Android's own
        // events.
        shadowOf(keyguard).setKeyguardLocked(true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idleFor(150);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Waits until the service has stored state 4 in preferences; 1 is used as the default when
        // none is stored.
        waitFor(() -> PhotoPrefs.getInstance(app).getInt("lockscreen_wp_current_state", 1) == 4);
        shadowOf(keyguard).setKeyguardLocked(false);
        // The keyguard is cleared before USER_PRESENT, so the service sees an unlocked device when
        // the broadcast arrives.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
    }

    private void buyPremium() throws Exception {
        String json = "{\"orderId\":\"GPA.1234-5678\",\"productId\":\"product_premium\",\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"token\",\"acknowledged\":true}";
        // What the account owns, as Play would answer; the app's start-up check then keeps premium.
        BillingClient.testPurchases.put(BillingClient.SkuType.INAPP, new ArrayList<>(Collections.singletonList(new Purchase(json, "signature"))));
        // The stored record uses the same JSON as the owned purchase, so the two agree.
        PrefsManager.getInstance(app).saveAll(new BoolPref("is_premium_version", true), new StringSetting("info_purchase_premium", json));
    }

    private StatusBarNotification notice(int id) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A linear search by id; it returns null when no active notification has that id.
        for (StatusBarNotification notification : manager.getActiveNotifications()) {
            if (notification.getId() == id) return notification;
        }
        return null;
    }

    /** Index of the photo whose colour fills the lock-screen wallpaper's centre, or -1. */
    private int lockColor() {
        Bitmap lock = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_LOCK);
        if (lock == null) return -1;
        // The centre is used because fit mode can leave the edges transparent.
        int pixel = lock.getPixel(lock.getWidth() / 2, lock.getHeight() / 2);
        for (int i = 0; i < COLORS.length; i++) {
            if (pixel == COLORS[i]) return i;
        }
        // -2 means a bitmap exists whose centre matches no photo, so callers' >= 0 check rejects
        // it.
        return -2;
    }

    private int waitForLockColor(int previous) throws Exception {
        // A previous value of -1 accepts any photo. Waiting for loading to be false avoids reading
        // a wallpaper that is still being set.
        waitFor(() -> lockColor() >= 0 && lockColor() != previous && !service.get().loading);
        return lockColor();
    }

    private static void writePhoto(File file, int color) throws Exception {
        // 240x360 portrait photos, smaller than the wallpaper, so the loader has to scale them.
        Bitmap bitmap = Bitmap.createBitmap(240, 360, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            // Fails with "timed out" after 15 s of real time.
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // A final idle runs work queued during the last poll before the caller reads results.
        ShadowLooper.idleMainLooper();
    }

    private static void idleFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // Pumps the looper for millis of real time, giving asynchronous work its chance to run.
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
