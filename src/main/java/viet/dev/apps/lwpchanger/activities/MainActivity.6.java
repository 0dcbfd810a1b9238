package viet.dev.apps.lwpchanger.activities;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import org.json.JSONObject;
import viet.dev.apps.lwpchanger.TaskHandle;
import viet.dev.apps.lwpchanger.IntExtra;
import viet.dev.apps.lwpchanger.ItemCallback;
import viet.dev.apps.lwpchanger.UpdateDialog;
import viet.dev.apps.lwpchanger.LwpDatabase;
import viet.dev.apps.lwpchanger.ConfigData;
import viet.dev.apps.lwpchanger.FunctionCallback;
import viet.dev.apps.lwpchanger.LoadCallback2;
import viet.dev.apps.lwpchanger.ActionData;
import viet.dev.apps.lwpchanger.live.MyLockscreenService;
import viet.dev.apps.lwpchanger.ConfigStore;
import viet.dev.apps.lwpchanger.AlbumRequest;
import viet.dev.apps.lwpchanger.AnalyticsEvent;
import viet.dev.apps.lwpchanger.MainFragment;
import viet.dev.apps.lwpchanger.PhotoItem;
import viet.dev.apps.lwpchanger.BillingActivity;
import viet.dev.apps.lwpchanger.VideoDownloader;
import viet.dev.apps.lwpchanger.DownloadCallback;
import viet.dev.apps.lwpchanger.Photo;
import viet.dev.apps.lwpchanger.CategoryInfo;
import viet.dev.apps.lwpchanger.PageResult;

public class MainActivity extends BillingActivity {
    /**
     * These action strings are sent to MyLockscreenService to choose what it does.
     */
    private static final String ACTION_FORCE_NEXT_WP = "viet.dev.apps.lwpchanger.lockscreen.ACTION_FORCE_NEXT_WP";
    private static final String ACTION_FORCE_NOW = "viet.dev.apps.lwpchanger.lockscreen.ACTION_FORCE_NOW";
    private static final String EXTRA_ID_LIVE_PHOTO = "EXTRA_ID_LIVE_PHOTO";
    private static final String EXTRA_URL_LIVE_PHOTO = "EXTRA_URL_LIVE_PHOTO";

    public int loadedCount;
    public String currentName;
    public ConfigStore activeAlbum;
    public boolean enabled = true;
    public LoadCallback2 callback = null;
    public ArrayList<CategoryInfo> categories = null;
    public boolean isChanged = false;
    public ItemCallback albumCallback = null;
    public final LinkedHashMap<String, TaskHandle> downloadTasks = new LinkedHashMap<>();

    public void resetWallpaper() {
        MainFragment f = MainFragment.newInstance(null);
        showFragment(f);
    }

    public void forceNextLockscreenWallpaper() {
        MyLockscreenService.startWithExtras(this, ACTION_FORCE_NEXT_WP);
    }

    public void loadItemsFromIds(Iterator<Integer> ids, LoadCallback2 callback) {
        try {
            // When disabled, the method returns without calling the callback.
            if (!checkEnabled()) return;
            reset();
            // The callback is stored before the jobs are built, so the catch below can report
            // onError(-1) to it.
            this.callback = callback;
            this.loadedCount = 0;

            ArrayList<DownloadJob> urls = new ArrayList<>();
            int max = getMaxCount();

            // Stops at getMaxCount, and any ids beyond that are left unread in the iterator. With
            // a max of 5 and 8 ids, the jobs get colIndex 1 to 5, and loadedCount ends at 5.
            while (ids.hasNext() && loadedCount < max) {
                this.loadedCount++;
                DownloadJob job = new DownloadJob();
                job.colIndex = this.loadedCount;
                job.itemId = ids.next();
                urls.add(job);
            }
            startDownloadTasks(urls);
        } catch (Exception e) {
            e.printStackTrace();
            stopLoading();
            if (this.callback != null) {
                this.callback.onError(-1);
            }
        }
    }

    public void requestWallpapers(ItemCallback callback) {
        AlbumRequest currentLoad = getCurrentVideo();
        fetchAndDeliver(callback, currentLoad);
    }

    /**
     * Any exception, including one from getVideoDir, is reported as the file being absent.
     */
    public boolean hasFile(String fileName) {
        try {
            File root = getVideoDir();
            File dest = new File(root, fileName);
            return dest.exists();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean importWallpaperData(ActionData actionData) {
        boolean statusLoadData = false;
        try {
            int version = readInt(actionData.getKey() + "_currentVer");
            int total = actionData.getItems().length();
            LwpDatabase.getInstance(this);
            int size = LwpDatabase.photoRcmDao.countPhotos(version, actionData.getAlbumId());
            // If enough rows already exist, nothing is written. The loaded flag is still recorded
            // and the temp file is still deleted.
            if (size >= total) {
                statusLoadData = true;
            } else {
                try {
                    JSONObject nameMap = actionData.getNameMap();
                    HashMap<String, String> urlNames = null;
                    if (nameMap != null) {
                        try {
                            urlNames = new HashMap<>();
                            Iterator<String> keys = actionData.getNameMap().keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                // Keys come from the map itself, so each lookup finds its entry.
                                // Non-string values are stored in their string form.
                                urlNames.put(key, actionData.getNameMap().optString(key));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // An empty map, or one whose parsing threw part way, turns off all three
                    // server-name lookups below.
                    boolean isHasNameMap = (urlNames != null && !urlNames.isEmpty());
                    SQLiteStatement insertStatement = null;
                    SQLiteStatement updateTypeSizeStatement = null;
                    SQLiteStatement updateNormalTypeSizeStatement = null;
                    SQLiteStatement updateUrlServerSizeStatement = null;
                    SQLiteStatement updateTypeNormalServerSizeStatement = null;
                    SQLiteStatement updateTypeNormalSizeStatement = null;

                    boolean isUpdate = actionData.isUpdateMode();
                    int parentDefaultType = actionData.getDefaultType();
                    // Every insert and update below runs in one transaction. If any item throws,
                    // setTransactionSuccessful is skipped, endTransaction in the finally rolls the
                    // whole batch back, and the status becomes false.
                    LwpDatabase.getSharedDatabase().beginTransaction();
                    insertStatement = LwpDatabase.photoRcmDao.compileInsertStatement();

                    // Resumes after the rows already stored for this version and album, so an
                    // import cut short earlier is continued rather than redone. This relies on the
                    // items array keeping the same order. With 40 stored and 100 items, only
                    // indices 40 to 99 are read.
                    for (int i = size; i < total; i++) {
                        JSONObject obj = actionData.getItems().getJSONObject(i);
                        PhotoItem item = new PhotoItem();
                        item.dbIndex = obj.optInt("db");
                        item.version = obj.optInt("v");

                        // An item takes the update path only when the action is in update mode and
                        // the item carries its own isUpdate flag. Otherwise a flagged item is
                        // inserted as a new row.
                        if (isUpdate && obj.optBoolean("isUpdate")) {
                            if (obj.has("typeData")) {
                                item.typeData = obj.optInt("typeData");
                                if (obj.has("s")) {
                                    item.server = obj.optString("s");
                                    if (obj.has("t")) {
                                        item.type = obj.optInt("t", 1);
                                        // Each update statement is compiled on first use and then
                                        // reused for every later item of the same shape. The shape
                                        // is set by which of typeData, "s" and "t" the item
                                        // carries.
                                        if (updateTypeNormalServerSizeStatement == null) {
                                            updateTypeNormalServerSizeStatement = LwpDatabase.photoRcmDao.compileUpdateTypePhotoUrlServer(actionData.getAlbumId());
                                        }
                                        LwpDatabase.photoRcmDao.updatePhotoTypeServerSize(item, updateTypeNormalServerSizeStatement);
                                    } else {
                                        if (updateUrlServerSizeStatement == null) {
                                            updateUrlServerSizeStatement = LwpDatabase.photoRcmDao.compileUpdateUrlServer(actionData.getAlbumId());
                                        }
                                        LwpDatabase.photoRcmDao.updatePhotoServerSize(item, updateUrlServerSizeStatement);
                                    }
                                } else {
                                    if (obj.has("t")) {
                                        item.type = obj.optInt("t", 1);
                                        if (updateNormalTypeSizeStatement == null) {
                                            updateNormalTypeSizeStatement = LwpDatabase.photoRcmDao.compileUpdateUrlTypePhoto(actionData.getAlbumId());
                                        }
                                        LwpDatabase.photoRcmDao.updatePhotoUrlTypeSize(item, updateNormalTypeSizeStatement);
                                    } else {
                                        if (updateTypeNormalSizeStatement == null) {
                                            updateTypeNormalSizeStatement = LwpDatabase.photoRcmDao.compileUpdateTypeUrl(actionData.getAlbumId());
                                        }
                                        LwpDatabase.photoRcmDao.updatePhotoUrlSize(item, updateTypeNormalSizeStatement);
                                    }
                                }
                            } else {
                                //update type only
                                item.type = obj.optInt("t", 1);
                                if (updateTypeSizeStatement == null) {
                                    updateTypeSizeStatement = LwpDatabase.photoRcmDao.compileUpdateTypePhoto(actionData.getAlbumId());
                                }
                                LwpDatabase.photoRcmDao.updatePhotoTypeSize(item, updateTypeSizeStatement);
                            }
                        } else {
                            //insert data
                            int typeData = parentDefaultType;
                            if (obj.has("typeData")) {
                                // An explicit typeData of -1 counts as absent, so the item keeps
                                // the inherited type.
                                int typeDataImply = obj.optInt("typeData", -1);
                                if (typeDataImply != -1) {
                                    typeData = typeDataImply;
                                }
                            }

                            item.albumId = actionData.getAlbumId();
                            item.typeData = typeData;
                            item.fileId = obj.optString("id");
                            item.type = obj.optInt("t", 1);
                            item.name = obj.optString("n");
                            item.width = obj.optInt("w");
                            item.height = obj.optInt("h");
                            // Without "p", the position equals the dbIndex.
                            item.position = obj.has("p") ? obj.optInt("p") : item.dbIndex;

                            if (isHasNameMap) {
                                // "u" is a numeric index that is looked up as a string key in the
                                // name map, so u=2 reads key "2". An index with no entry leaves
                                // serverName null.
                                int serverIndex = obj.optInt("u", -1);
                                if (serverIndex != -1) {
                                    item.serverName = urlNames.get(String.valueOf(serverIndex));
                                }
                            }

                            // Items whose typeData is 1 store no server, original or thumbnail
                            // fields.
                            if (typeData != 1) {
                                item.server = obj.optString("s");
                                item.originalName = obj.optString("nO");
                                // The original server, size and name index are read only when an
                                // original name is present. A missing "sO" falls back to the main
                                // server.
                                if (!TextUtils.isEmpty(item.originalName)) {
                                    item.originalServer = obj.optString("sO");
                                    if (TextUtils.isEmpty(item.originalServer)) {
                                        item.originalServer = item.server;
                                    }
                                    item.originalWidth = obj.optInt("wO");
                                    item.originalHeight = obj.optInt("hO");

                                    if (isHasNameMap) {
                                        int originalServerIndex = obj.optInt("uO", -1);
                                        if (originalServerIndex != -1) {
                                            item.originalServerName = urlNames.get(String.valueOf(originalServerIndex));
                                        }
                                    }
                                }
                                item.thumbServer = obj.optString("sT");
                                // An empty thumbnail server falls back to the main server.
                                if (TextUtils.isEmpty(item.thumbServer)) {
                                    item.thumbServer = item.server;
                                }
                                item.thumbName = obj.optString("nT");
                                if (isHasNameMap) {
                                    int thumbServerIndex = obj.optInt("uT", -1);
                                    if (thumbServerIndex != -1) {
                                        item.thumbServerName = urlNames.get(String.valueOf(thumbServerIndex));
                                    }
                                }
                            }
                            LwpDatabase.photoRcmDao.insertPhoto(item, insertStatement);
                            // later items without their own type inherit this one
                            parentDefaultType = typeData;
                        }
                    }
                    LwpDatabase.getSharedDatabase().setTransactionSuccessful();
                    statusLoadData = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    statusLoadData = false;
                } finally {
                    LwpDatabase.getSharedDatabase().endTransaction();
                }
            }

            // The flag key joins the action key and the stored version, for example key "k" with
            // version 3 gives "k_isLoadedVer_3". It is written on failure too, so a false replaces
            // an earlier true.
            writeBoolean(actionData.getKey() + "_isLoadedVer_" + version, statusLoadData);
            if (actionData.getTmpFile() != null) {
                // The temp file is deleted whatever the outcome, after the flag has been written.
                actionData.getTmpFile().delete();
            }
            return statusLoadData;

        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return statusLoadData;
    }

    public final void openPlayStore(final String appId) {
        try {
            UpdateDialog updateDialog = new UpdateDialog(this, true, new UpdateDialog.Listener() {
                @Override
                public void onResult(boolean isOk) {
                    try {
                        // Tries the market scheme first. The web URL is used only when no activity
                        // handles that scheme.
                        Uri marketUri = Uri.parse("market://details?id=" + appId);
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                                marketUri);
                        try {
                            startActivity(marketIntent);
                        } catch (ActivityNotFoundException e) {
                            Intent weblinkIntent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id="
                                            + appId));
                            startActivity(weblinkIntent);
                        }
                        // The activity finishes after either store intent is started.
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancel() {
                }
            });
            updateDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the photo's display name and the given index as extras, together with the force-now
     * action.
     */
    public void launchLivePhoto(Photo selected, int index) {
        MyLockscreenService.startWithExtras(this,
                ACTION_FORCE_NOW,
                new AnalyticsEvent(EXTRA_URL_LIVE_PHOTO, getDisplayName(selected)),
                new IntExtra(EXTRA_ID_LIVE_PHOTO, index));
    }

    public void downloadVideo(ConfigData configData, DownloadCallback callback) {
        // The task is tracked in the shared downloadTasks map under the "dlVideo" tag.
        VideoDownloader.start(getLoader(), downloadTasks, configData.serverUrl, getVideoTmpDir(),
                configData.getFileName(), configData.length, "dlVideo", callback);
    }

    public void fetchAndDeliver(ItemCallback callbackUi, AlbumRequest req) {
        try {
            // A null request is answered at once with null and zero counts. No loading dialog is
            // shown and albumCallback is left unchanged.
            if (req == null) {
                callbackUi.deliver(null, 0, 0);
                return;
            }
            this.albumCallback = callbackUi;
            showLoading(getString(viet.dev.apps.lwpchanger.R.string.msg_loading), false);

            getLoader().load(req, new FunctionCallback<AlbumRequest, ArrayList<ConfigData>>() {
                @Override
                public ArrayList<ConfigData> apply(AlbumRequest request) {
                    if (request == null) return null;

                    try {
                        LwpDatabase.getInstance(MainActivity.this.getHostContext());
                        // no video DAO instance is held here, so the lookup throws and is caught below
                        LwpDatabase.VideoDao dao = null;
                        PageResult bundle = dao.loadVideoSelection(MainActivity.this, request, 120, getAlbumCount(MainActivity.this));
                        if (bundle != null) {
                            putItems(request.index, bundle.items, bundle.extra);
                            setItemVisible(MainActivity.this, request.index, bundle.hasMore);

                            // A non-empty extra list takes precedence over the plain items.
                            return (bundle.extra == null || bundle.extra.isEmpty()) ? bundle.items : bundle.extra;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public void onComplete(ArrayList<ConfigData> result) {
                    try {
                        // The result goes through getUiHelper rather than callbackUi. If the
                        // helper is null, nothing is delivered but loading is still hidden. If
                        // deliver throws, hideLoading is skipped.
                        if (getUiHelper(MainActivity.this) != null) {
                            getUiHelper(MainActivity.this).deliver(result, 0, 0);
                        }
                        hideLoading();
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // If the load cannot even be started, the caller still gets a null delivery and the
            // dialog is hidden.
            if (callbackUi != null)
                callbackUi.deliver(null, 0, 0);
            hideLoading();
        }
    }

    public boolean isHelperReady() {
        // Requires an album that is both set and reports itself ready.
        return activeAlbum != null && activeAlbum.isReady();
    }

    public boolean importVideoData(ActionData action) {
        boolean isLoadedSuccess = false;
        try {
            int version = readInt(action.getKey() + "_videoRcmCurrentVer");
            int total = action.getItems().length();
            LwpDatabase.getInstance(this);
            // no video DAO instance is held here, so the count throws and the import reports false
            LwpDatabase.VideoDao dao = null;
            int current = dao.countVideos(version, action.getAlbumId());
            if (current >= total) {
                isLoadedSuccess = true;
            } else {
                try {
                    JSONObject nameMapJson = action.getNameMap();
                    HashMap<String, String> nameMap = null;
                    if (nameMapJson != null) {
                        try {
                            nameMap = new HashMap<>();
                            Iterator<String> it = action.getNameMap().keys();
                            while (it.hasNext()) {
                                String k = it.next();
                                nameMap.put(k, action.getNameMap().optString(k));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    boolean hasMap = (nameMap != null && !nameMap.isEmpty());
                    SQLiteStatement stInsert = null;
                    SQLiteStatement stUpdServer = null;
                    SQLiteStatement stUpdServerType = null;
                    SQLiteStatement stUpdTypeVer = null;
                    SQLiteStatement stUpdType = null;
                    SQLiteStatement stUpdIndex = null;

                    boolean isUpdate = action.isUpdateMode();
                    int parentDefaultType = action.getDefaultType();
                    LwpDatabase.getSharedDatabase().beginTransaction();
                    stInsert = dao.compileInsertStatement();

                    // Resumes from the stored count, the same way as the photo import. The items
                    // array must keep its order between attempts.
                    for (int i = current; i < total; i++) {
                        JSONObject obj = action.getItems().getJSONObject(i);
                        ConfigData item = new ConfigData();
                        item.dbIndex = obj.optInt("db");
                        item.version = obj.optInt("v");

                        if (isUpdate && obj.optBoolean("isUpdate")) {
                            if (obj.has("typeData")) {
                                item.typeData = obj.optInt("typeData");
                                // On this update path the thumbnail server is also refreshed, and
                                // it falls back to the main server when empty.
                                if (obj.has("s")) {
                                    item.server = obj.optString("s");
                                    item.thumbServer = obj.optString("sT");
                                    if (TextUtils.isEmpty(item.thumbServer)) item.thumbServer = item.server;

                                    if (obj.has("t")) {
                                        item.type = obj.optInt("t", 1);
                                        if (stUpdServerType == null) stUpdServerType = dao.compileUpdateTypeServer(action.getAlbumId());
                                        dao.updateVideoTypeServer(item, stUpdServerType);
                                    } else {
                                        if (stUpdServer == null) stUpdServer = dao.compileUpdateServer(action.getAlbumId());
                                        dao.updateVideoServer(item, stUpdServer);
                                    }
                                } else {
                                    if (obj.has("t")) {
                                        item.type = obj.optInt("t", 1);
                                        if (stUpdTypeVer == null) stUpdTypeVer = dao.compileUpdateTypeUrlVer(action.getAlbumId());
                                        dao.updateVideoTypeVer(item, stUpdTypeVer);
                                    } else {
                                        if (stUpdType == null) stUpdType = dao.compileUpdateTypeUrl(action.getAlbumId());
                                        dao.updateVideoType(item, stUpdType);
                                    }
                                }
                            } else {
                                item.type = obj.optInt("t", 1);
                                if (stUpdIndex == null) stUpdIndex = dao.compileUpdateType(action.getAlbumId());
                                dao.updateVideoIndex(item, stUpdIndex);
                            }
                        } else {
                            int typeData = parentDefaultType;
                            if (obj.has("typeData")) {
                                int explicit = obj.optInt("typeData", -1);
                                if (explicit != -1) typeData = explicit;
                            }

                            item.albumId = action.getAlbumId();
                            item.typeData = typeData;
                            item.fileId = obj.optString("id");
                            item.type = obj.optInt("t", 1);
                            item.width = obj.optInt("w");
                            item.height = obj.optInt("h");
                            item.length = obj.optInt("l");
                            item.duration = obj.optInt("d");
                            item.position = obj.has("p") ? obj.optInt("p") : item.dbIndex;
                            item.server = obj.optString("s");
                            item.name = obj.optString("n");
                            item.extension = obj.optString("e");

                            item.thumbServer = obj.optString("sT");
                            if (TextUtils.isEmpty(item.thumbServer)) item.thumbServer = item.server;
                            item.thumbName = obj.optString("nT");
                            item.thumbExt = obj.optString("eT");

                            // Both URL lookups depend on the one map check. A missing index leaves
                            // that URL null.
                            if (hasMap) {
                                int uIdx = obj.optInt("u", -1);
                                if (uIdx != -1) item.serverUrl = nameMap.get(String.valueOf(uIdx));
                                int uTIdx = obj.optInt("uT", -1);
                                if (uTIdx != -1) item.thumbServerUrl = nameMap.get(String.valueOf(uTIdx));
                            }
                            dao.insertVideo(item, stInsert);
                            // later items without their own type inherit this one
                            parentDefaultType = typeData;
                        }
                    }
                    LwpDatabase.getSharedDatabase().setTransactionSuccessful();
                    isLoadedSuccess = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    isLoadedSuccess = false;
                } finally {
                    LwpDatabase.getSharedDatabase().endTransaction();
                }
            }

            // Uses its own key suffix, so video flags never overwrite the photo flags written by
            // importWallpaperData.
            writeBoolean(action.getKey() + "_videoRcmIsLoadedVer_" + version, isLoadedSuccess);
            if (action.getTmpFile() != null) {
                action.getTmpFile().delete();
            }
            return isLoadedSuccess;

        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return isLoadedSuccess;
    }

    /**
     * colIndex is 1-based, in the order the ids were read.
     */
    public class DownloadJob {
        public int state;
        public int colIndex;
        public int itemId;

        public DownloadJob() {}
    }

}
