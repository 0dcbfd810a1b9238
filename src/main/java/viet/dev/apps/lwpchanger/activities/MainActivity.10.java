package viet.dev.apps.lwpchanger.activities;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import viet.dev.apps.lwpchanger.ActivityMainBinding;
import viet.dev.apps.lwpchanger.AdLoader;
import viet.dev.apps.lwpchanger.Album;
import viet.dev.apps.lwpchanger.AlbumItem;
import viet.dev.apps.lwpchanger.AlbumPickerBinding;
import viet.dev.apps.lwpchanger.AlbumRcm;
import viet.dev.apps.lwpchanger.Analytics;
import viet.dev.apps.lwpchanger.AnalyticsEvent;
import viet.dev.apps.lwpchanger.AppConfig;
import viet.dev.apps.lwpchanger.AppItem;
import viet.dev.apps.lwpchanger.AppStatus;
import viet.dev.apps.lwpchanger.BillingActivity;
import viet.dev.apps.lwpchanger.BoolSetting;
import viet.dev.apps.lwpchanger.CacheHolder;
import viet.dev.apps.lwpchanger.Callback;
import viet.dev.apps.lwpchanger.ConfigKey;
import viet.dev.apps.lwpchanger.ConfigRepository;
import viet.dev.apps.lwpchanger.ConfigSource;
import viet.dev.apps.lwpchanger.CropData;
import viet.dev.apps.lwpchanger.ErrorCallback;
import viet.dev.apps.lwpchanger.EventBus;
import viet.dev.apps.lwpchanger.HomeFragment;
import viet.dev.apps.lwpchanger.IntSetting;
import viet.dev.apps.lwpchanger.LoadTask;
import viet.dev.apps.lwpchanger.Loader;
import viet.dev.apps.lwpchanger.LocalDataStore;
import viet.dev.apps.lwpchanger.LockscreenEvent;
import viet.dev.apps.lwpchanger.LongSetting;
import viet.dev.apps.lwpchanger.LwpDatabase;
import viet.dev.apps.lwpchanger.NativeAdLoader;
import viet.dev.apps.lwpchanger.PhotoItem;
import viet.dev.apps.lwpchanger.R;
import viet.dev.apps.lwpchanger.RcmCache;
import viet.dev.apps.lwpchanger.RcmCallback;
import viet.dev.apps.lwpchanger.RcmEntry;
import viet.dev.apps.lwpchanger.RcmSource;
import viet.dev.apps.lwpchanger.ScreenSizeProvider;
import viet.dev.apps.lwpchanger.Stat;
import viet.dev.apps.lwpchanger.Subscribe;
import viet.dev.apps.lwpchanger.VideoItem;
import viet.dev.apps.lwpchanger.VideoRcm;
import viet.dev.apps.lwpchanger.WallpaperEntry;
import viet.dev.apps.lwpchanger.app.MyApplication;
import viet.dev.apps.lwpchanger.views.rating.MyRatingBar;

/**
 * Main screen activity; holds the per-category photo and video lists, the crop caches and the
 * album and video recommendation paging state. Most steps catch Throwable and only print it, so a
 * failing step leaves the affected fields as they were.
 */
public class MainActivity extends BillingActivity {
    public HashMap<Integer, ArrayList<PhotoItem>> albumPhotos;
    public ActivityMainBinding binding;
    public HashMap<Integer, ArrayList<PhotoItem>> cachedPhotosById;
    public boolean destroyed;
    public ArrayList<DownloadItem> downloadResults;
    public Bundle homeState;
    public long pauseTime;
    public RcmCallback pendingCallback2;
    public HashMap<Integer, ArrayList<VideoItem>> videoLists;
    public HashMap<Integer, ArrayList<VideoItem>> cachedVideoLists;
    public int loadedCount;
    public int downloadedCount;
    public boolean isSettingWallpaper;
    public AlbumPickerBinding albumPickerBinding;
    public AlbumAdapter albumAdapter;
    public String selectedLabel;
    public AppConfig appConfig;
    public Dialog deleteDialog;
    public HashMap<String, HashMap<String, CropData>> cacheByName;
    public HashMap<Integer, CropData> cacheById;
    public ArrayList<AlbumItem> albumItems;
    public HashMap<String, HashSet<String>> albumNamesByOwner;
    public HashMap<String, WallpaperEntry> activeTasks;
    public ConfigRepository configRepo;
    public int previousFragmentId = -2;
    public ArrayList<Album> albums = null;
    public ArrayList<Album> cachedItems = null;
    public Handler handler = new Handler();
    public boolean cancelled = false;
    public long lastTimeFetchRemoteConfig = 0L;
    public int totalDownloaded = -1;
    public int sortType = -1;
    public boolean isFirstLaunch = false;
    public boolean isPaused = true;
    public Loader loader = null;
    public long lastLoadTime = 0L;
    public long resumeTime = 0L;
    public long totalTimeScreenOn = 0L;
    public ArrayList<AppItem> cachedApps = null;
    public String appListJson = null;
    public LoadTask loadTask = null;
    public String albumRcmCursor = null;
    public boolean albumRcmNeedReset = false;
    public ArrayList<AlbumRcm> albumRcmPage = null;
    public ArrayList<AlbumRcm> albumRcmList = null;
    public boolean albumsRestored = false;
    public boolean isLoadingAlbumRcm = false;
    public long albumRcmLoadStartTime = 0L;
    public boolean albumRcmEnded = false;
    public int currentIndexAlbumRcm = 0;
    public int videoRcmDownloadedCount = -1;
    public int videoRcmPremiumSaveCount = -1;
    public String videoRcmCursor = null;
    public boolean videoRcmNeedReset = false;
    public ArrayList<VideoRcm> videoRcmPage = null;
    public boolean isLoadingVideoRcm = false;
    public long videoRcmLoadStartTime = 0L;
    public boolean videoRcmEnded = false;

    /**
     * A finished load reported to addLoadedItem; only kind 1 counts as a download.
     */
    public class DownloadItem {
        public int kind;
        public int index;
        public PhotoItem item;

        public DownloadItem() {}
    }

    /**
     * Synchronized because loads can report concurrently. Only kind 1 increments downloadedCount
     * and is kept; every call refreshes progress as downloadedCount over loadedCount.
     */
    public final synchronized void addLoadedItem(DownloadItem download) {
        try {
            if (download.kind == 1) {
                downloadedCount++;
                if (downloadResults == null) {
                    downloadResults = new ArrayList<>();
                }
                downloadResults.add(download);
            }
            updateDownloadProgress(downloadedCount, loadedCount);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false only when the rating bar is visible, a rating above 0 was given and it is
     * below the threshold. A rating of 0, a hidden bar or any exception counts as passing.
     */
    public final boolean isRatingHighEnough() {
        try {
            MyRatingBar rating = (MyRatingBar) deleteDialog.findViewById(R.id.ratingBar);
            if (rating.getVisibility() == 0) {
                float value = rating.getRating();
                // Dots are replaced in the event name, so a rating of 4.5 logs "RateValue4_5".
                Analytics.logNamedEvent("RateValue" + String.valueOf(value).replace(".", "_"), false, true,
                        new AnalyticsEvent("OtherActions", getAppKey()));
                if (value > 0.0F) {
                    float minValue = getConfigFloat(ConfigKey.ERC_MIN_RATE_VALUE_DOUBLE);
                    // The configured minimum is never allowed below 4; a config of 3.5 still
                    // requires 4.0.
                    if (minValue < 4.0F) {
                        minValue = 4.0F;
                    }
                    if (!(value >= minValue)) {
                        return false;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * -1 means the list is not loaded yet, unlike 0 for a loaded empty list.
     */
    public int getPrimaryCount() {
        ArrayList<Album> albums = this.albums;
        return albums != null ? albums.size() : -1;
    }

    public AlbumItem getRecommendation(String key, int id) {
        ArrayList<AlbumItem> list = getAlbumsByKey(key);
        return (id < 0 || list == null || id >= list.size()) ? null : list.get(id);
    }

    /**
     * Null or empty results are not cached; a new result for the same key replaces the old entry.
     */
    public void cacheResults(Album crop, ArrayList<AlbumItem> items, long duration) {
        if (items == null || items.isEmpty()) {
            return;
        }
        if (activeTasks == null) {
            activeTasks = new HashMap<>();
        }
        activeTasks.put(crop.key, new WallpaperEntry(items, crop.totalImages, duration));
    }

    public final void addDownloaded(int count) {
        putPrefInt("total_downloaded", getTotalDownloaded() + count);
        totalDownloaded += count;
    }

    /**
     * The 60000L literal makes the product a long: the default 43200 minutes (30 days) is
     * 2,592,000,000 ms, which would overflow an int.
     */
    public boolean shouldShowInAppReview() {
        // The delay is configured in minutes.
        return !getConfigBoolean(ConfigKey.ERC_DIS_IN_APP_REVIEW_BOOL)
                && System.currentTimeMillis() - getPrefLong("time_rq_in_app_review")
                > getConfigInt(ConfigKey.ERC_TIME_DELAY_IN_APP_REVIEW_INT, 43200) * 60000L;
    }

    public int getSecondaryCount() {
        ArrayList<Album> cachedItems = this.cachedItems;
        return cachedItems != null ? cachedItems.size() : -1;
    }

    public String getLabel(int type) {
        return getLabelHelper().getLabel(this, type);
    }

    /**
     * Nothing is stored when photos is null. A null products list keeps whatever was cached before
     * for that category.
     */
    public void putAlbums(int category, ArrayList<PhotoItem> photos, ArrayList<PhotoItem> products) {
        if (photos != null) {
            if (albumPhotos == null) {
                albumPhotos = new HashMap<>();
            }
            albumPhotos.put(category, photos);
            if (products != null) {
                if (cachedPhotosById == null) {
                    cachedPhotosById = new HashMap<>();
                }
                cachedPhotosById.put(category, products);
            }
        }
    }

    /**
     * A premium save updates both persisted counters in one write, and both in-memory counters.
     */
    public void increaseVideoRcmDownloaded(boolean byPremium) {
        if (byPremium) {
            putPrefs(new IntSetting("videoRcm_total_downloaded", getVideoRcmTotalDownloaded() + 1),
                    new IntSetting("videoRcm_total_save_by_premium", getVideoRcmTotalSaveByPremium() + 1));
            videoRcmPremiumSaveCount++;
        } else {
            putPrefInt("videoRcm_total_downloaded", getVideoRcmTotalDownloaded() + 1);
        }
        videoRcmDownloadedCount++;
    }

    /**
     * Reuses a cached entry when it has items, refreshing its totalImages first; otherwise the
     * album is requested. Any exception is reported through progress.onError.
     */
    public void loadThumbnail(Album category, ErrorCallback progress) {
        try {
            WallpaperEntry existing = findEntry(category.key);
            if (existing != null && existing.items != null) {
                existing.totalImages = category.totalImages;
                getProgressHelper().loadThumbnails(existing.items, category.totalImages, progress);
                return;
            }
            requestAlbum(category, progress);
        } catch (Throwable e) {
            e.printStackTrace();
            progress.onError();
        }
    }

    public int getRecommendationCount() {
        ArrayList<AlbumItem> items = albumItems;
        return items != null ? items.size() : 0;
    }

    public final Loader getLoader() {
        if (loader == null) {
            loader = new Loader();
        }
        return loader;
    }

    public void setPrimaryWallpapers(ArrayList<Album> value) {
        albums = value;
    }

    public void setSortType(int type) {
        sortType = type;
        putPrefInt("type_sort", type);
    }

    /**
     * Synchronized so the two maps are loaded together. If either is null both are reloaded; if
     * loading fails both stay unset and the next call tries again.
     */
    public synchronized void ensureCaches() {
        try {
            if (cacheByName == null || cacheById == null) {
                LwpDatabase.getInstance(this);
                CacheHolder temp = LwpDatabase.cropDao.loadCropCache(getDisplayKey());
                cacheByName = temp.byName;
                cacheById = temp.byId;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The list is valid only while its first item's timestamp matches; on a mismatch both the list
     * and the owner index are cleared and 0 is returned.
     */
    public int countMatching(long timestamp) {
        if (albumItems == null || albumItems.isEmpty()) {
            return 0;
        }
        if (albumItems.get(0).timestamp != timestamp) {
            setRecommendations(null, null);
            return 0;
        }
        return albumItems.size();
    }

    /**
     * Picks the list by isSecondary. A position of -1 or past the end is resolved by id; if no id
     * matches, the given position is returned and nothing moves.
     */
    public final int moveToFront(Album target, int position) {
        ArrayList<Album> source = target.isSecondary() ? cachedItems : albums;
        if (source == null || source.isEmpty()) {
            return position;
        }
        if (position == -1 || position >= source.size()) {
            for (int i = 0; i < source.size(); i++) {
                if (target.id == source.get(i).id) {
                    position = i;
                    break;
                }
            }
        }
        // Position 0 is already in front. The element at position is removed and target inserted
        // at 0, so the size stays the same: with 5 items and position 3, target ends at 0 and the
        // list still holds 5.
        if (position > 0 && position < source.size()) {
            source.remove(position);
            source.add(0, target);
        }
        return position;
    }

    public void setSecondaryWallpapers(ArrayList<Album> value) {
        cachedItems = value;
    }

    /**
     * Blacklists are numbered from 1 and read until the first empty one. The last list index and,
     * per list, the last scanned position are persisted, so later runs only scan ids added since.
     */
    public final void checkBlackList(ConfigSource config) {
        try {
            int listIndex = getPrefInt("index_list_black_list");
            if (listIndex < 1) {
                listIndex = 1;
            }
            boolean recheck = config.getBoolean(ConfigKey.ERC_RECHECK_BLACKLIST_BOOL);
            while (true) {
                String value = config.getString(ConfigKey.ERC_BLACKLIST, "" + listIndex);
                if (TextUtils.isEmpty(value)) {
                    return;
                }
                try {
                    putPrefInt("index_list_black_list", listIndex);
                    // split takes a regex, so the separator has to be escaped.
                    String[] ids = value.split("\\$");
                    int pos = getPrefIntOrDefault("posLastChecked" + listIndex, 0);
                    if (pos < ids.length) {
                        boolean found;
                        while (true) {
                            if (pos >= ids.length) {
                                found = false;
                                break;
                            }
                            if (ids[pos].equals(MyApplication.getDeviceId())) {
                                found = true;
                                break;
                            }
                            pos++;
                        }
                        if (found) {
                            putPrefs(new BoolSetting("isBlackList", !recheck), new BoolSetting("is_premium_version", false));
                            putPrefLong("lockscreen_wp_current_id_album", -1L);
                            Analytics.logEvent("BL_" + MyApplication.getDeviceId() + "_" + MyApplication.getAppVersion());
                            finish();
                            return;
                        }
                        // After a full scan pos equals ids.length; for "a$b$c" it is saved as 3,
                        // and the next run starts at the fourth id.
                        putPrefInt("posLastChecked" + listIndex, pos);
                    }
                } catch (Exception e) {
                    // A failure here stops the whole check without moving on to later lists.
                    e.printStackTrace();
                    return;
                }
                listIndex++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ids of 0 or below are never looked up.
     */
    public CropData getCachedAlbum(int albumId) {
        return albumId > 0 && cacheById != null ? cacheById.get(albumId) : null;
    }

    /**
     * While a load is pending, a new call only replaces pendingCallback2 and returns without
     * starting another load. Cached apps are returned directly, and the config string is read only
     * once.
     */
    public void loadRecommendedApps(RcmCallback callback) {
        try {
            if (pendingCallback2 != null) {
                pendingCallback2 = callback;
                return;
            }
            if (cachedApps != null && !cachedApps.isEmpty()) {
                callback.onLoaded(cachedApps);
                return;
            }
            if (appListJson == null) {
                appListJson = getConfigString(ConfigKey.ERC_LIST_RCM_APP_JS_ARR);
            }
            // No configured list means the callback gets null immediately.
            if (TextUtils.isEmpty(appListJson)) {
                callback.onLoaded(null);
                return;
            }
            pendingCallback2 = callback;
            loadTask = getLoader().loadApps(this, appListJson, new Callback<ArrayList<AppItem>>() {
                @Override
                public void onResult(ArrayList<AppItem> allApps) {
                    try {
                        setDataItems(MainActivity.this, allApps);
                        ArrayList<AppItem> visibleApps = null;
                        if (allApps != null && !allApps.isEmpty()) {
                            int loginCount = getPrefIntOrDefault("pref_count_login", 1);
                            boolean isEnableAll = getPrefBoolean("is_enable_all_function");
                            visibleApps = new ArrayList<>();
                            for (AppItem item : allApps) {
                                item.installed = getPrefBoolean("Installed" + item.packageName);
                                // An app is shown when the device SDK is high enough and either
                                // all functions are enabled or the login count (default 1) has
                                // reached its minimum.
                                if (item.minSdk <= Build.VERSION.SDK_INT && (isEnableAll || item.minLoginCount <= loginCount)) {
                                    visibleApps.add(item);
                                }
                            }
                            // The shared cache is only updated when apps were loaded; otherwise
                            // visibleApps stays null.
                            RcmCache.getInstance().apps = visibleApps;
                        }
                        if (MainActivity.getWallpaperHelper(MainActivity.this) != null) {
                            MainActivity.getWallpaperHelper(MainActivity.this).onLoaded(visibleApps);
                            MainActivity.setWallpaperHelper(MainActivity.this, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MainActivity.setWallpaperHelper(MainActivity.this, null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            pendingCallback2 = null;
        }
    }

    public void setRecommendations(ArrayList<AlbumItem> list, HashMap<String, HashSet<String>> index) {
        albumItems = list;
        albumNamesByOwner = index;
    }

    /**
     * isLoadingAlbumRcm prevents overlapping runs, so every early return must clear it. A pending
     * reset takes priority over the ended flag.
     */
    public void loadAlbumRcm(String reason) {
        try {
            if (isLoadingAlbumRcm) {
                return;
            }
            isLoadingAlbumRcm = true;
            if (albumRcmNeedReset) {
                albumRcmCursor = null;
                albumRcmPage = null;
                albumRcmNeedReset = false;
                albumRcmEnded = false;
            } else if (albumRcmEnded) {
                isLoadingAlbumRcm = false;
                return;
            }
            if (!MyApplication.isNetworkAvailable()) {
                isLoadingAlbumRcm = false;
                return;
            }
            albumRcmLoadStartTime = System.currentTimeMillis();
            getRcmDownloader().start(new RcmSource<AlbumRcm>() {
                @Override
                public ArrayList<AlbumRcm> getItems(String key) {
                    return MainActivity.this.getAlbumRcmItems(key);
                }

                @Override
                public boolean save(RcmEntry entry) {
                    return MainActivity.this.saveAlbumRcmEntry(entry);
                }

                @Override
                public boolean download(int albumId, int position, String indexTable, String dataTable) {
                    return MainActivity.this.downloadAlbumRcm(albumId, position, indexTable, dataTable);
                }

                @Override
                public RcmEntry toEntry(AlbumRcm item) {
                    return MainActivity.this.toAlbumRcmEntry(item);
                }
            }, reason, new Callback<Boolean>() {
                @Override
                public void onResult(Boolean needMore) {
                    // The loading flag is cleared before chaining, otherwise the guard would block
                    // the "needDLMore" follow-up load.
                    MainActivity.finishAlbumRcmLoad(MainActivity.this);
                    MainActivity.setLoadingAlbumRcm(MainActivity.this, false);
                    if (needMore != null) {
                        try {
                            if (needMore) {
                                MainActivity.this.loadAlbumRcm("needDLMore");
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            isLoadingAlbumRcm = false;
        }
    }

    /**
     * The index wraps to 0 once past the end. On any failure, such as an unset list, an empty
     * AlbumRcm is returned instead of null.
     */
    public AlbumRcm getCurrentAlbumRcm() {
        try {
            if (currentIndexAlbumRcm >= getAlbumRcmList().size()) {
                currentIndexAlbumRcm = 0;
            }
            return albumRcmList.get(currentIndexAlbumRcm);
        } catch (Throwable e) {
            e.printStackTrace();
            return new AlbumRcm();
        }
    }

    /**
     * cancelled is set before the pending retry is removed and the config is synced.
     */
    public final void cancelWallpaperTask() {
        try {
            cancelled = true;
            handler.removeCallbacks(retryRunnable);
            syncRemoteConfig(new LocalDataStore(configRepo), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putVideoLists(int category, ArrayList<VideoItem> videos, ArrayList<VideoItem> cachedVideos) {
        if (videos != null) {
            if (videoLists == null) {
                videoLists = new HashMap<>();
            }
            videoLists.put(category, videos);
            if (cachedVideos != null) {
                if (cachedVideoLists == null) {
                    cachedVideoLists = new HashMap<>();
                }
                cachedVideoLists.put(category, cachedVideos);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        // When the saved state is judged expired, setup stops before any view is inflated.
        if (savedInstanceState != null) {
            try {
                if (isCacheExpired(savedInstanceState.getLong("timeSaveState", 0L), 0L)) {
                    return;
                }
            } catch (Throwable e2) {
                e2.printStackTrace();
            }
        }
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Checked after setContentView so the activity finishes with its layout already set.
        if (getPrefBoolean("isBlackList")) {
            Analytics.logEvent("RO_" + MyApplication.getDeviceId() + "_" + MyApplication.getAppVersion());
            finish();
            return;
        }
        destroyed = false;
        AppStatus.init();
        try {
            ScreenSizeProvider.getInstance().init(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            ScreenSizeProvider.getInstance().attach(this, binding.container);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        reportInstallInfo();
        logAppOpen();
        initRcmPacks();
        initVideoRcmPacks();
        // Assignment inside the condition: lockscreenActive is stored whether or not the
        // permission and database check runs.
        if (lockscreenActive = getSettingBoolean("lockscreen_wp_is_active")) {
            checkPermissionThenDb();
        }
        pendingFlag = getSettingBoolean("lockscreen_wp_vwp_is_active");
        getCurrentAlbumId();
        // Only a fresh start adds the home fragment; on recreation the fragment id comes from
        // onRestoreInstanceState.
        if (savedInstanceState == null) {
            currentFragmentId = 12;
            showFragment(new HomeFragment());
        }
        initViews();
        loadRemoteConfig(true);
        EventBus.getDefault().register(this);
        lastLoadTime = System.currentTimeMillis();
        cleanUnusedFiles();
    }

    /**
     * destroyed is set first. Unregistering sits outside the try so it still runs if any cleanup
     * step throws.
     */
    @Override
    public void onDestroy() {
        try {
            destroyed = true;
            LwpDatabase.getInstance(this).closeDatabase();
            ArrayList<Stat> params = collectPrefs();
            params.add(new LongSetting("pref_last_time_logout", System.currentTimeMillis()));
            putPrefList(params);
            AdLoader adLoader = this.adLoader;
            if (adLoader != null) {
                adLoader.destroy();
            }
            NativeAdLoader nativeAdLoader = this.nativeAdLoader;
            if (nativeAdLoader != null) {
                nativeAdLoader.destroy();
            }
            cleanUp();
            reportTimeUse();
            if (handler != null) {
                handler.removeCallbacks(retryRunnable);
            }
            releaseAds();
            dismissDialogs();
            RcmCache.clear();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Calls updateVideoLockscreen only when the event disagrees with pendingFlag.
     */
    @Subscribe
    public void onEventMainThread(LockscreenEvent event) {
        if (event.active) {
            if (!pendingFlag) {
                updateVideoLockscreen(true);
            }
        } else if (pendingFlag) {
            updateVideoLockscreen(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        long now = pauseTime = System.currentTimeMillis();
        // Whole seconds with the remainder dropped: resumed at 10,000 ms and paused at 12,500 ms
        // adds 2.
        totalTimeScreenOn += (now - resumeTime) / 1000L;
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        handlePostResume();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            if (isFinishing()) {
                return;
            }
            lastTimeFetchRemoteConfig = savedInstanceState.getLong("lastTimeFetchRemoteConfig", 0L);
            lastLoadTime = savedInstanceState.getLong("timeStartLogin", 0L);
            totalTimeScreenOn = savedInstanceState.getLong("totalTimeScreenOn", 0L);
            if (savedInstanceState.containsKey("EXTRA_HOME_INSTANCE_STATE")) {
                homeState = savedInstanceState.getBundle("EXTRA_HOME_INSTANCE_STATE");
            }
            // Mirrors onSaveInstanceState: the fragment id comes from the nested bundle when
            // present, otherwise from the top level.
            Bundle fragmentState = savedInstanceState.getBundle("EXTRA_SAVE_INSTANCE_STATE");
            if (fragmentState != null) {
                currentFragmentId = fragmentState.getInt("extraCurrentFragment", 0);
            } else {
                currentFragmentId = savedInstanceState.getInt("extraCurrentFragment", 0);
            }
            isSettingWallpaper = savedInstanceState.getBoolean("isSettingWallpaper");
            try {
                ArrayList<AlbumRcm> list = this.albumRcmList;
                // The index is restored only when the list is already populated, and it is reset
                // to 0 if out of range.
                if (list != null && !list.isEmpty()) {
                    albumsRestored = true;
                    if ((currentIndexAlbumRcm = savedInstanceState.getInt("currentIndexAlbumRcm", 0)) >= this.albumRcmList.size()) {
                        currentIndexAlbumRcm = 0;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            restoreFragmentState(fragmentState);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFinishing()) {
            return;
        }
        long now = resumeTime = System.currentTimeMillis();
        // The first resume skips the restart and expiry checks and the resume event.
        if (isFirstLaunch) {
            isFirstLaunch = false;
        } else {
            if (shouldRestart(now, false) || isCacheExpired(pauseTime, resumeTime)) {
                return;
            }
            boolean online = MyApplication.isNetworkAvailable();
            Analytics.logActionEvent(new AnalyticsEvent("Actions",
                    "ResumeApp" + (online ? "NetworkAvailable" : "NoNetwork")));
        }
        // A missing sticky event is handled as inactive.
        LockscreenEvent event = EventBus.getDefault().getStickyEvent(LockscreenEvent.class);
        if (event != null) {
            onEventMainThread(new LockscreenEvent(event.active));
        } else {
            onEventMainThread(new LockscreenEvent(false));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            outState.putLong("lastTimeFetchRemoteConfig", lastTimeFetchRemoteConfig);
            outState.putLong("timeStartLogin", lastLoadTime);
            outState.putLong("totalTimeScreenOn", totalTimeScreenOn);
            Bundle home = homeState;
            if (home != null) {
                outState.putBundle("EXTRA_HOME_INSTANCE_STATE", home);
            }
            Bundle fragmentState = saveFragmentState();
            if (fragmentState != null) {
                outState.putBundle("EXTRA_SAVE_INSTANCE_STATE", fragmentState);
            } else {
                outState.putInt("extraCurrentFragment", currentFragmentId);
            }
            // Read back in onCreate to decide whether the saved state has expired.
            outState.putLong("timeSaveState", System.currentTimeMillis());
            outState.putBoolean("isSettingWallpaper", isSettingWallpaper);
            outState.putInt("currentIndexAlbumRcm", currentIndexAlbumRcm);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Same flow as loadAlbumRcm: every early return clears isLoadingVideoRcm, and a reset takes
     * priority over the ended flag.
     */
    public void loadVideoRcm(String reason) {
        try {
            if (isLoadingVideoRcm) {
                return;
            }
            isLoadingVideoRcm = true;
            if (videoRcmNeedReset) {
                videoRcmCursor = null;
                videoRcmPage = null;
                videoRcmNeedReset = false;
                videoRcmEnded = false;
            } else if (videoRcmEnded) {
                isLoadingVideoRcm = false;
                return;
            }
            if (!MyApplication.isNetworkAvailable()) {
                isLoadingVideoRcm = false;
                return;
            }
            videoRcmLoadStartTime = System.currentTimeMillis();
            getRcmDownloader().start(new RcmSource<VideoRcm>() {
                @Override
                public ArrayList<VideoRcm> getItems(String key) {
                    return MainActivity.this.getVideoRcmItems(key);
                }

                @Override
                public boolean save(RcmEntry entry) {
                    return MainActivity.this.saveVideoRcmEntry(entry);
                }

                @Override
                public boolean download(int albumId, int position, String indexTable, String dataTable) {
                    return MainActivity.this.downloadVideoRcm(albumId, position, indexTable, dataTable);
                }

                @Override
                public RcmEntry toEntry(VideoRcm item) {
                    return MainActivity.this.toVideoRcmEntry(item);
                }
            }, reason, new Callback<Boolean>() {
                @Override
                public void onResult(Boolean needMore) {
                    // Cleared before chaining so the "needDLMore" follow-up load is not blocked by
                    // the guard.
                    MainActivity.finishVideoRcmLoad(MainActivity.this);
                    MainActivity.setLoadingVideoRcm(MainActivity.this, false);
                    if (needMore != null) {
                        try {
                            if (needMore) {
                                MainActivity.this.loadVideoRcm("needDLMore");
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            isLoadingVideoRcm = false;
        }
    }
}
