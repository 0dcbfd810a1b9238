/*
 * Runs a foreground Android service that changes the lock-screen wallpaper from the photos of a
 * chosen album. Start intents from onStartCommand are queued onto a private HandlerThread and
 * routed by action in handleIntent. Screen on, screen off and user-present broadcasts arrive
 * through ScreenReceiver, run as a loader job and are handled by onScreenEvent. A load goes from
 * loader, to PhotoCallback, to loadPhoto, which saves the photo into PhotoPrefs and then has
 * applyWallpaperFile decode, crop or fit it and set it with WallpaperManager.FLAG_LOCK. The shared
 * `loading` flag and the "lockscreen_wp_current_state" pref (1 to 4) decide what each later event
 * does.
 */
package viet.dev.apps.lwpchanger.live;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.io.File;
import java.util.List;

import de.greenrobot.event.EventBus;

import viet.dev.apps.lwpchanger.AlarmScheduler;
import viet.dev.apps.lwpchanger.ActionEvent;
import viet.dev.apps.lwpchanger.AlbumSettings;
import viet.dev.apps.lwpchanger.AlbumRotator;
import viet.dev.apps.lwpchanger.AnalyticsEvent;
import viet.dev.apps.lwpchanger.AppStatus;
import viet.dev.apps.lwpchanger.AppUtils;
import viet.dev.apps.lwpchanger.BillingCallback;
import viet.dev.apps.lwpchanger.BoolPref;
import viet.dev.apps.lwpchanger.CountStat;
import viet.dev.apps.lwpchanger.CropData;
import viet.dev.apps.lwpchanger.CropRegion;
import viet.dev.apps.lwpchanger.DataFolder;
import viet.dev.apps.lwpchanger.WallpaperSync;
import viet.dev.apps.lwpchanger.ParamJobListener;
import viet.dev.apps.lwpchanger.GlideLoader;
import viet.dev.apps.lwpchanger.Stat;
import viet.dev.apps.lwpchanger.LongSetting;
import viet.dev.apps.lwpchanger.LwpDatabase;
import viet.dev.apps.lwpchanger.PhotoCallback;
import viet.dev.apps.lwpchanger.PhotoLiveLoadResult2;
import viet.dev.apps.lwpchanger.PhotoLiveLoader;
import viet.dev.apps.lwpchanger.PhotoPrefs;
import viet.dev.apps.lwpchanger.PhotoPaths;
import viet.dev.apps.lwpchanger.PrefsManager;
import viet.dev.apps.lwpchanger.R;
import viet.dev.apps.lwpchanger.RefreshEvent;
import viet.dev.apps.lwpchanger.ResetEvent;
import viet.dev.apps.lwpchanger.ResultData;
import viet.dev.apps.lwpchanger.ScreenSizeProvider;
import viet.dev.apps.lwpchanger.StringSetting;
import viet.dev.apps.lwpchanger.UnlockListenerHelper;

public class MyLockscreenService extends Service {
    /**
     * Built in startBillingConnection and set to null by endBillingConnection, so it is null
     * whenever no billing check is running.
     */
    public BillingClient billingClient;
    /**
     * Both are set in onCreate on the new HandlerThread; onStart posts every start intent to
     * serviceHandler, so it must exist before the first start command.
     */
    public volatile Looper serviceLooper;
    public volatile MessageHandler serviceHandler;

    public ScreenReceiver screenReceiver = null;
    /**
     * Cached interactive state: -1 means not yet queried, 0 means not interactive and 1 means
     * interactive. isInteractive fills it lazily, and screen off and screen on events overwrite it
     * with 0 and 1.
     */
    public int interactiveState = -1;
    /**
     * Labels that the event and intent handlers set to name the last screen event, the load
     * trigger and the load stage.
     */
    public String screenState = "startServer";
    public String loadReason = "start";
    public String loadState = "start";
    /**
     * Holds a bitmap that applyBitmap deferred while the device was unlocked. refreshWallpaper
     * sets it on a later screen event once the keyguard is locked, and setWallpaperBitmap clears
     * it.
     */
    public Bitmap pendingBitmap;
    public final PhotoLiveLoader loader = new PhotoLiveLoader();
    /**
     * Album data that the loader reports through onFolder; it is passed back into every later
     * loader call.
     */
    public DataFolder albumFolder = null;
    /**
     * Set true when a load starts and cleared by loadPhoto or by the early exits. Most entry
     * points return at once while it is true, so two loads do not run together.
     */
    public boolean loading = false;
    /**
     * Re-entry guard for startBillingConnection; each end of a billing check (handlePurchases,
     * endBillingConnection, failures) clears it.
     */
    public boolean purchaseChecking = false;
    public String tag = "MyLockscreenService";

    /**
     * Runs as the delayed action at the end of showSubscriptionExpired.
     */
    private void stopSelfAndCancel() {
        stopLockscreenService(this);
    }

    /**
     * Only the four extra types listed are copied; any other Stat is ignored.
     */
    public static void startWithExtras(Context context, String action, Stat... extras) {
        Intent intent = new Intent(context, MyLockscreenService.class);
        intent.setAction(action);
        // Each extra is stored under its Stat.key with the value type of its subclass, so
        // handleIntent reads them back with the matching getXxxExtra.
        if (extras != null && extras.length > 0) {
            for (Stat p : extras) {
                if (p instanceof AnalyticsEvent) {
                    intent.putExtra(p.key, ((AnalyticsEvent) p).value);
                } else if (p instanceof StringSetting) {
                    intent.putExtra(p.key, ((StringSetting) p).value);
                } else if (p instanceof CountStat) {
                    intent.putExtra(p.key, ((CountStat) p).value);
                } else if (p instanceof LongSetting) {
                    intent.putExtra(p.key, ((LongSetting) p).value);
                }
            }
        }
        // From Android O on, the service is started as a foreground service, and onCreate then
        // calls startForeground through startForegroundNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void stopLockscreenService(Context context) {
        try {
            // Cancels the scheduler's alarm first and then stops the service; any failure is only
            // logged.
            AlarmScheduler.cancel(context);
            Intent serviceIntent = new Intent(context, MyLockscreenService.class);
            context.stopService(serviceIntent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries PowerManager only while the cached state is -1; after that it returns the cached
     * value kept up to date by onScreenEvent. A null PowerManager is cached as 0, that is, not
     * interactive.
     */
    public final boolean isInteractive(Context context) {
        if (interactiveState == -1) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm == null) {
                interactiveState = 0;
            } else {
                interactiveState = pm.isInteractive() ? 1 : 0;
            }
        }
        return interactiveState == 1;
    }

    /**
     * Asks the loader for the next photo of the current album, using the lock-screen pref keys for
     * position, path, random mode and used files. The result arrives through photoCallback.
     */
    public final void loadNextPhoto(final PhotoCallback photoCallback) {
        loading = true;
        try {
            Context context = getApplicationContext();
            PhotoPrefs prefs = PhotoPrefs.getInstance(context);
            long currentIdAlbum = prefs.getLong("lockscreen_wp_current_id_album");
            // With no album (-1) it clears loading and returns without calling the callback, so no
            // ActionEvent is posted.
            if (currentIdAlbum == -1) {
                loading = false;
                return;
            }
            loader.getNextPhotoLive(context, currentIdAlbum, albumFolder, prefs, "lockscreen_wp_current_id_photo", "lockscreen_wp_current_photo", "lockscreen_wp_enable_random_photo", "lockscreen_wp_list_photo_folder_installed", photoCallback);
        } catch (Throwable e) {
            e.printStackTrace();
            // On failure the callback still runs with null; for createLoadCallback callbacks this
            // reaches loadPhoto, which saves an empty path and clears loading.
            photoCallback.onPhoto(null);
        }
    }

    /**
     * Re-applies the photo path saved in prefs. Returns true only when applyWallpaperFile
     * succeeded; an empty path or any exception gives false.
     */
    public final boolean loadCurrentPhoto(Context context) {
        try {
            PhotoPrefs prefs = PhotoPrefs.getInstance(context);
            String pathWP = prefs.getString("lockscreen_wp_current_photo", "");
            if (!TextUtils.isEmpty(pathWP)) {
                CropData cropInfo = null;
                // An encoded path is turned into a CropData; an invalid one clears the path, so
                // nothing is applied and false is returned.
                if (PhotoPaths.isPhotoPath(pathWP)) {
                    // While WallpaperSync reports syncing, the crop data is used as encoded;
                    // otherwise fitsScreen first adjusts it against the current screen size.
                    if (WallpaperSync.getInstance().isSyncing(context)) {
                        cropInfo = new CropData(pathWP);
                    } else {
                        Point screenSize = ScreenSizeProvider.getInstance().getScreenSize(context);
                        cropInfo = new CropData(pathWP);
                        cropInfo.fitsScreen(screenSize);
                    }

                    if (cropInfo.isValid()) {
                        pathWP = cropInfo.getPath();
                    } else {
                        pathWP = null;
                    }
                }
                if (!TextUtils.isEmpty(pathWP) && this.applyWallpaperFile(context, prefs, pathWP, cropInfo)) {
                    return true;
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Any nonzero result from applyBitmap counts as success, including the 1 it returns when the
     * bitmap is only deferred.
     */
    public final boolean applyBitmapSafely(Context context, Bitmap bitmap, WallpaperManager wallpaperManager) {
        try {
            return applyBitmap(context, bitmap, wallpaperManager) != 0;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Stores the photo as the album's current one, with the crop encoding stripped from the path.
     * In random mode it also marks the file as used. For "/sd/pics/a.jpg" the folder is "/sd/pics"
     * and the file "a.jpg", so an installed list of "x.jpg," becomes "x.jpg,a.jpg,".
     */
    public final void recordPhoto(PhotoPrefs prefs, int position, String path) {
        try {
            long albumId = prefs.getLong("lockscreen_wp_current_id_album");
            String photo = PhotoPaths.isPhotoPath(path) ? new CropData(path).getPath() : path;
            int offset = photo.lastIndexOf("/");
            // A path without "/", such as the empty path saved after a failed load, returns before
            // any database write.
            if (offset == -1) return;
            LwpDatabase.getInstance(this);
            LwpDatabase.AlbumLiveDao.updateAlbumCurrent(albumId, position, photo);
            if (prefs.getBoolean("lockscreen_wp_enable_random_photo")) {
                AlbumSettings album = LwpDatabase.AlbumLiveDao.findAlbum(albumId);
                if (album != null) {
                    String pathFolder = photo.substring(0, offset);
                    String fileName = photo.substring(offset + 1);
                    // Albums without a title go through PhotoLiveDao; titled albums keep their
                    // used files in a comma-ended list in prefs.
                    if (TextUtils.isEmpty(album.title)) {
                        LwpDatabase.PhotoLiveDao.isChooseLiveWallpaper(albumId, pathFolder, fileName);
                    } else {
                        String _installed = prefs.getString("lockscreen_wp_list_photo_folder_installed", "") + fileName + ",";
                        prefs.setString("lockscreen_wp_list_photo_folder_installed", _installed);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the purchase to trust. Only acknowledged purchases count: a premium SKU is taken at
     * once and ends the scan, and a subscription SKU replaces the candidate when matchesPurchase
     * accepts it. The pick must also pass verifyPurchase. An empty list resolves to null and so to
     * showSubscriptionExpired.
     */
    private void handlePurchases(BillingResult billingResult, List<Purchase> purchases) {
        try {
            Purchase resultPurchase = null;
            if (!purchases.isEmpty()) {
                resultPurchase = null;
                for (Purchase purchase : purchases) {
                    if (purchase.isAcknowledged()) {
                        String sku = AppStatus.getInstance().resolveSku(purchase.getSkus());
                        if (AppStatus.getInstance().isPremiumSku(sku)) {
                            resultPurchase = purchase;
                            break;
                        }

                        if (AppStatus.getInstance().isSubscriptionSku(sku) && AppStatus.getInstance().matchesPurchase(sku, resultPurchase)) {
                            resultPurchase = purchase;
                        }
                    }
                }
            }
            if (resultPurchase != null) {
                String productId = AppStatus.getInstance().resolveSku(resultPurchase.getSkus());
                boolean security = AppStatus.getInstance().verifyPurchase(this, productId, resultPurchase.getOrderId(), false);
                if (!security) resultPurchase = null;
            }
            // A null list throws inside the try, so nothing is resolved; purchaseChecking is
            // cleared after the try in every case.
            this.onPurchaseResolved(resultPurchase);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        purchaseChecking = false;
    }

    /**
     * Screen on and screen off broadcasts reach only receivers registered at runtime, so the
     * receiver is registered here from onCreate.
     */
    public final void registerScreenReceiver() {
        try {
            screenReceiver = new ScreenReceiver();
            registerReceiver(screenReceiver, this.createScreenFilter());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A failure, for example when registration had failed earlier, is only logged.
     */
    public final void unregisterScreenReceiver() {
        try {
            unregisterReceiver(screenReceiver);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts showing the album with the given id. loading is set first, and the permission check
     * can end the load. Otherwise the loader fetches the album, and the callback from
     * createLoadCallback runs loadPhoto, which clears loading and posts the ActionEvent.
     */
    public final void startNewAlbum(Context context, long albumId, final boolean isUnlock) {
        try {
            loading = true;
            AlarmScheduler.prepare(context);
            boolean showNotice = showPermissionDeniedNotice(context, isUnlock);
            if (showNotice) {
                loading = false;
                return;
            }
            loader.getDataCurrentAlbum(context, albumId, albumFolder, "lockscreen_wp_enable_random_photo", "lockscreen_wp_list_photo_folder_installed", createLoadCallback(isUnlock, "actionStartNewAlbum"));
        } catch (Throwable e) {
            e.printStackTrace();
            EventBus.getDefault().post(new ActionEvent(false, isUnlock));
        }
    }

    public static void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && !purchases.isEmpty()) {
            Purchase purchase = purchases.get(0);
        }
    }

    /**
     * Loads the next photo of the current album at once, reported as an unlock-side action
     * (isUnlock true) in the ActionEvents posted.
     */
    public final void forceNextWallpaper(Context context) {
        try {
            loading = true;
            AlarmScheduler.prepare(context);
            boolean showNotice = showPermissionDeniedNotice(context, true);
            if (showNotice) {
                loading = false;
                return;
            }
            loadNextPhoto(createLoadCallback(true, "actionForceNow"));
        } catch (Throwable e) {
            e.printStackTrace();
            EventBus.getDefault().post(new ActionEvent(false, true));
        }
    }

    /**
     * onFolder caches the album data for later loader calls; onPhoto passes the result on to
     * loadPhoto with the given reason.
     */
    public final PhotoCallback createLoadCallback(boolean isUnlock, final String loadReason) {
        return new PhotoCallback() {
            @Override
            public void onPhoto(PhotoLiveLoadResult2 photoInfo) {
                loadPhoto(photoInfo, isUnlock, loadReason);
            }

            @Override
            public void onFolder(DataFolder dataFolder) {
                albumFolder = dataFolder;
            }
        };
    }

    /**
     * After a successful apply it records state 4 when the screen is on and the keyguard is
     * locked, and rotates the album. Otherwise it records state 3, which onScreenEvent later turns
     * into 4 when the screen comes on locked.
     */
    public final boolean applyCurrentPhoto(Context context, PhotoPrefs prefs) {
        try {
            boolean loaded = loadCurrentPhoto(context);
            if (loaded) {
                if (isInteractive(context) && this.isKeyguardLocked(context)) {
                    prefs.setInt("lockscreen_wp_current_state", 4);
                    AlbumRotator.getInstance().rotateAlbum(context);
                } else {
                    prefs.setInt("lockscreen_wp_current_state", 3);
                }
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true, after posting a failed ActionEvent, whenever
     * AppUtils.isStoragePermissionDenied is true; callers then abort the load and clear loading.
     * The notice with id 126 is posted only if one with that id is not already showing.
     */
    public final boolean showPermissionDeniedNotice(Context context, boolean isUnlock) {
        try {
            if (AppUtils.isStoragePermissionDenied(context)) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                boolean notShowing = true;
                // Scans the active notifications for id 126 so that repeated failed loads do not
                // post the notice again.
                StatusBarNotification[] notifications = notificationManager.getActiveNotifications();
                if (notifications != null && notifications.length > 0) {
                    for (StatusBarNotification notification : notifications) {
                        if (notification.getId() != 126) {
                            continue;
                        }
                        notShowing = false;
                        break;
                    }
                }

                if (notShowing) {
                    Intent main_intent = AppUtils.createSplashIntent(this);
                    PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, main_intent, PendingIntent.FLAG_IMMUTABLE);
                    String channelId = "lockscreen_wp_channel";
                    // A notification channel must exist before notifying on Android O and later;
                    // creating it again with the same id does not fail.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel channel = new NotificationChannel(channelId, getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                        notificationManager.createNotificationChannel(channel);
                    }
                    Notification notification = new NotificationCompat.Builder(this, channelId).setSmallIcon(R.drawable.icon_lockscreen).setContentIntent(resultPendingIntent).setPriority(NotificationCompat.PRIORITY_HIGH).setContentTitle(getString(R.string.msg_permission_denied)).setContentText(getString(R.string.msg_summary_permission_denied)).setStyle(new NotificationCompat.BigTextStyle().bigText(getString(R.string.msg_permission_denied))).setAutoCancel(true).setShowWhen(false).build();
                    notificationManager.notify(126, notification);
                }
                EventBus.getDefault().post(new ActionEvent(false, isUnlock));
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Saves the chosen photo and then applies it. A null photoInfo saves an empty path at position
     * 0. loading is cleared and an ActionEvent with the outcome is posted even when an exception
     * occurred.
     */
    public final void loadPhoto(PhotoLiveLoadResult2 photoInfo, boolean isUnlock, final String loadReason) {
        boolean loaded = false;
        try {
            String path = "";
            int position = 0;
            if (photoInfo != null) {
                path = photoInfo.path;
                position = photoInfo.index;
            }
            Context context = getApplicationContext();
            PhotoPrefs prefs = PhotoPrefs.getInstance(context);

            long nextTime = AlbumRotator.getInstance().computeNextTime(context, prefs);
            // State 2 is saved before the apply, so that if the apply fails, a later screen-on
            // event in state 2 calls applyCurrentPhoto again. nextTime comes from
            // AlbumRotator.computeNextTime.
            prefs.saveAll(new StringSetting("lockscreen_wp_current_photo", path), new CountStat("lockscreen_wp_current_id_photo", position), new LongSetting("lockscreen_wp_next_time", nextTime), new CountStat("lockscreen_wp_current_state", 2));
            recordPhoto(prefs, position, path);

            loadState = "onLoaded";

            loaded = this.applyCurrentPhoto(context, prefs);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        loading = false;

        EventBus.getDefault().post(new ActionEvent(loaded, isUnlock));
    }

    /**
     * Clears pendingBitmap first, so refreshWallpaper will not apply an older deferred bitmap
     * again. It sets only the lock-screen wallpaper, with no crop hint and backup allowed, and
     * returns the wallpaper id from setBitmap, or 0 on failure.
     */
    public final int setWallpaperBitmap(final Context context, Bitmap bitmap, WallpaperManager wallpaperManager, String loadReason) {
        try {
            int result = 0;
            pendingBitmap = null;
            try {
                result = wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return result;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Handles one screen broadcast. Screen off and screen on update the cached interactive state
     * and flush any deferred bitmap unless a load is running. Screen on then acts on the saved
     * state. User present starts a billing check and may change the photo on unlock.
     */
    public final void onScreenEvent(String actionScreen) {
        try {
            Context context = getApplicationContext();
            PhotoPrefs prefs = PhotoPrefs.getInstance(context);
            int currentState = prefs.getInt("lockscreen_wp_current_state", 1);

            if (Intent.ACTION_USER_PRESENT.equals(actionScreen)) {
                this.startBillingConnection();
                this.onUserPresent(context, prefs, currentState);
                return;
            }
            if (Intent.ACTION_SCREEN_OFF.equals(actionScreen)) {
                screenState = "off";
                interactiveState = 0;
                if (loading) {
                    return;
                }
                refreshWallpaper(context, "screenOff");
                return;
            }
            if (Intent.ACTION_SCREEN_ON.equals(actionScreen)) {
                // The lock state is read once here and reused by the state 3 and state 4 branches
                // below.
                boolean isLocked = this.isKeyguardLocked(context);
                screenState = "on";
                interactiveState = 1;

                if (loading) return;
                refreshWallpaper(context, "screenOn");

                // check load next
                if (currentState == 1) {
                    this.loadReason = "screenOn.stateWaiting";
                    loadAtTime(context, prefs.getLong("lockscreen_wp_next_time"));
                } else if (currentState == 2) {
                    if (!this.loadCachedPhoto(context, prefs.getLong("lockscreen_wp_next_time"), true)) {
                        this.loadState = "screenOn.stateLoaded";
                        this.applyCurrentPhoto(context, prefs);
                    }
                } else if (currentState == 3) {
                    if (isLocked) {
                        if (!this.loadCachedPhoto(context, prefs.getLong("lockscreen_wp_next_time"), true)) {
                            prefs.setInt("lockscreen_wp_current_state", 4);
                            AlbumRotator.getInstance().rotateAlbum(context);
                        }
                    }
                } else if (currentState == 4 && isLocked && !loading && prefs.getLong("lockscreen_wp_current_id_album") != -1) {
                    // The 500 ms margin lets a nextTime just ahead of the clock wait. With
                    // nextTime 10000, a clock of 10600 passes the check (10500 < 10600), while
                    // 10400 does not.
                    long nextTime = prefs.getLong("lockscreen_wp_next_time");
                    // the scheduled time has already passed
                    if (nextTime > 0 && nextTime + 500 < System.currentTimeMillis()) {
                        AlarmScheduler.prepare(context);
                        prefs.setInt("lockscreen_wp_current_state", 1);
                        this.loadReason = "screenOn.stateWatched.timeExceeded";
                        loadAtTime(context, nextTime);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the photo due at nextTime unless a load is running. A ResultData from loadCachedPhoto
     * takes precedence and starts that album instead. Next come the permission check and the
     * normal next-photo load, and loading is set only inside loadNextPhoto.
     */
    public final void loadAtTime(Context context, final long nextTime) {
        if (loading) {
            return;
        }

        boolean loaded = loadCachedPhoto(context, nextTime, false);
        if (loaded) {
            return;
        }

        boolean showNotice = showPermissionDeniedNotice(context, false);
        if (showNotice) {
            loading = false;
            return;
        }

        loadNextPhoto(createLoadCallback(false, "requestLoadNextPhoto"));
    }

    /**
     * Asks AlbumRotator for a pending album switch at nextTime. A non-null result starts that
     * album and posts a RefreshEvent, and true tells the caller not to load anything more.
     */
    public final boolean loadCachedPhoto(Context context, long nextTime, boolean isUnlock) {
        try {
            ResultData resultData = AlbumRotator.getInstance().findNextPhoto(context, nextTime, isUnlock);
            if (resultData != null) {
                this.startNewAlbum(context, resultData.albumId, false);
                EventBus.getDefault().post(new RefreshEvent());
                return true;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    /**
     * Synchronized on the service. The deferred bitmap is applied only when the keyguard is
     * locked, so it keeps waiting through unlocked screen events.
     */
    public final synchronized void refreshWallpaper(Context context, String loadReason) {
        if (pendingBitmap != null) {
            try {
                if (this.isKeyguardLocked(context)) {
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
                    setWallpaperBitmap(context, pendingBitmap, wallpaperManager, loadReason);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Re-arms the schedule after a restart. With nextTime = now + 60000 the alarm is set 60000 ms
     * ahead; a time already past loads at once through loadAtTime. Does nothing while loading or
     * with no album (-1).
     */
    public final void restartAlarm(Context context) {
        if (loading) {
            return;
        }
        PhotoPrefs prefs = PhotoPrefs.getInstance(context);
        long currentIdAlbum = prefs.getLong("lockscreen_wp_current_id_album");
        if (currentIdAlbum == -1) {
            return;
        }
        AlarmScheduler.prepare(context);

        long now = System.currentTimeMillis();
        long nextTime = prefs.getLong("lockscreen_wp_next_time");

        if (nextTime > now) {
            AlarmScheduler.scheduleAlarm(context, nextTime - now, nextTime);
        } else {
            this.loadReason = "intent.restart";
            loadAtTime(context, nextTime);
        }
    }

    /**
     * These three actions are the only ones ScreenReceiver gets; each goes through dispatchIntent
     * to onScreenEvent.
     */
    public final IntentFilter createScreenFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        return filter;
    }

    public final void onUserPresent(Context context, PhotoPrefs prefs, int state) {
        // Changes the photo on unlock only in state 4, that is, after the current photo was
        // applied while the screen was on and locked, and only when the pref is on and AppStatus
        // allows it.
        if (!loading && state == 4 && prefs.getBoolean("lockscreen_wp_change_when_unlock")) {
            if (AppStatus.getInstance().canChangeOnUnlock(context)) {
                forceNextWallpaper(context);
            }
        }
    }

    /**
     * Applies a photo given by path and id directly, without asking the loader. It shares
     * loadPhoto's saving, recording and ActionEvent, with isUnlock true.
     */
    public final void forceLivePhoto(Context context, String pathLivePhoto, int idLivePhoto) {
        try {
            loading = true;
            AlarmScheduler.prepare(context);
            boolean showNotice = showPermissionDeniedNotice(context, true);
            if (showNotice) {
                loading = false;
                return;
            }
            PhotoLiveLoadResult2 photoInfo = new PhotoLiveLoadResult2(pathLivePhoto, idLivePhoto);

            loadPhoto(photoInfo, true, "actionForceNow");
        } catch (Throwable e) {
            e.printStackTrace();
            EventBus.getDefault().post(new ActionEvent(false, true));
        }
    }

    /**
     * Ends the connection only if the client is ready, but always drops the reference and clears
     * purchaseChecking, so a later user-present event can start a new check.
     */
    public final void endBillingConnection() {
        try {
            if (billingClient != null) {
                if (billingClient.isReady()) {
                    billingClient.endConnection();
                }
                billingClient = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        purchaseChecking = false;
    }

    /**
     * AppStatus picks in-app or subscription purchases. The results go to handlePurchases, which
     * clears purchaseChecking; a failure here clears it directly.
     */
    public final void queryPurchases() {
        try {
            boolean inApp = AppStatus.getInstance().isInAppPurchase(this);
            this.billingClient.queryPurchasesAsync(inApp ? BillingClient.SkuType.INAPP : BillingClient.SkuType.SUBS, (billingResult, purchases) -> handlePurchases(billingResult, purchases));
        } catch (Throwable e) {
            e.printStackTrace();
            purchaseChecking = false;
        }
    }

    /**
     * Runs at most one purchase check at a time. When checkLicense returns true, the check ends
     * without a billing client. Otherwise a client connects: an OK and ready setup queries
     * purchases, and any other setup result or a disconnect ends the connection.
     */
    public final void startBillingConnection() {
        try {
            if (purchaseChecking) {
                return;
            }
            purchaseChecking = true;
            BillingCallback billingCallback = new BillingCallback(this);
            boolean checked = AppStatus.getInstance().checkLicense(this, true, billingCallback);
            if (checked) {
                purchaseChecking = false;
                return;
            }
            this.billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener((billingResult, purchases) -> onPurchasesUpdated(billingResult, purchases)).build();
            this.billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    try {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && billingClient != null && billingClient.isReady()) {
                            queryPurchases();
                            return;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    endBillingConnection();
                }

                @Override
                public void onBillingServiceDisconnected() {
                    endBillingConnection();
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            purchaseChecking = false;
        }
    }

    /**
     * Returns a size with the screen's aspect ratio inside the current size, or the current size
     * unchanged when it already covers the screen or both ratios match. With forceZoom and
     * 900x1600 against 1080x2400: scaleW 1.2, scaleH 1.5, max 1.5 equals scaleH, so width becomes
     * round(1080/1.5) = 720, giving 720x1600.
     */
    public final int[] computeFitSize(int currentWidth, int currentHeight, int screenWidth, int screenHeight, boolean forceZoom) {
        int[] result = new int[]{currentWidth, currentHeight};
        if (currentWidth < screenWidth || currentHeight < screenHeight) {
            float scaleW = (screenWidth * 1.0f) / currentWidth;
            float scaleH = (screenHeight * 1.0f) / currentHeight;
            if (scaleW != scaleH) {
                float scale;
                // Without forceZoom, a portrait or square size uses the smaller ratio, so the
                // other dimension grows instead of shrinking.
                if (!forceZoom && currentWidth <= currentHeight) {
                    scale = Math.min(scaleW, scaleH);
                } else {
                    scale = Math.max(scaleW, scaleH);
                }
                if (scale == scaleW) {
                    result[1] = Math.round(screenHeight / scale);
                } else {
                    result[0] = Math.round(screenWidth / scale);
                }
            }
        }
        return result;
    }

    /**
     * Decodes the file, scaled down so that it still covers the target but never scaled up. The
     * origW and origH values are already in displayed orientation. With 2000x4000 and a 1000x1500
     * target, the scale is max(0.5, 0.375) = 0.5, so the request is 1000 wide. A 0x0 target
     * decodes at full size.
     */
    public final Bitmap decodeScaledBitmap(Context context, String path, int origW, int origH, int targetW, int targetH) {
        Bitmap bmp = null;
        try {
            int requestW = 0;
            if (targetW > 0 && targetH > 0) {
                float scale = Math.min(1.0f, Math.max(targetW * 1.0f / origW, targetH * 1.0f / origH));
                requestW = Math.round(origW * scale);
            }
            bmp = GlideLoader.loadBitmap(context, new File(path), requestW, 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Fallback when GlideLoader gave no bitmap: a subsampled BitmapFactory decode using the
        // smaller of the two sample sizes, so neither side drops below its target. Then the EXIF
        // rotation and a final downscale by the same cover rule.
        if (bmp == null) {
            try {
                if (targetW > 0 && targetH > 0) {
                    int inSampleSizeW = AppUtils.calculateSampleSize(origW, targetW);
                    int inSampleSizeH = AppUtils.calculateSampleSize(origH, targetH);
                    int inSampleSize = Math.min(inSampleSizeW, inSampleSizeH);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = inSampleSize;
                    bmp = BitmapFactory.decodeFile(path, options);
                    int exifOrientation = AppUtils.getExifOrientation(path);
                    bmp = AppUtils.applyExifOrientation(bmp, exifOrientation);
                    int dstW = bmp.getWidth();
                    int dstH = bmp.getHeight();
                    boolean need = (dstW > targetW && dstH >= targetH) || (dstW >= targetW && dstH > targetH);
                    if (need) {
                        float scale = Math.min(1.0f, Math.max(targetW * 1.0f / dstW, targetH * 1.0f / dstH));
                        if (scale < 1.0f) {
                            bmp = AppUtils.scaleBitmap(bmp, scale);
                        }
                    }
                } else {
                    bmp = BitmapFactory.decodeFile(path);
                    int exifOrientation = AppUtils.getExifOrientation(path);
                    bmp = AppUtils.applyExifOrientation(bmp, exifOrientation);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return bmp;
    }

    // Oversampling factor for the decode size, by screen dimension
    public final float scaleFactor(int value) {
        if (value >= 2560) return 1.2f;
        if (value >= 1920) return 1.25f;
        if (value >= 1280) return 1.55f;
        return 2.0f;
    }

    /**
     * Decodes the file and sets it as the lock wallpaper, either fitted whole onto a screen-sized
     * canvas or cropped to the screen's aspect and scaled to cover it. The crop region comes from
     * CropData for the current orientation pref, if valid. Returns true only when a bitmap was set
     * or deferred.
     */
    public final boolean applyWallpaperFile(Context context, PhotoPrefs prefs, String pathWP, CropData cropInfo) {
        boolean landscape = prefs.getBoolean("lockscreen_wp_is_landscape");
        CropRegion region = null;
        if (cropInfo != null) {
            if (landscape) {
                region = cropInfo.hasValidLandscape() ? cropInfo.landscapeRegion : null;
            } else {
                region = cropInfo.hasValidPortrait() ? cropInfo.portraitRegion : null;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only decode: no pixels are loaded, only the size fields of options are filled.
        BitmapFactory.decodeFile(pathWP, options);
        // For EXIF-rotated files the width and height are swapped, so every later comparison uses
        // the size as displayed.
        boolean rotated = AppUtils.isOrientationRotated(pathWP);
        int photoW = rotated ? options.outHeight : options.outWidth;
        int photoH = rotated ? options.outWidth : options.outHeight;
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        Point mScreenSize = ScreenSizeProvider.getInstance().getScreenSize(context);
        int screenW, screenH;
        // In landscape the screen axes are swapped, so screenW and screenH always describe the
        // wallpaper being built.
        if (landscape) {
            screenW = mScreenSize.y;
            screenH = mScreenSize.x;
        } else {
            screenW = mScreenSize.x;
            screenH = mScreenSize.y;
        }
        // The factor comes from the value read from Point.y in both orientations. For a 1080x2400
        // portrait screen, scaleFactor(2400) = 1.2 gives a 1296x2880 decode target.
        float scale = scaleFactor(landscape ? screenW : screenH);
        int decodeW = Math.round(screenW * scale);
        int decodeH = Math.round(screenH * scale);
        Bitmap bmp;
        // A target size is passed only when the photo is at least as large in both dimensions and
        // strictly larger in one; smaller photos are decoded at full size.
        if ((photoW > decodeW && photoH >= decodeH) || (photoW >= decodeW && photoH > decodeH)) {
            bmp = this.decodeScaledBitmap(context, pathWP, photoW, photoH, decodeW, decodeH);
        } else {
            bmp = this.decodeScaledBitmap(context, pathWP, photoW, photoH, 0, 0);
        }
        boolean loaded = false;
        if (bmp != null) {
            int bmpW = bmp.getWidth();
            int bmpH = bmp.getHeight();
            if (prefs.getBoolean("lockscreen_wp_type_fit")) {
                if (bmpW == screenW && bmpH == screenH) {
                    loaded = this.applyBitmapSafely(context, bmp, wallpaperManager);
                } else {
                    // Fit mode keeps the aspect and centers the image on a transparent canvas. A
                    // 1000x1000 bitmap on 1080x2400 scales by min(1.08, 2.4) = 1.08 to 1080x1080
                    // and is drawn at y = 660.
                    Bitmap bmpWhole = Bitmap.createBitmap(screenW, screenH, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bmpWhole);
                    float scaleFit = Math.min(1.0f * screenW / bmpW, 1.0f * screenH / bmpH);
                    bmp = AppUtils.scaleBitmap(bmp, scaleFit);
                    canvas.drawBitmap(bmp, (screenW - bmp.getWidth()) * 1.0f / 2, (screenH - bmp.getHeight()) * 1.0f / 2, null);
                    loaded = this.applyBitmapSafely(context, bmpWhole, wallpaperManager);
                }
            } else {
                int cropW, cropH;
                if (region != null) {
                    if (region.cropWidth != region.sourceWidth || region.cropHeight != region.sourceHeight) {
                        // The region is stored in source pixels, and sizeRatio maps it onto the
                        // decoded bitmap. With source 4000x3000 and bitmap 2000x1500 the ratio is
                        // 0.5, so a 1000x2000 crop at (400,200) becomes 500x1000 at (200,100).
                        // computeFitSize then narrows it to 450x1000 for a 1080x2400 screen.
                        float sizeRatio = Math.min(1.0f * bmpW / region.sourceWidth, 1.0f * bmpH / region.sourceHeight);
                        int expectW = Math.round(region.cropWidth * sizeRatio);
                        int expectH = Math.round(region.cropHeight * sizeRatio);
                        int[] fitSize = computeFitSize(expectW, expectH, screenW, screenH, true);
                        cropW = fitSize[0];
                        cropH = fitSize[1];
                        int cropX = Math.round(region.cropX * sizeRatio);
                        int cropY = Math.round(region.cropY * sizeRatio);
                        bmp = Bitmap.createBitmap(bmp, cropX, cropY, cropW, cropH);
                    } else {
                        // A region that covers the whole source keeps the full bitmap.
                        cropW = bmpW;
                        cropH = bmpH;
                    }
                } else {
                    cropW = bmpW;
                    cropH = bmpH;

                    // With no region, the largest box with the screen's aspect is cut from the
                    // center. A 2000x1500 bitmap on 1080x2400 gives ratio min(1.85, 0.625) =
                    // 0.625, so the box is 675x1500 and is cut at x = 662.
                    float sizeRatio = Math.min(1.0f * bmpW / screenW, 1.0f * bmpH / screenH);
                    int expectW = Math.round(screenW * sizeRatio);
                    int expectH = Math.round(screenH * sizeRatio);
                    int[] fitSize = computeFitSize(expectW, expectH, screenW, screenH, true);
                    int cropX, cropY;
                    if ((fitSize[0] < bmpW && fitSize[1] <= bmpH) || (fitSize[0] <= bmpW && fitSize[1] < bmpH)) {
                        cropX = (bmpW - fitSize[0]) / 2;
                        cropY = (bmpH - fitSize[1]) / 2;
                        bmp = Bitmap.createBitmap(bmp, cropX, cropY, fitSize[0], fitSize[1]);
                        cropW = fitSize[0];
                        cropH = fitSize[1];
                    }
                }
                // A crop smaller than the screen is scaled up to cover it; the 675x1500 crop
                // scales by max(1.6, 1.6) to 1080x2400.
                if (cropW < screenW || cropH < screenH) {
                    float scaleNew = Math.max(1.0f * screenW / cropW, 1.0f * screenH / cropH);
                    bmp = AppUtils.scaleBitmap(bmp, scaleNew);
                }
                loaded = this.applyBitmapSafely(context, bmp, wallpaperManager);
            }
        }
        return loaded;
    }

    /**
     * When AppStatus defers wallpaper changes and the device is unlocked, the bitmap is only kept
     * in pendingBitmap and 1 is returned as success; refreshWallpaper sets it later. Otherwise it
     * is set now.
     */
    public final int applyBitmap(Context context, Bitmap bitmap, WallpaperManager wallpaperManager) {
        try {
            if (AppStatus.getInstance().isWallpaperDeferred(context) && !isKeyguardLocked(context)) {
                pendingBitmap = bitmap;
                return 1;
            }
            return this.setWallpaperBitmap(context, bitmap, wallpaperManager, "request");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Starts the service in the foreground with notification id 123 on the same channel as the
     * other notices; Android requires this soon after startForegroundService.
     */
    public final void startForegroundNotification() {
        try {
            Context context = this;
            Intent main_intent = AppUtils.createSplashIntent(context);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, main_intent, PendingIntent.FLAG_IMMUTABLE);
            String channelId = "lockscreen_wp_channel";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence channelName = getString(R.string.app_name);
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(channel);
            }
            Notification notification = new NotificationCompat.Builder(context, channelId).setSmallIcon(R.drawable.icon_lockscreen).setContentIntent(resultPendingIntent).setCategory(NotificationCompat.CATEGORY_SERVICE).setPriority(NotificationCompat.PRIORITY_MIN).setColor(Color.WHITE).setContentTitle(getString(R.string.msg_notification_auto_lock_screen)).setShowWhen(false).build();
            this.startForeground(123, notification);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing KeyguardManager counts as unlocked.
     */
    public final boolean isKeyguardLocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null && keyguardManager.isKeyguardLocked();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The foreground notice comes first, then the screen receiver and then the worker thread, so
     * serviceHandler exists before onStartCommand posts to it. AlbumRotator is initialised and the
     * unlock listener turned on from prefs.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        this.startForegroundNotification();
        this.registerScreenReceiver();
        HandlerThread thread = new HandlerThread("IntentService[" + tag + "]");
        thread.start();
        this.serviceLooper = thread.getLooper();
        this.serviceHandler = new MessageHandler(serviceLooper);
        try {
            Context context = this.getApplicationContext();
            PhotoPrefs prefs = PhotoPrefs.getInstance(context);
            AlbumRotator.getInstance().init(context, prefs);
            if (prefs.getBoolean("lockscreen_wp_change_when_unlock")) {
                UnlockListenerHelper.enable(context);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quitting the looper drops any intents still queued; the screen receiver is then
        // unregistered.
        this.serviceLooper.quit();
        this.unregisterScreenReceiver();
    }

    /**
     * Posts each start intent to the HandlerThread, where handleIntent processes them one at a
     * time in order of arrival.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        Message msg = serviceHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        serviceHandler.sendMessage(msg);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.onStart(intent, startId);
        // If the process is killed, the platform delivers the last start intent again when it
        // restarts the service.
        return START_REDELIVER_INTENT;
    }

    /**
     * Screen broadcasts run as a loader job instead of on the HandlerThread; intents with a null
     * or empty action are ignored.
     */
    public final void dispatchIntent(Intent intent) {
        try {
            String actionScreen = null;
            if (intent != null) {
                actionScreen = intent.getAction();
            }
            if (!TextUtils.isEmpty(actionScreen)) {
                loader.startJob(actionScreen, new ParamJobListener<String, Void>() {
                    @Override
                    public Void doInBackground(String action) {
                        onScreenEvent(action);
                        return null;
                    }

                    @Override
                    public void onResult(Void result) {
                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * No verified purchase ends the lock-screen feature through showSubscriptionExpired; a
     * verified one is applied through AppStatus.
     */
    public final void onPurchaseResolved(Purchase purchase) {
        try {
            if (purchase == null) {
                this.showSubscriptionExpired();
            } else {
                AppStatus.getInstance().applyPurchase(this);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes a start intent by its action; any unknown action is ignored. The loading checks make
     * the alarm, worker and reload actions drop out while a load is running.
     */
    public void handleIntent(Intent intent) {
        if (null == intent) return;
        try {
            Context context = this.getApplicationContext();
            String action = intent.getAction();
            if ("viet.dev.apps.lwpchanger.lockscreen.ACTION_RESTART".equals(action)) {
                this.restartAlarm(context);
                return;
            }
            if ("viet.dev.apps.lwpchanger.lockscreen.ACTION_FORCE_NOW".equals(action)) {
                // Missing extras give a null path and id -1, which are passed on as they are.
                String pathLiveWP = intent.getStringExtra("EXTRA_URL_LIVE_PHOTO");
                int idLiveWP = intent.getIntExtra("EXTRA_ID_LIVE_PHOTO", -1);
                this.loadReason = "intent.forceNow";
                this.forceLivePhoto(context, pathLiveWP, idLiveWP);
                return;
            }
            if ("viet.dev.apps.lwpchanger.lockscreen.ACTION_FORCE_NEXT_WP".equals(action)) {
                this.loadReason = "intent.forceNextWP";
                this.forceNextWallpaper(context);
                return;
            }
            if ("viet.dev.apps.lwpchanger.lockscreen.ACTION_START_NEW_ALBUM_LOCKSCREEN".equals(action)) {
                this.loadReason = "intent.startAlbum";
                // A missing album id gives -1.
                long albumId = intent.getLongExtra("EXTRA_ID_ALBUM_LIVE", -1);
                this.startNewAlbum(context, albumId, true);
                return;
            }
            if ("viet.dev.apps.lwpchanger.lockscreen.ACTION_ALARM_NEXT_LOCKSCREEN".equals(action)) {
                if (loading) return;
                AlarmScheduler.prepare(context);

                PhotoPrefs prefs = PhotoPrefs.getInstance(context);
                // An alarm puts the state back to 1, waiting for the next photo, before loading
                // the photo due at the saved time.
                prefs.setInt("lockscreen_wp_current_state", 1);
                this.loadReason = "intent.alarmNext";

                long nextTime = prefs.getLong("lockscreen_wp_next_time");
                this.loadAtTime(context, nextTime);
                return;
            }
            if ("viet.dev.apps.lwpchanger.lockscreen.ACTION_WORKER_NEXT_LOCKSCREEN".equals(action)) {
                // Like the alarm action, but it leaves the state and the scheduler untouched.
                if (loading) return;
                this.loadReason = "intent.workerNext";

                PhotoPrefs prefs = PhotoPrefs.getInstance(context);
                long nextTime = prefs.getLong("lockscreen_wp_next_time");
                this.loadAtTime(context, nextTime);
                return;
            }
            if ("viet.dev.apps.lwpchanger.lockscreen.ACTION_RELOAD_CURRENT".equals(action)) {
                // Applies the saved photo again without changing any prefs or the state.
                if (loading) return;
                this.loadReason = "intent.reloadCurrent";
                this.loadCurrentPhoto(context);
                return;
            }
            if ("viet.dev.apps.lwpchanger.lockscreen.ACTION_INTERVAL_TIME_CHANGE".equals(action)) {
                AlarmScheduler.prepare(context);
                AlbumRotator.getInstance().rotateAlbum(context);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs handleIntent on the service's HandlerThread; msg.obj carries the Intent set in onStart.
     */
    public final class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Intent intent = (Intent) msg.obj;
            handleIntent(intent);
        }
    }

    /**
     * Receives only the actions from createScreenFilter and passes each intent to dispatchIntent.
     */
    public class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            dispatchIntent(intent);
        }
    }

    /**
     * Resets premium, turns the lock-screen feature off and sets the album to -1, so loadNextPhoto
     * and restartAlarm stop at their -1 checks. Posts notice 128 and a ResetEvent, then after 1000
     * ms cancels the alarm and stops the service.
     */
    public final void showSubscriptionExpired() {
        AppStatus.getInstance().resetPremium(null, false);

        PrefsManager.getInstance(this).saveAll(new BoolPref("is_premium_version", false), new StringSetting("info_purchase_premium", ""), new LongSetting("expiry_time_premium", 0L));

        PhotoPrefs.getInstance(this).saveAll(new BoolPref("lockscreen_wp_is_active", false), new LongSetting("lockscreen_wp_current_id_album", -1L));

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent main_intent = AppUtils.createSplashIntent(this);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, main_intent, PendingIntent.FLAG_IMMUTABLE);
        String channelId = "lockscreen_wp_channel";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence channelName = this.getString(R.string.app_name);
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        Notification notification = new NotificationCompat.Builder(this, channelId).setSmallIcon(R.drawable.icon_lockscreen).setContentIntent(resultPendingIntent).setPriority(1).setContentText(getString(R.string.msg_summary_subs_expired)).setContentTitle(getString(R.string.msg_subs_expired)).setStyle(new NotificationCompat.BigTextStyle().bigText(getString(R.string.msg_subs_expired))).setOngoing(true).setAutoCancel(true).setShowWhen(false).build();
        notificationManager.notify(128, notification);

        EventBus.getDefault().post(new ResetEvent());

        loader.startDelay(1000L, () -> stopSelfAndCancel());
    }
}
