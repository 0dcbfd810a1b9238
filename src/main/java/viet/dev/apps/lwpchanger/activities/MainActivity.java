package viet.dev.apps.lwpchanger.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import viet.dev.apps.lwpchanger.ResultListener;
import viet.dev.apps.lwpchanger.CreateAlbumBinding;
import viet.dev.apps.lwpchanger.LoadCallback;
import viet.dev.apps.lwpchanger.TaskHandle;
import viet.dev.apps.lwpchanger.ConfirmDialog;
import viet.dev.apps.lwpchanger.CtorMarkerB;
import viet.dev.apps.lwpchanger.ItemCallback;
import viet.dev.apps.lwpchanger.CtorMarkerC;
import viet.dev.apps.lwpchanger.FileLoader;
import viet.dev.apps.lwpchanger.LocalDataSource;
import viet.dev.apps.lwpchanger.TitleProvider;
import viet.dev.apps.lwpchanger.MainBinding;
import viet.dev.apps.lwpchanger.LocalDataStore;
import viet.dev.apps.lwpchanger.Callback;
import viet.dev.apps.lwpchanger.InfoDialog;
import viet.dev.apps.lwpchanger.Analytics;
import viet.dev.apps.lwpchanger.FeatureItem;
import viet.dev.apps.lwpchanger.PhotoDatabase;
import viet.dev.apps.lwpchanger.AppUtils;
import viet.dev.apps.lwpchanger.MediaItem;
import viet.dev.apps.lwpchanger.SavedPhoto;
import viet.dev.apps.lwpchanger.PendingTask;
import viet.dev.apps.lwpchanger.Scheduler;
import viet.dev.apps.lwpchanger.OneFolderFragment2;
import viet.dev.apps.lwpchanger.RcmDownloader;
import viet.dev.apps.lwpchanger.DownloadTimes;
import viet.dev.apps.lwpchanger.AlbumInfo;
import viet.dev.apps.lwpchanger.ActionCallback;
import viet.dev.apps.lwpchanger.Album;
import viet.dev.apps.lwpchanger.Refreshable;
import viet.dev.apps.lwpchanger.AlbumPickerBinding;
import viet.dev.apps.lwpchanger.ImagePickerHelper;
import viet.dev.apps.lwpchanger.StorageItem;
import viet.dev.apps.lwpchanger.PhotoPage;
import viet.dev.apps.lwpchanger.AlbumRequest;
import viet.dev.apps.lwpchanger.AnalyticsEvent;
import viet.dev.apps.lwpchanger.VideoPreviewDialog;
import viet.dev.apps.lwpchanger.MainFragment;
import viet.dev.apps.lwpchanger.LoadEvent;
import viet.dev.apps.lwpchanger.secrets.SecretUtils;
import viet.dev.apps.lwpchanger.ConfigData2;
import viet.dev.apps.lwpchanger.NoticeDialog;
import viet.dev.apps.lwpchanger.PhotoItem;
import viet.dev.apps.lwpchanger.BoolPref;
import viet.dev.apps.lwpchanger.BillingActivity;
import viet.dev.apps.lwpchanger.PurchaseState;
import viet.dev.apps.lwpchanger.Photo;
import viet.dev.apps.lwpchanger.IntPref;
import viet.dev.apps.lwpchanger.PhotoDetailFragment;
import viet.dev.apps.lwpchanger.TimeUpdate;
import viet.dev.apps.lwpchanger.ConfigKey;
import viet.dev.apps.lwpchanger.WallpaperHelper;
import viet.dev.apps.lwpchanger.Category;
import viet.dev.apps.lwpchanger.Unit;

public class MainActivity extends BillingActivity {

    /**
     * Holds three ints for applyProgress. It is an inner class, so every instance keeps a
     * reference to its MainActivity.
     */
    public class IntTriple {
        public int first;
        public int second;
        public int third;

        /**
         * The marker argument is ignored. It only selects this overload, which builds the same
         * object as the no-argument constructor.
         */
        public IntTriple(CtorMarkerB marker) {
            this();
        }

        public IntTriple() {}
    }

    /**
     * Carries a photo and two ints for applyPhotoUpdate. Like IntTriple, every instance is tied to
     * its MainActivity.
     */
    public class PhotoUpdate {
        public int first;
        public int second;
        public PhotoItem photo;

        public PhotoUpdate(CtorMarkerC marker) {
            this();
        }

        public PhotoUpdate() {}
    }
    public HashMap<Integer, Boolean> albumLoadedFlags;
    public HashMap<Integer, ArrayList<PhotoItem>> photosByAlbum;
    public MainBinding binding;
    public HashMap<Integer, ArrayList<PhotoItem>> pendingPhotosByAlbum;
    public boolean isInitialized;
    public ArrayList<PhotoUpdate> photoUpdates;
    public ResultListener resultListener;
    public File tempFile;
    public File outputFile;
    public Bundle savedState;
    public long lastBackPressTime;
    public WallpaperHelper wallpaperHelper;
    public HashMap<Integer, Boolean> videoLoadedFlags;
    public HashMap<Integer, ArrayList<MediaItem>> videosByCategory;
    public File myFolderDir;
    public HashMap<Integer, ArrayList<MediaItem>> pendingVideosByCategory;
    public File downloadDir;
    public int currentTab;
    public ImagePickerHelper imagePickerHelper;
    public int selectedIndex;
    public boolean isRefreshingFeed;
    public ArrayList<Integer> selectedIds;
    public Dialog albumPickerDialog;
    public AlbumPickerBinding albumPickerBinding;
    public AlbumAdapter albumAdapter;
    public Dialog createAlbumDialog;
    public CreateAlbumBinding createAlbumBinding;
    public String screenName;
    public StorageItem currentItem;
    public Dialog progressDialog;
    public HashMap<String, HashMap<String, SavedPhoto>> savedPhotosByFolder;
    public HashMap<Integer, SavedPhoto> savedPhotosById;
    public ArrayList<Photo> photos;
    public HashMap<String, HashSet<String>> folderNames;
    public HashMap<String, PhotoPage> pages;
    public LocalDataSource configRepo;
    public int lastSelectedTab = -2;
    public ArrayList<Album> albums = null;
    public ArrayList<Album> customAlbums = null;
    public DownloadTimes downloadTimes = new DownloadTimes();
    public boolean isFirstLoadDone = false;
    public Handler handler = new Handler();
    // Loads the stored config once, unless a load is already running.
    public Runnable configRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // The flag is set before the load starts, so runs that arrive while it is still
                // set do nothing.
                if (!MainActivity.accessIsConfigLoading(MainActivity.this)) {
                    MainActivity.accessSetConfigLoading(MainActivity.this, true);
                    MainActivity.accessLoadConfig(MainActivity.this,
                            SecretUtils.getInstance().getConfig(MainActivity.this.getActivityContext(), false), false,
                            true, false);
                }
            } catch (Throwable e) {
                // Any failure is only logged, so a bad config cannot throw out of the handler's
                // message loop.
                e.printStackTrace();
            }
        }
    };
    public boolean isConfigLoading = false;
    public long lastConfigTime = 0L;
    public boolean isRestoring = false;
    public float backgroundImageRatio = -1.0F;
    public int sortType = -1;
    public int pendingPosition = -1;
    public boolean isPaused = false;
    public boolean isFirstResume = true;
    public FileLoader fileLoader = null;
    public Scheduler scheduler = null;
    public RcmDownloader rcmDownloader = null;
    public long lastSyncTime = 0L;
    public long lastAdTime = 0L;
    public long lastCheckTime = 0L;
    public boolean isPurchaseStart = false;
    public ArrayList<FeatureItem> featureItems = null;
    public String pendingAction = null;
    public PurchaseState purchaseState = null;
    public String pendingPath = null;
    public long lastUpdateTime = 0L;
    public PendingTask pendingTask = null;
    public ArrayList<Category> categories = null;
    public String selectedCategory = null;
    public int retryCount = 0;
    public int selectedCategoryIndex = -1;
    public TitleProvider titleProvider = null;
    public String lastCategoryKey = null;
    public boolean isBusy = false;
    public ArrayList<AlbumInfo> albumInfos = null;
    public ArrayList<AlbumInfo> newAlbumInfos = null;
    public int albumPage = 0;
    public boolean isLoadingAlbums = false;
    public ArrayList<AlbumInfo> cachedAlbumInfos = null;
    public boolean hasMoreAlbums = false;
    public long albumsLoadedTime = 0L;
    public boolean isAlbumsExpired = false;
    public int albumRetryCount = 0;
    public LoadCallback loadCallback = null;
    public int videoCategoryId = -1;
    public int videoPosition = -1;
    public String videoCategoryKey = null;
    public boolean isPendingFetch = false;
    public ArrayList<AlbumRequest> videoRequests = null;
    public ArrayList<AlbumRequest> newVideoRequests = null;
    public int videoPage = 0;
    public boolean isLoadingVideos = false;
    public ArrayList<AlbumRequest> cachedVideoRequests = null;
    public boolean hasMoreVideos = false;
    public long videosLoadedTime = 0L;
    public boolean isVideosExpired = false;
    public int videoRetryCount = 0;
    public ItemCallback itemCallback = null;
    public final LinkedHashMap<String, TaskHandle> tasksByKey = new LinkedHashMap<>();

    /**
     * These static helpers let the callback classes reach this activity's members. Each one
     * forwards its call or value unchanged.
     */
    public static void accessLoadConfig(MainActivity activity, String config, boolean first, boolean second,
            boolean third) {
        activity.loadConfig(config, first, second, third);
    }

    public static boolean accessSaveFile(MainActivity activity, String name, File file, String source) {
        return activity.saveFile(name, file, source);
    }

    public static boolean accessSavePhoto(MainActivity activity, PhotoItem photo, String source) {
        return activity.savePhoto(photo, source);
    }

    public static void accessUpdateViews(MainActivity activity) {
        activity.updateViews();
    }

    public static File accessGetCacheFolder(MainActivity activity) {
        return activity.getCacheFolder();
    }

    public static int accessGetColumnCount(MainActivity activity) {
        return activity.getColumnCount();
    }

    public static void accessHideLoading(MainActivity activity) {
        activity.hideLoading();
    }

    public static void accessReloadAlbums(MainActivity activity) {
        activity.reloadAlbums();
    }

    public static void accessReloadVideos(MainActivity activity) {
        activity.reloadVideos();
    }

    public static void accessSetLoading(MainActivity activity, boolean loading) {
        activity.setLoading(loading);
    }

    public static void accessRefreshCurrentFragment(MainActivity activity) {
        activity.refreshCurrentFragment();
    }

    public static void accessSelectAlbum(MainActivity activity, int position, boolean flag) {
        activity.selectAlbum(position, flag);
    }

    public static void accessSelectVideoCategory(MainActivity activity, int position, boolean flag) {
        activity.selectVideoCategory(position, flag);
    }

    public static void accessLoadRemoteConfig(MainActivity activity) {
        activity.loadRemoteConfig();
    }

    public static void accessApplyProgress(MainActivity activity, IntTriple progress) {
        activity.applyProgress(progress);
    }

    public static void accessApplyPhotoUpdate(MainActivity activity, PhotoUpdate update) {
        activity.applyPhotoUpdate(update);
    }

    public static void accessOnTabChanged(MainActivity activity, int tab) {
        activity.onTabChanged(tab);
    }

    public static Dialog accessAlbumPickerDialog(MainActivity activity) {
        return activity.albumPickerDialog;
    }

    public static Dialog accessProgressDialog(MainActivity activity) {
        return activity.progressDialog;
    }

    public static boolean accessIsInitialized(MainActivity activity) {
        return activity.isInitialized;
    }

    /**
     * If adding the photos throws, refresh is skipped. The return value is always null.
     */
    private Unit onPhotosPicked(Refreshable refreshable, Album album, ArrayList list, Long time) {
        try {
            addPhotosToAlbum(album, list, time);
            refreshable.refresh();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean accessIsConfigLoading(MainActivity activity) {
        return activity.isConfigLoading;
    }

    /**
     * Only choice 1 opens the premium screen. Every other value continues without upgrading.
     */
    private void onUpgradeDialogResult(boolean fromUser, String source, int choice) {
        try {
            // A result that arrives while the activity is closing is dropped.
            if (isClosing()) {
                return;
            }
            if (choice == 1) {
                openPremiumScreen(fromUser);
                Analytics.logEvent("RqUpgradePremium", false, false, new AnalyticsEvent("OtherActions", source));
            } else {
                continueWithoutUpgrade();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static ArrayList accessSelectedIds(MainActivity activity) {
        return activity.selectedIds;
    }

    private void onServerCallback() {
        try {
            logAction("ServerCallback");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static ArrayList accessPhotoUpdates(MainActivity activity) {
        return activity.photoUpdates;
    }

    private void onLoadEventReceived(LoadEvent event) {
        onLoadEvent(event);
    }

    public static LoadCallback accessLoadCallback(MainActivity activity) {
        return activity.loadCallback;
    }

    private void onTimeUpdated(TimeUpdate update) {
        try {
            downloadTimes.update(update.key, update.time);
            // The times are always recorded. The list is refreshed only on screen 0, and only when
            // the main frame currently holds a MainFragment.
            if (currentScreen == 0) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(
                        viet.dev.apps.lwpchanger.R.id.mainFrameContent);
                if (fragment instanceof MainFragment) {
                    ((MainFragment) fragment).refresh();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static ItemCallback accessItemCallback(MainActivity activity) {
        return activity.itemCallback;
    }

    private void onRemoteConfigFetched() {
        // The fetched config is applied first, so the album and video loads below start with it.
        applyFetchedConfig();
        if (isBusy) {
            loadAlbums("FetchedRemoteConfig");
        }
        if (isPendingFetch) {
            loadVideos("FetchedRemoteConfig");
        }
    }

    public static PendingTask accessPendingTask(MainActivity activity) {
        return activity.pendingTask;
    }

    /**
     * The listener is one-shot. It gets this result and is then cleared, so later results go
     * nowhere until a new listener is set.
     */
    private void onItemLoaded(StorageItem item, boolean success) {
        try {
            ResultListener listener = resultListener;
            if (listener != null) {
                listener.onResult(item, success);
                resultListener = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static LocalDataSource accessConfigRepo(MainActivity activity) {
        return activity.configRepo;
    }

    private void onItemDownloaded(StorageItem item, boolean success) {
        try {
            // A null or failed item skips setListener2 but is still passed to the listener.
            if (item != null && item.isSuccess()) {
                setListener2(item);
            }
            ResultListener listener = resultListener;
            if (listener != null) {
                listener.onResult(item, success);
                resultListener = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static WallpaperHelper accessWallpaperHelper(MainActivity activity) {
        return activity.wallpaperHelper;
    }

    private void onWallpaperSet() {
        try {
            showMessage(viet.dev.apps.lwpchanger.R.string.msg_set_as_wp_success);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static Handler accessHandler(MainActivity activity) {
        return activity.handler;
    }

    private void showPhotoDetail(Album album, int position, int mode) {
        showFragment(PhotoDetailFragment.newInstance(album, position, mode));
    }

    public static Runnable accessConfigRunnable(MainActivity activity) {
        return activity.configRunnable;
    }

    private void showInfoDialog(int type) {
        showFragment(InfoDialog.newInstance(type));
    }

    public static HashMap accessPhotosByAlbum(MainActivity activity) {
        return activity.photosByAlbum;
    }

    private void showNoticeDialog(int type) {
        showFragment(NoticeDialog.newInstance(type));
    }

    public static HashMap accessPendingPhotosByAlbum(MainActivity activity) {
        return activity.pendingPhotosByAlbum;
    }

    private void showVideoPreview(MediaItem item) {
        showFragment(VideoPreviewDialog.newInstance(item));
    }

    public static HashMap accessVideosByCategory(MainActivity activity) {
        return activity.videosByCategory;
    }

    /**
     * The picker is dismissed on both paths, before either the limit dialog or the create dialog
     * appears.
     */
    private void onCreateAlbumClick(Callback callback, View view) {
        try {
            Dialog albumPickerDialog = this.albumPickerDialog;
            if (albumPickerDialog != null) {
                albumPickerDialog.dismiss();
            }
            // Free users who already created an album get the limit dialog instead.
            if (!isPremiumUser() && getCreatedAlbumCount() > 0) {
                showLimitDialog(viet.dev.apps.lwpchanger.R.string.title_limit,
                        isPremiumOnly() ? viet.dev.apps.lwpchanger.R.string.msg_limit_album_only_premium
                        : viet.dev.apps.lwpchanger.R.string.msg_limit_album, true, "CreateAlbum",
                        new AlbumLimitCallback(this, callback));
            } else {
                showCreateAlbumDialog(callback);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static HashMap accessPendingVideosByCategory(MainActivity activity) {
        return activity.pendingVideosByCategory;
    }

    private boolean onAlbumNameEditorAction(TextView view, int actionId, KeyEvent event) {
        // 6 is EditorInfo.IME_ACTION_DONE. Other actions always return false.
        if (actionId == 6) {
            if (createAlbumBinding.albumNameInput.length() <= 0) {
                showToast(viet.dev.apps.lwpchanger.R.string.empty_album_name);
                // Returning true consumes Done, so the empty input stays open for typing.
                return true;
            }
            createAlbumBinding.albumNameInput.selectAll();
        }
        // Returning false leaves the default Done handling in place.
        return false;
    }

    public static long accessLastUpdateTime(MainActivity activity) {
        return activity.lastUpdateTime;
    }

    private void onCancelClick(View view) {
        try {
            createAlbumDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int accessCurrentTab(MainActivity activity) {
        return activity.currentTab;
    }

    private void onRenameClick(Callback callback, View view) {
        try {
            // An empty name only shows a toast and leaves the dialog open. A non-empty name is
            // passed as typed, without trimming.
            if (createAlbumBinding.albumNameInput.length() <= 0) {
                showToast(viet.dev.apps.lwpchanger.R.string.empty_album_name);
                return;
            }
            createAlbum(createAlbumBinding.albumNameInput.getText().toString(), callback);
            Dialog createAlbumDialog = this.createAlbumDialog;
            if (createAlbumDialog != null) {
                createAlbumDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void accessSetHasMoreAlbums(MainActivity activity, boolean hasMoreAlbums) {
        activity.hasMoreAlbums = hasMoreAlbums;
    }

    /**
     * If the dialog cannot be shown, the fallback opens instead, so the user still gets somewhere.
     */
    private void showConfirmDialog(boolean flag) {
        try {
            new ConfirmDialog(getActivityContext(), new ConfirmDialogCallback(this, flag)).show();
        } catch (Throwable e) {
            e.printStackTrace();
            AppUtils.openFallback(getActivityContext());
        }
    }

    public static void accessSetHasMoreVideos(MainActivity activity, boolean hasMore) {
        activity.hasMoreVideos = hasMore;
    }

    /**
     * 2 shows a reward ad, 1 asks to upgrade, and anything else cancels.
     */
    private void onRewardDialogResult(String source, ActionCallback callback, boolean fromUser, int choice) {
        try {
            if (isClosing()) {
                return;
            }
            if (choice == 2) {
                showRewardAd(source, callback);
            } else if (choice == 1) {
                // When the activity is not active, choice 1 does nothing at all: no premium
                // screen, no callback, no event.
                if (isActivityActive()) {
                    openPremiumScreen(fromUser);
                    Analytics.logEvent("RqUpgradePremium", false, false, new AnalyticsEvent("OtherActions", source));
                }
            } else {
                callback.onCancel();
                Analytics.logEvent("RqRewardUnlock", false, false, new AnalyticsEvent("OtherActions", "Cancel" + source));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void accessSetConfigLoading(MainActivity activity, boolean loading) {
        activity.isConfigLoading = loading;
    }

    /**
     * A result handler that ignores every result.
     */
    public static void ignoreItemResult(StorageItem item, boolean success) {}

    public static void accessSetFirstLoadDone(MainActivity activity, boolean isFirstLoadDone) {
        activity.isFirstLoadDone = isFirstLoadDone;
    }

    public static void accessSetRefreshingFeed(MainActivity activity, boolean isRefreshingFeed) {
        activity.isRefreshingFeed = isRefreshingFeed;
    }

    public static void accessSetWallpaperHelper(MainActivity activity, WallpaperHelper helper) {
        activity.wallpaperHelper = helper;
    }

    public static void accessSetFeatureItems(MainActivity activity, ArrayList list) {
        activity.featureItems = list;
    }

    public static boolean accessInsertPhotoIntoAlbum(MainActivity activity, PhotoItem photo, Album album) {
        return activity.insertPhotoIntoAlbum(photo, album);
    }

    public static boolean accessIsDownloading(MainActivity activity) {
        return activity.isDownloading();
    }

    public static boolean accessSyncRemoteConfig(MainActivity activity, ConfigData2 config, boolean isFirebaseDb) {
        return activity.syncRemoteConfig(config, isFirebaseDb);
    }

    public static void accessOnDbConfigLoaded(MainActivity activity, ConfigData2 config) {
        activity.onDbConfigLoaded(config);
    }

    // Picks the newer of the Firebase and database configs and applies it.
    public final boolean syncRemoteConfig(ConfigData2 firebaseDb, boolean isFirebaseDb) {
        boolean result = false;
        try {
            // Database path. "db_config_ver" is recorded before comparing. The parameter may hold
            // either source's config, whatever its name.
            if (!isFirebaseDb) {
                long versionDb = firebaseDb.getLong(ConfigKey.ERC_CONFIG_VERSION_DOUBLE);
                putPrefLong("db_config_ver", versionDb);
                long fbVersionDb = getPrefLong("fb_config_ver", 0L);
                // When neither source has a version yet, old stored data is migrated instead of
                // applying a config.
                if (fbVersionDb == 0L && versionDb == 0L) {
                    return migrateOldData(firebaseDb, false);
                }
                // The database wins only when strictly newer. With db 7 and fb 5 it applies with
                // the label "7-5". On a tie, such as 5 and 5, the Firebase-side store wins.
                if (versionDb > fbVersionDb) {
                    return applyRemoteConfig(firebaseDb, "DbDLDb", versionDb + "-" + fbVersionDb);
                }
                // configRepo is loaded on demand before it is wrapped.
                if (configRepo == null) {
                    loadRemoteConfig();
                }
                return applyRemoteConfig(new LocalDataStore(configRepo), "FbDLDb", fbVersionDb + "-" + versionDb);
            }
            // Firebase path. "fb_config_ver" is recorded, then compared with the last database
            // version.
            long versionDb = firebaseDb.getLong(ConfigKey.ERC_CONFIG_VERSION_DOUBLE);
            putPrefLong("fb_config_ver", versionDb);
            long fbVersionDb = getPrefLong("db_config_ver", 0L);
            if (versionDb == 0L && fbVersionDb == 0L) {
                return migrateOldData(firebaseDb, true);
            }
            // Firebase wins ties. The database config is reloaded with true only when Firebase is
            // strictly newer, for example fb 6 against db 5. A tie at 5 and 5 reloads with false.
            if (versionDb >= fbVersionDb) {
                result = applyRemoteConfig(firebaseDb, "Fb", versionDb + "-" + fbVersionDb);
                loadDbConfig(fbVersionDb < versionDb);
                return result;
            }
            // Database is newer, for example fb 3 against db 5. The saved database config is used.
            // If none is stored, Firebase applies with the label "3-5" and the database reload
            // gets true.
            ConfigData2 configDb = readSavedConfig();
            if (configDb == null) {
                result = applyRemoteConfig(firebaseDb, "FbDbNull", versionDb + "-" + fbVersionDb);
                loadDbConfig(true);
                return result;
            }
            result = applyRemoteConfig(configDb, "DbDLFb", fbVersionDb + "-" + versionDb);
            loadDbConfig(false);
            return result;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached only after an exception. The result is then false, unless an apply had already
        // returned true.
        return result;
    }

    /**
     * Created lazily on first use and then reused.
     */
    public final FileLoader getFileLoader() {
        if (fileLoader == null) {
            fileLoader = new FileLoader();
        }
        return fileLoader;
    }

    // Returns the recommended video version to use, or -1 when none is loaded.
    public final int getVideoRcmVersion(AlbumRequest request) {
        try {
            int currentVersion = getPrefInt(request.name + "_videoRcmCurrentVer");
            // Each version has its own "_videoRcmIsLoadedVer_<n>" flag. The current version counts
            // only once its flag is set.
            if (getPrefBoolean(request.name + "_videoRcmIsLoadedVer_" + currentVersion, false)) {
                int latestVersion = request.latestVersion;
                // A loaded current version at or past the latest is reported as the latest. With
                // current 9 and latest 7, the result is 7.
                if (currentVersion >= latestVersion) {
                    return latestVersion;
                }
                PhotoDatabase.init(this);
                int storedVersion = ((PhotoDatabase.VideoDao) null).getVersion(request.id);
                if (storedVersion >= request.latestVersion) {
                    putPrefs(new IntPref(request.name + "_videoRcmCurrentVer", storedVersion),
                            new BoolPref(request.name + "_videoRcmIsLoadedVer_" + currentVersion, true),
                            new BoolPref(request.name + "_videoRcmIsLoadedVer_" + storedVersion, true));
                    return request.latestVersion;
                }
                putPrefInt(request.name + "_videoRcmCurrentVer", storedVersion + 1);
                return currentVersion;
            }
            // A current version that is not loaded falls back by one, so 4 gives 3. When the value
            // is 0 or below, the result is -1.
            if (currentVersion > 0) {
                return currentVersion - 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public boolean checkAlbumState() {
        return downloadTimes.check(this);
    }

    /**
     * Does nothing when the activity is not active. Otherwise showing the dialog goes through
     * runSafely.
     */
    public synchronized void showInfoDialogIfReady(int type) {
        if (!isActivityActive()) {
            return;
        }
        MainActivity activity = this;
        runSafely(() -> activity.showInfoDialog(type));
    }

    @Override
    public String getScreenName() {
        // Both a null name and an empty name fall back to "MainActivity".
        return TextUtils.isEmpty(screenName) ? "MainActivity" : screenName;
    }

    public final void onDbConfigLoaded(ConfigData2 config) {
        try {
            // The database version is recorded even when it is not applied.
            long versionDb = config.getLong(ConfigKey.ERC_CONFIG_VERSION_DOUBLE);
            putPrefLong("db_config_ver", versionDb);
            long fbVersionDb = getPrefLong("fb_config_ver", 0L);
            // Applies only when strictly newer than the Firebase version, so a tie keeps Firebase.
            // With db 6 and fb 5, the label is "6-5".
            if (versionDb > fbVersionDb) {
                applyRemoteConfig(config, "DbDLN", versionDb + "-" + fbVersionDb);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public File findPhotoFile(PhotoItem photo) {
        try {
            // My folder is searched before the download folder. The result is null when neither
            // has the file or on error.
            File file = findExistingFile(getMyFolderDir(), photo.getFileName());
            return file == null ? findExistingFile(getDownloadFolder(), photo.getFileName()) : file;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public File getAlbumFile(String name) {
        try {
            return new File(getVideoDir(), name);
        } catch (Exception e) {
            e.printStackTrace();
            // Errors give a relative File named "empty" instead of null, so callers never receive
            // null.
            return new File("empty");
        }
    }

    public final void trackEvent(String action) {
        getTitleProvider().track(this, action);
    }

    public synchronized void onItemStateChanged(Album album, int position, int showMode) {
        // Mode -1 saves the current fragment state before the folder view replaces it.
        if (showMode == -1) {
            saveFragmentState(false, false);
        }
        showFragment(OneFolderFragment2.newInstance(album, position, showMode));
    }

    // Deletes a saved photo and drops it from the in-memory caches.
    public boolean deleteSavedPhoto(SavedPhoto photo) {
        try {
            // Only saved photos with a positive id are deleted. Anything else returns false
            // without touching the caches.
            if (photo.isSaved() && photo.id > 0) {
                PhotoDatabase.init(this);
                boolean inMyFolder = photo.folder.equals(getMyFolderName());
                // The caches and the per-folder lists change only after the database delete
                // succeeds. A failed delete leaves them as they were.
                if (PhotoDatabase.dao.delete(photo.id, inMyFolder)) {
                    HashMap<String, HashMap<String, SavedPhoto>> savedPhotosByFolder = this.savedPhotosByFolder;
                    if (savedPhotosByFolder != null) {
                        HashMap<String, SavedPhoto> map = savedPhotosByFolder.get(photo.folder);
                        if (map != null) {
                            map.remove(photo.key);
                            this.savedPhotosByFolder.put(photo.folder, map);
                        }
                    }
                    HashMap<Integer, SavedPhoto> savedPhotosById = this.savedPhotosById;
                    if (savedPhotosById != null) {
                        savedPhotosById.remove(Integer.valueOf(photo.id));
                    }
                    // Entries in my folder are also removed from that folder's own list.
                    if (inMyFolder) {
                        removeFromMyFolder(photo.id);
                    }
                    removeSavedPhotoId(photo.id);
                    removeFromFolder(photo.folder, photo.id);
                    // A failure in the lock-screen update is only logged and does not change the
                    // true result.
                    try {
                        String current = getPrefString("lockscreen_wp_current_photo");
                        // Only acts when the stored lock-screen photo's file name matches the
                        // deleted photo.
                        if (!TextUtils.isEmpty(current) && Photo.extractFileName(current).equals(photo.getFileName())) {
                            putPrefString("lockscreen_wp_current_photo", photo.getFileName());
                            refreshLockScreenWallpaper();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public File getMyFolderDir() {
        // The folder is created only on the first call. Later calls return the cached File without
        // checking that it still exists. The result of mkdirs is not checked.
        if (myFolderDir == null && !(myFolderDir = new File(getFilesDir(), "MyFolderDL")).exists()) {
            myFolderDir.mkdirs();
        }
        return myFolderDir;
    }

    public File getGalleryFile(String name) {
        try {
            return new File(getVideoTmpDir(), name);
        } catch (Exception e) {
            e.printStackTrace();
            // Same fallback as getAlbumFile: a relative "empty" File instead of null.
            return new File("empty");
        }
    }
}
