package viet.dev.apps.lwpchanger.activities;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import viet.dev.apps.lwpchanger.FlickrPhotoManager;
import viet.dev.apps.lwpchanger.AppUtils;
import viet.dev.apps.lwpchanger.ResultFactory;
import viet.dev.apps.lwpchanger.ConfigReader;
import viet.dev.apps.lwpchanger.LoadCallback2;
import viet.dev.apps.lwpchanger.AlbumInfo;
import viet.dev.apps.lwpchanger.ConfigStore;
import viet.dev.apps.lwpchanger.MainFragment;
import viet.dev.apps.lwpchanger.ConfigData2;
import viet.dev.apps.lwpchanger.PhotoItem;
import viet.dev.apps.lwpchanger.BillingActivity;
import viet.dev.apps.lwpchanger.ResultData;
import viet.dev.apps.lwpchanger.AdPolicy;
import viet.dev.apps.lwpchanger.ConfigKey;
import viet.dev.apps.lwpchanger.CategoryInfo;

public class MainActivity extends BillingActivity {
    public boolean isSelectionMode = false;
    public boolean enabled = true;

    public LoadCallback2 callback = null;
    public ArrayList<CategoryInfo> categories = null;
    public String lastCategory = null;

    public boolean hasMore2 = false;
    public long lastLoadTime2 = 0L;
    /**
     * The current key
     */
    public String currentKey;
    public ConfigStore activeAlbum;
    public Bundle homeState;
    public int loadedCount;

    /**
     * Shows the fragment for the given result.
     *
     * @param result result data
     */
    public synchronized void deliverResult(ResultData result) {
        saveFragmentState(false, false);
        showFragment(ResultFactory.newInstance(result));
    }

    /**
     * Consumes the saved home state once: it is cleared here, so a later call starts without it
     * unless it is saved again.
     */
    public void openPreviewAt(int selectedPos, boolean isPhoto) {
        try {
            Bundle preBundle;
            if (homeState != null) {
                preBundle = homeState;
                homeState = null;
            } else {
                preBundle = null;
            }
            // -1 means no selection, so the bundle is passed on as is, which may be null.
            if (selectedPos != -1) {
                if (preBundle == null) {
                    preBundle = new Bundle();
                    // Only a fresh bundle gets a page index: 0 for photos, 1 for videos. A
                    // restored state keeps the page it already had.
                    preBundle.putInt("extra_current_page", isPhoto ? 0 : 1);
                }
                Bundle bundle1 = new Bundle();
                bundle1.putInt("extraCurrentPosition", selectedPos);
                preBundle.putBundle(isPhoto ? "data_photo_rcm" : "data_video_rcm", bundle1);
            }
            showFragment(MainFragment.newInstance(preBundle));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    /**
     * @return list of categories
     */
    public ArrayList<CategoryInfo> parseCategories(){
        // Parsed once. A non-empty result is cached in categories and returned on later calls.
        try {
            if (categories != null) {
                return categories;
            }
            // The config string is read only the first time. An empty or absent value makes this
            // return null.
            if (lastCategory == null) {
                lastCategory = getConfigString(ConfigKey.ERC_RCM_FLICKR_JS_ARR);
            }
            if (!TextUtils.isEmpty(lastCategory)) {
                JSONArray jsonObject = new JSONArray(lastCategory);
                // An empty array also returns null and leaves categories unset, so the cached
                // string is parsed again on the next call.
                if (jsonObject.length() > 0) {
                    categories = new ArrayList<>();
                    CategoryInfo info;
                    JSONObject cat;
                    int countLogin, onboardMax;
                    //
                    countLogin = getPrefInt("pref_count_login", 1);
                    boolean enableAll = getPrefBoolean("is_enable_all_function");
                    for (int i = 0; i < jsonObject.length(); i++) {
                        cat = jsonObject.getJSONObject(i);
                        //
                        onboardMax = cat.optInt("hidden");// -1 hidden; >0 shown after more than N launches
                        // -1 always hides the category. A positive N hides it until the launch
                        // count passes N, unless all functions are enabled. For example, with N =
                        // 3 it is hidden at count 3 and shown at count 4. A value of 0 or a
                        // missing key shows it.
                        if (onboardMax == -1//
                                || (onboardMax > 0 && !enableAll && countLogin <= onboardMax)) {
                            // Hidden for now
                            continue;
                        }
                        info = new CategoryInfo();
                        //
                        info.type = cat.optInt("type", 1);
                        info.name = cat.optString("name");
                        info.id = cat.optString("id");
                        info.maxPage = cat.optInt("maxPage");
                        //
                        info.enabled = true;
                        categories.add(info);
                    }
                    return categories;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void finishPendingReset() {
        try {
            // Does nothing unless selection mode is on and nothing is busy. The flag is cleared
            // first, so a repeated call does nothing.
            if (isSelectionMode && !isBusy()) {
                // Clear selection mode
                isSelectionMode = false;
                //
                refreshState();
                //
                FlickrPhotoManager.clearSharedInstance();
                //
                clearCaches();
                clearLiveCaches();
                // Reset it
                setRecommendations(null, null);

                // Refresh the native ad settings each time we reset
                AdPolicy.getInstance().setNativeAdCount(getConfigInt(ConfigKey.ERC_NUM_NATIVE_AD_INT));
                //
                AdPolicy.getInstance().setNativeGridShowCount(getConfigInt(ConfigKey.ERC_NUM_SHOW_NATIVE_GRID_INT));
                //
                AdPolicy.getInstance().setNativeGridStartIndex(getConfigInt(ConfigKey.ERC_START_INDEX_NATIVE_GRID_INT));
                //
                reloadAds();
                //
                refreshViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file is missing or cannot be read.
     */
    public final ConfigData2 readSavedConfig() {
        try {
            File f = getConfigFile();
            if (f.exists()) {
                return new ConfigReader(AppUtils.readFile(f));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Photo item information
     */
    public class DownloadItem {
        public int kind;
        public int index;
        public PhotoItem item;

        public DownloadItem() {}
    }
    public void loadMediaItem(PhotoItem photoItem, LoadCallback2 callback) {
        try {
            // When not ready, this returns without calling the callback or showing loading.
            if (!isReady()) {
                return;
            }
            showLoading();
            //
            this.callback = callback;
            // A single request always uses index 1.
            loadedCount = 1;
            DownloadItem downloadItem = new DownloadItem();
            downloadItem.index = loadedCount;
            downloadItem.item = photoItem;
            ArrayList<DownloadItem> downloadItems = new ArrayList<>();
            downloadItems.add(downloadItem);
            downloadPhotos(downloadItems);
        } catch (Exception e) {
            e.printStackTrace();
            //
            hideLoading();
            LoadCallback2 handle = this.callback;
            if (handle != null) {
                handle.onResult(-1);
            }
        }
    }

    /**
     * Download request for an item index
     */
    public class DownloadJob {
        public int kind;
        public int colIndex;
        public int itemId;

        public DownloadJob() {}
    }

    public void loadItemByIndex(int indexItem, LoadCallback2 callback) {
        try {
            if (!isReady()) {
                return;
            }
            showLoading();
            //
            this.callback = callback;
            // As above, a single job always uses column index 1.
            loadedCount = 1;
            DownloadJob downloadItem = new DownloadJob();
            downloadItem.colIndex = loadedCount;
            downloadItem.itemId = indexItem;
            ArrayList<DownloadJob> downloadItems = new ArrayList<>();
            downloadItems.add(downloadItem);
            //
            startDownloadTasks(downloadItems);
        } catch (Exception e) {
            e.printStackTrace();
            //
            hideLoading();
            LoadCallback2 handle = this.callback;
            if (handle != null) {
                handle.onResult(-1);
            }
        }
    }

    /**
     * Check whether the media file exists
     */
    public boolean hasMediaFile(String mediaFile) {
        return findExistingFile(getVideoTmpDir(), mediaFile) != null;
    }
    public boolean hasLocalFile(String mediaFile) {
        return findExistingFile(getMyFolderDir(), mediaFile) != null;
    }

    public boolean hasRootFile(String mediaFile) {
        try {
            // A failure to check counts as not existing.
            return new File(getRootDir(), mediaFile).exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    public AlbumAdapter albumAdapter;
    public ArrayList<AlbumInfo> albumList = null;
    public ArrayList<AlbumInfo> loadedPhotos = null;
    public boolean albumsFinished = false;
    /**
     * @return items whose version changed, or null if there are none
     */
    public ArrayList<AlbumInfo> collectPendingDownloads(String filePath) {
        try {
            ArrayList<AlbumInfo> randomPhotos = loadRcmPhotoList();
            if (randomPhotos == null || randomPhotos.isEmpty()) {
                hasMore2 = false;
                return null;
            }
            int offset = 0;
            int maxOnce;
            // The configured batch size, floored at 1, applies only when more than one item is
            // cached or photos are already loaded. Otherwise one item is taken. For example, a
            // configured 0 gives 1.
            if (getCachedItems().size() > 1) {
                maxOnce = Math.max(getConfigInt(ConfigKey.ERC_MAX_DL_RCM_AT_ONCE_INT), 1);
            } else if (loadedPhotos != null && !loadedPhotos.isEmpty()){
                maxOnce = Math.max(getConfigInt(ConfigKey.ERC_MAX_DL_RCM_AT_ONCE_INT), 1);
            } else {
                maxOnce = 1;
            }
            ArrayList<AlbumInfo> itemPhotos = null;
            AlbumInfo clonedPhoto;
            for (AlbumInfo item : randomPhotos) {
                int version = resolveVersion(item);
                if (offset < maxOnce) {
                    // An item whose resolved version equals its stored version is already current
                    // and is skipped.
                    if (version == item.version) {
                        continue;
                    }
                    clonedPhoto = item.clone();
                    clonedPhoto.targetVersion = version;
                    if (itemPhotos == null) {
                        itemPhotos = new ArrayList<>();
                    }
                    itemPhotos.add(item);
                    ++offset;
                }
            }
            // Finished means nothing was pending on this pass.
            this.albumsFinished = !(itemPhotos != null && !itemPhotos.isEmpty());
            //
            if (itemPhotos != null && !itemPhotos.isEmpty()) {
                return itemPhotos;
            } else {
                hasMore2 = false;
                return null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached only on an error, which leaves the state as not finished.
        albumsFinished = false;
        return null;
    }
    public ArrayList<AlbumInfo> getCachedItems(){
        // Built lazily once and reused until albumList is reset.
        if (albumList == null) {
            albumList = buildPhotoList();
        }
        return albumList;
    }
}
