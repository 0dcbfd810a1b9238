package viet.dev.apps.lwpchanger.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import viet.dev.apps.lwpchanger.app.MyApplication;
import viet.dev.apps.lwpchanger.LoadResult;
import viet.dev.apps.lwpchanger.LoadCallback;
import viet.dev.apps.lwpchanger.EditAlbumFragment;
import viet.dev.apps.lwpchanger.CtorMarkerC;
import viet.dev.apps.lwpchanger.DownloadFlickrFragment;
import viet.dev.apps.lwpchanger.Analytics;
import viet.dev.apps.lwpchanger.ListEntry;
import viet.dev.apps.lwpchanger.LwpDatabase;
import viet.dev.apps.lwpchanger.AppUtils;
import viet.dev.apps.lwpchanger.ConfigReader;
import viet.dev.apps.lwpchanger.FunctionCallback;
import viet.dev.apps.lwpchanger.CachedItem;
import viet.dev.apps.lwpchanger.LoadCallback2;
import viet.dev.apps.lwpchanger.OneFolderFragment2;
import viet.dev.apps.lwpchanger.GlideLoader;
import viet.dev.apps.lwpchanger.AlbumInfo;
import viet.dev.apps.lwpchanger.Album;
import viet.dev.apps.lwpchanger.BackgroundTask;
import viet.dev.apps.lwpchanger.RcmFile;
import viet.dev.apps.lwpchanger.AlbumRequest;
import viet.dev.apps.lwpchanger.AnalyticsEvent;
import viet.dev.apps.lwpchanger.EditOneFolderFragment;
import viet.dev.apps.lwpchanger.MainFragment;
import viet.dev.apps.lwpchanger.secrets.SecretUtils;
import viet.dev.apps.lwpchanger.ConfigData2;
import viet.dev.apps.lwpchanger.PhotoItem;
import viet.dev.apps.lwpchanger.BillingActivity;
import viet.dev.apps.lwpchanger.EntryLoader;
import viet.dev.apps.lwpchanger.PhotoDetailFragment;
import viet.dev.apps.lwpchanger.ConfigKey;
import viet.dev.apps.lwpchanger.EntryListener;

public class MainActivity extends BillingActivity {
    public EntryListener entryListener;
    public int selectedCount;
    public boolean isSettingWallpaper;
    public PhotoAdapter photoAdapter;
    public String currentKey;
    public HashMap<String, HashMap<String, CachedItem>> cachedGroups;
    public ArrayList<Album> albums = null;
    public ArrayList<Album> oneFolderAlbums = null;
    public boolean firstLaunch = true;
    public ArrayList<ListEntry> entries = null;
    public String entriesKey = null;
    public EntryLoader entryLoader = null;
    public LoadCallback2 selectCallback = null;
    public boolean dataChanged = false;
    public ArrayList<AlbumInfo> albumInfos = null;
    public ArrayList<AlbumInfo> shownAlbumInfos = null;
    public ArrayList<AlbumInfo> pendingAlbumInfos = null;
    public long lastLoadTime = 0L;
    public int runningTasks = 0;
    public LoadCallback loadCallback = null;
    public boolean albumsRefreshed = false;
    public ArrayList<AlbumRequest> albumRequests = null;
    public ArrayList<AlbumRequest> shownAlbumRequests = null;
    public ArrayList<AlbumRequest> pendingAlbumRequests = null;

    public class SelectionItem {
        public int kind;
        public int index;
        public PhotoItem photo;

        public SelectionItem(CtorMarkerC marker) {
            this();
        }

        public SelectionItem() {}
    }

    public final void loadConfigFromDb(String url, boolean fallbackOnline, boolean scheduleRetry, boolean forceDownload) {
        try {
            getTaskRunner().runWithInput(url, new FunctionCallback<String, JSONObject>() {
                @Override
                public JSONObject doInBackground(String configUrl) {
                    try {
                        // Download again when forced, missing, disabled or older than the configured hours
                        boolean needDownload = forceDownload;
                        File file = MainActivity.getDbConfigFile(MainActivity.this);
                        boolean expired = true;
                        if (!needDownload) {
                            needDownload = !file.exists();
                        }
                        if (!needDownload) {
                            needDownload = MainActivity.this.getConfigBool(ConfigKey.ERC_TMP_DIS_BOOL);
                        }
                        if (!needDownload) {
                            float hours = MainActivity.this.getConfigFloat(ConfigKey.ERC_TIME_DL_CONFIG_DOUBLE);
                            // A zero or negative setting falls back to one hour, which is
                            // 3,600,000 ms.
                            float period = (hours <= 0.0F ? 1.0F : hours) * 60.0F * 60.0F * 1000.0F;
                            long lastTime = MainActivity.this.getPrefLong("last_time_dl_db_config");
                            // The file counts as stale when no download time is stored or when at
                            // least one period has passed. For example, 6 hours gives 21,600,000
                            // ms. Math.abs means a stored time in the future, such as after the
                            // clock was set back, is also judged by its distance from now.
                            needDownload = lastTime > 0L && !(Math.abs(System.currentTimeMillis() - lastTime) >= period) ? false : expired;
                        }
                        // The timestamp moves only after a download succeeds, so a failed or
                        // offline attempt is tried again on the next call. Any older file on disk
                        // is still read below.
                        if (needDownload && !TextUtils.isEmpty(configUrl) && MyApplication.isOnline()
                                && AppUtils.downloadFile(configUrl, MainActivity.this.getFilesDir(), "myDataConfig.json", "dlDataConfig")) {
                            MainActivity.this.putPrefLong("last_time_dl_db_config", System.currentTimeMillis());
                        }
                        // A file left from an earlier run is used even when this download was
                        // skipped or failed. Null is returned only when no file exists or reading
                        // it throws.
                        if (file.exists()) {
                            return AppUtils.readJson(file);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public void onPostExecute(JSONObject object) {
                    try {
                        if (object != null) {
                            Analytics.logEvent("GetConfigFromDb", true);
                            // Returning here skips the default and remote fallbacks, because the
                            // stored config is enough.
                            MainActivity.applyConfig(MainActivity.this, new ConfigReader(object), false);
                            return;
                        }
                        // A default config is set first, so the app has values while the remote
                        // request is pending or if it fails.
                        if (MainActivity.getCurrentConfig(MainActivity.this) == null) {
                            MainActivity.initDefaultConfig(MainActivity.this);
                        }
                        if (fallbackOnline && MyApplication.isOnline()) {
                            if (scheduleRetry) {
                                // The retry runs 15,000 ms (15 s) later, alongside the immediate
                                // remote request below.
                                MainActivity.getHandler(MainActivity.this)
                                        .postDelayed(MainActivity.getRetryRunnable(MainActivity.this), 15000L);
                            }
                            MainActivity.requestRemoteConfig(MainActivity.this);
                        } else {
                            MainActivity.useDefaultConfig(MainActivity.this);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks between the two configs by checking keys in a fixed order, and the first key that
     * decides wins. updated and reason are one-element out-parameters, so callers must pass arrays
     * of length at least 1.
     */
    public final ConfigData2 compareConfigs(ConfigData2 firebaseConfig, ConfigData2 dbConfig, boolean isFbNotNull, boolean[] updated, String[] reason) {
        // With no stored config the other one is returned even when it is null; updated is then
        // true only if isFbNotNull says it exists.
        if (dbConfig == null) {
            updated[0] = isFbNotNull;
            reason[0] = isFbNotNull ? "DbNull" : "FbNull";
            return firebaseConfig;
        }
        // The order matters: version keys are checked before the list keys. Moving a line changes
        // which source wins when several keys differ.
        ConfigData2 result = chooseConfigSource(firebaseConfig, dbConfig, isFbNotNull, updated, reason, ConfigKey.ERC_VER_APP_INT, true);
        if (result != null) {
            return result;
        }
        result = chooseConfigSource(firebaseConfig, dbConfig, isFbNotNull, updated, reason, ConfigKey.ERC_REQUIRE_VER_APP_INT, true);
        if (result != null) {
            return result;
        }
        result = chooseConfigSource(firebaseConfig, dbConfig, isFbNotNull, updated, reason, ConfigKey.ERC_TMP_VER_INT, true);
        if (result != null) {
            return result;
        }
        result = chooseConfigSource(firebaseConfig, dbConfig, isFbNotNull, updated, reason, ConfigKey.ERC_LIST_RCM_APP_JS_ARR, false);
        if (result != null) {
            return result;
        }
        result = chooseConfigSource(firebaseConfig, dbConfig, isFbNotNull, updated, reason, ConfigKey.ERC_LIST_INTERS_AD_JS_ARR, false);
        if (result != null) {
            return result;
        }
        result = chooseConfigSource(firebaseConfig, dbConfig, isFbNotNull, updated, reason, ConfigKey.ERC_DATA_RCM_PHOTO_JS_ARR, false);
        if (result != null) {
            return result;
        }
        result = chooseConfigSource(firebaseConfig, dbConfig, isFbNotNull, updated, reason, ConfigKey.ERC_REAL_VER_APP_INT, true);
        if (result != null) {
            return result;
        }
        // Every compared key gave no decision, so the config is marked updated anyway. The
        // isFbNotNull source is preferred.
        updated[0] = true;
        if (isFbNotNull) {
            reason[0] = "FbSameValue";
            return firebaseConfig;
        }
        reason[0] = "DbSameValue";
        return dbConfig;
    }

    /**
     * Idle only while no counted background task is running.
     */
    public boolean isIdle() {
        return runningTasks == 0;
    }

    /**
     * Clearing entries while keeping the key makes the next load for that key rebuild the list.
     */
    public final void resetEntries(String key) {
        try {
            entries = null;
            entriesKey = key;
            // The loader is detached only when both a listener and a loader exist, so late results
            // from it are not delivered.
            if (entryListener != null) {
                EntryLoader loader = entryLoader;
                if (loader != null) {
                    entryListener = null;
                    loader.setListener(null);
                    entryLoader = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void openDownloadFragment(boolean popFirst) {
        // Does nothing while the activity is not active, so no fragment transaction runs after it
        // stops.
        if (!isActive()) {
            return;
        }
        if (popFirst) {
            popFragments(false, false);
        }
        replaceFragment(DownloadFlickrFragment.newInstance(0));
    }

    public final boolean downloadRcmPhotoData(RcmFile rcmFile, File dir, String fileName) {
        try {
            StringBuilder builder = new StringBuilder();
            int serverIndex = rcmFile.serverIndex;
            // A serverIndex of -1 adds no server prefix, so the decrypted path is used as the
            // whole URL.
            return AppUtils.downloadEncrypted(builder.append(serverIndex == -1 ? "" : getServerUrl(serverIndex)).append(SecretUtils.getInstance().decrypt(getAppContext(), rcmFile.encryptedPath)).toString(), rcmFile.hash,
                    dir, fileName, "dlDataRcmPhoto");
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Parsed once and cached. The field stays null when the JSON is empty or holds no items, so
     * later calls parse again.
     */
    public final ArrayList<AlbumInfo> getAlbumInfos() {
        try {
            if (albumInfos == null) {
                String json = getAlbumInfosJson();
                if (!TextUtils.isEmpty(json)) {
                    JSONArray array = new JSONArray(json);
                    if (array.length() > 0) {
                        // Adding 1 counts the current session. For example, with a stored count of
                        // 2, items needing 3 or fewer logins are kept.
                        int loginCount = getPrefInt("pref_count_login") + 1;
                        albumInfos = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            AlbumInfo info;
                            try {
                                info = new AlbumInfo(array.getJSONObject(i), this);
                            } catch (Throwable e) {
                                e.printStackTrace();
                                info = null;
                            }
                            if (info != null && info.isValid()) {
                                int minLogin = info.minLoginCount;
                                // Zero or a negative value means the item has no login threshold.
                                if (minLogin <= 0 || minLogin <= loginCount) {
                                    albumInfos.add(info);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return albumInfos;
    }

    /**
     * Swaps in the pending list only when it strictly grows the shown one. It returns true only
     * when the swap happened, and the pending list is then consumed.
     */
    public boolean applyPendingAlbumInfos() {
        try {
            ArrayList<AlbumInfo> pending = this.pendingAlbumInfos;
            // An equal or shorter pending list is never applied here.
            if (pending != null && shownAlbumInfos != null && pending.size() > shownAlbumInfos.size()) {
                // Only apply when the shown items are an unchanged prefix of the pending list
                for (int i = 0; i < shownAlbumInfos.size(); i++) {
                    if (shownAlbumInfos.get(i).differsFrom(this.pendingAlbumInfos.get(i))) {
                        return false;
                    }
                }
                shownAlbumInfos = this.pendingAlbumInfos;
                this.pendingAlbumInfos = null;
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public final void onSetWallpaperResult(boolean success) {
        // The flag is cleared before any UI step, so another set-wallpaper request can start even
        // if the UI step throws.
        isSettingWallpaper = false;
        hideLoading();
        if (success) {
            showToast(viet.dev.apps.lwpchanger.R.string.msg_set_as_wp_success);
        } else {
            showMessage(viet.dev.apps.lwpchanger.R.string.msg_has_error);
        }
    }

    public synchronized void openAlbum(Album album) {
        if (album == null) {
            return;
        }
        popFragments(false, false);
        setCurrentAlbum(album);
        // A positive sourceType opens the editor together with the group found by the album name.
        replaceFragment(album.sourceType > 0 ? EditAlbumFragment.newInstanceWithGroup(album, findGroup(album.name)) : EditAlbumFragment.newInstance(album));
    }

    public final boolean downloadRcmVideoData(RcmFile rcmFile, File dir, String fileName) {
        try {
            StringBuilder builder = new StringBuilder();
            int serverIndex = rcmFile.serverIndex;
            return AppUtils.downloadEncrypted(builder.append(serverIndex == -1 ? "" : getServerUrl(serverIndex)).append(SecretUtils.getInstance().decrypt(getAppContext(), rcmFile.encryptedPath)).toString(), rcmFile.hash,
                    dir, fileName, "dlDataVideoRcm");
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Parsed once and cached in the same way as getAlbumInfos. The same login threshold rules
     * apply.
     */
    public final ArrayList<AlbumRequest> getAlbumRequests() {
        try {
            if (albumRequests == null) {
                String json = getAlbumRequestsJson();
                if (!TextUtils.isEmpty(json)) {
                    JSONArray array = new JSONArray(json);
                    if (array.length() > 0) {
                        int loginCount = getPrefInt("pref_count_login") + 1;
                        albumRequests = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            AlbumRequest request;
                            try {
                                request = new AlbumRequest(array.getJSONObject(i));
                            } catch (Throwable e) {
                                e.printStackTrace();
                                request = null;
                            }
                            if (request != null && request.isValid()) {
                                int minLogin = request.minLoginCount;
                                if (minLogin <= 0 || minLogin <= loginCount) {
                                    albumRequests.add(request);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return albumRequests;
    }

    /**
     * Same rule as applyPendingAlbumInfos: it applies only when the pending list is longer and the
     * shown items match its start.
     */
    public boolean applyPendingAlbumRequests() {
        try {
            ArrayList<AlbumRequest> list = pendingAlbumRequests;
            if (list != null && shownAlbumRequests != null && list.size() > shownAlbumRequests.size()) {
                for (int i = 0; i < shownAlbumRequests.size(); i++) {
                    if (shownAlbumRequests.get(i).differsFrom(pendingAlbumRequests.get(i))) {
                        return false;
                    }
                }
                shownAlbumRequests = pendingAlbumRequests;
                pendingAlbumRequests = null;
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public final void setLockscreenVideoActive(boolean active) {
        try {
            lockscreenVideoActive = active;
            putPrefBool("lockscreen_wp_vwp_is_active", active);
            if (active) {
                showMessage(viet.dev.apps.lwpchanger.R.string.load_photo_success);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A new album goes first unless the first album is pinned; then it goes second. For example,
     * [P, A, B] becomes [P, new, A, B].
     */
    public synchronized void addAlbum(Album album) {
        try {
            int count = getAlbumCount();
            if (count <= 0) {
                (albums = new ArrayList<>()).add(album);
            } else if (!isPinnedAlbum(albums.get(0).id)) {
                albums.add(0, album);
            } else if (count == 1) {
                albums.add(album);
            } else {
                albums.add(1, album);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        popFragments(true, false);
        setCurrentAlbum(album);
        replaceFragment(EditAlbumFragment.newInstance(album));
    }

    public final boolean downloadPhoto(String url, File dir, String fileName) {
        try {
            // The direct download is tried first. The Glide fallback below runs only when it
            // returns false.
            if (AppUtils.downloadPhoto(url, false, dir, getCacheDir(), fileName, 5000, 5000, 3072, "dlPhotoEntity")) {
                return true;
            }
            // Fall back to decoding the image and saving it ourselves
            File tmpFile = new File(getCacheDir(), "tmp_" + fileName);
            Bitmap bitmap = GlideLoader.loadBitmap(this, url, 0, 0);
            if (bitmap != null && AppUtils.saveBitmap(bitmap, tmpFile)) {
                File target = new File(dir, fileName);
                tmpFile.renameTo(target);
                return target.exists();
            }
            // The temp file is marked for deletion only when the fallback could not save it.
            tmpFile.deleteOnExit();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The callback is stored in a field and read again after the load. A later call that replaces
     * it receives this result instead.
     */
    public void loadDownloadedPhotos(LoadCallback callback) {
        try {
            loadCallback = callback;
            showLoading(getString(viet.dev.apps.lwpchanger.R.string.msg_loading), false);
            getTaskRunner().run(new BackgroundTask<ArrayList<PhotoItem>>() {
                @Override
                public ArrayList<PhotoItem> doInBackground() {
                    try {
                        LwpDatabase.init(MainActivity.this);
                        MainActivity.this.cleanDatabase();
                        // Loads at most 120 photos. The list key -1 holds the downloaded list.
                        LoadResult result = LwpDatabase.photoDao.loadRecent(MainActivity.this, 120);
                        if (result != null) {
                            MainActivity.this.setPhotos(-1, result.photos, result.newPhotos);
                            MainActivity.setHasMore(MainActivity.this, -1, result.hasMore);
                            ArrayList<PhotoItem> newPhotos = result.newPhotos;
                            // New photos are preferred over the full list when any exist.
                            if (newPhotos != null && !newPhotos.isEmpty()) {
                                return result.newPhotos;
                            }
                            return result.photos;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public void onPostExecute(ArrayList<PhotoItem> list) {
                    try {
                        if (MainActivity.getLoadCallback(MainActivity.this) != null) {
                            MainActivity.getLoadCallback(MainActivity.this).onLoaded(list, 0, 0);
                        }
                        MainActivity.this.hideLoading();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // When the task cannot be started, the callback still gets a null list, so callers are
            // not left waiting.
            if (callback != null) {
                callback.onLoaded(null, 0, 0);
            }
            hideLoading();
        }
    }

    /**
     * Returns true when exactly one list is null, when the sizes differ, or when any item at the
     * same position differs.
     */
    public final boolean albumInfosChanged(ArrayList<AlbumInfo> list, ArrayList<AlbumInfo> other) {
        if (list == null && other == null) {
            return false;
        }
        if (list != null && other != null && list.size() == other.size()) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).differsFrom(other.get(i))) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public void setLockscreenActive(boolean active) {
        try {
            lockscreenActive = active;
            putPrefBool("lockscreen_wp_is_active", active);
            // Only the fragment currently in the main frame is told. Types not listed here are
            // left as they are.
            Fragment fragment = getSupportFragmentManager().findFragmentById(viet.dev.apps.lwpchanger.R.id.mainFrameContent);
            if (fragment != null) {
                if (fragment instanceof MainFragment) {
                    ((MainFragment) fragment).onLockscreenChanged(active);
                } else if (fragment instanceof EditAlbumFragment) {
                    ((EditAlbumFragment) fragment).refreshLockscreenState();
                } else if (fragment instanceof PhotoDetailFragment) {
                    ((PhotoDetailFragment) fragment).refreshLockscreenState();
                } else if (fragment instanceof EditOneFolderFragment) {
                    ((EditOneFolderFragment) fragment).refreshLockscreenState();
                } else if (fragment instanceof OneFolderFragment2) {
                    ((OneFolderFragment2) fragment).refreshLockscreenState();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Index -1 opens the editor in a different mode than the 0 used by addOneFolderAlbum.
     */
    public synchronized void openOneFolderAlbum(Album album) {
        popFragments(false, false);
        replaceFragment(EditOneFolderFragment.newInstance(album, -1));
    }

    public final boolean savePhoto(PhotoItem photo, String source) {
        try {
            // A copy already in the temp dir is moved rather than downloaded again. The network is
            // used only if the move does not produce the file.
            File file = findFile(getTempDir(), photo.getFileName());
            boolean exists;
            if (file != null) {
                try {
                    File target = new File(getPhotoDir(), photo.getFileName());
                    file.renameTo(target);
                    exists = target.exists();
                } catch (Throwable e) {
                    e.printStackTrace();
                    exists = false;
                }
            } else {
                exists = false;
            }
            if (exists || downloadPhoto(photo.url, getPhotoDir(), photo.getFileName())) {
                ArrayList<PhotoItem> list = new ArrayList<>();
                LwpDatabase.init(getAppContext());
                try {
                    Calendar instance = Calendar.getInstance();
                    // The date is stored as day-month-year without zero padding. The month is
                    // Calendar's zero-based value plus one, so January is 1.
                    long rowId = LwpDatabase.photoDao.insertPhoto(photo, instance.get(5) + "-" + (instance.get(2) + 1) + "-" + instance.get(1));
                    // -1 means the insert failed. In that case no row is linked and the method
                    // returns false.
                    if (rowId != -1L) {
                        // Only non-Flickr photos are linked to an album row.
                        if (!photo.fromFlickr) {
                            LwpDatabase.albumDao.linkPhoto(photo.id, (int) rowId);
                        }
                        photo.downloaded = true;
                        photo.pending = false;
                        PhotoItem saved = new PhotoItem();
                        saved.downloaded = true;
                        saved.id = (int) rowId;
                        saved.fileName = photo.getFileName();
                        saved.width = photo.width;
                        saved.height = photo.height;
                        list.add(0, saved);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Logged whenever a file was obtained, even if the database insert then failed.
                // The label is "DLF_" or "DLRcm_" followed by the source.
                Analytics.logEventWithParam("FuncV1_6Event", true, false,
                        new AnalyticsEvent("OtherActions",
                        new StringBuilder().append("DL").append(photo.fromFlickr ? "F" : "Rcm").append("_").append(source).toString()));
                // True only when a row was inserted, because list is filled only on that path.
                if (!list.isEmpty()) {
                    refreshPhotos();
                    onPhotosAdded(list.size());
                    return true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public void loadAlbumPhotos(LoadCallback callback) {
        try {
            loadCallback = callback;
            showLoading(getString(viet.dev.apps.lwpchanger.R.string.msg_loading), false);
            getTaskRunner().run(new BackgroundTask<ArrayList<PhotoItem>>() {
                @Override
                public ArrayList<PhotoItem> doInBackground() {
                    try {
                        AlbumInfo info = MainActivity.this.getCurrentAlbumInfo();
                        LwpDatabase.init(MainActivity.this);
                        // Only the local album cleans the database and reads the recent list;
                        // other albums query their own rows. A null album info throws here and
                        // yields a null result.
                        if (info.isLocal()) {
                            MainActivity.this.cleanDatabase();
                        }
                        LoadResult result;
                        if (info.isLocal()) {
                            result = LwpDatabase.photoDao.loadRecent(MainActivity.this, 120);
                        } else {
                            result = LwpDatabase.albumDao.loadPhotos(MainActivity.this, info.id, info.getQuery(), 120, MainActivity.getSortMode(MainActivity.this));
                        }
                        if (result != null) {
                            MainActivity.this.setPhotos(info.id, result.photos, result.newPhotos);
                            MainActivity.setHasMore(MainActivity.this, info.id, result.hasMore);
                            ArrayList<PhotoItem> newPhotos = result.newPhotos;
                            if (newPhotos != null && !newPhotos.isEmpty()) {
                                return result.newPhotos;
                            }
                            return result.photos;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public void onPostExecute(ArrayList<PhotoItem> list) {
                    try {
                        if (MainActivity.getLoadCallback(MainActivity.this) != null) {
                            MainActivity.getLoadCallback(MainActivity.this).onLoaded(list, 0, 0);
                        }
                        MainActivity.this.hideLoading();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onLoaded(null, 0, 0);
            }
            hideLoading();
        }
    }

    public final boolean albumRequestsChanged(ArrayList<AlbumRequest> list, ArrayList<AlbumRequest> other) {
        if (list == null && other == null) {
            return false;
        }
        if (list != null && other != null && list.size() == other.size()) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).differsFrom(other.get(i))) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public void openStore() {
        try {
            // The store app's market scheme is tried first. The web address is used only when no
            // app handles it.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent("android.intent.action.VIEW",
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same pinned-first insertion rule as addAlbum. popFirst controls whether the back
     * stack is cleared before opening the editor.
     */
    public synchronized void addOneFolderAlbum(Album album, boolean popFirst) {
        try {
            int count = getOneFolderAlbumCount();
            if (count <= 0) {
                (oneFolderAlbums = new ArrayList<>()).add(album);
            } else if (!isPinnedAlbum(oneFolderAlbums.get(0).id)) {
                oneFolderAlbums.add(0, album);
            } else if (count == 1) {
                oneFolderAlbums.add(album);
            } else {
                oneFolderAlbums.add(1, album);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (popFirst) {
            popFragments(false, true);
        }
        replaceFragment(EditOneFolderFragment.newInstance(album, 0));
    }

    /**
     * Takes photos from the map in its iteration order, which is not sorted by key, up to
     * getMaxSelection().
     */
    public void startSelection(HashMap<Integer, PhotoItem> map, LoadCallback2 callback) {
        try {
            if (!isActive()) {
                return;
            }
            prepareSelection();
            this.selectCallback = callback;
            selectedCount = 0;
            Iterator<Integer> iterator = map.keySet().iterator();
            ArrayList<SelectionItem> list = new ArrayList<>();
            int max = getMaxSelection();
            while (iterator.hasNext() && selectedCount < max) {
                PhotoItem photo = map.get(iterator.next());
                selectedCount++;
                SelectionItem item = new SelectionItem(null);
                // Indexes are 1-based and follow the order in which photos were taken from the
                // map.
                item.index = selectedCount;
                item.photo = photo;
                list.add(item);
            }
            showSelection(list);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the selection UI is closed first, then the callback is told with -1.
            finishSelection();
            LoadCallback2 current = this.selectCallback;
            if (current != null) {
                current.onFinished(-1);
            }
        }
    }
}
