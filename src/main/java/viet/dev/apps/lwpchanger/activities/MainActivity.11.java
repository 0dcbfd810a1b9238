package viet.dev.apps.lwpchanger.activities;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import org.json.JSONObject;
import viet.dev.apps.lwpchanger.R;
import viet.dev.apps.lwpchanger.app.MyApplication;
import viet.dev.apps.lwpchanger.LoadResult;
import viet.dev.apps.lwpchanger.CropRegion;
import viet.dev.apps.lwpchanger.Analytics;
import viet.dev.apps.lwpchanger.LwpDatabase;
import viet.dev.apps.lwpchanger.AppUtils;
import viet.dev.apps.lwpchanger.ConfigReader;
import viet.dev.apps.lwpchanger.CacheEntry;
import viet.dev.apps.lwpchanger.EventParam;
import viet.dev.apps.lwpchanger.DownloadTimes;
import viet.dev.apps.lwpchanger.AlbumInfo;
import viet.dev.apps.lwpchanger.Album;
import viet.dev.apps.lwpchanger.BackgroundTask;
import viet.dev.apps.lwpchanger.ErrorCallback;
import viet.dev.apps.lwpchanger.CategoryPair;
import viet.dev.apps.lwpchanger.ConfigStore;
import viet.dev.apps.lwpchanger.AlbumRequest;
import viet.dev.apps.lwpchanger.AnalyticsEvent;
import viet.dev.apps.lwpchanger.WallpaperTarget;
import viet.dev.apps.lwpchanger.MainFragment;
import viet.dev.apps.lwpchanger.FileCleanupTask;
import viet.dev.apps.lwpchanger.secrets.SecretUtils;
import viet.dev.apps.lwpchanger.PhotoItem;
import viet.dev.apps.lwpchanger.BillingActivity;
import viet.dev.apps.lwpchanger.AdPolicy;
import viet.dev.apps.lwpchanger.Photo;
import viet.dev.apps.lwpchanger.ConfigKey;
import viet.dev.apps.lwpchanger.MediaCleaner;
import viet.dev.apps.lwpchanger.PageResult;

public class MainActivity extends BillingActivity {

    public HashMap<Integer, Boolean> enabledByAlbum;
    public HashMap<Integer, ArrayList<PhotoItem>> albumPhotos;
    public HashMap<Integer, ArrayList<PhotoItem>> cachedPhotosById;
    public int savedIndex;
    public String currentKey;
    public ConfigStore configStore;
    public HashMap<String, HashMap<String, CacheEntry>> cacheByName;
    public HashMap<Integer, CacheEntry> cacheById;
    /**
     * -2 marks "not set yet", so -1 can still be stored as a real index.
     */
    public int initialFragmentIndex = -2;
    public DownloadTimes albumManager = new DownloadTimes();
    public boolean isRefreshing2 = false;
    public long lastActiveTime = 0L;
    /**
     * -1 marks a total that has not been loaded; sortType and the video totals use the same
     * marker.
     */
    public int totalDownloaded = -1;
    public int sortType = -1;
    public boolean isFirstLaunch = false;
    public String currentQuery = null;
    public boolean photoRcmFlag = false;
    public ArrayList<AlbumInfo> albumList = null;
    public ArrayList<AlbumInfo> loadedPhotos = null;
    public long lastLoadTime2 = 0L;
    public int currentPhotoIndex = 0;
    public int totalVideoDownloaded = -1;
    public int totalVideoSavedByPremium = -1;
    public String currentVideoQuery = null;
    public ArrayList<AlbumRequest> downloadQueue = null;
    public boolean videoRcmFlag = false;
    public ArrayList<AlbumRequest> newVideoItems = null;
    public long lastVideoLoadTime = 0L;
    public int currentVideoIndex = 0;

    public AlbumRequest getCurrentVideo() {
        try {
            // An out-of-range index wraps to 0; an empty queue or any error returns null.
            if (currentVideoIndex >= getPendingItems().size()) {
                currentVideoIndex = 0;
            }
            if (!downloadQueue.isEmpty()) {
                return downloadQueue.get(currentVideoIndex);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Zero parts are left out. For example, 3725 s gives "1h2m5s" and 3600 s gives "1h"; 0 or a
     * negative value gives an empty string.
     */
    public final String formatDuration(long seconds) {
        long hours = seconds / 3600L;
        long minutes = (seconds % 3600L) / 60L;
        long secs = seconds % 60L;
        String result = "";
        if (hours > 0L) {
            result = result + hours + "h";
        }
        if (minutes > 0L) {
            result = result + minutes + "m";
        }
        if (secs > 0L) {
            result = result + secs + "s";
        }
        return result;
    }

    public void setAsWallpaper(final PhotoItem photo, final WallpaperTarget target, final CropRegion crop) {
        try {
            showProgress(getString(R.string.msg_loading), false);
            getTaskRunner().execute(new BackgroundTask<Boolean>() {
                @Override
                public Boolean doInBackground() {
                    try {
                        File result = MainActivity.this.resolveLocalFile(photo);
                        // A file that cannot be resolved yields false before anything is logged.
                        if (result == null) {
                            return false;
                        }
                        // The label encodes target, crop and source. Home, cropped and flickr give
                        // "SetAsH_Crop_F"; lock, no crop and not flickr give "SetAsL__Rcm". Any
                        // other target is written as "B".
                        Analytics.logEvent("FuncV1_6Event", true, false, new AnalyticsEvent("OtherActions", "SetAs"
                                + (target == WallpaperTarget.HOME_SCREEN ? "H" : (
                                target == WallpaperTarget.LOCK_SCREEN ? "L" : "B")) + "_"
                                + (crop != null ? "Crop" : "") + "_"
                                + (photo.flickr ? "F" : "Rcm")));
                        // When ads are not shown, the video-pending flag is set before the
                        // wallpaper is applied.
                        if (!AdPolicy.getInstance().shouldShowAds(getAppContext())) {
                            setVideoPending(MainActivity.this, true);
                        }
                        return AppUtils.setWallpaper(getAppContext(), result, target, crop);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return false;
                }

                @Override
                public void onPostExecute(Boolean result) {
                    try {
                        // With ads, the result is reported at once. Otherwise it is reported 2000
                        // ms later, and not at all if the activity is finishing or multi-select is
                        // active.
                        if (AdPolicy.getInstance().shouldShowAds(getAppContext())) {
                            setPremiumUnlocked(MainActivity.this, result != null && result);
                        } else {
                            postDelayed(2000L, () -> {
                                try {
                                    if (isFinishing()) {
                                        return;
                                    }
                                    if (isMultiSelectActive(MainActivity.this)) {
                                        return;
                                    }
                                    setVideoPending(MainActivity.this, false);
                                    setPremiumUnlocked(MainActivity.this, result != null && result);

                                    Analytics.logEvent("SetAsDelayEvent", false, false, new AnalyticsEvent("OtherActions", getDeviceInfo()));
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                    setVideoPending(MainActivity.this, false);
                                }
                            });
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        setPremiumUnlocked(MainActivity.this, false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Only a failure to schedule the task reports false here; failures inside the task
            // arrive through onPostExecute.
            onWallpaperSet(false);
        }
    }

    public final void loadDbConfig(boolean force) {
        try {
            // load data config from server
            getTaskRunner().execute(new BackgroundTask<JSONObject>() {
                @Override
                public JSONObject doInBackground() {
                    try {
                        boolean doDownload = force;
                        File file = MainActivity.getAlbumDir(MainActivity.this);
                        // don't have config file
                        if (!doDownload) {
                            doDownload = !file.exists();
                        }
                        // disabled temporary
                        if (!doDownload) {
                            doDownload = getBoolConfig(ConfigKey.ERC_TMP_DIS_BOOL);
                        }
                        // force download after time config
                        if (!doDownload) {
                            float timeDl = getFloatConfig(ConfigKey.ERC_TIME_DL_CONFIG_DOUBLE);
                            if (timeDl <= 0) {
                                timeDl = 1;
                            }
                            float compareValue = timeDl * 60 * 60 * 1000;
                            long lastTime = getPrefLong("last_time_dl_db_config");
                            // A stored time of zero or less means no download has been recorded.
                            // Math.abs makes a clock moved back by more than the interval also
                            // trigger a download.
                            if (lastTime <= 0 || Math.abs(System.currentTimeMillis() - lastTime) >= compareValue) {
                                doDownload = true;
                            }
                        }
                        // download data config
                        if (doDownload) {
                            String data;
                            // With a matching entry, the test pref selects the test value. The
                            // local-config pref sets data to null, so nothing is downloaded.
                            // Otherwise the regular value is used.
                            if (SecretUtils.getInstance().hasMatchingEntry(getAppContext())) {
                                if (getPrefBool("is_test_config")) {
                                    data = SecretUtils.getInstance().getCombinedValue(getAppContext(), true);
                                } else if (getPrefBool("is_use_local_config")) {
                                    data = null;
                                } else {
                                    data = SecretUtils.getInstance().getCombinedValue(getAppContext(), false);
                                }
                            } else {
                                data = SecretUtils.getInstance().getCombinedValue(getAppContext(), false);
                            }
                            if (!TextUtils.isEmpty(data) && MyApplication.isOnline()) {
                                if (AppUtils.saveDownloadedConfig(data, getFilesDir(),
                                        "myDataConfig.json",
                                        "dlNewDbConfig")) {
                                    // The timestamp moves only when the save succeeds. An empty,
                                    // offline or failed attempt leaves it unchanged, so the age
                                    // check triggers again on the next call.
                                    putPrefLong("last_time_dl_db_config", System.currentTimeMillis());
                                }
                            }
                        }

                        // if has config file
                        if (file.exists()) {
                            return AppUtils.readJsonFile(file);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public void onPostExecute(JSONObject jo) {
                    // A null result, from no file or a read error, leaves the current config
                    // unchanged.
                    if (jo != null) {
                        try {
                            ConfigReader reader = new ConfigReader(jo);
                            syncDbConfig(MainActivity.this, reader);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            });


        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public int getCurrentPhotoId() {
        try {
            // An out-of-range index wraps to 0; any error returns -1.
            if (currentPhotoIndex >= getCachedItems().size()) {
                currentPhotoIndex = 0;
            }
            return albumList.get(currentPhotoIndex).id;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Under an hour the bucket comes from minutes: 90 s is 1 minute, giving "Below1m"; 600 s gives
     * "Above10m"; 1800 s gives "Above30m". Hours 2 to 9 give "Below10h", 10 to 49 "Above10h", 50
     * to 99 "Above50h", and 100 or more "Above100h".
     */
    public final String getDurationBucket(long seconds) {
        long hours = seconds / 3600L;
        if (hours <= 1) {
            long minutes = (seconds % 3600L) / 60L;
            if (minutes <= 1) {
                return "Below1m";
            } else if (minutes < 10) {
                return "Below10m";
            } else if (minutes < 30) {
                return "Above10m";
            } else {
                return "Above30m";
            }
        } else if (hours < 10L) {
            return "Below10h";
        } else if (hours < 50L) {
            return "Above10h";
        } else if (hours < 100L) {
            return "Above50h";
        } else {
            return "Above100h";
        }
    }

    public void applyVideoItem(Album album, int pos) {
        try {
            setCurrentAlbumId(album.id);
            refreshFragmentItem(album, pos, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The new list goes into loadedPhotos, not albumList; clearLoadedPhotos swaps it in later.
     * True is returned only when the list changed, holds exactly two entries (the placeholder plus
     * one album) and nothing was pending before.
     */
    public boolean refreshPhotoList(int index, int currentIndex, String of, String error) {
        boolean result = false;
        try {
            ArrayList<AlbumInfo> list = buildPhotoList();
            if (isRcmListChanged(albumList, list)) {
                result = list.size() == 2 && (loadedPhotos == null || loadedPhotos.isEmpty());
                loadedPhotos = list;
            } else {
                result = false;
            }
            // A positive currentIndex logs a success label. For example, 3 and 5 with an empty
            // error give "DataS:3/5", then the value of "of", then "-t:" and the elapsed time.
            // Otherwise "DataF:" is followed by the error.
            if (currentIndex > 0) {
                Analytics.logTimeEvent(new AnalyticsEvent("TimeDLDataRcm",
                        "DataS:" + currentIndex + "/" + index + of + (TextUtils.isEmpty(error) ? "" : "_Err" + error)
                                + "-t:" + AppUtils.formatElapsed(lastLoadTime2)));
            } else {
                Analytics.logTimeEvent(new AnalyticsEvent("TimeDLDataRcm",
                        "DataF:" + error
                                + "-t:" + AppUtils.formatElapsed(lastLoadTime2)));
            }
            return result;
        } catch (Throwable e) {
            e.printStackTrace();
            return result;
        }
    }

    public int getCurrentVideoId() {
        try {
            if (currentVideoIndex >= getPendingItems().size()) {
                currentVideoIndex = 0;
            }
            if (!downloadQueue.isEmpty()) {
                return downloadQueue.get(currentVideoIndex).id;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int getTotalDownloaded() {
        // -1 means not loaded. A missing pref falls back to counting downloads in the database and
        // stores the result. An error sets 0, which is then never re-read.
        if (this.totalDownloaded == -1) {
            try {
                this.totalDownloaded = getPrefIntOr("total_downloaded", -1);
                if (this.totalDownloaded == -1) {
                    LwpDatabase.getInstance(this);
                    this.totalDownloaded = LwpDatabase.flickrDao.countDownloaded();
                    putPrefInt("total_downloaded", this.totalDownloaded);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                this.totalDownloaded = 0;
            }
        }

        return this.totalDownloaded;
    }

    public void setCurrentSource(String source, int currentFragment) {
        this.currentKey = source;
        this.fragmentIndex = currentFragment;
        // log screen name
        MyApplication.setSource(currentKey);
        Analytics.setScreenName(this, currentKey);
    }

    /**
     * This follows the same contract as refreshPhotoList, but buildVideoList adds no placeholder,
     * so a size of 2 here means two items.
     */
    public boolean refreshVideoList(int index, int currentIndex, String errorMessage, String errorText) {
        boolean result = false;
        try {
            ArrayList<AlbumRequest> list = buildVideoList();
            if (isVideoListChanged(downloadQueue, list)) {
                result = list.size() == 2 && (newVideoItems == null || newVideoItems.isEmpty());
                newVideoItems = list;
            } else {
                result = false;
            }
            if (currentIndex > 0) {
                Analytics.logVideoTimeEvent(new AnalyticsEvent("TimeDLDataVideoRcm",
                        "DataS:" + currentIndex + "/" + index + errorMessage + (TextUtils.isEmpty(errorText) ? "" : "_Err" + errorText)
                                + "-t:" + AppUtils.formatElapsed(lastVideoLoadTime)));
            } else {
                Analytics.logVideoTimeEvent(new AnalyticsEvent("TimeDLDataVideoRcm",
                        "DataF:" + errorText
                                + "-t:" + AppUtils.formatElapsed(lastVideoLoadTime)));
            }
            return result;
        } catch (Throwable e) {
            e.printStackTrace();
            return result;
        }
    }

    public final ArrayList<AlbumInfo> buildPhotoList() {
        ArrayList<AlbumInfo> list = new ArrayList<>();
        // Index 0 is always a blank AlbumInfo, so the list is never empty, even offline or on
        // error. Albums for which resolveVersion returns -1 are dropped, and the index is set on a
        // clone rather than on the loaded entry.
        list.add(new AlbumInfo());
        try {
            if (!isOffline()) {
                ArrayList<AlbumInfo> temp = loadRcmPhotoList();
                if (temp != null && !temp.isEmpty()) {
                    AlbumInfo clone;
                    int index;
                    for (AlbumInfo album : temp) {
                        index = resolveVersion(album);
                        if (index != -1) {
                            clone = album.clone();
                            clone.index = index;
                            list.add(clone);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return list;
    }

    public int getTotalVideoDownloaded() {
        if (this.totalVideoDownloaded == -1) {
            try {
                this.totalVideoDownloaded = getPrefInt("videoRcm_total_downloaded");
            } catch (Throwable e) {
                e.printStackTrace();
                this.totalVideoDownloaded = 0;
            }
        }

        return this.totalVideoDownloaded;
    }

    public final void logAppOpen() {
        resetLoginState();
        initAnalytics();
        // The counter is increased and saved before logging, so a value above 1 means the app was
        // opened before.
        int loginCount = getPrefInt("pref_count_login") + 1;
        putPrefInt("pref_count_login", loginCount);
        ArrayList<EventParam> params = getEventList();
        isFirstLaunch = true;
        boolean storageOpen = MyApplication.isOnline();
        if (loginCount > 1) {
            Analytics.logSimpleEvent(storageOpen ? "ReOpen" : "ReOpenNoNetwork");
            long time = getPrefLongOr("pref_last_time_logout", 0L);
            // Time since logout is logged only when it exceeds one second. For example, 5,400,000
            // ms becomes 5400 s, which gives "1h30m", then "_" and the country.
            if (time > 0) {
                time = System.currentTimeMillis() - time;
                if (time > 1000L) {
                    time = time / 1000L;
                    String timeStr = formatDuration(time);
                    timeStr = timeStr + "_" + MyApplication.getCountry();
                    Analytics.logEventOnce(new AnalyticsEvent("ReOpenAfter", timeStr));
                }
            }
        } else {
            Analytics.logSimpleEvent(storageOpen ? "FirstOpen" : "FirstOpenNoNetwork");
            params.add(new EventParam("MyUserCountry", MyApplication.getCountry(), false));
        }
        params.add(new EventParam("CountLogin", loginCount + ""));
        // The getter fills totalDownloaded before the field is read on the next line; the video
        // total works the same way.
        if (getTotalDownloaded() > 0) {
            params.add(new EventParam("TotalDL", totalDownloaded + ""));
        }
        if (getTotalVideoDownloaded() > 0) {
            params.add(new EventParam("TotalVideoDL", totalVideoDownloaded + ""));
        }
        Analytics.logEvents(params);
    }

    // only the first value given is kept
    public final void setInitialFragmentIndex(int index) {
        if (this.initialFragmentIndex == -2) {
            this.initialFragmentIndex = index;
        }
    }

    public final void cleanMyFolder() {
        try {
            if (MediaCleaner.getInstance().shouldClean(this)) {
                getTaskRunner().runTask(new FileCleanupTask() {
                    @Override
                    public void run() {
                        try {
                            File folder = MainActivity.this.getMyFolderDir();
                            LwpDatabase.getInstance(MainActivity.this.getAppContext());
                            // files known to the database are kept, all others are deleted
                            HashSet<String> names = LwpDatabase.flickrDao.getFileNames();
                            // A null or empty name set deletes every entry in the folder.
                            // File.delete leaves non-empty directories in place, and its results
                            // are ignored.
                            if (names != null && !names.isEmpty()) {
                                String[] fileNames = folder.list();
                                if (fileNames != null && fileNames.length > 0) {
                                    for (String name : fileNames) {
                                        if (!names.remove(name)) {
                                            new File(folder, name).delete();
                                        }
                                    }
                                }
                            } else {
                                File[] files = folder.listFiles();
                                if (files != null && files.length > 0) {
                                    for (File file : files) {
                                        file.delete();
                                    }
                                }
                            }
                            // Cleaning is recorded only after the loop finishes; an exception
                            // skips it.
                            MediaCleaner.getInstance().markCleaned(MainActivity.this.getAppContext());
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final ArrayList<AlbumRequest> buildVideoList() {
        ArrayList<AlbumRequest> list = new ArrayList<>();
        try {
            // Offline, missing data or an error yields an empty list with no placeholder.
            if (isOffline()) {
                return list;
            }
            ArrayList<AlbumRequest> temp = loadVideoList();
            if (temp == null || temp.isEmpty()) {
                return list;
            }

            AlbumRequest clone;
            for (AlbumRequest album : temp) {
                int index = loadVideoRecommendation(album);
                if (index != -1) {
                    clone = album.clone();
                    clone.index = index;
                    list.add(clone);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return list;
    }

    public int getTotalVideoSavedByPremium() {
        if (this.totalVideoSavedByPremium == -1) {
            try {
                this.totalVideoSavedByPremium = getPrefInt("videoRcm_total_save_by_premium");
            } catch (Throwable e) {
                e.printStackTrace();
                this.totalVideoSavedByPremium = 0;
            }
        }

        return this.totalVideoSavedByPremium;
    }

    public void loadWallpapers(String key) {
        try {
            // The flag blocks a second load while this one is set; it is raised before the task is
            // scheduled.
            if (!isRefreshing2) {
                isRefreshing2 = true;
                beginRefresh();
                getTaskRunner().execute(new BackgroundTask<Void>() {
                    @Override
                    public Void doInBackground() {
                        try {
                            LwpDatabase.getInstance(MainActivity.this);
                            AlbumInfo album = getCurrentAlbum();
                            if (album.isFlickr()) {
                                MainActivity.this.ensureCaches();
                            }
                            // Items are read from the database only when nothing is held for this
                            // album, asking for 120. For flickr albums the caches are prepared
                            // before the count is taken.
                            int total = getCountForKey(album.id);

                            if (total <= 0) {
                                LoadResult result = null;
                                if (album.isFlickr()) {
                                    result = LwpDatabase.flickrDao.loadFlickrSelection(MainActivity.this, 120);
                                } else {
                                    result = LwpDatabase.photoRcmDao.loadPhotoSelection(MainActivity.this, album.id,
                                            album.getSubId(), 120, getAlbumCount(MainActivity.this));
                                }
                                if (result != null) {
                                    putAlbums(album.id, result.photos, result.pendingPhotos);
                                    setItemChecked(MainActivity.this, album.id, result.checked);
                                }
                            }
                            AlbumRequest video = getCurrentVideo();
                            // Without a current video the count is 0, but the video load is
                            // skipped.
                            total = video != null ? getPhotoCountForCategory(video.id) : 0;

                            if (video != null && total <= 0) {
                                PageResult result = LwpDatabase.videoDao.loadVideoSelection(MainActivity.this, video,
                                        120, getAlbumCount(MainActivity.this));

                                if (result != null) {
                                    setItems(video.id, result.videos, result.pendingVideos);
                                    setItemVisible(MainActivity.this, video.id, result.checked);
                                }
                            }

                            // A negative count means the list is not loaded yet. One query
                            // supplies both lists, and only the missing ones are set.
                            if (getPrimaryCount() < 0 || getSecondaryCount() < 0) {
                                CategoryPair ids = LwpDatabase.albumDao.loadAlbums(getCurrentAlbumId());
                                if (getPrimaryCount() < 0) {
                                    setPrimaryWallpapers(ids.primary);
                                }
                                if (getSecondaryCount() < 0) {
                                    setSecondaryWallpapers(ids.secondary);
                                }
                            }
                            if (albumManager.shouldRefresh(MainActivity.this)) {
                                albumManager.markRefreshed(MainActivity.this);
                            }

                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    public void onPostExecute(Void result) {
                        try {
                            // Content is refreshed only when the main frame holds a MainFragment;
                            // hideProgress and setWaitingForAd run in every case.
                            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
                            if (fragment != null && fragment instanceof MainFragment) {
                                ((MainFragment) fragment).refreshContent();
                                checkReadStorageTime(true);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        hideProgress();
                        setWaitingForAd(MainActivity.this, false);
                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
            isRefreshing2 = false;
        }
    }

    public void setListener2(ConfigStore configStore) {
        this.configStore = configStore;
    }

    public void refreshIfStale() {
        // 3 * 60 * 60 * 1000 = 10,800,000 ms, three hours. A lastActiveTime of 0 never triggers a
        // reload.
        if (lastActiveTime > 0 && (System.currentTimeMillis() - lastActiveTime) > 3 * 60 * 60 * 1000) {
            loadRemoteConfig(false);
        }
    }

    public String getLockscreenCurrentPhoto() {
        return Photo.parse(getPrefString("lockscreen_wp_current_photo"));
    }

    public final String getPhotoJsArray() {
        // The config value is cached. An empty or null value is read again on each call, and null
        // is returned as "".
        if (TextUtils.isEmpty(currentQuery)) {
            try {
                currentQuery = getStringConfig(ConfigKey.ERC_DATA_RCM_PHOTO_JS_ARR);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return currentQuery == null ? "" : currentQuery;
    }

    public void loadPhotoDetails(Album album, ErrorCallback task) {
        try {
            removeActiveTask(album);
            getProgressHelper().startLoad(this, album, (item, p, id) -> runAlbumTask(task, item, p, id));
        } catch (Throwable e) {
            e.printStackTrace();
            // The callback still gets onError when starting the load throws.
            task.onError();
        }
    }

    public final void putFlag(int key, boolean value) {
        if (enabledByAlbum == null) {
            enabledByAlbum = new HashMap<>();
        }
        enabledByAlbum.put(key, value);
    }

    public void clearLoadedPhotos() {
        try {
            // Nothing changes unless refreshPhotoList left a pending list.
            if (loadedPhotos != null) {
                try {
                    if (albumPhotos != null) {
                        // Keys are copied first so that removing entries while iterating does not
                        // throw ConcurrentModificationException. Key -1 is kept; every other
                        // album's photos, cached photos and flag are dropped.
                        for (Integer key : new ArrayList<>(albumPhotos.keySet())) {
                            if (key == -1) {
                                continue;
                            }
                            albumPhotos.remove(key);
                            if (cachedPhotosById != null) {
                                cachedPhotosById.remove(key);
                            }
                            if (enabledByAlbum != null) {
                                enabledByAlbum.remove(key);
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // The pending list replaces albumList, and the index returns to 0 if the new list
                // is shorter.
                albumList = loadedPhotos;
                loadedPhotos = null;
                if (currentPhotoIndex >= albumList.size()) {
                    currentPhotoIndex = 0;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public int getSortType() {
        // -1 means the pref has not been read; a missing pref gives 0.
        if (sortType == -1) {
            sortType = getPrefIntOr("type_sort", 0);
        }
        return sortType;
    }

    public final String getVideoJsArray() {
        if (TextUtils.isEmpty(currentVideoQuery)) {
            try {
                currentVideoQuery = getStringConfig(ConfigKey.ERC_ENC_DATA_VIDEO_RCM_JS_ARR);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return currentVideoQuery == null ? "" : currentVideoQuery;
    }
}
