package viet.dev.apps.lwpchanger.activities;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import viet.dev.apps.lwpchanger.LoadResult;
import viet.dev.apps.lwpchanger.LoadCallback;
import viet.dev.apps.lwpchanger.ItemCallback;
import viet.dev.apps.lwpchanger.LocalDataSource;
import viet.dev.apps.lwpchanger.R;
import viet.dev.apps.lwpchanger.TitleProvider;
import viet.dev.apps.lwpchanger.UpdateDialog;
import viet.dev.apps.lwpchanger.ResultCallback;
import viet.dev.apps.lwpchanger.Analytics;
import viet.dev.apps.lwpchanger.LwpDatabase;
import viet.dev.apps.lwpchanger.AlbumItemBinding2;
import viet.dev.apps.lwpchanger.AppUtils;
import viet.dev.apps.lwpchanger.FetchSettings;
import viet.dev.apps.lwpchanger.ConfigData;
import viet.dev.apps.lwpchanger.EventFactory;
import viet.dev.apps.lwpchanger.FunctionCallback;
import viet.dev.apps.lwpchanger.RcmDownloader;
import viet.dev.apps.lwpchanger.DownloadTimes;
import viet.dev.apps.lwpchanger.AlbumInfo;
import viet.dev.apps.lwpchanger.Album;
import viet.dev.apps.lwpchanger.BackgroundTask;
import viet.dev.apps.lwpchanger.ConfigStore;
import viet.dev.apps.lwpchanger.WallpaperEntry;
import viet.dev.apps.lwpchanger.AlbumRequest;
import viet.dev.apps.lwpchanger.AnalyticsEvent;
import viet.dev.apps.lwpchanger.ActionEvent;
import viet.dev.apps.lwpchanger.AlbumViewHolder2;
import viet.dev.apps.lwpchanger.ConfigData2;
import viet.dev.apps.lwpchanger.Subscribe;
import viet.dev.apps.lwpchanger.PhotoItem;
import viet.dev.apps.lwpchanger.BoolPref;
import viet.dev.apps.lwpchanger.BillingActivity;
import viet.dev.apps.lwpchanger.ResetEvent;
import viet.dev.apps.lwpchanger.AlbumItem;
import viet.dev.apps.lwpchanger.CountStat;
import viet.dev.apps.lwpchanger.RefreshEvent;
import viet.dev.apps.lwpchanger.ReloadEvent;
import viet.dev.apps.lwpchanger.ConfigKey;
import viet.dev.apps.lwpchanger.CategoryInfo;
import viet.dev.apps.lwpchanger.CropImageFragment;
import viet.dev.apps.lwpchanger.PageResult;

public class MainActivity extends BillingActivity {
    public HashMap<Integer, Boolean> loadMoreFlags;
    public HashMap<Integer, ArrayList<ConfigData>> tmpAllDsRcmIndex;
    public HashMap<Integer, ArrayList<ConfigData>> tmpAllDsRcmDownloadJobsIndex;
    public int selectedPosition;
    public AlbumAdapter albumAdapter;
    public String currentTag;
    public ConfigStore configStore;
    public Dialog albumDialog;
    public ArrayList<AlbumItem> albumItems;
    public HashMap<String, WallpaperEntry> wallpaperEntries;
    public LocalDataSource configRepo;
    public int selectedAlbumId = -2;
    public ArrayList<Album> albums = null;
    public ArrayList<Album> cachedItems = null;
    public DownloadTimes purchasePrefs = new DownloadTimes();
    public boolean isRefreshing = false;
    public Handler statusHandler = new Handler();
    public RcmDownloader stateHolder = null;
    public ArrayList<CategoryInfo> categories = null;
    public TitleProvider titleProvider = null;
    public boolean dataChanged = false;
    public long lastUpdateTime = 0L;
    public LoadCallback photosCallback = null;
    public ArrayList<AlbumRequest> albumRequests = null;
    public ArrayList<AlbumRequest> pendingAlbumRequests = null;
    public int albumRequestIndex = 0;
    public ItemCallback galleryLoadCallback = null;

    public synchronized void loadDefaultPhotos(final LoadCallback loadCallback2) {
        try {
            this.photosCallback = loadCallback2;
            getTaskRunner().execute(new BackgroundTask<LoadResult>() {
                @Override
                public LoadResult doInBackground() {
                    try {
                        LwpDatabase.getInstance(MainActivity.this);
                        // Separate lockscreen lists are read and extended only when the lockscreen
                        // differs from the home screen; otherwise null is passed through.
                        boolean z = !MainActivity.this.isSameLockscreen();
                        ArrayList lockscreenPhotos = z && MainActivity.getLockscreenPhotosMap(MainActivity.this) != null ? (ArrayList) MainActivity.getLockscreenPhotosMap(MainActivity.this).get(-1) : null;
                        ArrayList allPhotos = MainActivity.getPhotosMap(MainActivity.this) != null ? (ArrayList) MainActivity.getPhotosMap(MainActivity.this).get(-1) : null;
                        // The offset is the number of photos already cached under album -1, so
                        // each call fetches the next page of up to 120 items.
                        LoadResult f = LwpDatabase.defaultPhotos.loadPage(MainActivity.this, allPhotos != null ? allPhotos.size() : 0, 120, z, lockscreenPhotos);
                        if (f != null) {
                            ArrayList<PhotoItem> arrayList = allPhotos == null ? new ArrayList<>() : allPhotos;
                            if (f.photos != null && !f.photos.isEmpty()) {
                                arrayList.addAll(f.photos);
                            }
                            if (z) {
                                if (lockscreenPhotos == null) {
                                    lockscreenPhotos = new ArrayList<>();
                                }
                                if (f.lockscreenPhotos != null && !f.lockscreenPhotos.isEmpty()) {
                                    lockscreenPhotos.addAll(f.lockscreenPhotos);
                                }
                            }
                            // The merged lists are stored back under album -1, and the "has more"
                            // flag records whether another page can be requested.
                            MainActivity.this.putAlbums(-1, arrayList, lockscreenPhotos);
                            MainActivity.setItemChecked(MainActivity.this, -1, f.hasMore);
                            return f;
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                    return null;
                }

                @Override
                public void onPostExecute(LoadResult loadResult) {
                    try {
                        if (MainActivity.getPermissionHelper(MainActivity.this) != null) {
                            // The listener receives the lockscreen photos when there are any,
                            // otherwise the main photos, and null when loading failed.
                            MainActivity.getPermissionHelper(MainActivity.this).onLoaded(loadResult == null ? null : loadResult.lockscreenPhotos != null && !loadResult.lockscreenPhotos.isEmpty() ? loadResult.lockscreenPhotos : loadResult.photos);
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // The callback gets null only when the task could not be scheduled. Failures inside
            // the task surface as a null result in onPostExecute instead.
            if (loadCallback2 != null) {
                loadCallback2.onLoaded(null);
            }
        }
    }

    /**
     * The map is created on first use; a later call for the same id overwrites the earlier flag.
     */
    public final void withLockscreenPhotosCache(int i, boolean z) {
        if (this.loadMoreFlags == null) {
            this.loadMoreFlags = new HashMap<>();
        }
        this.loadMoreFlags.put(i, z);
    }

    /**
     * Runs only when a pending request list exists. Every cached index entry except album -1 is
     * dropped from all three maps, then the pending requests become the active list.
     */
    public void postDownloadFollowUp() {
        try {
            if (this.pendingAlbumRequests != null) {
                try {
                    if (this.tmpAllDsRcmIndex != null) {
                        Iterator<Integer> it = this.tmpAllDsRcmIndex.keySet().iterator();
                        while (it.hasNext()) {
                            Integer num = it.next();
                            if (num.intValue() != -1) {
                                // Removing through the iterator keeps the key-set iteration valid
                                // while entries are deleted.
                                it.remove();
                                if (this.tmpAllDsRcmDownloadJobsIndex != null) {
                                    this.tmpAllDsRcmDownloadJobsIndex.remove(num);
                                }
                                if (this.loadMoreFlags != null) {
                                    this.loadMoreFlags.remove(num);
                                }
                            }
                        }
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                this.albumRequests = this.pendingAlbumRequests;
                this.pendingAlbumRequests = null;
                // The index is kept within the new list. For example, an index of 5 with 3 new
                // requests restarts at 0.
                if (this.albumRequestIndex >= this.albumRequests.size()) {
                    this.albumRequestIndex = 0;
                }
            }
        } catch (Throwable th2) {
            th2.printStackTrace();
        }
    }

    public WallpaperEntry findEntry(String str) {
        HashMap<String, WallpaperEntry> entries = this.wallpaperEntries;
        return entries != null ? entries.get(str) : null;
    }

    /**
     * Created and initialised with this activity on first use, then reused for all title and
     * subtitle lookups.
     */
    public final TitleProvider getTitleProvider() {
        if (this.titleProvider == null) {
            this.titleProvider = new TitleProvider();
            this.titleProvider.init(this);
        }
        return this.titleProvider;
    }

    public synchronized void loadPhotosPage(final LoadCallback loadCallback2) {
        try {
            this.photosCallback = loadCallback2;
            getTaskRunner().execute(new BackgroundTask<LoadResult>() {
                @Override
                public LoadResult doInBackground() {
                    try {
                        // A missing current album throws inside the try block and ends as a null
                        // result.
                        AlbumInfo currentAlbum = MainActivity.this.getCurrentAlbum();
                        LwpDatabase.getInstance(MainActivity.this);
                        boolean z = !MainActivity.this.isSameLockscreen();
                        ArrayList lockscreenPhotos = z && MainActivity.getLockscreenPhotosMap(MainActivity.this) != null ? (ArrayList) MainActivity.getLockscreenPhotosMap(MainActivity.this).get(currentAlbum.id) : null;
                        ArrayList allPhotos = MainActivity.getPhotosMap(MainActivity.this) != null ? (ArrayList) MainActivity.getPhotosMap(MainActivity.this).get(currentAlbum.id) : null;
                        // The default album pages through default photos. Any other album pages by
                        // id and source name, also passing the album count.
                        LoadResult f = currentAlbum.isDefault() ? LwpDatabase.defaultPhotos.loadPage(MainActivity.this, allPhotos != null ? allPhotos.size() : 0, 120, z, lockscreenPhotos) : LwpDatabase.albumPhotos.loadPage(MainActivity.this, currentAlbum.id, currentAlbum.getSourceName(), allPhotos != null ? allPhotos.size() : 0, 120, MainActivity.getAlbumCount(MainActivity.this), z, lockscreenPhotos);
                        if (f != null) {
                            ArrayList<PhotoItem> arrayList = allPhotos == null ? new ArrayList<>() : allPhotos;
                            if (f.photos != null && !f.photos.isEmpty()) {
                                arrayList.addAll(f.photos);
                            }
                            if (z) {
                                if (lockscreenPhotos == null) {
                                    lockscreenPhotos = new ArrayList<>();
                                }
                                if (f.lockscreenPhotos != null && !f.lockscreenPhotos.isEmpty()) {
                                    lockscreenPhotos.addAll(f.lockscreenPhotos);
                                }
                            }
                            // Photos are appended and stored under the current album's id, so
                            // consecutive calls build up one list per album.
                            MainActivity.this.putAlbums(currentAlbum.id, arrayList, lockscreenPhotos);
                            MainActivity.setItemChecked(MainActivity.this, currentAlbum.id, f.hasMore);
                            return f;
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                    return null;
                }

                @Override
                public void onPostExecute(LoadResult loadResult) {
                    try {
                        if (MainActivity.getPermissionHelper(MainActivity.this) != null) {
                            MainActivity.getPermissionHelper(MainActivity.this).onLoaded(loadResult == null ? null : loadResult.lockscreenPhotos != null && !loadResult.lockscreenPhotos.isEmpty() ? loadResult.lockscreenPhotos : loadResult.photos);
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (loadCallback2 != null) {
                loadCallback2.onLoaded(null);
            }
        }
    }

    public final void loadRemoteConfig() {
        this.configRepo = LocalDataSource.getInstance();
        boolean z = false;
        try {
            ConfigKey disableKey = ConfigKey.ERC_TMP_DIS_BOOL;
            // An explicit config value wins. Otherwise the stored flag is honoured only when the
            // stored version is at most 13.
            if (hasConfig(disableKey)) {
                z = getConfigBoolean(disableKey);
            } else if (13L >= this.configRepo.getLong(ConfigKey.ERC_TMP_VER_INT.key) && this.configRepo.getBoolean(disableKey.key)) {
                z = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the flag is set, the minimum fetch interval drops from 3600 to 0.
        FetchSettings settings = new FetchSettings.Builder().setMinimumFetchInterval(!z ? 3600L : 0L).build();
        this.configRepo.setConfigSettings(settings);
        this.configRepo.setDefaults(R.xml.default_config);
    }

    /** Returns true, after clearing cached data, when the saved time is older than the configured maximum (in hours). */
    public final boolean isCacheExpired(long j, long j2) {
        if (j > 0) {
            try {
                float maxTimeSave = getMaxTimeSave();
                // A j2 of 0 means "compare with now". With a maximum of 24 hours the limit is 24 *
                // 60 * 60 * 1000 = 86,400,000 ms. A maximum of zero or less never expires, and a
                // saved time of 0 or less is never treated as expired.
                if (maxTimeSave > 0.0f && (j2 == 0 ? System.currentTimeMillis() : j2) - j > maxTimeSave * 60.0f * 60.0f * 1000.0f) {
                    AppUtils.clearCache(getActivityContext());
                    return true;
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return false;
    }

    /**
     * zArr and strArr are one-element output slots. When the comparison is 0, null is returned and
     * both slots are left untouched. Otherwise strArr[0] receives the key name and zArr[0]
     * receives z when the first source wins (result 1), or !z when the second wins.
     */
    public final ConfigData2 chooseConfigSource(ConfigData2 configData2, ConfigData2 configData22, boolean z, boolean[] zArr, String[] strArr, ConfigKey configKey, boolean z2) {
        int a = z2 ? configData2.compareStrict(configData22, configKey) : configData2.compareLoose(configData22, configKey);
        if (a == 0) {
            return null;
        }
        strArr[0] = configKey.key;
        if (a == 1) {
            zArr[0] = z;
            return configData2;
        }
        zArr[0] = !z;
        return configData22;
    }

    public String getAlbumTitle(int i) {
        return getTitleProvider().getTitle(this, i);
    }

    public synchronized void loadCurrentAlbum(ItemCallback itemCallback) {
        loadAlbum(itemCallback, getCurrentVideo());
    }

    public synchronized void postEvent(int i, int i2, String str) {
        showFragment(CropImageFragment.newInstanceFor(getFragmentBundle(i), i, i2, str));
    }

    /** Refreshes the album shown on the lockscreen when its stored id has changed. */
    public final void restoreLockscreenAlbum() {
        try {
            // The left operand is read before the assignment, so this compares the previous id
            // with the freshly stored one and updates the field either way; the body runs only
            // when the stored id has changed.
            if (this.currentAlbumId != (this.currentAlbumId = getPrefLong("lockscreen_wp_current_id_album", -1L))) {
                Album album = null;
                int i = 0;
                if (this.albums != null && !this.albums.isEmpty()) {
                    for (int i3 = 0; i3 < this.albums.size(); i3++) {
                        Album candidate = this.albums.get(i3);
                        if (candidate.id == this.currentAlbumId) {
                            i = i3;
                            album = candidate;
                            break;
                        }
                    }
                }
                // The main album list is searched first; the cached list is consulted only when
                // nothing matched, and i is then the index within whichever list held the match.
                if (album == null && this.cachedItems != null && !this.cachedItems.isEmpty()) {
                    for (int i4 = 0; i4 < this.cachedItems.size(); i4++) {
                        Album candidate = this.cachedItems.get(i4);
                        if (candidate.id == this.currentAlbumId) {
                            i = i4;
                            album = candidate;
                            break;
                        }
                    }
                }
                if (album != null) {
                    refreshFragmentItem(album, i, false);
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public final RcmDownloader getStateHolder() {
        if (this.stateHolder == null) {
            this.stateHolder = new RcmDownloader();
        }
        return this.stateHolder;
    }

    public String getAlbumSubtitle(int i) {
        return getTitleProvider().getSubtitle(this, i);
    }

    public synchronized void loadAlbum(final ItemCallback itemCallback, final AlbumRequest albumRequest) {
        try {
            // A null request answers the callback with null at once, without starting a task.
            if (albumRequest == null) {
                itemCallback.onLoaded(null);
                return;
            }
            this.galleryLoadCallback = itemCallback;
            getTaskRunner().executeWith(albumRequest, new FunctionCallback<AlbumRequest, PageResult>() {
                @Override
                public PageResult doInBackground(AlbumRequest request) {
                    if (request == null) {
                        return null;
                    }
                    try {
                        LwpDatabase.getInstance(MainActivity.this.getActivityContext());
                        boolean z = !MainActivity.this.isSameLockscreen();
                        ArrayList galleryLockscreen = z && MainActivity.getLockscreenItemsMap(MainActivity.this) != null ? (ArrayList) MainActivity.getLockscreenItemsMap(MainActivity.this).get(request.id) : null;
                        ArrayList gallery = MainActivity.getItemsMap(MainActivity.this) != null ? (ArrayList) MainActivity.getItemsMap(MainActivity.this).get(request.id) : null;
                        PageResult a = ((LwpDatabase.VideoDao) null).loadPage(MainActivity.this, request, gallery != null ? gallery.size() : 0, 120, MainActivity.getAlbumCount(MainActivity.this), z, galleryLockscreen);
                        if (a != null) {
                            ArrayList<ConfigData> arrayList = gallery == null ? new ArrayList<>() : gallery;
                            if (a.items != null && !a.items.isEmpty()) {
                                arrayList.addAll(a.items);
                            }
                            if (z) {
                                if (galleryLockscreen == null) {
                                    galleryLockscreen = new ArrayList<>();
                                }
                                if (a.lockscreenItems != null && !a.lockscreenItems.isEmpty()) {
                                    galleryLockscreen.addAll(a.lockscreenItems);
                                }
                            }
                            // Items are keyed by request id, and the "has more" flag is set per
                            // request, mirroring the photo paging above.
                            MainActivity.this.putItems(request.id, arrayList, galleryLockscreen);
                            MainActivity.setItemVisible(MainActivity.this, request.id, a.hasMore);
                            return a;
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                    return null;
                }

                @Override
                public void onPostExecute(PageResult pageResult) {
                    try {
                        if (MainActivity.getUiHelper(MainActivity.this) != null) {
                            // The lockscreen items are preferred when non-empty, otherwise the
                            // main items; a null result passes null.
                            MainActivity.getUiHelper(MainActivity.this).onLoaded(pageResult == null ? null : pageResult.lockscreenItems != null && !pageResult.lockscreenItems.isEmpty() ? pageResult.lockscreenItems : pageResult.items);
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (itemCallback != null) {
                itemCallback.onLoaded(null);
            }
        }
    }

    public synchronized void postItemEvent(PhotoItem photoItem, int i) {
        showFragment(EventFactory.newInstance(getFragmentBundle(i), photoItem, i));
    }

    public final void checkForUpdate() {
        if (!isFinishing()) {
            try {
                int i;
                try {
                    i = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    // A missing package info counts as version 1, so any configured version above
                    // 1 triggers the prompt.
                    i = 1;
                }
                if (i < getConfigInt(ConfigKey.ERC_VER_APP_INT)) {
                    try {
                        String t = getConfigString(ConfigKey.ERC_MIN_SDK_JS_ARR);
                        if (!TextUtils.isEmpty(t)) {
                            JSONArray jSONArray = new JSONArray(t);
                            if (jSONArray.length() > 0) {
                                for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                                    JSONObject jSONObject = jSONArray.getJSONObject(i2);
                                    // Each entry is {"sdk", "maxVer"}. On a device whose SDK is at
                                    // or below "sdk", the dialog is skipped once the installed
                                    // version reaches "maxVer". For example,
                                    // [{"sdk":21,"maxVer":50}] on SDK 21 with version 50 installed
                                    // shows nothing.
                                    if (Build.VERSION.SDK_INT <= jSONObject.optInt("sdk")) {
                                        if (i >= jSONObject.optInt("maxVer")) {
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    // The dialog is forced when the installed version is below the required one. A
                    // forced update closes this activity after opening the store listing.
                    final boolean z = i < getConfigInt(ConfigKey.ERC_REQUIRE_VER_APP_INT);
                    new UpdateDialog(this, z, new UpdateDialog.Listener() {
                        @Override
                        public void onUpdate(boolean force) {
                            StringBuilder sb = new StringBuilder();
                            String str = force ? "Force" : "";
                            sb.append(str);
                            sb.append("RqUpdate");
                            Analytics.logEvent(sb.toString(), true);
                            MainActivity.this.openPlayStoreListing();
                            if (force) {
                                MainActivity.this.finish();
                            }
                        }

                        @Override
                        public void onCancel() {
                            Analytics.logEvent("RqUpdateCancel", true);
                        }
                    }).show();
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }

    /**
     * The file lives in the app's private files directory under a fixed name.
     */
    public final File getConfigFile() {
        return new File(getFilesDir(), "myDataConfig.json");
    }

    /**
     * Reads "<key>_currentVer" (m) and whether that version is marked loaded. If loaded and m is
     * below the album's latest version, the database's latest version j decides: when j has caught
     * up, both m and j are marked loaded and the latest version is returned; otherwise m + 1 = j +
     * 1 is stored and m is returned. For example, with m = 3 loaded, latest 5 and j = 4,
     * "_currentVer" becomes 5 and 3 is returned. If m is not marked loaded, the previous version m
     * - 1 is returned, or -1 when m is 0 or less. Any exception also yields -1.
     */
    public final int resolveVersion(AlbumInfo albumInfo) {
        try {
            int m = getPrefInt(albumInfo.key + "_currentVer");
            if (getPrefBoolean(albumInfo.key + "_isLoadedVer_" + m, false)) {
                if (m >= albumInfo.latestVersion) {
                    return albumInfo.latestVersion;
                }
                LwpDatabase.getInstance(this);
                int j = LwpDatabase.albumPhotos.getLatestVersion(albumInfo.id);
                if (j >= albumInfo.latestVersion) {
                    putPrefs(new CountStat(albumInfo.key + "_currentVer", j), new BoolPref(albumInfo.key + "_isLoadedVer_" + m, true), new BoolPref(albumInfo.key + "_isLoadedVer_" + j, true));
                    return albumInfo.latestVersion;
                }
                putPrefInt(albumInfo.key + "_currentVer", j + 1);
                return m;
            } else if (m > 0) {
                return m - 1;
            } else {
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public boolean tryLoadPage(final boolean z, boolean z2, final String str) {
        try {
            // Returns false only when busy. A thrown exception is logged and still reports true.
            if (isBusy()) {
                return false;
            }
            checkPermissionThen(z2, i -> MainActivity.this.handleUpgradeResult(z, str, i));
            return true;
        } catch (Throwable th) {
            th.printStackTrace();
            return true;
        }
    }

    public synchronized void selectAlbum(final Album album, final int i, final int i2) {
        // A position of -1 saves the fragment state before the album changes.
        if (i2 == -1) {
            saveFragmentState(false, false);
        }
        onAlbumChanged(album);
        // Opening the detail is deferred so it runs after onAlbumChanged has taken effect.
        runDeferred(() -> MainActivity.this.openDetail(album, i, i2));
    }

    @Subscribe
    public void onEventMainThread(final ActionEvent actionEvent) {
        try {
            MainActivity.this.runSafely(() -> MainActivity.this.applyPhotoItem(actionEvent));
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Subscribe
    public void onEventMainThread(RefreshEvent refreshEvent) {
        try {
            MainActivity.this.runSafely(() -> MainActivity.this.restoreLockscreenAlbum());
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Subscribe
    public void onEventMainThread(ReloadEvent reloadEvent) {
        try {
            // Reload events are ignored while no purchase entries are recorded.
            if (this.purchasePrefs.entries.isEmpty()) {
                return;
            }
            MainActivity.this.runSafely(() -> MainActivity.this.onPurchaseEvent(reloadEvent));
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Subscribe
    public void onEventMainThread(ResetEvent resetEvent) {
        try {
            // Resetting the id to -1 means the next lockscreen refresh acts only if the stored id
            // is something other than -1.
            lockscreenActive = false;
            currentAlbumId = -1L;
            MainActivity.this.runSafely(() -> MainActivity.this.logServerCallback());
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public class DownloadJob {
        public int first;
        public int second;
        public int third;

        public DownloadJob() {
        }
    }

    public class AlbumAdapter extends RecyclerView.Adapter<AlbumViewHolder2> {
        public ArrayList<Album> albums;
        public ResultCallback<Album> listener;

        private void onItemClicked(AlbumViewHolder2 bVar, View view) {
            try {
                ResultCallback<Album> callback = this.listener;
                if (callback != null) {
                    // getAdapterPosition returns -1 for a detached holder. The resulting exception
                    // is caught, which also skips dismissing the dialog.
                    callback.onResult(getAlbum(bVar.getAdapterPosition()));
                    Analytics.logAction(new AnalyticsEvent("FlickrActions", "AddFlickrToAlbum"));
                }
                // The progress dialog is dismissed even when no listener is set, but the analytics
                // action is logged only when a listener received the album.
                if (MainActivity.getProgressDialog(MainActivity.this) != null) {
                    MainActivity.getProgressDialog(MainActivity.this).dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public Album getAlbum(int i) {
            return this.albums.get(i);
        }

        @Override
        public void onBindViewHolder(AlbumViewHolder2 bVar, int i) {
            // The divider is hidden (8, View.GONE) on the last row and shown (0, View.VISIBLE) on
            // every other row.
            Album album = getAlbum(i);
            ((AlbumItemBinding2) bVar.binding).titleText.setText(album.name);
            ((AlbumItemBinding2) bVar.binding).countText.setText(MainActivity.this.getString(R.string.format_num_photo_album, Integer.valueOf(album.photoCount)));
            ((AlbumItemBinding2) bVar.binding).divider.setVisibility((i == getItemCount() - 1) ? 8 : 0);
        }

        @Override
        public AlbumViewHolder2 onCreateViewHolder(ViewGroup viewGroup, int i) {
            AlbumItemBinding2 c = AlbumItemBinding2.inflate(LayoutInflater.from(MainActivity.this.getActivityContext()), viewGroup, false);
            AlbumViewHolder2 bVar = new AlbumViewHolder2(c);
            MainActivity.this.setSafeClickListener(bVar.itemView, view -> AlbumAdapter.this.onItemClicked(bVar, view));
            return bVar;
        }

        /**
         * Replaces both the list and the listener, then redraws every row. A null list shows no
         * rows.
         */
        public void setAlbums(ArrayList<Album> arrayList, ResultCallback<Album> resultCallback) {
            try {
                this.listener = resultCallback;
                this.albums = arrayList;
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // A list that has not been set yet counts as empty.
            return this.albums != null ? this.albums.size() : 0;
        }

        public AlbumAdapter() {
        }
    }

    public class DownloadItem {
        public int first;
        public int second;
        public PhotoItem item;

        public DownloadItem() {
        }
    }
}
