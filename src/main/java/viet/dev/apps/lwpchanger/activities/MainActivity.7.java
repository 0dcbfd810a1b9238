package viet.dev.apps.lwpchanger.activities;

import android.app.Dialog;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import viet.dev.apps.lwpchanger.Album;
import viet.dev.apps.lwpchanger.AlbumFragments;
import viet.dev.apps.lwpchanger.AlbumItem;
import viet.dev.apps.lwpchanger.AlbumRequest;
import viet.dev.apps.lwpchanger.Analytics;
import viet.dev.apps.lwpchanger.AnalyticsEvent;
import viet.dev.apps.lwpchanger.AppUtils;
import viet.dev.apps.lwpchanger.BackgroundTask;
import viet.dev.apps.lwpchanger.BatchCallback;
import viet.dev.apps.lwpchanger.BillingActivity;
import viet.dev.apps.lwpchanger.CategoryInfo;
import viet.dev.apps.lwpchanger.ConfigData;
import viet.dev.apps.lwpchanger.ConfigKey;
import viet.dev.apps.lwpchanger.ConfigStore;
import viet.dev.apps.lwpchanger.CropRecord;
import viet.dev.apps.lwpchanger.DownloadCallback;
import viet.dev.apps.lwpchanger.EmptyFragment;
import viet.dev.apps.lwpchanger.FlickrPhotoManager;
import viet.dev.apps.lwpchanger.HomeFragments;
import viet.dev.apps.lwpchanger.LoadRequest;
import viet.dev.apps.lwpchanger.LocalDataSource;
import viet.dev.apps.lwpchanger.LongExtra;
import viet.dev.apps.lwpchanger.LwpDatabase;
import viet.dev.apps.lwpchanger.MainBinding;
import viet.dev.apps.lwpchanger.PhotoItem;
import viet.dev.apps.lwpchanger.PhotoLayout;
import viet.dev.apps.lwpchanger.R;
import viet.dev.apps.lwpchanger.TaskHandle;
import viet.dev.apps.lwpchanger.ThemedDialog;
import viet.dev.apps.lwpchanger.VideoFragments;
import viet.dev.apps.lwpchanger.ViewTypeItem;
import viet.dev.apps.lwpchanger.WallpaperEntry;
import viet.dev.apps.lwpchanger.live.MyLockscreenService;

public class MainActivity extends BillingActivity {
    public HashMap<Integer, Boolean> photoFlags;
    public HashMap<Integer, ArrayList<PhotoItem>> albumPhotos;
    public MainBinding binding;
    public HashMap<Integer, ArrayList<PhotoItem>> cachedPhotosById;
    public LoadRequest currentRequest;
    public HashMap<Integer, Boolean> pageFlags;
    public HashMap<Integer, ArrayList<ConfigData>> albumItemsById;
    public HashMap<Integer, ArrayList<ConfigData>> albumItemsCache;
    public int downloadedCount;
    public ArrayList<Integer> albumIds;
    public AlbumAdapter albumAdapter;
    public String currentKey;
    public ConfigStore activeAlbum;
    public Dialog rateDialog;
    public HashMap<String, HashMap<String, CropRecord>> cacheByName;
    public HashMap<Integer, CropRecord> cacheById;
    public ArrayList<AlbumItem> albumItems;
    public HashMap<String, HashSet<String>> albumNamesByOwner;
    public LocalDataSource configRepo;
    public ArrayList<Album> albums = null;
    public float maxTimeSaveState = -1.0F;
    public boolean enabled = true;
    public long downloadStartTime = 0L;
    public ArrayList<CategoryInfo> categories = null;
    public int rateRequestCount = 0;
    public int reviewState = -1;
    public boolean isBusy = false;
    public long lastLoadTime = 0L;
    public int selectedIndex = -1;
    public ArrayList<AlbumRequest> downloadQueue = null;
    public ArrayList<AlbumRequest> newVideoItems = null;
    public boolean hasMore = false;
    public boolean isDownloadEmpty = false;
    public final LinkedHashMap<String, TaskHandle> taskHandlesByKey = new LinkedHashMap<>();

    /**
     * One unit of a download batch. process sets result to 1 when the file ended up in the folder
     * and 0 otherwise.
     */
    public class DownloadJob {
        public int result;
        public int colIndex;
        public int itemId;

        public DownloadJob() {}
    }

    /**
     * The dialog appears only on the fourth qualifying call for this instance. The counter stops
     * at 5, so it never appears again here.
     */
    public void showRateDialog() {
        try {
            if (!isFinishing() && shouldShowReview()) {
                if (rateRequestCount <= 4) {
                    rateRequestCount++;
                    // Calls one to three only count. The fourth call falls through to show. The
                    // fifth raises the counter to 5 and returns, and later calls skip this block.
                    if (rateRequestCount != 4) return;

                    // First time showing, create dialog
                    if (rateDialog == null) {
                        // Built once and reused. The listeners and the rating bar visibility are
                        // set only on first creation.
                        rateDialog = new ThemedDialog(this, R.layout.dialog_rate_us, false);

                        // Setup cancel button
                        rateDialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // A checked "skip" box records the app as rated, the same as
                                    // pressing rate. Cancelling without it leaves the request
                                    // eligible.
                                    CheckBox checkBox = getRateDialog(MainActivity.this).findViewById(R.id.skip);
                                    if ((checkBox).isChecked()) {
                                        markAsRated(MainActivity.this);
                                    }
                                    getRateDialog(MainActivity.this).dismiss();
                                    Analytics.logEvent("RateAppRqCancel", true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        // Setup rate button
                        rateDialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // The check is read before dismissing. The app is marked rated
                                    // whatever the result, but the in-app review or store listing
                                    // opens only when the check passed.
                                    boolean check = checkLicense(MainActivity.this);
                                    getRateDialog(MainActivity.this).dismiss();
                                    Analytics.logDetailed("RateAppRq", true, false,
                                            new AnalyticsEvent("OtherActions", MainActivity.this.getAppKey()));
                                    markAsRated(MainActivity.this);
                                    if (!check) return;

                                    if (MainActivity.this.shouldShowInAppReview()) {
                                        MainActivity.this.requestInAppReview();
                                    } else {
                                        MainActivity.this.openPlayStoreListing();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        // The rating bar is hidden only when the config flag is explicitly false.
                        // The default is to show it.
                        if (!getConfigBoolean(ConfigKey.ERC_SHOW_RATING_RQ_REVIEW_BOOL, true)) {
                            rateDialog.findViewById(R.id.ratingBar).setVisibility(View.GONE);
                        }
                    }

                    rateDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyIntervalTimeChanged() {
        // The lockscreen service is told only while the lockscreen is active.
        if (lockscreenActive) {
            MyLockscreenService.startWithExtras(this, "viet.dev.apps.lwpchanger.lockscreen.ACTION_INTERVAL_TIME_CHANGE");
        }
    }

    public final void fetchRemoteConfig() {
        try {
            // The listener is bound to the activity and runs whether the fetch succeeded or
            // failed. The loaded flag limits the list refresh and the event to the first
            // completion.
            configRepo.fetchConfig().addOnCompleteListener(this, task -> {
                task.isSuccessful();
                if (!isConfigLoaded(MainActivity.this)) {
                    setConfigLoaded(MainActivity.this, true);
                    refreshAlbumList(MainActivity.this);
                    Analytics.logEvent("GetConfigFromFb", true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<AlbumRequest> getPendingItems() {
        // Loaded lazily and then kept. If the loader returns null, it is tried again on the next
        // call.
        if (downloadQueue == null) downloadQueue = loadPendingList();
        return downloadQueue;
    }

    public boolean isAllEnabled() {
        try {
            // Entry -1 is read here. A missing map, a missing entry or any exception all count as
            // enabled.
            return photoFlags != null ? photoFlags.get(-1) != null ? photoFlags.get(-1) : true : true;
        } catch (Throwable t) {
            t.printStackTrace();
            return true;
        }
    }

    public void applyWallpaperSetting(boolean b, LoadRequest c) {
        // A non-null currentRequest is treated as a load already under way. A new call only
        // replaces the request and starts no second load.
        if (currentRequest != null) {
            currentRequest = c;
            return;
        }
        currentRequest = c;
        try {
            // A stored load needs both the flag and an active album. Otherwise a fresh load runs.
            if (b && activeAlbum != null) {
                getProgressHelper().loadStored(activeAlbum, getLoadSize(), (album, loaded) -> releaseLoader(album, loaded));
            } else {
                getProgressHelper().loadFresh(this, getLoadSize(), (album, loaded) -> finishLoading(album, loaded));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public synchronized void resetAndShowPage() {
        saveFragmentState(false, true);
        showFragment(HomeFragments.createDefault());
    }

    public void notifyReloadCurrent() {
        if (lockscreenActive) {
            MyLockscreenService.startWithExtras(this, "viet.dev.apps.lwpchanger.lockscreen.ACTION_RELOAD_CURRENT");
        }
    }

    public void applyAfterDownload(DownloadCallback a, int b) {
        try {
            // When a refresh is needed, the cache reloads off the main thread with loading shown.
            // The callback runs after that, and then loading is hidden.
            if (FlickrPhotoManager.getInstance().needsRefresh()) {
                showLoading();
                getTaskRunner().runInBackground(new BackgroundTask<Void>() {
                    @Override
                    public Void doInBackground() {
                        try {
                            FlickrPhotoManager.getInstance().loadCache();
                        } catch (Throwable y) {
                            y.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    public void onPostExecute(Void result) {
                        try {
                            if (a != null) {
                                a.onResult(b);
                            }
                            MainActivity.this.hideLoading();
                        } catch (Throwable s) {
                            s.printStackTrace();
                        }
                    }
                });
            } else {
                a.onResult(b);
            }
        } catch (Throwable t) {
            // Hides loading here too, so a failure before the background task starts doesn't leave
            // the indicator up.
            t.printStackTrace();
            hideLoading();
        }
    }

    public ArrayList<AlbumRequest> getDownloadBatch(String uid) {
        try {
            ArrayList<AlbumRequest> items = loadVideoList();
            if (items == null || items.isEmpty()) {
                hasMore = false;
                return null;
            }

            // This is the cap on items per batch, at least 1. With pending items, or with new
            // video items, it comes from config: a config value of 0 gives 1, and 3 gives 3. With
            // neither, it is exactly 1.
            int maxSkipped = getPendingItems().size() > 0
                    ? Math.max(getConfigInt(ConfigKey.ERC_MAX_DL_RCM_AT_ONCE_INT), 1)
                    : (newVideoItems == null || newVideoItems.isEmpty()
                    ? 1
                    : Math.max(getConfigInt(ConfigKey.ERC_MAX_DL_RCM_AT_ONCE_INT), 1));

            int processedCount = 0;
            ArrayList<AlbumRequest> batch = null;

            for (AlbumRequest item : items) {
                int newProgress = loadVideoRecommendation(item);
                // Only items whose recommended index differs from the saved one are taken, up to
                // the cap, in list order.
                if (processedCount < maxSkipped && newProgress != item.savedIndex) {
                    AlbumRequest copy = item.clone();
                    copy.targetIndex = newProgress;
                    if (batch == null) batch = new ArrayList<>();
                    batch.add(item);
                    processedCount++;
                }
            }

            // True when nothing changed. In that case hasMore is cleared as well and null is
            // returned.
            isDownloadEmpty = batch == null || batch.isEmpty();
            if (batch != null && !batch.isEmpty()) {
                return batch;
            } else {
                hasMore = false;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            // An exception also returns null but leaves isDownloadEmpty false, so it is not
            // reported as an empty result.
            isDownloadEmpty = false;
        }
        return null;
    }

    public boolean isEnabledForCurrent() {
        try {
            // Same defaults as isAllEnabled, keyed by the current photo id.
            return photoFlags != null ? photoFlags.get(getCurrentPhotoId()) != null ? photoFlags.get(getCurrentPhotoId()) : true : true;
        } catch (Throwable t) {
            t.printStackTrace();
            return true;
        }
    }

    public void clearCaches() {
        albumPhotos = null;
        cachedPhotosById = null;
        photoFlags = null;
    }

    public synchronized void postAlbumEvent(Album photoEvent) {
        showFragment(AlbumFragments.createAlbum(photoEvent));
    }

    public void restartLockscreenIfAllowed() {
        try {
            if (AppUtils.canProceed(this, true, "Home===>>")) {
                restartLockscreen();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public ArrayList<AlbumItem> getAlbumsByKey(String key) {
        WallpaperEntry entry = findEntry(key);
        return entry != null ? entry.items : null;
    }

    public int getPreviewHeight() {
        return binding.preview.getHeight();
    }

    public boolean isEnabledForRandom() {
        try {
            // Same defaults, using pageFlags keyed by the current video id.
            return pageFlags != null ? pageFlags.get(getCurrentVideoId()) != null ? pageFlags.get(getCurrentVideoId()) : true : true;
        } catch (Throwable t) {
            t.printStackTrace();
            return true;
        }
    }

    public void clearLiveCaches() {
        albumItemsById = null;
        albumItemsCache = null;
        pageFlags = null;
    }

    public synchronized void postSetEvent(Album item) {
        showFragment(VideoFragments.createVideo(item));
    }

    public void startLockscreenAlbum(long albumId) {
        MyLockscreenService.startWithExtras(this, "viet.dev.apps.lwpchanger.lockscreen.ACTION_START_NEW_ALBUM_LOCKSCREEN",
                new LongExtra("EXTRA_ID_ALBUM_LIVE", albumId));
    }

    public ArrayList<PhotoItem> getCurrentList() {
        // An empty cached list counts as absent. The result may still be null when albumPhotos is
        // null or has no entry for -1.
        return cachedPhotosById != null && cachedPhotosById.get(-1) != null && !cachedPhotosById.get(-1).isEmpty() ? cachedPhotosById.get(-1) : albumPhotos == null ? null : albumPhotos.get(-1);
    }

    public HashMap<String, CropRecord> getPhotoMap(String key) {
        return cacheByName != null ? cacheByName.get(key) : null;
    }

    // 1 when the review request may be shown, 0 otherwise; computed once
    public final boolean shouldShowReview() {
        // Cached for the life of this instance. Later changes to either pref are not re-read until
        // a new instance.
        if (reviewState == -1) {
            reviewState = !getPrefBoolean("pref_is_rated") && getPrefBoolean("pref_is_show_request_review") ? 1 : 0;
        }

        return reviewState == 1;
    }

    public void clearDownloadMap() {
        cachedPhotosById = null;
    }

    public synchronized void showEmptyFragment(boolean saveState) {
        // Does nothing when not ready; in that case state is not saved either.
        if (!isReady()) {
            return;
        }
        if (saveState) {
            saveFragmentState(false, false);
        }
        showFragment(new EmptyFragment());
    }

    public void addToPlaylist(AlbumItem item) {
        if (albumItems == null) {
            albumItems = new ArrayList<>();
        }
        if (albumNamesByOwner == null) {
            albumNamesByOwner = new HashMap<>();
        }
        // List mode appends with no filler items. The owner's name set is a HashSet, so a repeated
        // photoId is kept once there even though the item is appended again.
        if (isListMode()) {
            albumItems.add(item);
            HashSet<String> names = albumNamesByOwner.get(item.owner);
            if (names == null) {
                names = new HashSet<>();
            }
            names.add(item.photoId);
            albumNamesByOwner.put(item.owner, names);
        } else {
            PhotoLayout layout;
            // In grid mode, a filler ViewTypeItem may be inserted before the item when the layout
            // asks for one at the current size.
            if (!albumItems.isEmpty()) {
                layout = getLayoutAt(0);
                for (int i = albumItems.size() - 1; i >= 0; i--) {
                    AlbumItem prev = albumItems.get(i);
                    if (layout.canPlace(prev.isViewType(), prev.isViewType() ? ((ViewTypeItem) prev).getViewType() : 0)) {
                        break;
                    }
                }
                int viewType = layout.nextSlot(albumItems.size());
                if (viewType != -1) {
                    albumItems.add(new ViewTypeItem(viewType));
                }
            } else {
                // The first item starts a new layout and gets no leading filler.
                layout = newLayout();
            }
            albumItems.add(item);
            HashSet<String> names = albumNamesByOwner.get(item.owner);
            if (names == null) {
                names = new HashSet<>();
            }
            names.add(item.photoId);
            albumNamesByOwner.put(item.owner, names);
            // After the item is added, the layout may ask for a trailing filler. A value of -1
            // means none.
            int finish = layout.trailingSlot();
            if (finish != -1) {
                albumItems.add(new ViewTypeItem(finish));
            }
        }
    }

    public ArrayList<PhotoItem> getListForCurrent() {
        // Same rule as getCurrentList, keyed by the current photo id instead of -1.
        return cachedPhotosById != null && cachedPhotosById.get(getCurrentPhotoId()) != null && !cachedPhotosById.get(getCurrentPhotoId()).isEmpty() ? cachedPhotosById.get(getCurrentPhotoId()) : albumPhotos != null ? albumPhotos.get(getCurrentPhotoId()) : null;
    }

    public final float getMaxTimeSave() {
        // -1 marks "not read yet". If config itself returns -1, it is read again on every call.
        if (maxTimeSaveState == -1) {
            maxTimeSaveState = getConfigFloat(ConfigKey.ERC_MAX_TIME_SAVE_STATE_DOUBLE);
        }
        return maxTimeSaveState;
    }

    public final String getEmulatorSuffix() {
        // The checks run in order and the first match wins. A "generic" fingerprint gets its
        // prefix even when the hardware would also match below.
        if (Build.FINGERPRINT.startsWith("generic")) return "_generic_" + getDeviceSdkKey();
        if (Build.FINGERPRINT.startsWith("unknown")) return "_unknown_" + getDeviceSdkKey();
        if (Build.MODEL.contains("google_sdk") || Build.MODEL.toLowerCase().contains("droid4x")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for x86")) {
            return "_" + getDeviceSdkKey();
        }
        if (Build.MANUFACTURER.contains("Genymotion")) return "_" + getDeviceSdkKey();
        if (Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("vbox86") || Build.HARDWARE.toLowerCase().contains("nox")) {
            return "_" + getDeviceSdkKey() + "_h:" + Build.HARDWARE;
        }
        if (Build.PRODUCT.equals("sdk") || Build.PRODUCT.equals("google_sdk") || Build.PRODUCT.equals("sdk_x86")
                || Build.PRODUCT.equals("vbox86p") || Build.PRODUCT.toLowerCase().contains("nox")) {
            return "_" + getDeviceSdkKey() + "_p:" + Build.PRODUCT;
        }
        // An empty string means none of the checks matched.
        return "";
    }

    public void clearRandom() {
        albumItemsCache = null;
    }

    public final void startDownloadTasks(final ArrayList<DownloadJob> tasks) {
        // Reset per batch so the count, ids and timing from an earlier batch don't carry over.
        downloadedCount = 0;
        albumIds = new ArrayList<>();
        downloadStartTime = System.currentTimeMillis();

        getTaskRunner().runBatch(tasks, new BatchCallback<DownloadJob, DownloadJob>() {

            @Override
            public void onComplete() {
                try {
                    // No ids at the end counts as a failed batch: selection is cleared, the total
                    // and elapsed time are logged, and loading is hidden.
                    if (getAlbumIds(MainActivity.this) == null || getAlbumIds(MainActivity.this).isEmpty()) {
                        if (getMenuHelper(MainActivity.this) != null) getMenuHelper(MainActivity.this).selectAlbum(-1);
                        Analytics.logPair(new AnalyticsEvent("FlickrActions", "DLFailed:" + getDownloadTotal(MainActivity.this)),
                                new AnalyticsEvent("FlickrActions", "TimeDLF:" + AppUtils.formatDuration(getDownloadStartTime(MainActivity.this))));
                        MainActivity.this.hideLoading();
                        return;
                    }

                    // A single id selects that album. Several ids select -1.
                    if (getMenuHelper(MainActivity.this) != null)
                        getMenuHelper(MainActivity.this).selectAlbum(getAlbumIds(MainActivity.this).size() > 1 ? -1 : (Integer) getAlbumIds(MainActivity.this).get(0));
                    try {
                        Analytics.logPair(new AnalyticsEvent("FlickrActions", "DLSuccess:" + getAlbumIds(MainActivity.this).size() + "/" + getDownloadTotal(MainActivity.this)),
                                new AnalyticsEvent("FlickrActions", "TimeDLS:" + AppUtils.formatDuration(getDownloadStartTime(MainActivity.this))));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MainActivity.this.hideLoading();
                    MainActivity.this.showMessage(1, MainActivity.this.getString(R.string.msg_downloaded, getAlbumIds(MainActivity.this).size()));
                } catch (Throwable t) {
                    t.printStackTrace();
                    if (getMenuHelper(MainActivity.this) != null) getMenuHelper(MainActivity.this).selectAlbum(-1);
                    MainActivity.this.hideLoading();
                }
            }

            @Override
            public void onBackground() {
                try {
                    // Skipped when nothing was collected or the manager holds no photos.
                    if (getAlbumIds(MainActivity.this) == null || getAlbumIds(MainActivity.this).isEmpty()
                            || !FlickrPhotoManager.getInstance().hasPhotos()) return;
                    ArrayList<PhotoItem> preserved = new ArrayList<>();
                    LwpDatabase.init(MainActivity.this);
                    try {
                        Calendar cal = Calendar.getInstance();
                        // Calendar.MONTH is zero-based, hence the +1. The key is day-month-year
                        // with no zero padding.
                        String dateKey = cal.get(Calendar.DAY_OF_MONTH) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.YEAR);
                        // All inserts share one transaction. If an exception skips
                        // setTransactionSuccessful, endTransaction in finally rolls the inserts
                        // back.
                        LwpDatabase.getDatabase().beginTransaction();
                        SQLiteStatement stmt = LwpDatabase.configDao.compileInsertStatement();
                        int maxIndex = FlickrPhotoManager.getInstance().getPhotoCount();

                        for (Integer index : (ArrayList<Integer>) getAlbumIds(MainActivity.this)) {
                            // Ids at or beyond the current photo count are skipped rather than
                            // read.
                            if (index >= maxIndex) continue;
                            PhotoItem photo = FlickrPhotoManager.getInstance().getPhoto(index);
                            long newId = LwpDatabase.configDao.insertFlickrBound(photo, dateKey, stmt);
                            // -1 means the insert failed. Such a photo keeps its flags and is not
                            // added to the preserved list.
                            if (newId != -1) {
                                photo.downloaded = true;
                                photo.queued = false;
                                PhotoItem preservedItem = new PhotoItem();
                                preservedItem.downloaded = true;
                                preservedItem.id = (int) newId;
                                preservedItem.name = photo.name;
                                preservedItem.width = photo.width;
                                preservedItem.height = photo.height;
                                // Inserted at the front, so the list ends in reverse iteration
                                // order.
                                preserved.add(0, preservedItem);
                            }
                        }
                        LwpDatabase.getDatabase().setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        LwpDatabase.getDatabase().endTransaction();
                    }
                    if (!preserved.isEmpty()) {
                        MainActivity.this.clearInvalidEntries();
                        onPhotosDownloaded(MainActivity.this, preserved.size());
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            @Override
            public DownloadJob process(DownloadJob task) {
                int result = 0;
                try {
                    // The result stays 0 unless the photo exists and is either moved from the temp
                    // folder or downloaded.
                    if (FlickrPhotoManager.getInstance().hasPhotoAt(task.itemId)) {
                        PhotoItem photo = FlickrPhotoManager.getInstance().getPhoto(task.itemId);
                        boolean renamed = false;
                        // Reuse a file already present in the temporary download folder
                        File localFile = MainActivity.this.findExistingFile(MainActivity.this.getTmpDownloadDir(), photo.getFileName());
                        if (localFile != null) {
                            try {
                                File targetFile = new File(MainActivity.this.getMyFolderDir(), photo.getFileName());
                                // The return value of renameTo is not used. Success is judged by
                                // whether the target file exists afterwards.
                                localFile.renameTo(targetFile);
                                renamed = targetFile.exists();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                        if (renamed) {
                            result = 1;
                        } else if (downloadPhotoFile(MainActivity.this, photo.url, MainActivity.this.getMyFolderDir(), photo.name)) {
                            result = 1;
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                task.result = result;
                return task;
            }

            @Override
            public void onItemDone(DownloadJob task) {
                onDownloadJobDone(MainActivity.this, task);
            }
        });
    }

    public boolean updateDownloadedPhoto(CropRecord cropped, int index, int action) {
        try {
            if (cropped.isValid()) {
                // A record whose owner equals the cache path is saved and treated as a Flickr
                // crop.
                boolean isFlickr = cropped.owner.equals(getCachePath());
                int insertId = LwpDatabase.cropDao.saveCrop(cropped, isFlickr);
                // -1 from saveCrop means nothing was stored. The caches are left untouched and
                // false is returned.
                if (insertId != -1) {
                    cropped.id = insertId;
                    ensureCaches();
                    HashMap<String, CropRecord> map = cacheByName.get(cropped.owner);
                    if (map == null) map = new HashMap<>();
                    map.put(cropped.name, cropped);
                    cacheByName.put(cropped.owner, map);
                    cacheById.put(cropped.id, cropped);
                    // Each updater gets the index only for its own action codes and -1 for all
                    // others.
                    updateWallpaperSetting(action == 2 || action == 4 ? index : -1, cropped);
                    updateSearchSetting(action == 6 || action == 7 ? index : -1, cropped);
                    if (isFlickr)
                        updateItemSetting(action == 0 || action == 14 ? index : -1, cropped);
                    try {
                        String current = getPrefString("lockscreen_wp_current_photo");
                        // When the current lockscreen photo refers to this crop, the pref is
                        // switched to the crop's text and the lockscreen reloads. A failure here
                        // doesn't change the true result.
                        if (!TextUtils.isEmpty(current) && AlbumItem.keyOf(current).equals(cropped.getCropKey())) {
                            String key = cropped.getCropText();
                            if (!TextUtils.isEmpty(key)) {
                                setPrefString("lockscreen_wp_current_photo", key);
                                notifyReloadCurrent();
                            }
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    return true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public ArrayList<Album> getAlbums() {
        return albums;
    }
}
