package viet.dev.apps.lwpchanger.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.content.ActivityNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.widget.CheckBox;
import android.content.pm.PackageInfo;
import android.widget.Toast;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import viet.dev.apps.lwpchanger.CreateAlbumBinding;
import viet.dev.apps.lwpchanger.LoadCallback;
import kotlinx.coroutines.Job;
import viet.dev.apps.lwpchanger.ConfirmDialog;
import viet.dev.apps.lwpchanger.ItemCallback;
import viet.dev.apps.lwpchanger.FileLoader;
import viet.dev.apps.lwpchanger.LocalDataSource;
import viet.dev.apps.lwpchanger.TitleProvider;
import viet.dev.apps.lwpchanger.LocalDataStore;
import viet.dev.apps.lwpchanger.InfoDialog;
import viet.dev.apps.lwpchanger.Analytics;
import viet.dev.apps.lwpchanger.PhotoLiveLoadResult;
import viet.dev.apps.lwpchanger.AppUtils;
import viet.dev.apps.lwpchanger.PendingTask;
import viet.dev.apps.lwpchanger.Scheduler;
import viet.dev.apps.lwpchanger.PrefsManager;
import viet.dev.apps.lwpchanger.OneFolderFragment2;
import viet.dev.apps.lwpchanger.RcmDownloader;
import viet.dev.apps.lwpchanger.DownloadTimes;
import viet.dev.apps.lwpchanger.AlbumInfo;
import viet.dev.apps.lwpchanger.RcmAlbum;
import viet.dev.apps.lwpchanger.AlbumSettings;
import viet.dev.apps.lwpchanger.Refreshable;
import viet.dev.apps.lwpchanger.AlbumPickerBinding;
import viet.dev.apps.lwpchanger.ImagePickerHelper;
import viet.dev.apps.lwpchanger.AnalyticsEvent;
import viet.dev.apps.lwpchanger.VideoPreviewDialog;
import viet.dev.apps.lwpchanger.MainFragment;
import viet.dev.apps.lwpchanger.LoadEvent;
import viet.dev.apps.lwpchanger.DonateDialog;
import viet.dev.apps.lwpchanger.secrets.SecretUtils;
import viet.dev.apps.lwpchanger.NoticeDialog;
import viet.dev.apps.lwpchanger.PhotoItem;
import viet.dev.apps.lwpchanger.BoolPref;
import viet.dev.apps.lwpchanger.BillingActivity;
import viet.dev.apps.lwpchanger.PurchaseState;
import viet.dev.apps.lwpchanger.PhotoDetailFragment;
import viet.dev.apps.lwpchanger.TimeUpdate;
import viet.dev.apps.lwpchanger.ConfigKey;
import viet.dev.apps.lwpchanger.ConfigData2;
import kotlin.Unit;
import viet.dev.apps.lwpchanger.ActionData;
import viet.dev.apps.lwpchanger.ActionEvent;
import viet.dev.apps.lwpchanger.AlbumItem;
import viet.dev.apps.lwpchanger.CategoryInfo;
import viet.dev.apps.lwpchanger.VideoItem;
import viet.dev.apps.lwpchanger.ConfigLoader;
import viet.dev.apps.lwpchanger.ConfigStore;
import viet.dev.apps.lwpchanger.ConfirmCallback;
import viet.dev.apps.lwpchanger.EditAlbumFragment;
import viet.dev.apps.lwpchanger.EditOneFolderFragment;
import viet.dev.apps.lwpchanger.LwpDatabase;
import viet.dev.apps.lwpchanger.R;
import viet.dev.apps.lwpchanger.RcmFile;
import viet.dev.apps.lwpchanger.ResultCallback;
import viet.dev.apps.lwpchanger.ThemedDialog;
import viet.dev.apps.lwpchanger.app.MyApplication;
import viet.dev.apps.lwpchanger.LoadResult;
import viet.dev.apps.lwpchanger.DownloadFlickrFragment;
import viet.dev.apps.lwpchanger.ListEntry;
import viet.dev.apps.lwpchanger.ConfigReader;
import viet.dev.apps.lwpchanger.ParamJobListener;
import viet.dev.apps.lwpchanger.LoadCallback2;
import viet.dev.apps.lwpchanger.GlideLoader;
import viet.dev.apps.lwpchanger.ResultJobListener;
import viet.dev.apps.lwpchanger.EntryLoader;
import viet.dev.apps.lwpchanger.EntryListener;
import viet.dev.apps.lwpchanger.FlickrPhotoManager;
import viet.dev.apps.lwpchanger.ResultFactory;
import viet.dev.apps.lwpchanger.ResultData;
import viet.dev.apps.lwpchanger.AdPolicy;
import viet.dev.apps.lwpchanger.AdIdValidator;
import viet.dev.apps.lwpchanger.AppStatus;
import viet.dev.apps.lwpchanger.CountStat;
import viet.dev.apps.lwpchanger.DoubleStat;
import viet.dev.apps.lwpchanger.Stat;
import viet.dev.apps.lwpchanger.StringSetting;
import viet.dev.apps.lwpchanger.VersionHelper;
import viet.dev.apps.lwpchanger.UpdateDialog;
import viet.dev.apps.lwpchanger.live.MyLockscreenService;
import viet.dev.apps.lwpchanger.VideoDownloader;
import viet.dev.apps.lwpchanger.DownloadCallback;
import viet.dev.apps.lwpchanger.VideoLoadResult;
import viet.dev.apps.lwpchanger.AlbumFragments;
import viet.dev.apps.lwpchanger.DownloadListener;
import viet.dev.apps.lwpchanger.EmptyFragment;
import viet.dev.apps.lwpchanger.HomeFragments;
import viet.dev.apps.lwpchanger.DirectoryLoadCallback;
import viet.dev.apps.lwpchanger.DirectoryEntity;
import viet.dev.apps.lwpchanger.NativeAdEntry;
import viet.dev.apps.lwpchanger.PhotoLayout;
import viet.dev.apps.lwpchanger.VideoFragments;
import viet.dev.apps.lwpchanger.ViewTypeItem;
import viet.dev.apps.lwpchanger.WallpaperEntry;
import viet.dev.apps.lwpchanger.EventParam;
import viet.dev.apps.lwpchanger.InterstitialAdHelper;
import viet.dev.apps.lwpchanger.AnalyticsParam;
import viet.dev.apps.lwpchanger.AlbumLoadResult;
import viet.dev.apps.lwpchanger.SelectMaxPhotoSizeFragment;
import viet.dev.apps.lwpchanger.SessionHelper;
import viet.dev.apps.lwpchanger.SubscriptionInfo;
import viet.dev.apps.lwpchanger.AdvancedSettingsFragment;
import viet.dev.apps.lwpchanger.BaseFragment;
import viet.dev.apps.lwpchanger.CropImageFragment;
import viet.dev.apps.lwpchanger.EditListFragment;
import viet.dev.apps.lwpchanger.FlickrFragment;
import viet.dev.apps.lwpchanger.OneFolderFragment;
import viet.dev.apps.lwpchanger.PhotoFetchResult;
import viet.dev.apps.lwpchanger.PhotoListFragment;
import viet.dev.apps.lwpchanger.PreviewFragment;
import viet.dev.apps.lwpchanger.ProviderFileListFragment;
import viet.dev.apps.lwpchanger.ReloadListener;
import viet.dev.apps.lwpchanger.RewardedAdHelper;
import viet.dev.apps.lwpchanger.RewardedAdLoadListener;
import viet.dev.apps.lwpchanger.RewardedAdShowListener;
import viet.dev.apps.lwpchanger.SettingsFragment;
import viet.dev.apps.lwpchanger.SlideshowFragment;
import viet.dev.apps.lwpchanger.VideoDetailFragment;
import viet.dev.apps.lwpchanger.ActivityMainBinding;
import viet.dev.apps.lwpchanger.AppConfig;
import viet.dev.apps.lwpchanger.RcmApp;
import viet.dev.apps.lwpchanger.CropLoadResult;
import viet.dev.apps.lwpchanger.CropData;
import viet.dev.apps.lwpchanger.ErrorCallback;
import de.greenrobot.event.EventBus;
import viet.dev.apps.lwpchanger.MyLoader;
import viet.dev.apps.lwpchanger.LockscreenEvent;
import viet.dev.apps.lwpchanger.LongSetting;
import viet.dev.apps.lwpchanger.NativeAdLoader;
import viet.dev.apps.lwpchanger.RcmAppStore;
import viet.dev.apps.lwpchanger.RcmCallback;
import viet.dev.apps.lwpchanger.RcmEntry;
import viet.dev.apps.lwpchanger.DlDataListener;
import viet.dev.apps.lwpchanger.ScreenSizeProvider;
import viet.dev.apps.lwpchanger.Subscribe;
import viet.dev.apps.lwpchanger.views.rating.MyRatingBar;
import viet.dev.apps.lwpchanger.CropRegion;
import viet.dev.apps.lwpchanger.WallpaperTarget;
import viet.dev.apps.lwpchanger.SimpleJobListener;
import viet.dev.apps.lwpchanger.MediaCleaner;
import viet.dev.apps.lwpchanger.AlbumItemBinding2;
import viet.dev.apps.lwpchanger.FetchSettings;
import viet.dev.apps.lwpchanger.EventFactory;
import viet.dev.apps.lwpchanger.AlbumViewHolder2;
import viet.dev.apps.lwpchanger.ResetEvent;
import viet.dev.apps.lwpchanger.RefreshEvent;
import viet.dev.apps.lwpchanger.ReloadEvent;

/**
 * Main screen activity; holds the per-category photo and video lists, the crop caches and the
 * album and video recommendation paging state. Most steps catch Throwable and only print it, so a
 * failing step leaves the affected fields as they were.
 *
 * Screen that applies remote config. Most settings are queued in a list and written in one
 * saveStats call near the end, while in-memory setters take effect right away.
 */
public class MainActivity extends BillingActivity {

    /**
     * colIndex is 1-based, in the order the ids were read.
     * One unit of a download batch. process sets state to 1 when the file ended up in the folder
     * and 0 otherwise.
     */
    public class DownloadJob {
        public int state;
        public int colIndex;
        public int itemId;

        public DownloadJob() {}
    }

    /**
     * A finished load reported to addLoadedItem; only kind 1 counts as a download.
     */
    public class DownloadItem {
        // 1 when the photo file is ready in the local folder
        public int kind;
        public int index;
        public PhotoItem item;

        public DownloadItem() {}
    }
    public ActivityMainBinding binding;
    public boolean isInitialized;
    public File tempFile;
    public File outputFile;
    public Bundle savedState;
    public long lastBackPressTime;
    public RcmCallback appsCallback;
    public File myFolderDir;
    public File downloadDir;
    public int currentTab;
    public ImagePickerHelper imagePickerHelper;
    public int selectedIndex = -1;
    public boolean isRefreshingFeed;
    public ArrayList<Integer> selectedIds;
    public Dialog albumPickerDialog;
    public AlbumPickerBinding albumPickerBinding;
    public AlbumAdapter albumAdapter;
    public Dialog createAlbumDialog;
    public CreateAlbumBinding createAlbumBinding;
    public String screenName;
    public boolean notFromPlayStore;
    public Dialog progressDialog;
    public ArrayList<AlbumItem> photos;
    public LocalDataSource configRepo;
    public ArrayList<AlbumSettings> albums = null;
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
                            SecretUtils.getInstance().getCombinedValue(MainActivity.this.getActivityContext(), false), false,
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
    public String pendingAction = null;
    public PurchaseState purchaseState = null;
    public String pendingPath = null;
    public long lastUpdateTime = 0L;
    public PendingTask pendingTask = null;
	public ArrayList<CategoryInfo> categories = null;
    public String selectedCategory = null;
    public int retryCount = 0;
    public int selectedCategoryIndex = -1;
    public TitleProvider titleProvider = null;
    public String lastCategoryKey = null;
    public boolean isPendingAlbumFetch = false;
    public ArrayList<AlbumInfo> cachedAlbumInfos = null;
    public boolean hasMoreAlbums = false;
    public boolean isAlbumsExpired = false;
    public int albumRetryCount = 0;
    public LoadCallback loadCallback = null;
    public int videoCategoryId = -1;
    public int videoPosition = -1;
    public String videoCategoryKey = null;
    public boolean isPendingFetch = false;
    public ArrayList<RcmAlbum> cachedVideoRequests = null;
    public boolean hasMoreVideos = false;
    public boolean isVideosExpired = false;
    public int videoRetryCount = 0;
    public ItemCallback itemCallback = null;
    /**
     * The linked map keeps running tasks in the order they were added.
     */
    public final LinkedHashMap<String, Job> tasksByKey = new LinkedHashMap<>();

    /**
     * These static helpers let the callback classes reach this activity's members. Each one
     * forwards its call or value unchanged.
     */
    public static void accessLoadConfig(MainActivity activity, String config, boolean first, boolean second,
            boolean third) {
        activity.loadConfigFromDb(config, first, second, third);
    }

    public static boolean accessSaveFile(MainActivity activity, String name, File file, String source) {
        return activity.downloadPhoto(name, file, source);
    }

    public static boolean accessSavePhoto(MainActivity activity, PhotoItem photo, String source) {
        return activity.savePhoto(photo, source);
    }




    public static void accessHideLoading(MainActivity activity) {
        activity.hideLoading();
    }

    public static void accessReloadAlbums(MainActivity activity) {
        activity.refreshMainFragment();
    }






    public static void accessLoadRemoteConfig(MainActivity activity) {
        activity.loadRemoteConfig();
    }

    public static void accessApplyProgress(MainActivity activity, DownloadJob progress) {
        activity.onJobFinished(progress);
    }

    public static void accessApplyPhotoUpdate(MainActivity activity, DownloadItem update) {
        activity.addLoadedItem(update);
    }

    public static void accessOnTabChanged(MainActivity activity, int tab) {
        activity.addDownloaded(tab);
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
    private Unit onPhotosPicked(Refreshable refreshable, AlbumSettings album, ArrayList list, Long time) {
        try {
            cacheResults(album, list, time);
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
            if (isDestroyedOrFinishing()) {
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
            Analytics.logEvent("ServerCallback");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static ArrayList accessPhotoUpdates(MainActivity activity) {
        return activity.downloadResults;
    }

    private void onLoadEventReceived(LoadEvent event) {
        onLoadEvent(event);
    }

    public static LoadCallback accessLoadCallback(MainActivity activity) {
        return activity.loadCallback;
    }

    private void onTimeUpdated(TimeUpdate update) {
        try {
            downloadTimes.put(update.key, update.time);
            // The times are always recorded. The list is refreshed only on screen 0, and only when
            // the main frame currently holds a MainFragment.
            if (currentTab == 0) {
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
        finishPendingReset();
        checkForUpdate();
        if (isPendingAlbumFetch) {
            loadAlbumRcm("FetchedRemoteConfig");
        }
        if (isPendingFetch) {
            loadVideoRcm("FetchedRemoteConfig");
        }
    }

    public static PendingTask accessPendingTask(MainActivity activity) {
        return activity.pendingTask;
    }

    /**
     * The listener is one-shot. It gets this result and is then cleared, so later results go
     * nowhere until a new listener is set.
     */
    private void onItemLoaded(DirectoryEntity item, boolean success) {
        try {
            DirectoryLoadCallback listener = currentRequest;
            if (listener != null) {
                listener.onLoaded(item, success);
                currentRequest = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static LocalDataSource accessConfigRepo(MainActivity activity) {
        return activity.configRepo;
    }

    private void onItemDownloaded(DirectoryEntity item, boolean success) {
        try {
            // A null or failed item skips setActiveAlbum but is still passed to the listener.
            if (item != null && item.hasContent()) {
                setActiveAlbum(item);
            }
            DirectoryLoadCallback listener = currentRequest;
            if (listener != null) {
                listener.onLoaded(item, success);
                currentRequest = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static RcmCallback accessWallpaperHelper(MainActivity activity) {
        return activity.appsCallback;
    }

    private void onWallpaperSet() {
        try {
            showToast(viet.dev.apps.lwpchanger.R.string.msg_set_as_wp_success);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static Handler accessHandler(MainActivity activity) {
        return activity.handler;
    }

    private void showPhotoDetail(AlbumSettings album, int position, int fromFragment) {
        showFragment(PhotoDetailFragment.newInstance(album, position, fromFragment));
    }

    public static Runnable accessConfigRunnable(MainActivity activity) {
        return activity.configRunnable;
    }

    private void showInfoDialog(int type) {
        showFragment(InfoDialog.newInstance(type));
    }

    public static HashMap accessPhotosByAlbum(MainActivity activity) {
        return activity.albumPhotos;
    }

    private void showNoticeDialog(int type) {
        showFragment(NoticeDialog.newInstance(type));
    }

    public static HashMap accessPendingPhotosByAlbum(MainActivity activity) {
        return activity.cachedPhotosById;
    }

    private void showVideoPreview(VideoItem item) {
        showFragment(VideoPreviewDialog.newInstance(item));
    }

    public static HashMap accessVideosByCategory(MainActivity activity) {
        return activity.albumItemsById;
    }

    /**
     * The picker is dismissed on both paths, before either the limit dialog or the create dialog
     * appears.
     */
    private void onCreateAlbumClick(ResultCallback callback, View view) {
        try {
            Dialog albumPickerDialog = this.albumPickerDialog;
            if (albumPickerDialog != null) {
                albumPickerDialog.dismiss();
            }
            // Free users who already created an album get the limit dialog instead.
            if (!isPremiumUser() && getPrimaryCount() > 0) {
                showImagePicker(viet.dev.apps.lwpchanger.R.string.title_limit,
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
        return activity.albumItemsCache;
    }

    private boolean onAlbumNameEditorAction(TextView view, int actionId, KeyEvent event) {
        // 6 is EditorInfo.IME_ACTION_DONE. Other actions always return false.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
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

    private void onCreateOkClick(ResultCallback callback, View view) {
        try {
            // An empty name only shows a toast and leaves the dialog open. A non-empty name is
            // passed as typed, without trimming.
            if (createAlbumBinding.albumNameInput.length() <= 0) {
                showToast(viet.dev.apps.lwpchanger.R.string.empty_album_name);
                return;
            }
            createAlbumAndAdd(createAlbumBinding.albumNameInput.getText().toString(), callback);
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
    private void onRewardDialogResult(String source, ConfirmCallback callback, boolean fromUser, int choice) {
        try {
            if (isDestroyedOrFinishing()) {
                return;
            }
            if (choice == 2) {
                showRewardedAdUnlock(source, callback);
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
    public static void ignoreItemResult(DirectoryEntity item, boolean success) {}

    public static void accessSetFirstLoadDone(MainActivity activity, boolean isFirstLoadDone) {
        activity.isFirstLoadDone = isFirstLoadDone;
    }

    public static void accessSetRefreshingFeed(MainActivity activity, boolean isRefreshingFeed) {
        activity.isRefreshingFeed = isRefreshingFeed;
    }

    public static void accessSetWallpaperHelper(MainActivity activity, RcmCallback helper) {
        activity.appsCallback = helper;
    }

    public static void accessSetFeatureItems(MainActivity activity, ArrayList list) {
        activity.cachedApps = list;
    }

    public static boolean accessInsertPhotoIntoAlbum(MainActivity activity, PhotoItem photo, AlbumSettings album) {
        return activity.addToAlbum(photo, album);
    }


    public static boolean accessSyncRemoteConfig(MainActivity activity, ConfigData2 config, boolean isFirebaseDb) {
        return activity.syncRemoteConfig(config, isFirebaseDb);
    }

    public static void accessOnDbConfigLoaded(MainActivity activity, ConfigData2 config) {
        activity.onDbConfigLoaded(config);
    }

    public static LoadCallback2 getMenuHelper(MainActivity activity) {
        return activity.callback;
    }

    public static int getDownloadTotal(MainActivity activity) {
        return activity.loadedCount;
    }

    public static Dialog getRateDialog(MainActivity activity) {
        return activity.rateDialog;
    }

    public static void setLoadingAlbumRcm(MainActivity activity, boolean loading) {
        activity.isLoadingAlbumRcm = loading;
    }

    public static void setLoadingVideoRcm(MainActivity activity, boolean loading) {
        activity.isLoadingVideoRcm = loading;
    }

    public static void setSettingWallpaper(MainActivity activity, boolean settingWallpaper) {
        activity.isSettingWallpaper = settingWallpaper;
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
                    return mergeConfig(firebaseDb, false);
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
                return mergeConfig(firebaseDb, true);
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
    public final int getVideoRcmVersion(RcmAlbum request) {
        try {
            int currentVersion = getPrefInt(request.key + "_videoRcmCurrentVer");
            // Each version has its own "_videoRcmIsLoadedVer_<n>" flag. The current version counts
            // only once its flag is set.
            if (getPrefBoolean(request.key + "_videoRcmIsLoadedVer_" + currentVersion, false)) {
                int latestVersion = request.latestVersion;
                // A loaded current version at or past the latest is reported as the latest. With
                // current 9 and latest 7, the result is 7.
                if (currentVersion >= latestVersion) {
                    return latestVersion;
                }
                LwpDatabase.getInstance(this);
                int storedVersion = LwpDatabase.VideoDao.maxVerData(request.id);
                if (storedVersion >= request.latestVersion) {
                    putPrefs(new CountStat(request.key + "_videoRcmCurrentVer", storedVersion),
                            new BoolPref(request.key + "_videoRcmIsLoadedVer_" + currentVersion, true),
                            new BoolPref(request.key + "_videoRcmIsLoadedVer_" + storedVersion, true));
                    return request.latestVersion;
                }
                putPrefInt(request.key + "_videoRcmCurrentVer", storedVersion + 1);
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
        return downloadTimes.shouldRefresh(this);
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
            File file = findExistingFile(getMyFolderDir(), photo.getName());
            return file == null ? findExistingFile(getTmpDownloadDir(), photo.getName()) : file;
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

    public synchronized void onItemStateChanged(AlbumSettings album, int position, int showMode) {
        // Mode -1 saves the current fragment state before the folder view replaces it.
        if (showMode == -1) {
            saveMainFragmentState(false, false);
        }
        showFragment(OneFolderFragment2.newInstance(album, position, showMode));
    }

    // Deletes a saved photo and drops it from the in-memory caches.
    public boolean deleteSavedPhoto(CropData photo) {
        try {
            // Only saved photos with a positive id are deleted. Anything else returns false
            // without touching the caches.
            if (photo.isValid() && photo.id > 0) {
                LwpDatabase.getInstance(this);
                boolean inMyFolder = photo.folderPath.equals(getCachePath());
                // The caches and the per-folder lists change only after the database delete
                // succeeds. A failed delete leaves them as they were.
                if (LwpDatabase.CropDao.deleteCrop(photo.id, inMyFolder)) {
                    HashMap<String, HashMap<String, CropData>> cacheByName = this.cacheByName;
                    if (cacheByName != null) {
                        HashMap<String, CropData> map = cacheByName.get(photo.folderPath);
                        if (map != null) {
                            map.remove(photo.fileName);
                            this.cacheByName.put(photo.folderPath, map);
                        }
                    }
                    HashMap<Integer, CropData> cacheById = this.cacheById;
                    if (cacheById != null) {
                        cacheById.remove(Integer.valueOf(photo.id));
                    }
                    // Entries in my folder are also removed from that folder's own list.
                    if (inMyFolder) {
                        removeFromMyFolder(photo.id);
                    }
                    removeFromAlbum(photo.id);
                    removeFromFolder(photo.folderPath, photo.id);
                    // A failure in the lock-screen update is only logged and does not change the
                    // true result.
                    try {
                        String current = getPrefString("lockscreen_wp_current_photo");
                        // Only acts when the stored lock-screen photo's file name matches the
                        // deleted photo.
                        if (!TextUtils.isEmpty(current) && CropData.pathOf(current).equals(photo.getPath())) {
                            putStringPref("lockscreen_wp_current_photo", photo.getPath());
                            notifyReloadCurrent();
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

	public static final String PHOTO_TMP_DIR = "MyFolderDLTmp";
	public static final String VIDEO_DIR = "MyVideoDL";
	public static final String VIDEO_TMP_DIR = "MyVideoTmpDL";

	public static final String PREF_LAST_WPS_COUNT = "lockscreen_wp_count_album";

	public File videoDir;
	public File videoTmpDir;
	public File photoTmpDir;
	public ArrayList<AlbumItem> albumItems;
    /**
     * -2 means the preference has not been read yet. Any other value is the cached
     * "max_type_photo".
     * -2 marks "not set yet", so -1 can still be stored as a real index.
     */
    public int maxTypePhoto = -2;
	public boolean configReady = false;
	public ConfigLoader configLoader = null;
	public String cachedDirPath = null;
	public String lastCategory = null;
	public boolean needsRefresh = false;
	public ArrayList<AlbumInfo> albumList = null;
	public ArrayList<AlbumInfo> albumInfos = null;
	public int rcmCount = 0;
	public boolean albumsRestored = false;
	public ArrayList<RcmAlbum> downloadQueue = null;
	public ArrayList<RcmAlbum> albumRequests = null;
	public int videoRcmCount = 0;
	public boolean hasMultipleVideoRcm = false;

	public void refreshMainFragment() {
		try {
			Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
			if (fragment != null && fragment instanceof MainFragment) {
				((MainFragment) fragment).refresh();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void selectTabLater(final int tab) {
		// The fragment state is saved now, and the tab only opens once runWhenReady allows it.
		saveMainFragmentState(false, false);

		runWhenReady(
				new Runnable() {
					@Override
					public void run() {
						showPageIndex(tab);

					}
				}
		);
	}

	public final void clearAlbumItemRef(int index) {
		if (albumItems == null || albumItems.isEmpty()) {
			return;
		}
		for (AlbumItem albumItem : albumItems) {
			// Stops at the first loaded, non-placeholder item whose task id matches. Later matches
			// keep their task.
			if (!albumItem.isViewType() && albumItem.isLoaded() && albumItem.downloadTask.taskId == index) {
				albumItem.downloadTask = null;

				return;
			}
		}
	}

	public String getCachePath() {
		// Resolved once and cached. Later calls return the same path.
		if (TextUtils.isEmpty(cachedDirPath)) {
			cachedDirPath = getMyFolderDir().getAbsolutePath();
		}
		return cachedDirPath;
	}

	public void pickRandomRcmIndex() {
		if (getConfigBool(ConfigKey.ERC_IS_RANDOM_RCM_BOOL)) {
			Random rand = new Random();
			// nextInt needs a positive bound, so albumList must not be empty. initRcmPacks only
			// calls this when the list has more than one entry. With 5 albums the index is 0 to 4.
			this.currentAlbumIndex = rand.nextInt(albumList.size());
			if (this.currentAlbumIndex >= albumList.size()) {
				this.currentAlbumIndex = 0;
			}

			// While total downloads are below the minimum rcm count, index 0 is replaced by 1.
			if (this.currentAlbumIndex == 0) {
				if (getTotalDownloaded() < getMinRcmCount()) {
					this.currentAlbumIndex = 1;
				}
			}

		} else
			this.currentAlbumIndex = 1;
	}

	public final void refreshPhotoRcmFragment() {
		try {
			// Runs only when idle and a pending list exists. Loaded photos are cleared before the
			// fragment is told.
			if (isIdle() && loadedPhotos != null) {
				Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
				if (fragment != null && fragment instanceof MainFragment) {
					clearLoadedPhotos();
					((MainFragment) fragment).onPhotoRcmChanged();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public synchronized void showVideoPreviewLater(final VideoItem video) {
		// The fragment state is saved now, and the video preview only opens once runWhenReady
		// allows it.
		saveMainFragmentState(false, false);

		runWhenReady(
				new Runnable() {
					@Override
					public void run() {
						showVideoPreview(video);

					}
				}
		);
	}

	public final void clearVideoItemRef(int index) {
		ArrayList<PhotoItem> items = getCurrentList();
		if (items == null || items.isEmpty()) {
			return;
		}
		for (PhotoItem photoItem : items) {
			if (!photoItem.isSlot && photoItem.isLoaded() && photoItem.downloadTask.taskId == index) {
				photoItem.downloadTask = null;

				return;
			}
		}
	}

	public File getTmpDownloadDir() {
		// Resolved once under the internal files dir and created on first use if absent.
		if (photoTmpDir == null) {
			photoTmpDir = new File(getFilesDir(), PHOTO_TMP_DIR);
			if (!photoTmpDir.exists()) {
				photoTmpDir.mkdirs();
			}
		}
		return photoTmpDir;
	}

	public void pickRandomVideoRcmIndex() {
		if (getConfigBool(ConfigKey.ERC_IS_RANDOM_RCM_BOOL)) {
			Random rand = new Random();
			// Same rule as the photo version. downloadQueue must not be empty, and
			// initVideoRcmPacks only calls this when it holds more than one entry.
			this.currentVideoIndex = rand.nextInt(downloadQueue.size());
			if (this.currentVideoIndex >= this.downloadQueue.size()) {
				this.currentVideoIndex = 0;
			}
			if (this.currentVideoIndex == 0) {
				if (getTotalVideoDownloaded() < getMinRcmCount()) {
					this.currentVideoIndex = 1;
				}
			}
		} else
			this.currentVideoIndex = 1;
	}

	public final void refreshVideoFragmentIfEmpty() {
		try {
			ArrayList<RcmAlbum> queue = downloadQueue;
			// Pending requests are applied only while the current queue is null or empty.
			if ((queue == null || queue.isEmpty()) && pendingAlbumRequests != null) {
				Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
				if (fragment instanceof MainFragment) {
					postDownloadFollowUp();
					((MainFragment) fragment).onVideoRcmChanged();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void showAlbumPicker(final ResultCallback<AlbumSettings> callback) {
		try {
			// The dialog and adapter are built once and reused. The create-album listener is set
			// on every call, so it always uses the latest callback.
			if (albumPickerDialog == null || albumPickerBinding == null || albumAdapter == null) {
				albumPickerBinding = AlbumPickerBinding.inflate(LayoutInflater.from(getActivityContext()));
				albumPickerDialog = new ThemedDialog(this, albumPickerBinding.getRoot(), true);
				// The content height is 68% of the screen. On a 2000 px tall display that is 1360
				// px.
				albumPickerBinding.contentLayout.getLayoutParams().height =
						(int) (getResources().getDisplayMetrics().heightPixels * 0.68F);
				albumPickerBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
				albumPickerBinding.recyclerView.setHasFixedSize(true);
				albumAdapter = new AlbumAdapter();
				albumPickerBinding.recyclerView.setAdapter(albumAdapter);
			}
			albumAdapter.setAlbums(getAlbums(), callback);
			if (albumAdapter.getItemCount() > 0) {
				albumPickerBinding.recyclerView.setVisibility(View.VISIBLE);
				albumPickerBinding.emptyView.setVisibility(View.GONE);
				albumPickerBinding.recyclerView.scrollToPosition(0);
			} else {
				albumPickerBinding.recyclerView.setVisibility(View.GONE);
				albumPickerBinding.emptyView.setVisibility(View.VISIBLE);
			}
			setSafeClickListener(albumPickerBinding.createAlbumButton, view -> onCreateAlbumClick(callback, view));
			albumPickerDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void clearCategoryItemRef(String category, int index) {
		ArrayList<AlbumItem> items = getAlbumsByKey(category);
		if (items == null) {
			return;
		}
		for (AlbumItem albumItem : items) {
			// This variant skips the placeholder check and also stops at the first match.
			if (albumItem.isLoaded() && albumItem.downloadTask.taskId == index) {
				albumItem.downloadTask = null;

				return;
			}
		}
	}

	public File getVideoDir() {
		if (videoDir == null) {
			videoDir = new File(getFilesDir(), VIDEO_DIR);
			if (!videoDir.exists()) {
				videoDir.mkdirs();
			}
		}
		return videoDir;
	}

	public final void initRcmPacks() {
		getTitleProvider().init(this);
		getCachedItems();

		// Random selection only applies with rcm enabled and at least two albums. Otherwise the
		// index stays 0.
		if (MyApplication.isRcmEnabled() && this.albumList.size() > 1) {
			this.albumsRestored = true;

			pickRandomRcmIndex();
		} else {
			this.currentAlbumIndex = 0;
		}
		this.rcmCount = getCurrentPhotoId();
	}

	public void updateDownloadTime(int id) {
		try {
			long time = downloadTimes.entries.containsKey(id) ? downloadTimes.entries.get(id) : 0L;
			// Only positive times are stored and passed on to the fragment.
			if (time > 0L) {
				downloadTimes.put(id, time);
				Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
				if (fragment instanceof MainFragment) {
					((MainFragment) fragment).onDownloadTimeChanged(id);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void showCreateAlbumDialog(final ResultCallback<AlbumSettings> callback) {
		try {
			// Built once and reused. The OK listener is reattached on every call so it uses the
			// current callback.
			if (createAlbumDialog == null || createAlbumBinding == null) {
				createAlbumBinding = CreateAlbumBinding.inflate(LayoutInflater.from(getActivityContext()));
				createAlbumDialog = new ThemedDialog(this, createAlbumBinding.getRoot(), true);
				createAlbumBinding.albumNameInput.setOnEditorActionListener(
						(view, actionId, event) -> onAlbumNameEditorAction(view, actionId, event));
				createAlbumBinding.dialogButtons.cancelButton.setOnClickListener(view -> onCancelClick(view));
			}
			setSafeClickListener(createAlbumBinding.dialogButtons.okButton, view -> onCreateOkClick(callback, view));
			// The default name embeds the counter kept under PREF_LAST_WPS_COUNT, which starts at
			// 1.
			createAlbumBinding.albumNameInput.setText(getString(R.string.default_album_name,
					Integer.valueOf(getPrefIntOr(PREF_LAST_WPS_COUNT, 1))));
			createAlbumBinding.albumNameInput.selectAll();
			createAlbumDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void cancelTask(String key) {
		try {
			// An unknown key is ignored. The handle stays in tasksByKey after it is cancelled.
			Job task = tasksByKey.get(key);
			if (task != null) {
				task.cancel(null);
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}

	public File getVideoTmpDir() {
		if (videoTmpDir == null) {
			videoTmpDir = new File(getFilesDir(), VIDEO_TMP_DIR);
			if (!videoTmpDir.exists()) {
				videoTmpDir.mkdirs();
			}
		}
		return videoTmpDir;
	}

	public final void initVideoRcmPacks() {
		getPendingItems();
		// Needs downloadQueue to be non-null after getPendingItems.
		if (MyApplication.isRcmEnabled() && downloadQueue.size() > 1) {
			this.hasMultipleVideoRcm = true;

			pickRandomVideoRcmIndex();
		} else {
			this.currentVideoIndex = 0;
		}
		this.videoRcmCount = getCurrentVideoId();
	}

	public final void refreshFragmentAfterDelay(final boolean isNewAlbum, final boolean isOldAlbum, final boolean hasNewVideoRcm) {

		// onRemoteConfigFetched runs about 100 ms later, so it always follows the fragment
		// notification below. The no-argument Handler binds to the calling thread's looper, so
		// this must be called on a looper thread.
		new Handler().postDelayed(
				new Runnable() {
					@Override
					public void run() {
						onRemoteConfigFetched();
					}
				}, 100
		);
		if (isNewAlbum || isOldAlbum || hasNewVideoRcm) {
			try {
				Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
				if (fragment instanceof MainFragment) {

					((MainFragment) fragment).onConfigUpdated(isNewAlbum || isOldAlbum, hasNewVideoRcm);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public void showTutorialDialog() {
		this.showConfirmDialog(
				R.string.dialog_helper_title, R.string.dialog_helper_msg, R.string.btn_cancel,
				R.string.btn_watch_now,
				new ConfirmCallback() {
					@Override
					public void onConfirm() {
						try {
							String url = "https://video.example/tutorial";
							try {
								String tutorial = getConfigString(
										ConfigKey.ERC_LIST_TUTORIAL_JS_ARR

								);
								if (!TextUtils.isEmpty(tutorial)) {

									JSONArray requests = new JSONArray(tutorial);
									if (requests.length() > 0) {
										for (int i = 0; i < requests.length(); i++) {
											JSONObject request = requests.getJSONObject(i);
											// Entries whose minVer exceeds 13 are skipped. A
											// maxVer of 0 or less means there is no upper bound.
											// The first matching non-empty url wins.
											int minVer = request.optInt("minVer");
											if (13 < minVer) {
												continue;
											}
											int maxVer = request.optInt("maxVer");
											if (maxVer <= 0 || 13 <= maxVer) {
												String s = request.optString("url");
												if (!TextUtils.isEmpty(s)) {
													url = s;
													break;
												}
											}
										}
									}
								}
							} catch (Throwable th) {
								th.printStackTrace();
							}
							Intent intent = new Intent(
									"android.intent.action.VIEW", Uri.parse(
									url
							)
							);
							startActivity(intent);
							Analytics.logEvent(
									"ViewTutorial",
									true
							);
						} catch (Throwable th) {
							th.printStackTrace();
						}

					}

					@Override
					public void onCancel() {
					}
				}
		);
		Analytics.logEvent(
				"ShowDlgHelper",
				true
		);
	}

	public final boolean mergeConfig(ConfigData2 config, boolean fromSaved) {
		boolean merged = false;
		try {
			ConfigData2 other;
			if (fromSaved) {
				other = readSavedConfig();
			} else {
				if (configRepo == null) {
					loadRemoteConfig();
				}
				other = new LocalDataStore(configRepo);
			}
			// The one-element arrays act as out-parameters for compareConfigs. flags[0] picks the
			// analytics label and errors[0] carries the error text.
			String[] errors = new String[1];
			boolean[] flags = new boolean[1];
			merged = applyRemoteConfig(compareConfigs(config, other, fromSaved, flags, errors),
					flags[0] ? "FbOldData" : "DbOldData", errors[0]);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Runs whether or not the merge succeeded or threw.
		if (fromSaved) {
			loadDbConfig(true);
		}
		return merged;
	}

	public ActionData loadRcmActions(AlbumInfo rcmData) {
		try {
			int currentVer = getPrefInt(
					rcmData.key + "_currentVer"
			);
			File filesDir = getFilesDir();
			String actionFileName = rcmData.key + currentVer + ".json";
			File actionFile = new File(filesDir, actionFileName);
			if (getPrefBoolean(
					(rcmData.key + "_isDownloadedVer_") +
							currentVer
			) && actionFile.exists()) {
				JSONObject json = null;
				try {
					json = AppUtils.readJsonFile(
							actionFile
					);
				} catch (Throwable th) {
					th.printStackTrace();
				}

				// A cached file whose actionAdd is missing or empty falls through to return null.
				// It is not downloaded again on this call.
				if (json != null) {
					JSONArray batch = json.optJSONArray("actionAdd");
					if (batch != null && batch.length() > 0) {
						ActionData data = new ActionData(rcmData.key, rcmData.id, batch, json.optJSONObject(
						"urlInfo"), json.optBoolean("hasUpdate"), json.optInt("typeData"), "rff",
								currentVer, actionFile);
						return data;
					}
				}
			} else {
				putBoolPref((rcmData.key + "_isDownloadedVer_") +
						currentVer, false);

				if (actionFile.exists()) {
					actionFile.delete();
				}

				HashMap<Integer, ArrayList<RcmFile>> versions = rcmData.filesByVersion;
				// This branch clears the downloaded flag and deletes any stale file, then tries
				// each file of the current version in list order until one yields a non-empty
				// actionAdd array. The flag is set to true only on that success.
				if (versions != null) {
					ArrayList<RcmFile> versionItems = versions.get(currentVer);
					if (versionItems != null && !versionItems.isEmpty()) {
						Iterator<RcmFile> iterator = versionItems.iterator();

						// The nested loops only ever leave by the labelled break, once the
						// iterator runs out, or by returning the first usable ActionData.
						scan:
						while (true) {
							while (true) {
								while (true) {
									if (!iterator.hasNext()) {
										break scan;
									}

									RcmFile detail = iterator.next();
									if (!TextUtils.isEmpty(detail.url)) {
										if (downloadRcmPhotoData(detail, filesDir, actionFileName)) {
											if (actionFile.exists()) {
												JSONObject json = null;

												try {
													json = AppUtils.readJsonFile(
															actionFile
													);
												} catch (Throwable th) {
													th.printStackTrace();
												}

												if (json != null) {
													JSONArray batch = json.optJSONArray("actionAdd");
													if (batch != null && batch.length() > 0) {
														putBoolPref((rcmData.key + "_isDownloadedVer_") + currentVer, true);
														ActionData data = new ActionData(rcmData.key, rcmData.id,
																batch, json.optJSONObject("urlInfo"), json.optBoolean(
														"hasUpdate"), json.optInt(
														"typeData"), detail.source, currentVer, actionFile);
														return data;
													}
												}
											}
										} else if (actionFile.exists()) {
											actionFile.delete();
										}

										// Every source that did not produce usable actions is
										// logged before the next one is tried.
										Analytics.logRcmEvent(
												new AnalyticsEvent(
														"DLDataRcm",
														(("F:" + detail.source) + "-id:" + rcmData.id) + "-v:" + currentVer
												)
										);
									}
								}
							}
						}
					}
				}
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return null;
	}

	public void startConfigLoad(boolean withRetry) {
		configReady = false;
		// On developer devices, the test config and then the local config take precedence. Both
		// return early, so the cache clear and the retry below are skipped.
		if (SecretUtils.getInstance().hasMatchingEntry(getActivityContext())) {
			if (getPrefBoolean("is_test_config")) {
				loadConfigFromDb(SecretUtils.getInstance().getCombinedValue(getActivityContext(), true), true, false, true);
				return;
			}
			if (getPrefBoolean("is_use_local_config")) {
				loadConfigFromDb(null, true, false, true);
				return;
			}
		}
		loadRemoteConfig();
		// The cache clear runs 500 ms after the remote load starts, and the retry fires 15 s later
		// only when withRetry is set.
		handler.postDelayed(
				new Runnable() {
					@Override
					public void run() {
						AppUtils.clearCache(MainActivity.this);
					}
				}, 500L
		);
		if (withRetry) {
			handler.postDelayed(configRunnable, 15000L);
		}
	}

	public final void notifyCurrentFragment(ActionEvent a) {
		try {
			// Runs before any forwarding, whatever the mode.
			restoreLockscreenAlbum();

			// Only modes 0, 2, 4, 6 and 7 are forwarded, and only when the shown fragment has the
			// matching type. Other modes drop the event.
			int mode = currentTab;
			if (mode == 0) {
				Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
				if (fragment != null && fragment instanceof MainFragment) {
					((MainFragment) fragment).onAction(a);
				}
			} else if (mode == 2) {
				Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
				if (fragment != null && fragment instanceof EditAlbumFragment) {
					((EditAlbumFragment) fragment).onWallpaperResult(a);
				}
			} else if (mode == 4) {
				Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
				if (fragment != null && fragment instanceof PhotoDetailFragment) {
					((PhotoDetailFragment) fragment).onWallpaperChanged(a);
				}
			} else if (mode == 6) {
				Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
				if (fragment != null && fragment instanceof EditOneFolderFragment) {
					((EditOneFolderFragment) fragment).onLoadEvent(a);
				}
			} else if (mode == 7) {
				Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
				if (fragment != null && fragment instanceof OneFolderFragment2) {
					((OneFolderFragment2) fragment).onStateChanged(a);
				}
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}

	}

	public void showPremiumDialogLater(final boolean goHome) {
		// Home is shown first and the premium dialog follows after a delay.
		if (goHome) {
			showHomeFragment();
		}
		getScheduler().runDelayed(686L, () -> showPremiumDialog(goHome));
	}

	public final void createAlbumAndAdd(String name, ResultCallback<AlbumSettings> callback) {
		try {
			AlbumSettings album = new AlbumSettings(0);
			album.title = name;
			LwpDatabase.getInstance(this);
			// A return of -1 is treated as a failed insert. Nothing is added to albums, the name
			// counter is not bumped and the callback is not called.
			if ((album.id = (int) LwpDatabase.AlbumLiveDao.insertAlbum(album)) == -1L) {
				showToast(R.string.msg_has_error);
				return;
			}
			// The lock screen album stays first; new albums go right after it.
			if (getPrimaryCount() <= 0) {
				if (albums == null) {
					albums = new ArrayList<>();
				}
				albums.add(album);
			} else if (!isLockscreenAlbum(albums.get(0).id)) {
				albums.add(0, album);
			} else if (getPrimaryCount() == 1) {
				albums.add(album);
			} else {
				albums.add(1, album);
			}
			Analytics.logAlbumEvent(new AnalyticsEvent("FlickrActions", "CreateNewAndAdd"));
			// The counter only advances after a successful insert. A first dialog shows 1 in the
			// default name, and the next shows 2.
			putPrefInt(PREF_LAST_WPS_COUNT, getPrefIntOr(PREF_LAST_WPS_COUNT, 1) + 1);
			callback.onResult(album);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ActionData loadVideoRcmActions(RcmAlbum pendingItem) {
		try {
			int currentVer = getPrefInt(pendingItem.key + "_videoRcmCurrentVer");
			File filesDir = getFilesDir();
			String actionFileName = pendingItem.key + currentVer + ".json";
			File actionsFile = new File(
					filesDir, actionFileName
			);
			if (getPrefBoolean(
					(pendingItem.key + "_videoRcmIsDLedVer_") + currentVer) && actionsFile.exists()) {
				JSONObject json = null;
				try {
					json = AppUtils.readJsonFile(actionsFile);
				} catch (Throwable th) {
					th.printStackTrace();
				}

				if (json != null) {
					JSONArray batch = json.optJSONArray("actionAdd");
					if (batch != null && batch.length() > 0) {
						ActionData addData = new ActionData(pendingItem.key, pendingItem.id, batch,
								json.optJSONObject("urlInfo"), json.optBoolean("hasUpdate"),
								json.optInt("typeData"), "rff", currentVer, actionsFile);
						return addData;
					}
				}
			} else {
				putBoolPref((pendingItem.key + "_videoRcmIsDLedVer_") + currentVer, false);
				if (actionsFile.exists()) {
					actionsFile.delete();
				}

				HashMap<Integer, ArrayList<RcmFile>> versions = pendingItem.filesByVersion;
				// The same sequence as the photo version, using the video preference keys: clear
				// the flag, delete the stale file, try each source, and set the flag only when
				// actionAdd is non-empty.
				if (versions != null) {
					ArrayList<RcmFile> versionItems = versions.get(currentVer);
					if (versionItems != null && !versionItems.isEmpty()) {
						Iterator<RcmFile> it = versionItems.iterator();
						while (it.hasNext()) {
							RcmFile rcmFile = it.next();
							if (!TextUtils.isEmpty(rcmFile.url)) {
								if (downloadRcmVideoData(rcmFile, filesDir, actionFileName)) {
									if (actionsFile.exists()) {
										JSONObject json = null;
										try {
											json = AppUtils.readJsonFile(actionsFile);
										} catch (Throwable th) {
											th.printStackTrace();
										}

										if (json != null) {
											JSONArray batch = json.optJSONArray("actionAdd");
											if (batch != null && batch.length() > 0) {
												putBoolPref(
														(pendingItem.key + "_videoRcmIsDLedVer_") +
																currentVer, true
												);
												ActionData addData = new ActionData(pendingItem.key,
														pendingItem.id, batch,
														json.optJSONObject("urlInfo"), json.optBoolean(
														"hasUpdate"), json.optInt(
														"typeData"), rcmFile.source, currentVer,
														actionsFile);
												return addData;
											}
										}
									}
								} else {
									if (actionsFile.exists()) {
										actionsFile.delete();
									}
								}
								Analytics.logVideoRcmEvent(
										new AnalyticsEvent(
												"DLDataVideoRcm", "F:" + rcmFile.source +
												"-id:" + pendingItem.id + "-v:" + currentVer
										)
								);
							}
						}
					}
				}
			}

		} catch (Throwable th) {
			th.printStackTrace();
		}
		return null;
	}

	public boolean isLockscreenAlbum(long id) {
		return getCurrentAlbumId() == id;
	}

	public final void setCategory(String category) {
		try {

			// Dropping the cached categories makes them load again for the new category.
			this.categories = null;
			this.lastCategory = category;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void showImagePicker(int crop200, int sampleSize, boolean singleSelect, final String desc, final ConfirmCallback callback) {

		try {
			this.prepareDialog();
			// The helper is created once and reused by later calls.
			if(this.imagePickerHelper == null) {
				this.imagePickerHelper = new ImagePickerHelper(this);
			}
			this.imagePickerHelper.show(getDialogHost(), crop200, sampleSize,
					index -> onRewardDialogResult(desc, callback, singleSelect, index));
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

    public EntryListener entryListener;
    public boolean isSettingWallpaper;
    public RecyclerView.Adapter photoAdapter;
    public String currentKey = null;
    public boolean firstLaunch = true;
    public ArrayList<ListEntry> entries = null;
    public String entriesKey = null;
    public EntryLoader entryLoader = null;
    public boolean dataChanged = false;
    public long lastLoadTime = 0L;
    public int runningTasks = 0;
    public boolean albumsRefreshed = false;
    public ArrayList<RcmAlbum> pendingAlbumRequests = null;

    public final void loadConfigFromDb(String url, boolean fallbackOnline, boolean scheduleRetry, boolean forceDownload) {
        try {
            getLoader().startJob(url, new ParamJobListener<String, JSONObject>() {
                @Override
                public JSONObject doInBackground(String configUrl) {
                    try {
                        // Download again when forced, missing, disabled or older than the configured hours
                        boolean needDownload = forceDownload;
                        File file = MainActivity.this.getConfigFile();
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
                                && AppUtils.downloadFileSimple(configUrl, MainActivity.this.getFilesDir(), "myDataConfig.json", "dlDataConfig")) {
                            MainActivity.this.putPrefLong("last_time_dl_db_config", System.currentTimeMillis());
                        }
                        // A file left from an earlier run is used even when this download was
                        // skipped or failed. Null is returned only when no file exists or reading
                        // it throws.
                        if (file.exists()) {
                            return AppUtils.readJsonFile(file);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public void onResult(JSONObject object) {
                    try {
                        if (object != null) {
                            Analytics.logEvent("GetConfigFromDb", true);
                            // Returning here skips the default and remote fallbacks, because the
                            // stored config is enough.
                            MainActivity.accessSyncRemoteConfig(MainActivity.this, new ConfigReader(object), false);
                            return;
                        }
                        // A default config is set first, so the app has values while the remote
                        // request is pending or if it fails.
                        if (MainActivity.accessConfigRepo(MainActivity.this) == null) {
                            MainActivity.this.loadRemoteConfig();
                        }
                        if (fallbackOnline && MyApplication.isOnline()) {
                            if (scheduleRetry) {
                                // The retry runs 15,000 ms (15 s) later, alongside the immediate
                                // remote request below.
                                MainActivity.accessHandler(MainActivity.this)
                                        .postDelayed(MainActivity.accessConfigRunnable(MainActivity.this), 15000L);
                            }
                            MainActivity.this.fetchRemoteConfig();
                        } else {
                            MainActivity.this.cancelRetryAndSyncConfig();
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
        if (!isActivityActive()) {
            return;
        }
        if (popFirst) {
            popFragments(false, false);
        }
        showFragment(DownloadFlickrFragment.newInstance(0));
    }

    public final boolean downloadRcmPhotoData(RcmFile rcmFile, File dir, String fileName) {
        try {
            StringBuilder builder = new StringBuilder();
            int serverIndex = rcmFile.serverIndex;
            // A serverIndex of -1 adds no server prefix, so the decrypted path is used as the
            // whole URL.
            return AppUtils.downloadEncrypted(builder.append(serverIndex == -1 ? "" : getServerUrl(serverIndex)).append(rcmFile.path != null ? rcmFile.path : SecretUtils.getInstance().decryptText(getAppContext(), rcmFile.url)).toString(), rcmFile.hash,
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
                String json = getPhotoJsArray();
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
            ArrayList<AlbumInfo> pending = this.loadedPhotos;
            // An equal or shorter pending list is never applied here.
            if (pending != null && albumList != null && pending.size() > albumList.size()) {
                // Only apply when the shown items are an unchanged prefix of the pending list
                for (int i = 0; i < albumList.size(); i++) {
                    if (albumList.get(i).differsFrom(this.loadedPhotos.get(i))) {
                        return false;
                    }
                }
                albumList = this.loadedPhotos;
                this.loadedPhotos = null;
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
            showToast(viet.dev.apps.lwpchanger.R.string.msg_has_error);
        }
    }

    public synchronized void openAlbum(AlbumSettings album) {
        if (album == null) {
            return;
        }
        popFragments(false, false);
        onAlbumChanged(album);
        // An existing album opens with its photos (addAlbum opens a new one in create mode).
        showFragment(EditAlbumFragment.newInstanceAtPosition(album, 0));
    }

    public final boolean downloadRcmVideoData(RcmFile rcmFile, File dir, String fileName) {
        try {
            StringBuilder builder = new StringBuilder();
            int serverIndex = rcmFile.serverIndex;
            return AppUtils.downloadEncrypted(builder.append(serverIndex == -1 ? "" : getServerUrl(serverIndex)).append(rcmFile.path != null ? rcmFile.path : SecretUtils.getInstance().decryptText(getAppContext(), rcmFile.url)).toString(), rcmFile.hash,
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
    public final ArrayList<RcmAlbum> getAlbumRequests() {
        try {
            if (albumRequests == null) {
                String json = getVideoJsArray();
                if (!TextUtils.isEmpty(json)) {
                    JSONArray array = new JSONArray(json);
                    if (array.length() > 0) {
                        int loginCount = getPrefInt("pref_count_login") + 1;
                        albumRequests = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            RcmAlbum request;
                            try {
                                request = new RcmAlbum(array.getJSONObject(i));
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
            ArrayList<RcmAlbum> list = pendingAlbumRequests;
            if (list != null && downloadQueue != null && list.size() > downloadQueue.size()) {
                for (int i = 0; i < downloadQueue.size(); i++) {
                    if (downloadQueue.get(i).differsFrom(pendingAlbumRequests.get(i))) {
                        return false;
                    }
                }
                downloadQueue = pendingAlbumRequests;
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
            pendingFlag = active;
            putBoolPref("lockscreen_wp_vwp_is_active", active);
            if (active) {
                showToast(viet.dev.apps.lwpchanger.R.string.load_photo_success);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A new album goes first unless the first album is pinned; then it goes second. For example,
     * [P, A, B] becomes [P, new, A, B].
     */
    public synchronized void addAlbum(AlbumSettings album) {
        try {
            int count = getPrimaryCount();
            if (count <= 0) {
                (albums = new ArrayList<>()).add(album);
            } else if (!isLockscreenAlbum(albums.get(0).id)) {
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
        onAlbumChanged(album);
        showFragment(EditAlbumFragment.newInstanceForCreate(album));
    }

    public final boolean downloadPhoto(String url, File dir, String fileName) {
        try {
            // The direct download is tried first. The Glide fallback below runs only when it
            // returns false.
            if (AppUtils.downloadStreamToFile(url, false, dir, getCacheDir(), fileName, 5000, 5000, 3072, "dlPhotoEntity")) {
                return true;
            }
            // Fall back to decoding the image and saving it ourselves
            File tmpFile = new File(getCacheDir(), "tmp_" + fileName);
            Bitmap bitmap = GlideLoader.loadBitmap(this, url, 0, 0);
            if (bitmap != null && AppUtils.saveBitmapAsJpeg(bitmap, tmpFile)) {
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
            getLoader().startJobWithResult(new ResultJobListener<ArrayList<PhotoItem>>() {
                @Override
                public ArrayList<PhotoItem> doInBackground() {
                    try {
                        LwpDatabase.getInstance(MainActivity.this);
                        MainActivity.this.ensureCaches(); // the photos' crops, by idCrop
                        MainActivity.this.cleanDatabase();
                        // Loads at most 120 photos. The list key -1 holds the downloaded list.
                        LoadResult result = LwpDatabase.FlickrDao.loadDownloads(MainActivity.this, 120);
                        if (result != null) {
                            MainActivity.this.putAlbums(-1, result.items, result.displayItems);
                            MainActivity.this.putFlag(-1, !result.reachedEnd);
                            ArrayList<PhotoItem> newPhotos = result.displayItems;
                            // New photos are preferred over the full list when any exist.
                            if (newPhotos != null && !newPhotos.isEmpty()) {
                                return result.displayItems;
                            }
                            return result.items;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public void onResult(ArrayList<PhotoItem> list) {
                    try {
                        if (MainActivity.accessLoadCallback(MainActivity.this) != null) {
                            MainActivity.accessLoadCallback(MainActivity.this).onLoaded(list, 0, 0);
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
            putBoolPref("lockscreen_wp_is_active", active);
            // Only the fragment currently in the main frame is told. Types not listed here are
            // left as they are.
            Fragment fragment = getSupportFragmentManager().findFragmentById(viet.dev.apps.lwpchanger.R.id.mainFrameContent);
            if (fragment != null) {
                if (fragment instanceof MainFragment) {
                    ((MainFragment) fragment).onLockscreenChanged(active);
                } else if (fragment instanceof EditAlbumFragment) {
                    ((EditAlbumFragment) fragment).refreshLockscreenState();
                } else if (fragment instanceof PhotoDetailFragment) {
                    ((PhotoDetailFragment) fragment).applyPendingSave();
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
    public synchronized void openOneFolderAlbum(AlbumSettings album) {
        popFragments(false, false);
        showFragment(EditOneFolderFragment.newInstance(album, -1));
    }

    public final boolean savePhoto(PhotoItem photo, String source) {
        try {
            // A copy already in the temp dir is moved rather than downloaded again. The network is
            // used only if the move does not produce the file.
            File file = findExistingFile(getTmpDownloadDir(), photo.getName());
            boolean exists;
            if (file != null) {
                try {
                    File target = new File(getMyFolderDir(), photo.getName());
                    file.renameTo(target);
                    exists = target.exists();
                } catch (Throwable e) {
                    e.printStackTrace();
                    exists = false;
                }
            } else {
                exists = false;
            }
            if (exists || downloadPhoto(photo.url, getMyFolderDir(), photo.getName())) {
                ArrayList<PhotoItem> list = new ArrayList<>();
                LwpDatabase.getInstance(getAppContext());
                try {
                    Calendar instance = Calendar.getInstance();
                    // The date is stored as day-month-year without zero padding. The month is
                    // Calendar's zero-based value plus one, so January is 1.
                    long rowId = LwpDatabase.FlickrDao.addDownload(photo, instance.get(Calendar.DAY_OF_MONTH) + "-" + (instance.get(Calendar.MONTH) + 1) + "-" + instance.get(Calendar.YEAR));
                    // -1 means the insert failed. In that case no row is linked and the method
                    // returns false.
                    if (rowId != -1L) {
                        // Only non-Flickr photos are linked to an album row.
                        if (!photo.fromFlickr) {
                            LwpDatabase.PhotoRcmDao.updatePhotoDl(photo.id, (int) rowId);
                        }
                        photo.isDownloaded = true;
                        photo.clearSelected();
                        PhotoItem saved = new PhotoItem();
                        saved.isDownloaded = true;
                        saved.id = (int) rowId;
                        saved.fileName = photo.getName();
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
                    addDownloaded(list.size());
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
            getLoader().startJobWithResult(new ResultJobListener<ArrayList<PhotoItem>>() {
                @Override
                public ArrayList<PhotoItem> doInBackground() {
                    try {
                        AlbumInfo info = MainActivity.this.getCurrentAlbumRcm();
                        LwpDatabase.getInstance(MainActivity.this);
                        // Only the local album cleans the database and reads the recent list;
                        // other albums query their own rows. A null album info throws here and
                        // yields a null result.
                        if (info.isLocal()) {
                            MainActivity.this.cleanDatabase();
                        }
                        LoadResult result;
                        if (info.isLocal()) {
                            result = LwpDatabase.FlickrDao.loadDownloads(MainActivity.this, 120);
                        } else {
                            result = LwpDatabase.PhotoRcmDao.loadPhotoList(MainActivity.this, info.id, info.getSubId(), 120, MainActivity.this.getMaxTypePhoto());
                        }
                        if (result != null) {
                            MainActivity.this.putAlbums(info.id, result.items, result.displayItems);
                            MainActivity.this.putFlag(info.id, !result.reachedEnd);
                            ArrayList<PhotoItem> newPhotos = result.displayItems;
                            if (newPhotos != null && !newPhotos.isEmpty()) {
                                return result.displayItems;
                            }
                            return result.items;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public void onResult(ArrayList<PhotoItem> list) {
                    try {
                        if (MainActivity.accessLoadCallback(MainActivity.this) != null) {
                            MainActivity.accessLoadCallback(MainActivity.this).onLoaded(list, 0, 0);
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

    public final boolean albumRequestsChanged(ArrayList<RcmAlbum> list, ArrayList<RcmAlbum> other) {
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
    public synchronized void addOneFolderAlbum(AlbumSettings album, boolean popFirst) {
        try {
            int count = getSecondaryCount();
            if (count <= 0) {
                (cachedItems = new ArrayList<>()).add(album);
            } else if (!isLockscreenAlbum(cachedItems.get(0).id)) {
                cachedItems.add(0, album);
            } else if (count == 1) {
                cachedItems.add(album);
            } else {
                cachedItems.add(1, album);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (popFirst) {
            popFragments(false, true);
        }
        showFragment(EditOneFolderFragment.newInstance(album, 0));
    }

    /**
     * Takes photos from the map in its iteration order, which is not sorted by key, up to
     * getMaxCount().
     */
    public void startSelection(HashMap<Integer, PhotoItem> map, LoadCallback2 callback) {
        try {
            if (!isActivityActive()) {
                return;
            }
            showLoading();
            this.callback = callback;
            loadedCount = 0;
            Iterator<Integer> iterator = map.keySet().iterator();
            ArrayList<DownloadItem> list = new ArrayList<>();
            int max = getMaxCount();
            while (iterator.hasNext() && loadedCount < max) {
                PhotoItem photo = map.get(iterator.next());
                loadedCount++;
                DownloadItem item = new DownloadItem();
                // Indexes are 1-based and follow the order in which photos were taken from the
                // map.
                item.index = loadedCount;
                item.item = photo;
                list.add(item);
            }
            downloadPhotos(list);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the selection UI is closed first, then the callback is told with -1.
            hideLoading();
            LoadCallback2 current = this.callback;
            if (current != null) {
                current.onLoaded(-1);
            }
        }
    }

    // set when the native ad configuration changed
    public boolean isSelectionMode = false;
    public boolean enabled = true;

    public LoadCallback2 callback = null;

    public boolean hasMore2 = false;
    public DirectoryEntity activeAlbum;
    public Bundle homeState;
    public int loadedCount;

    /**
     * Shows the fragment for the given result.
     *
     * @param result result data
     */
    public synchronized void deliverResult(ResultData result) {
        saveMainFragmentState(false, false);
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
                    countLogin = getPrefIntOr("pref_count_login", 1);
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
                        info.text = cat.optString("name");
                        info.value = cat.optString("id");
                        info.maxPage = cat.optInt("maxPage");
                        //
                        info.fromCache = true;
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
            if (isSelectionMode && !isDialogShowing()) {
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
                return new ConfigReader(AppUtils.readJsonFile(f));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
    public void loadMediaItem(PhotoItem photoItem, LoadCallback2 callback) {
        try {
            // When not ready, this returns without calling the callback or showing loading.
            if (!isActivityActive()) {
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
                handle.onLoaded(-1);
            }
        }
    }

    public void loadItemByIndex(int indexItem, LoadCallback2 callback) {
        try {
            if (!isActivityActive()) {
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
                handle.onLoaded(-1);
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
            return new File(getVideoDir(), mediaFile).exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    public ArrayList<AlbumInfo> loadedPhotos = null;
    public boolean albumsFinished = false;
    /**
     * @return items whose version changed, or null if there are none
     */
    public ArrayList<AlbumInfo> collectPendingDownloads(String filePath) {
        try {
            ArrayList<AlbumInfo> randomPhotos = getAlbumInfos();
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
                    if (version == item.latestVersion) {
                        continue;
                    }
                    clonedPhoto = item.clone();
                    clonedPhoto.index = version;
                    if (itemPhotos == null) {
                        itemPhotos = new ArrayList<>();
                    }
                    itemPhotos.add(clonedPhoto);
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
    public long lastActiveTime = 0L;

    public long lastRefreshTime = 0L;
    public long lastClickTime = 0L;
    public boolean isLoading = false;

    public int downloadedCount;
    public ArrayList<AlbumSettings> savedAlbums = null;


    /**
     * Applies the remote config values.
     * Returns true if the app was redirected to a new package.
     */
    public final boolean applyRemoteConfig(ConfigData2 config, String analyticsSuffix, String logTag) {
        // Any Throwable is caught below and the method returns false. If it fails before
        // saveStats, nothing queued is persisted, but setters already called (AdPolicy, flags,
        // fields) keep their new values.
        try {
            Analytics.logEvent("Config" + analyticsSuffix, false, true,
                    new AnalyticsEvent("OtherActions", logTag));

            // verification key config
            String key = config.getString(ConfigKey.ERC_VERIFY_JS);
            if (!TextUtils.isEmpty(key)) {
                try {
                    JSONObject jo = new JSONObject(key);
                    String appId = jo.optString("id");
                    // The key block is applied only when its "id" is empty or equals this app's
                    // id. A parse error is caught locally, so the rest of the config still runs.
                    if (TextUtils.isEmpty(appId) || MyApplication.getAppId().equals(appId)) {
                        String validKey = jo.optString("key");
                        if (!TextUtils.isEmpty(validKey)) {
                            // "pos" defaults to -1 when absent.
                            int pos = jo.optInt("pos", -1);
                            String first = jo.optString("first");
                            SecretUtils.getInstance().storeKeys(getAppContext(), validKey, pos, first);
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            // ERC_NEW_PACKAGE
            String newPackage = config.getString(ConfigKey.ERC_NEW_PACKAGE);
            // A non-empty package opens the store and returns true at once. No later setting is
            // applied or saved in that case.
            if (!TextUtils.isEmpty(newPackage)) {
                openPlayStore(newPackage);
                return true;
            }

            List<Stat> updateList = new ArrayList<>();

            // check ERC_REAL_VER_APP_INT
            int realVersion = config.getInt(ConfigKey.ERC_REAL_VER_APP_INT);
            updateList.add(new CountStat(ConfigKey.ERC_REAL_VER_APP_INT, realVersion));

            // enable all in app version
            int versionForAllFuncVal = config.getInt(ConfigKey.ERC_VER_CODE_ENABLE_ALL_FUNC_INT);
            // True only when the installed version code is strictly below the configured one, e.g.
            // config 20 and installed 18 gives true, installed 20 gives false.
            boolean isEnableAllFunc = VersionHelper.getInstance().getVersionCode(getAppContext()) < versionForAllFuncVal;
            updateList.add(new BoolPref("is_enable_all_function", isEnableAllFunc));

            // temporary disable only applies while this build (13) is at or above ERC_TMP_VER_INT
            int verXType = 13 >= config.getInt(ConfigKey.ERC_TMP_VER_INT) ? 1 : 0;
            ConfigKey key1 = ConfigKey.ERC_TMP_DIS_BOOL;
            boolean tmpDisabled = config.getBool(key1);
            boolean check = verXType != 0 && tmpDisabled;
            updateList.add(new BoolPref(key1, check));
            setTempDisabled(check);

            // check ERC_VER_APP_INT
            int versionApp = config.getInt(ConfigKey.ERC_VER_APP_INT);
            updateList.add(new CountStat(ConfigKey.ERC_VER_APP_INT, versionApp));

            // check ERC_REQUIRE_VER_APP_INT
            int requiredAppVersion = config.getInt(ConfigKey.ERC_REQUIRE_VER_APP_INT);
            updateList.add(new CountStat(ConfigKey.ERC_REQUIRE_VER_APP_INT, requiredAppVersion));

            int numFullAd = config.getInt(ConfigKey.ERC_NUM_SHOW_FULL_AD_INT);
            AdPolicy.getInstance().setFullAdCount(numFullAd);
            updateList.add(new CountStat(ConfigKey.ERC_NUM_SHOW_FULL_AD_INT, numFullAd));

            // download single ad count
            int numDlSingleAd = config.getInt(ConfigKey.ERC_NUM_SHOW_AD_DL_SINGLE_INT);
            AdPolicy.getInstance().setDlSingleAdCount(numDlSingleAd);
            updateList.add(new CountStat(ConfigKey.ERC_NUM_SHOW_AD_DL_SINGLE_INT, numDlSingleAd));

            // before displaying ad count
            int numBeforeAd = config.getInt(ConfigKey.ERC_NUM_SHOW_AD_BFR_INT);
            AdPolicy.getInstance().setBeforeAdCount(numBeforeAd);
            updateList.add(new CountStat(ConfigKey.ERC_NUM_SHOW_AD_BFR_INT, numBeforeAd));

            // get current category Json String
            if (currentKey == null) {
                currentKey = getStoredString(ConfigKey.ERC_RCM_FLICKR_JS_ARR);
            }
            // get new category Js String
            ConfigKey key2 = ConfigKey.ERC_RCM_FLICKR_JS_ARR;
            String newKey = config.getString(key2);
            // An empty current value always re-applies the category, even when the new value is
            // also empty.
            if (TextUtils.isEmpty(currentKey) || !currentKey.equals(newKey)) {
                setCategory(newKey);
                updateList.add(new StringSetting(key2, newKey));
            }

            // Key list API of Flickr
            ConfigKey key3 = ConfigKey.ERC_LIST_API_FLICKR;
            String currentListApi = getStoredString(key3);
            String newListApi = config.getString(key3);
            // An empty stored list resets the key index on every call.
            if (TextUtils.isEmpty(currentListApi) || !currentListApi.equals(newListApi)) {
                FlickrPhotoManager.getInstance().resetKeyIndex();
                updateList.add(new StringSetting(key3, newListApi));
            }

            // number of length flickr api
            ConfigKey key4 = ConfigKey.ERC_API_FLICKR_LENGTH_INT;
            int apiKeyLength = config.getInt(key4);
            // Non-positive lengths are ignored, so the current length stays in place.
            if (apiKeyLength > 0 && FlickrPhotoManager.getInstance().getApiKeyLength() != apiKeyLength) {
                FlickrPhotoManager.getInstance().setApiKeyLength(apiKeyLength);
                updateList.add(new CountStat(key4, apiKeyLength));
            }

            // key get api of flickr
            ConfigKey key5 = ConfigKey.ERC_KEY_GET_API_FLICKR;
            String newApiKeyRaw = config.getString(key5);
            // An empty remote key is ignored rather than clearing the current one.
            if (!TextUtils.isEmpty(newApiKeyRaw) && !newApiKeyRaw.equals(FlickrPhotoManager.getInstance().getApiKeyRaw())) {
                FlickrPhotoManager.getInstance().setApiKeyRaw(newApiKeyRaw);
                updateList.add(new StringSetting(key5, newApiKeyRaw));
            }

            // url get list api of Flickr
            ConfigKey key6 = ConfigKey.ERC_URL_GET_API_FLICKR;
            String newApiUrl = config.getString(key6);
            // An empty remote URL is ignored rather than clearing the current one.
            if (!TextUtils.isEmpty(newApiUrl) && !newApiUrl.equals(FlickrPhotoManager.getInstance().getApiUrl())) {
                FlickrPhotoManager.getInstance().setApiUrl(newApiUrl);
                updateList.add(new StringSetting(key6, newApiUrl));
            }

            int numNativeAd = config.getInt(ConfigKey.ERC_NUM_NATIVE_AD_INT);
            // Any change in native ad count, grid rows or start index sets isSelectionMode. A
            // change in the native list JS sets it too.
            if (numNativeAd != getNativeAdCount()) {
                isSelectionMode = true;
                updateList.add(new CountStat(ConfigKey.ERC_NUM_NATIVE_AD_INT, numNativeAd));
            }

            // num row of ads to show on grid
            int numNativeGrid = config.getInt(ConfigKey.ERC_NUM_SHOW_NATIVE_GRID_INT);
            if (numNativeGrid != getNativeGridCount()) {
                isSelectionMode = true;
                updateList.add(new CountStat(ConfigKey.ERC_NUM_SHOW_NATIVE_GRID_INT, numNativeGrid));
            }

            // first index to show right at start
            int firstNativeIndex = config.getInt(ConfigKey.ERC_START_INDEX_NATIVE_GRID_INT);
            if (firstNativeIndex != getNativeStartIndex()) {
                isSelectionMode = true;
                updateList.add(new CountStat(ConfigKey.ERC_START_INDEX_NATIVE_GRID_INT, firstNativeIndex));
            }

            // number of native ads to preload
            int preloadAdCount = config.getInt(ConfigKey.ERC_NUM_PRELOAD_NATIVE_INT);
            AdPolicy.getInstance().setPreloadNativeCount(preloadAdCount);
            updateList.add(new CountStat(ConfigKey.ERC_NUM_PRELOAD_NATIVE_INT, preloadAdCount));

            // interstitial order
            ConfigKey key7 = ConfigKey.ERC_ORDER_INTERS_AD;
            String oldInterOrder = getStoredString(key7);
            String newInterOrder = config.getString(key7);
            // The stored value is compared directly. Only a difference stores the new order and
            // applies it.
            if (!oldInterOrder.equals(newInterOrder)) {
                updateList.add(new StringSetting(key7, newInterOrder));
                setInterOrder(newInterOrder);
            }

            // reward order
            ConfigKey key8 = ConfigKey.ERC_ORDER_REWARD_AD;
            String oldRewardOrder = getStoredString(key8);
            String newRewardOrder = config.getString(key8);
            if (!oldRewardOrder.equals(newRewardOrder)) {
                updateList.add(new StringSetting(key8, newRewardOrder));
                setRewardOrder(newRewardOrder);
            }

            // banner List JS
            String defBannerJs = "[" +
                    "{\"id\":\"alfbonly\",\"max_retry\":1,\"skip_unknown\":true}," +
                    "{\"id\":\"adg\",\"max_retry\":0,\"rotate\":true}]";
            boolean needReloadAds = false;
            ConfigKey key9 = ConfigKey.ERC_LIST_BANNER_AD_JS_ARR;
            String oldBannerJs = getStoredString(key9);
            String newBannerJs = config.getString(key9);
            // An empty remote list falls back to the built-in default. The default is then stored
            // and compared, so clearing it remotely never stores an empty list.
            if (TextUtils.isEmpty(newBannerJs)) {
                newBannerJs = defBannerJs;
            }
            if (!newBannerJs.equals(oldBannerJs)) {
                updateList.add(new StringSetting(key9, newBannerJs));
                needReloadAds = true;
            }
            // Captured before the later lists set needReloadAds, so it reflects only a banner list
            // change. It is also set when the banner disable state flips.
            boolean needLoadBanner = needReloadAds;

            // interstitial List JS
            String newAdMir = "{\"id\":\"alfbonly\",\"max_retry\":-1,\"max_display\":0,\"skip_unknown\":true}";
            String adMirroring = "{\"id\":\"un\",\"max_retry\":-1,\"max_display\":0}";

            String defInterJs = "[" + newAdMir + "," + adMirroring + "]";
            boolean needLoadInter = false;
            ConfigKey key10 = ConfigKey.ERC_LIST_INTERS_AD_JS_ARR;
            String oldInterJs = getStoredString(key10);
            String newInterJs = config.getString(key10);
            if (TextUtils.isEmpty(newInterJs)) {
                newInterJs = defInterJs;
            }
            // A changed list is applied now, but is loaded only if the reload check at the end
            // passes.
            if (!newInterJs.equals(oldInterJs)) {
                updateList.add(new StringSetting(key10, newInterJs));
                setInterstitialList(newInterJs);
                needLoadInter = true;
                needReloadAds = true;
            }

            // rewarded List JS
            String defRewardJs = "[{\"id\":\"un\",\"max_retry\":-1,\"max_display\":0}]";
            boolean needLoadRewarded = false;
            ConfigKey key11 = ConfigKey.ERC_LIST_REWARD_AD_JS_ARR;
            String oldRewardJs = getStoredString(key11);
            String newRewardJs = config.getString(key11);
            if (TextUtils.isEmpty(newRewardJs)) {
                newRewardJs = defRewardJs;
            }
            if (!newRewardJs.equals(oldRewardJs)) {
                updateList.add(new StringSetting(key11, newRewardJs));
                setRewardList(newRewardJs);
                needLoadRewarded = true;
                needReloadAds = true;
            }

            // native List JS
            String firstItem = "{\"id\":\"alfbnativeonly\",\"max_retry\":3,\"skip_when_error\":true,\"max_time\":12,\"skip_unknown\":true}";
            String secondItem = "{\"id\":\"adg\",\"max_retry\":5,\"max_time\":2}";
            String defaultNativeJs = "[" + firstItem + "," + secondItem + "]";
            boolean needLoadNative = false;
            ConfigKey key12 = ConfigKey.ERC_LIST_NATIVE_AD_JS_ARR;
            String oldNativeJs = getStoredString(key12);
            String newNativeJs = config.getString(key12);
            if (TextUtils.isEmpty(newNativeJs)) {
                newNativeJs = defaultNativeJs;
            }
            if (!newNativeJs.equals(oldNativeJs)) {
                isSelectionMode = true;
                updateList.add(new StringSetting(key12, newNativeJs));
                needLoadNative = true;
                needReloadAds = true;
            }

            // set Ad Application ID
            ConfigKey key13 = ConfigKey.ERC_GG_APP_ID;
            String adAppId = config.getString(key13);
            // Each ad ID is stored only when its validator accepts it. Only an app ID change
            // forces an ad reload.
            if (AdIdValidator.getInstance().isAppIdValid(getAppContext(), adAppId)) {
                updateList.add(new StringSetting(key13, adAppId));
                needReloadAds = true;
            }

            // set Ad Banner Id
            ConfigKey key14 = ConfigKey.ERC_GG_BANNER_ID;
            String interBannerId = config.getString(key14);
            if (AdIdValidator.getInstance().isBannerIdValid(getAppContext(), interBannerId)) {
                updateList.add(new StringSetting(key14, interBannerId));
            }

            // set Ad Interstitial Id
            ConfigKey key15 = ConfigKey.ERC_GG_INTERS_ID;
            String interstitialAdId = config.getString(key15);
            if (AdIdValidator.getInstance().isInterIdValid(getAppContext(), interstitialAdId)) {
                updateList.add(new StringSetting(key15, interstitialAdId));
            }

            // set Ad Reward Id
            ConfigKey key16 = ConfigKey.ERC_GG_REWARD_ID;
            String rewardAdId = config.getString(key16);
            if (AdIdValidator.getInstance().isRewardIdValid(getAppContext(), rewardAdId)) {
                updateList.add(new StringSetting(key16, rewardAdId));
            }

            // set Ad Native Id
            ConfigKey key17 = ConfigKey.ERC_GG_NATIVE_ID;
            String nativeAdId = config.getString(key17);
            if (AdIdValidator.getInstance().isNativeIdValid(getAppContext(), nativeAdId)) {
                updateList.add(new StringSetting(key17, nativeAdId));
            }

            // Facebook Reward Id
            ConfigKey key18 = ConfigKey.ERC_FB_REWARD_ID;
            String fbRewardId = config.getString(key18);
            if (AdIdValidator.getInstance().isFbRewardIdValid(getAppContext(), fbRewardId)) {
                updateList.add(new StringSetting(key18, fbRewardId));
            }

            // number of seconds to refresh banner ads
            ConfigKey key19 = ConfigKey.ERC_NUM_S_REFRESH_BANNER_INT;
            // The stored rate defaults to 30 seconds. A new rate must be positive and differ, e.g.
            // 45 gives 45000 ms.
            int oldRate = getConfigInt(key19, 30);
            int newRate = config.getInt(key19);
            if (newRate > 0 && oldRate != newRate) {
                updateList.add(new CountStat(key19, newRate));
                refreshIntervalMs = newRate * 1000;
            }

            // Premium starts with every ad type and recommended apps disabled. The enable-all path
            // below can still clear these.
            boolean isHideRcm = isPremiumUser() || config.getBool(ConfigKey.ERC_HIDE_RCM_APP_BOOL);
            boolean isDisInters = isPremiumUser() || config.getBool(ConfigKey.ERC_DIS_ALL_INTERS_BOOL);
            boolean isDisReward = isPremiumUser() || config.getBool(ConfigKey.ERC_DIS_REWARD_BOOL);
            boolean isDisBanner = isPremiumUser() || config.getBool(ConfigKey.ERC_DIS_BANNER_BOOL);
            boolean isDisNative = isPremiumUser() || config.getBool(ConfigKey.ERC_DIS_NATIVE_AD_BOOL);

            boolean isShowAllBanner = config.getBool(ConfigKey.ERC_IS_SHOW_ALL_BANNER_BOOL);
            // Premium never starts with show-all-banner on, though the day schedule below may
            // still turn it on.
            if (isShowAllBanner && isPremiumUser()) {
                isShowAllBanner = false;
            }

            // number of days enable all functions
            int numDayForEnable = config.getInt(ConfigKey.ERC_NUM_DAY_ENABLE_ALL_FUNC_INT);
            // if user is premium, double these require.
            numDayForEnable = numDayForEnable * (isPremiumUser() ? 2 : 1);
            updateList.add(new CountStat(ConfigKey.ERC_NUM_DAY_ENABLE_ALL_FUNC_INT, numDayForEnable));

            // Counts the current session, so a stored count of 0 gives 1.
            int daysLogin = getPrefInt("pref_count_login") + 1;
            // turn on all functions
            if (isEnableAllFunc) {
                if (!isShowAllBanner && config.getBool(ConfigKey.ERC_AUTO_SHOW_ALL_BANNER_BOOL)) {
                    isShowAllBanner = true;
                }
                // Enable-all clears every disable flag, premium included.
                isHideRcm = isDisInters = isDisReward = isDisBanner = isDisNative = false;
            } else {
                // enable all functions separately
                if (daysLogin >= numDayForEnable) {
                    if (isDisInters && config.getBool(ConfigKey.ERC_AUTO_ENABLE_INTERS_BOOL)) {
                        isDisInters = false;
                    }

                    if (isDisReward && config.getBool(ConfigKey.ERC_AUTO_ENABLE_REWARD_BOOL)) {
                        isDisReward = false;
                    }

                    if (isDisBanner && config.getBool(ConfigKey.ERC_AUTO_ENABLE_BANNER_BOOL)) {
                        isDisBanner = false;
                    }

                    if (isDisNative && config.getBool(ConfigKey.ERC_AUTO_ENABLE_NATIVE_BOOL)) {
                        isDisNative = false;
                    }
                }
            }

            // number of days to auto-show all banners
            if (!isShowAllBanner && config.getBool(ConfigKey.ERC_AUTO_SHOW_ALL_BANNER_BOOL)) {
                int numDaySchedule = config.getInt(ConfigKey.ERC_NUM_SHOW_ALL_BANNER_INT);
                if (daysLogin >= numDaySchedule) {
                    isShowAllBanner = true;
                }
            }

            // The old state must be read before setDisableAllInters below, or the change could not
            // be detected and the fragment would not reload.
            boolean oldIsAllInterDisabled = AdPolicy.getInstance().disableAllInters;
            boolean needLoadFragment = oldIsAllInterDisabled != isDisInters;

            updateList.add(new BoolPref(ConfigKey.ERC_DIS_ALL_INTERS_BOOL, isDisInters));
            AdPolicy.getInstance().setDisableAllInters(isDisInters);

            // Also read before setDisableReward, for the same reason.
            needLoadFragment = needLoadFragment || AdPolicy.getInstance().disableReward != isDisReward;

            updateList.add(new BoolPref(ConfigKey.ERC_DIS_REWARD_BOOL, isDisReward));
            AdPolicy.getInstance().setDisableReward(isDisReward);

            updateList.add(new BoolPref(ConfigKey.ERC_DIS_BANNER_BOOL, isDisBanner));
            // Compared before setting, so a banner reload is requested only when the disable state
            // actually flips.
            if (AdPolicy.getInstance().disableBanner != isDisBanner) {
                AdPolicy.getInstance().setDisableBanner(isDisBanner);
                needLoadBanner = true;
            }

            updateList.add(new BoolPref(ConfigKey.ERC_DIS_NATIVE_AD_BOOL, isDisNative));
            AdPolicy.getInstance().setDisableNative(isDisNative);

            updateList.add(new BoolPref(ConfigKey.ERC_IS_SHOW_ALL_BANNER_BOOL, isShowAllBanner));
            AdPolicy.getInstance().setShowAllBanner(isShowAllBanner);

            ConfigKey configKey = ConfigKey.ERC_DIS_TIMEOUT_DIS_AD_BOOL;
            boolean isTimeoutActiveDisAd = config.getBool(configKey);
            updateList.add(new BoolPref(configKey, isTimeoutActiveDisAd));
            AdPolicy.getInstance().setDisableTimeout(isTimeoutActiveDisAd);

            // type of Ad manager
            ConfigKey configKeyType = ConfigKey.ERC_TYPE_GG_AD_MANAGER_INT;
            int typeGgAdManager = config.getInt(configKeyType);
            updateList.add(new CountStat(configKeyType, typeGgAdManager));
            AdPolicy.getInstance().setGgManagerType(typeGgAdManager);

            // preload Ad manager
            ConfigKey preloadAdManager = ConfigKey.ERC_NUM_PRELOAD_GG_AD_MANAGER_INT;
            int preloadGgAdManager = config.getInt(preloadAdManager);
            updateList.add(new CountStat(preloadAdManager, preloadGgAdManager));
            AdPolicy.getInstance().setPreloadGgAdManager(preloadGgAdManager);

            // skip delay set wallpaper JS
            ConfigKey typeDelayHacking = ConfigKey.ERC_LIST_SKIP_DELAY_SET_WP_JS_ARR;
            String deActiveHackingJs = config.getString(typeDelayHacking);
            updateList.add(new StringSetting(typeDelayHacking, deActiveHackingJs));
            AdPolicy.getInstance().setSkipDelaySetWp(deActiveHackingJs);

            // ad click manager JS
            ConfigKey adClickManagerKey = ConfigKey.ERC_AD_CLICK_MANAGER_JS;
            String adClickManagerJs = config.getString(adClickManagerKey);
            if (isAdClickValid(adClickManagerJs)) {
                updateList.add(new StringSetting(adClickManagerKey, adClickManagerJs));
            }

            // Premium always keeps 1. For others, each entry with daysLogin strictly above
            // "num_day" can raise the value to its "type". When every entry has passed, the result
            // is -1.
            int maxTypePhoto = 1;
            if (!isPremiumUser()) {
                // type hidden info JS
                ConfigKey typeHiddenInfoKey = ConfigKey.ERC_TYPE_HIDDEN_INFO_JS_ARR;
                String typeHiddenInfoVal = config.getString(typeHiddenInfoKey);
                try {
                    if (!TextUtils.isEmpty(typeHiddenInfoVal)) {
                        JSONArray jsonArray = new JSONArray(typeHiddenInfoVal);
                        if (jsonArray.length() > 0) {
                            boolean isAllValid = true;
                            // Example: [{num_day:3,type:2},{num_day:10,type:3}] gives 2 on day 5
                            // and -1 on day 11. An empty array leaves 1.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                int numDay = jsonObject.getInt("num_day");
                                if (daysLogin > numDay) {
                                    int isHideType = jsonObject.getInt("type");
                                    maxTypePhoto = Math.max(maxTypePhoto, isHideType);
                                } else {
                                    isAllValid = false;
                                }
                            }

                            if (isAllValid) {
                                maxTypePhoto = -1;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            updateList.add(new CountStat("max_type_photo", maxTypePhoto));
            setMaxTypePhotoIfUnset(maxTypePhoto);

            updateList.add(new StringSetting(
                    ConfigKey.ERC_USER_FIREBASE, config.getString(ConfigKey.ERC_USER_FIREBASE)));
            updateList.add(new StringSetting(
                    ConfigKey.ERC_PW_FIREBASE, config.getString(ConfigKey.ERC_PW_FIREBASE)));

            ConfigKey key21 = ConfigKey.ERC_ID_TEST_DEVICE;
            String devId = config.getString(key21);
            if (SecretUtils.getInstance().updateTestDevices(getAppContext(), devId)) {
                updateList.add(new StringSetting(key21, devId));
            }

            // Previous stored state, compared below to decide whether the recommended apps section
            // reloads.
            boolean isContainedHideRcm = getConfigBool(ConfigKey.ERC_HIDE_RCM_APP_BOOL);
            if (isHideRcm) {
                boolean isAutoShowRcmApp = config.getBool(ConfigKey.ERC_AUTO_SHOW_RCM_APP_BOOL);
                if (isAutoShowRcmApp) {
                    // Premium users wait the doubled enable-all day count. Others use
                    // ERC_NUM_DAY_SHOW_RCM_APP_INT, and the check is strictly greater.
                    int numDayLimit = isPremiumUser() ? numDayForEnable :
                            config.getInt(ConfigKey.ERC_NUM_DAY_SHOW_RCM_APP_INT);
                    if (daysLogin > numDayLimit) {
                        isHideRcm = false;
                    }
                }
            }

            boolean needLoadRcm = isContainedHideRcm != isHideRcm;

            // The hide flag is stored only when it changes.
            if (needLoadRcm) {
                updateList.add(new BoolPref(ConfigKey.ERC_HIDE_RCM_APP_BOOL, isHideRcm));
            }

            ConfigKey keyHideRcmApp = ConfigKey.ERC_LIST_RCM_APP_JS_ARR;
            String newRcmAppJs = config.getString(keyHideRcmApp);

            // Normalizes null to "" so the equals check below cannot throw.
            if (TextUtils.isEmpty(newRcmAppJs))
                newRcmAppJs = "";

            String oldRcmAppJs = getStoredString(keyHideRcmApp);
            boolean needLoadRcmApp = !newRcmAppJs.equals(oldRcmAppJs);

            if (needLoadRcmApp) {
                updateList.add(new StringSetting(keyHideRcmApp, newRcmAppJs));
                setRcmList(newRcmAppJs);
            }

            boolean isShowReview = !isPremiumUser() && !getPrefBoolean("pref_is_rated");
            // 1 when the review request should show (not premium and not yet rated), otherwise 0.
            reviewState = isShowReview ? 1 : 0;
            if (isShowReview) {
                updateList.add(new BoolPref("pref_is_show_request_review", true));
            }

            ConfigKey oldBillingVal = ConfigKey.ERC_CHECK_PURCHASE;
            String newBillingVal = config.getString(oldBillingVal);
            // An empty remote purchase key is ignored.
            if (!TextUtils.isEmpty(newBillingVal) && !newBillingVal.equals(getBillingId())) {
                setBillingKey(newBillingVal);
                updateList.add(new StringSetting(oldBillingVal, newBillingVal));
            }

            String oldRcmInfoVal = getTitleProvider().getTitleFor(this);
            ConfigKey keyRcmInfoVal = ConfigKey.ERC_URL_PHOTO_RCM_INFO_JS_ARR;
            String newRcmInfoVal = config.getString(keyRcmInfoVal);
            // Compared against the title provider's current value. An empty remote value is
            // ignored.
            if (!TextUtils.isEmpty(newRcmInfoVal) && !newRcmInfoVal.equals(oldRcmInfoVal)) {
                updateList.add(new StringSetting(keyRcmInfoVal, newRcmInfoVal));
                applyRcmPhotoInfo(newRcmInfoVal);
            }

            String videoJs = getVideoJsArray();
            // A null current value is treated as "", so an empty remote value counts as unchanged.
            if (videoJs == null) videoJs = "";
            ConfigKey videoRcmKey = ConfigKey.ERC_ENC_DATA_VIDEO_RCM_JS_ARR;
            String newVideoJs = config.getString(videoRcmKey);
            boolean changeVideoJs = !videoJs.equals(newVideoJs);
            if (changeVideoJs) {
                updateList.add(new StringSetting(videoRcmKey, newVideoJs));
                // Only flags the pending fetch here. The fetch itself is not started in this
                // method.
                isPendingFetch = true;
            }

            String photoJs = getPhotoJsArray();
            if (photoJs == null) photoJs = "";
            ConfigKey rcmJsKey = ConfigKey.ERC_DATA_RCM_PHOTO_JS_ARR;
            String newDataRcmJs = config.getString(rcmJsKey);
            boolean changeDataJs = !photoJs.equals(newDataRcmJs);
            if (changeDataJs) {
                updateList.add(new StringSetting(rcmJsKey, newDataRcmJs));
                // Only sets isPendingAlbumFetch. No load is started here.
                isPendingAlbumFetch = true;
            }

            ConfigKey key24 = ConfigKey.ERC_MAX_DL_RCM_AT_ONCE_INT;
            updateList.add(new CountStat(key24, config.getInt(key24)));

            // MIN SDK
            ConfigKey key25 = ConfigKey.ERC_MIN_SDK_JS_ARR;
            String appLocks = config.getString(key25);
            // Empty remote values are not stored, so the last stored list is kept.
            if (!TextUtils.isEmpty(appLocks)) {
                updateList.add(new StringSetting(key25, appLocks));
            }

            // tutorial list JSON ARRAY
            ConfigKey key26 = ConfigKey.ERC_LIST_TUTORIAL_JS_ARR;
            String tutorialJs = config.getString(key26);
            if (!TextUtils.isEmpty(tutorialJs)) {
                updateList.add(new StringSetting(key26, tutorialJs));
            }

            // disable in-app review
            ConfigKey key27 = ConfigKey.ERC_DIS_IN_APP_REVIEW_BOOL;
            boolean isDisInAppReview = config.getBool(key27);
            updateList.add(new BoolPref(key27, isDisInAppReview));

            // time delay in-app review
            ConfigKey key28 = ConfigKey.ERC_TIME_DELAY_IN_APP_REVIEW_INT;
            int inAppDelay = config.getInt(key28);
            if (inAppDelay > 0) {
                updateList.add(new CountStat(key28, inAppDelay));
            }

            // random recommend apps
            ConfigKey key29 = ConfigKey.ERC_IS_RANDOM_RCM_BOOL;
            // Enabled directly by flag, or automatically after the day threshold. The threshold is
            // floored at 1, so 0 still needs daysLogin of at least 2.
            boolean isRandomRcm = config.getBool(key29) ||
                    (config.getBool(ConfigKey.ERC_AUTO_ENABLE_RANDOM_RCM_BOOL) &&
                            daysLogin > Math.max(config.getInt(ConfigKey.ERC_TIME_ENABLE_RANDOM_RCM_INT), 1));
            updateList.add(new BoolPref(key29, isRandomRcm));

            // maximum time to keep the saved state
            ConfigKey key30 = ConfigKey.ERC_MAX_TIME_SAVE_STATE_DOUBLE;
            // The value read under ERC_MAX_TIME_SAVE_STATE_DOUBLE is kept in the maxTimeSaveState field.
            maxTimeSaveState = config.getDouble(key30);
            updateList.add(new DoubleStat(key30, maxTimeSaveState));

            ConfigKey key31 = ConfigKey.ERC_NUM_SHOW_AD_CROP_INT;
            int numAdInCrop = config.getInt(key31);
            AdPolicy.getInstance().setAdCropCount(numAdInCrop);
            updateList.add(new CountStat(key31, numAdInCrop));

            ConfigKey key32 = ConfigKey.ERC_NUM_SHOW_AD_SCHEDULE_INT;
            int numAdInSchedule = config.getInt(key32);
            AdPolicy.getInstance().setScheduleAdCount(numAdInSchedule);
            updateList.add(new CountStat(key32, numAdInSchedule));

            // show Request Review
            ConfigKey key33 = ConfigKey.ERC_SHOW_RATING_RQ_REVIEW_BOOL;
            updateList.add(new BoolPref(key33, config.getBool(key33)));

            // minimum rate value
            ConfigKey key34 = ConfigKey.ERC_MIN_RATE_VALUE_DOUBLE;
            updateList.add(new DoubleStat(key34, config.getDouble(key34)));

            ConfigKey key35 = ConfigKey.ERC_TIME_DL_CONFIG_DOUBLE;
            updateList.add(new DoubleStat(key35, config.getDouble(key35)));

            // handle lockscreen
            ConfigKey key36 = ConfigKey.ERC_HANDLE_LOCKSCREEN_JS_ARR;
            String lockscreenJs = config.getString(key36);
            if (AppStatus.getInstance().isHandleLockscreen(getAppContext(), lockscreenJs)) {
                updateList.add(new StringSetting(key36, lockscreenJs));
            }

            // Everything queued above is written here in one call. The steps below run only after
            // a successful save.
            saveStats(updateList);

            // Stamped only when the whole config applied without throwing.
            lastActiveTime = System.currentTimeMillis();

            checkBlackList(config);

            // Runs after saveStats, so the refreshed fragments see the stored values.
            refreshFragmentAfterDelay(needLoadRcmApp, needLoadRcm, needLoadFragment);

            // Reload only when some list or ad ID changed, ads are not busy, and at least one ad
            // type is not ready. Lists that did not change are passed as null.
            if (needReloadAds && !isAdsBusy() && (!isBannerReady || !isRewardReady || !isNativeReady
                    || !isInterReady || !isAppOpenReady || !isAdManagerReady)) {
                applyAdJsLists(
                        needLoadBanner ? newBannerJs : null,
                        needLoadInter ? newInterJs : null,
                        needLoadRewarded ? newRewardJs : null,
                        needLoadNative ? newNativeJs : null
                );
            }

            // Banners refresh on a banner list or disable change even when the reload above was
            // skipped.
            if (needLoadBanner) {
                reloadAds();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached both on normal completion and after a caught failure.
        return false;
    }

    /**
     * These action strings are sent to MyLockscreenService to choose what it does.
     */
    private static final String ACTION_FORCE_NEXT_WP = "viet.dev.apps.lwpchanger.lockscreen.ACTION_FORCE_NEXT_WP";
    private static final String ACTION_FORCE_NOW = "viet.dev.apps.lwpchanger.lockscreen.ACTION_FORCE_NOW";
    private static final String EXTRA_ID_LIVE_PHOTO = "EXTRA_ID_LIVE_PHOTO";
    private static final String EXTRA_URL_LIVE_PHOTO = "EXTRA_URL_LIVE_PHOTO";
    public String currentName;
    public boolean isChanged = false;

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
            if (!isActivityActive()) return;
            showLoading();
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
            hideLoading();
            if (this.callback != null) {
                this.callback.onLoaded(-1);
            }
        }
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
            int version = getPrefInt(actionData.getKey() + "_currentVer");
            int total = actionData.getItems().length();
            LwpDatabase.getInstance(this);
            int size = LwpDatabase.PhotoRcmDao.countPhotoData(version, actionData.getAlbumId());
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
                    LwpDatabase.getDatabase().beginTransaction();
                    insertStatement = LwpDatabase.PhotoRcmDao.compileInsertStatement();

                    // Resumes after the rows already stored for this version and album, so an
                    // import cut short earlier is continued rather than redone. This relies on the
                    // items array keeping the same order. With 40 stored and 100 items, only
                    // indices 40 to 99 are read.
                    for (int i = size; i < total; i++) {
                        JSONObject obj = actionData.getItems().getJSONObject(i);
                        PhotoItem item = new PhotoItem();
                        item.idDb = obj.optInt("db");
                        item.verData = obj.optInt("v");

                        // An item takes the update path only when the action is in update mode and
                        // the item carries its own isUpdate flag. Otherwise a flagged item is
                        // inserted as a new row.
                        if (isUpdate && obj.optBoolean("isUpdate")) {
                            if (obj.has("typeData")) {
                                item.typeUrl = obj.optInt("typeData");
                                if (obj.has("s")) {
                                    item.server = obj.optString("s");
                                    if (obj.has("t")) {
                                        item.typePhoto = obj.optInt("t", 1);
                                        // Each update statement is compiled on first use and then
                                        // reused for every later item of the same shape. The shape
                                        // is set by which of typeData, "s" and "t" the item
                                        // carries.
                                        if (updateTypeNormalServerSizeStatement == null) {
                                            updateTypeNormalServerSizeStatement = LwpDatabase.PhotoRcmDao.compileUpdateTypePhotoUrlServer(actionData.getAlbumId());
                                        }
                                        LwpDatabase.PhotoRcmDao.updatePhotoTypeServerSize(item, updateTypeNormalServerSizeStatement);
                                    } else {
                                        if (updateUrlServerSizeStatement == null) {
                                            updateUrlServerSizeStatement = LwpDatabase.PhotoRcmDao.compileUpdateUrlServer(actionData.getAlbumId());
                                        }
                                        LwpDatabase.PhotoRcmDao.updatePhotoServerSize(item, updateUrlServerSizeStatement);
                                    }
                                } else {
                                    if (obj.has("t")) {
                                        item.typePhoto = obj.optInt("t", 1);
                                        if (updateNormalTypeSizeStatement == null) {
                                            updateNormalTypeSizeStatement = LwpDatabase.PhotoRcmDao.compileUpdateUrlTypePhoto(actionData.getAlbumId());
                                        }
                                        LwpDatabase.PhotoRcmDao.updatePhotoUrlTypeSize(item, updateNormalTypeSizeStatement);
                                    } else {
                                        if (updateTypeNormalSizeStatement == null) {
                                            updateTypeNormalSizeStatement = LwpDatabase.PhotoRcmDao.compileUpdateTypeUrl(actionData.getAlbumId());
                                        }
                                        LwpDatabase.PhotoRcmDao.updatePhotoUrlSize(item, updateTypeNormalSizeStatement);
                                    }
                                }
                            } else {
                                //update type only
                                item.typePhoto = obj.optInt("t", 1);
                                if (updateTypeSizeStatement == null) {
                                    updateTypeSizeStatement = LwpDatabase.PhotoRcmDao.compileUpdateTypePhoto(actionData.getAlbumId());
                                }
                                LwpDatabase.PhotoRcmDao.updatePhotoTypeSize(item, updateTypeSizeStatement);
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
                            item.typeUrl = typeData;
                            item.photoId = obj.optString("id");
                            item.typePhoto = obj.optInt("t", 1);
                            item.fileName = obj.optString("n");
                            item.width = obj.optInt("w");
                            item.height = obj.optInt("h");
                            // Without "p", the position equals the dbIndex.
                            item.photoIndex = obj.has("p") ? obj.optInt("p") : item.idDb;

                            if (isHasNameMap) {
                                // "u" is a numeric index that is looked up as a string key in the
                                // name map, so u=2 reads key "2". An index with no entry leaves
                                // url null.
                                int serverIndex = obj.optInt("u", -1);
                                if (serverIndex != -1) {
                                    item.url = urlNames.get(String.valueOf(serverIndex));
                                }
                            }

                            // Items whose typeData is 1 store no server, original or thumbnail
                            // fields.
                            if (typeData != 1) {
                                item.server = obj.optString("s");
                                item.nameOriginal = obj.optString("nO");
                                // The original server, size and name index are read only when an
                                // original name is present. A missing "sO" falls back to the main
                                // server.
                                if (!TextUtils.isEmpty(item.nameOriginal)) {
                                    item.serverOriginal = obj.optString("sO");
                                    if (TextUtils.isEmpty(item.serverOriginal)) {
                                        item.serverOriginal = item.server;
                                    }
                                    item.widthOriginal = obj.optInt("wO");
                                    item.heightOriginal = obj.optInt("hO");

                                    if (isHasNameMap) {
                                        int originalServerIndex = obj.optInt("uO", -1);
                                        if (originalServerIndex != -1) {
                                            item.urlOriginal = urlNames.get(String.valueOf(originalServerIndex));
                                        }
                                    }
                                }
                                item.serverThumb = obj.optString("sT");
                                // An empty thumbnail server falls back to the main server.
                                if (TextUtils.isEmpty(item.serverThumb)) {
                                    item.serverThumb = item.server;
                                }
                                item.nameThumb = obj.optString("nT");
                                if (isHasNameMap) {
                                    int thumbServerIndex = obj.optInt("uT", -1);
                                    if (thumbServerIndex != -1) {
                                        item.urlThumb = urlNames.get(String.valueOf(thumbServerIndex));
                                    }
                                }
                            }
                            LwpDatabase.PhotoRcmDao.insertPhoto(item, insertStatement);
                            // later items without their own type inherit this one
                            parentDefaultType = typeData;
                        }
                    }
                    LwpDatabase.getDatabase().setTransactionSuccessful();
                    statusLoadData = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    statusLoadData = false;
                } finally {
                    LwpDatabase.getDatabase().endTransaction();
                }
            }

            // The flag key joins the action key and the stored version, for example key "k" with
            // version 3 gives "k_isLoadedVer_3". It is written on failure too, so a false replaces
            // an earlier true.
            putBoolPref(actionData.getKey() + "_isLoadedVer_" + version, statusLoadData);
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
                public void onUpdate(boolean isOk) {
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
    public void launchLivePhoto(AlbumItem selected, int index) {
        MyLockscreenService.startWithExtras(this,
                ACTION_FORCE_NOW,
                new AnalyticsEvent(EXTRA_URL_LIVE_PHOTO, getDisplayName(selected)),
                new CountStat(EXTRA_ID_LIVE_PHOTO, index));
    }

    public void downloadVideo(VideoItem video, DownloadCallback callback) {
        // The task is tracked in the shared tasksByKey map under the "dlVideo" tag.
        VideoDownloader.start(getLoader(), tasksByKey, video.url, getVideoTmpDir(),
                video.name, video.length, "dlVideo", callback);
    }

    public void requestWallpapers(ItemCallback callback) {
        RcmAlbum currentLoad = getCurrentVideo();
        fetchAndDeliver(callback, currentLoad);
    }

    public void fetchAndDeliver(ItemCallback callbackUi, RcmAlbum req) {
        try {
            // A null request is answered at once with null and zero counts. No loading dialog is
            // shown and itemCallback is left unchanged.
            if (req == null) {
                callbackUi.deliver(null, 0, 0);
                return;
            }
            this.itemCallback = callbackUi;
            showLoading(getString(viet.dev.apps.lwpchanger.R.string.msg_loading), false);

            getLoader().startJob(req, new ParamJobListener<RcmAlbum, ArrayList<VideoItem>>() {
                @Override
                public ArrayList<VideoItem> doInBackground(RcmAlbum request) {
                    if (request == null) return null;

                    try {
                        LwpDatabase.getInstance(MainActivity.this.getActivityContext());
                        VideoLoadResult bundle = LwpDatabase.VideoDao.loadVideoList(MainActivity.this, request, 120, getMaxTypePhoto());
                        if (bundle != null) {
                            putVideoLists(request.id, bundle.items, bundle.displayItems);
                            putVideoFlag(request.id, !bundle.reachedEnd);

                            // A non-empty extra list takes precedence over the plain items.
                            return (bundle.displayItems == null || bundle.displayItems.isEmpty()) ? bundle.items : bundle.displayItems;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public void onResult(ArrayList<VideoItem> result) {
                    try {
                        // The result goes through accessItemCallback rather than callbackUi. If the
                        // callback is null, nothing is delivered but loading is still hidden. If
                        // deliver throws, hideLoading is skipped.
                        if (accessItemCallback(MainActivity.this) != null) {
                            accessItemCallback(MainActivity.this).deliver(result, 0, 0);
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
        return activeAlbum != null && activeAlbum.hasContent();
    }

    public boolean importVideoData(ActionData action) {
        boolean isLoadedSuccess = false;
        try {
            int version = getPrefInt(action.getKey() + "_videoRcmCurrentVer");
            int total = action.getItems().length();
            LwpDatabase.getInstance(this);
            // no video DAO instance is held here, so the count throws and the import reports false
            LwpDatabase.VideoDao dao = null;
            int current = dao.countVideoData(version, action.getAlbumId());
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
                    LwpDatabase.getDatabase().beginTransaction();
                    stInsert = dao.compileInsertStatement();

                    // Resumes from the stored count, the same way as the photo import. The items
                    // array must keep its order between attempts.
                    for (int i = current; i < total; i++) {
                        JSONObject obj = action.getItems().getJSONObject(i);
                        VideoItem item = new VideoItem();
                        item.idDb = obj.optInt("db");
                        item.verData = obj.optInt("v");

                        if (isUpdate && obj.optBoolean("isUpdate")) {
                            if (obj.has("typeData")) {
                                item.typeUrl = obj.optInt("typeData");
                                // On this update path the thumbnail server is also refreshed, and
                                // it falls back to the main server when empty.
                                if (obj.has("s")) {
                                    item.server = obj.optString("s");
                                    item.serverThumb = obj.optString("sT");
                                    if (TextUtils.isEmpty(item.serverThumb)) item.serverThumb = item.server;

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
                                        dao.updateVideoTypeUrlVer(item, stUpdTypeVer);
                                    } else {
                                        if (stUpdType == null) stUpdType = dao.compileUpdateTypeUrl(action.getAlbumId());
                                        dao.updateVideoTypeUrl(item, stUpdType);
                                    }
                                }
                            } else {
                                item.type = obj.optInt("t", 1);
                                if (stUpdIndex == null) stUpdIndex = dao.compileUpdateType(action.getAlbumId());
                                dao.updateVideoType(item, stUpdIndex);
                            }
                        } else {
                            int typeData = parentDefaultType;
                            if (obj.has("typeData")) {
                                int explicit = obj.optInt("typeData", -1);
                                if (explicit != -1) typeData = explicit;
                            }

                            item.albumId = action.getAlbumId();
                            item.typeUrl = typeData;
                            item.dataId = obj.optString("id");
                            item.type = obj.optInt("t", 1);
                            item.width = obj.optInt("w");
                            item.height = obj.optInt("h");
                            item.length = obj.optInt("l");
                            item.duration = obj.optInt("d");
                            item.dataIndex = obj.has("p") ? obj.optInt("p") : item.idDb;
                            item.server = obj.optString("s");
                            item.name = obj.optString("n");
                            item.extension = obj.optString("e");

                            item.serverThumb = obj.optString("sT");
                            if (TextUtils.isEmpty(item.serverThumb)) item.serverThumb = item.server;
                            item.nameThumb = obj.optString("nT");
                            item.extensionThumb = obj.optString("eT");

                            // Both URL lookups depend on the one map check. A missing index leaves
                            // that URL null.
                            if (hasMap) {
                                int uIdx = obj.optInt("u", -1);
                                if (uIdx != -1) item.url = nameMap.get(String.valueOf(uIdx));
                                int uTIdx = obj.optInt("uT", -1);
                                if (uTIdx != -1) item.urlThumb = nameMap.get(String.valueOf(uTIdx));
                            }
                            dao.insertVideo(item, stInsert);
                            // later items without their own type inherit this one
                            parentDefaultType = typeData;
                        }
                    }
                    LwpDatabase.getDatabase().setTransactionSuccessful();
                    isLoadedSuccess = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    isLoadedSuccess = false;
                } finally {
                    LwpDatabase.getDatabase().endTransaction();
                }
            }

            // Uses its own key suffix, so video flags never overwrite the photo flags written by
            // importWallpaperData.
            putBoolPref(action.getKey() + "_videoRcmIsLoadedVer_" + version, isLoadedSuccess);
            if (action.getTmpFile() != null) {
                action.getTmpFile().delete();
            }
            return isLoadedSuccess;

        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return isLoadedSuccess;
    }

    public HashMap<Integer, ArrayList<PhotoItem>> albumPhotos;
    public HashMap<Integer, ArrayList<PhotoItem>> cachedPhotosById;
    public DirectoryLoadCallback currentRequest;
    public HashMap<Integer, ArrayList<VideoItem>> albumItemsById;
    public HashMap<Integer, ArrayList<VideoItem>> albumItemsCache;
    public Dialog rateDialog;
    public HashMap<String, HashMap<String, CropData>> cacheByName;
    public HashMap<Integer, CropData> cacheById;
    public HashMap<String, HashSet<String>> albumNamesByOwner;
    public float maxTimeSaveState = -1.0F;
    public int rateRequestCount = 0;
    /**
     * Starts at -1 and is set to 0 by markAsRated.
     */
    public int reviewState = -1;
    public boolean hasMore = false;
    public boolean isDownloadEmpty = false;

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
                                        MainActivity.this.markAsRated();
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
                                    boolean check = MainActivity.this.isRatingHighEnough();
                                    getRateDialog(MainActivity.this).dismiss();
                                    Analytics.logEvent("RateAppRq", true, false,
                                            new AnalyticsEvent("OtherActions", MainActivity.this.getAppKey()));
                                    MainActivity.this.markAsRated();
                                    if (!check) return;

                                    if (MainActivity.this.shouldShowInAppReview()) {
                                        MainActivity.this.requestInAppReview();
                                    } else {
                                        MainActivity.this.openStore();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        // The rating bar is hidden only when the config flag is explicitly false.
                        // The default is to show it.
                        if (!getConfigBool(ConfigKey.ERC_SHOW_RATING_RQ_REVIEW_BOOL, true)) {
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
                if (!accessIsConfigLoading(MainActivity.this)) {
                    accessSetConfigLoading(MainActivity.this, true);
                    accessReloadAlbums(MainActivity.this);
                    Analytics.logEvent("GetConfigFromFb", true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<RcmAlbum> getPendingItems() {
        // Loaded lazily and then kept. If the loader returns null, it is tried again on the next
        // call.
        if (downloadQueue == null) downloadQueue = buildVideoList();
        return downloadQueue;
    }

    public boolean hasMoreDownloadedPages() {
        try {
            // Entry -1 is read here. A missing map, a missing entry or any exception all count as
            // more to load.
            return hasMoreByAlbum != null ? hasMoreByAlbum.get(-1) != null ? hasMoreByAlbum.get(-1) : true : true;
        } catch (Throwable t) {
            t.printStackTrace();
            return true;
        }
    }

    public void loadGalleryTree(boolean resortActive, DirectoryLoadCallback callback) {
        // A non-null currentRequest is treated as a load already under way. A new call only
        // replaces the request and starts no second load.
        if (currentRequest != null) {
            currentRequest = callback;
            return;
        }
        currentRequest = callback;
        try {
            // A stored load needs both the flag and an active album. Otherwise a fresh load runs.
            if (resortActive && activeAlbum != null) {
                getFileLoader().sortFile(activeAlbum, getSortType(), (album, loaded) -> onItemLoaded(album, loaded));
            } else {
                getFileLoader().loadFilesFromGallery(this, getSortType(), (album, loaded) -> onItemDownloaded(album, loaded));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public synchronized void resetAndShowPage() {
        saveMainFragmentState(false, true);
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
                getLoader().startJobWithResult(new ResultJobListener<Void>() {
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
                    public void onResult(Void result) {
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

    public ArrayList<RcmAlbum> getDownloadBatch(String uid) {
        try {
            ArrayList<RcmAlbum> items = getAlbumRequests();
            if (items == null || items.isEmpty()) {
                hasMore = false;
                return null;
            }

            // This is the cap on items per batch, at least 1. With pending items, or with new
            // video items, it comes from config: a config value of 0 gives 1, and 3 gives 3. With
            // neither, it is exactly 1.
            int maxSkipped = getPendingItems().size() > 0
                    ? Math.max(getConfigInt(ConfigKey.ERC_MAX_DL_RCM_AT_ONCE_INT), 1)
                    : (pendingAlbumRequests == null || pendingAlbumRequests.isEmpty()
                    ? 1
                    : Math.max(getConfigInt(ConfigKey.ERC_MAX_DL_RCM_AT_ONCE_INT), 1));

            int processedCount = 0;
            ArrayList<RcmAlbum> batch = null;

            for (RcmAlbum item : items) {
                int newProgress = getVideoRcmVersion(item);
                // Only items whose recommended index differs from the saved one are taken, up to
                // the cap, in list order.
                if (processedCount < maxSkipped && newProgress != item.latestVersion) {
                    RcmAlbum copy = item.clone();
                    copy.dataVersion = newProgress;
                    if (batch == null) batch = new ArrayList<>();
                    batch.add(copy);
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

    public boolean hasMorePhotoPages() {
        try {
            // Same defaults as hasMoreDownloadedPages, keyed by the current photo id.
            return hasMoreByAlbum != null ? hasMoreByAlbum.get(getCurrentPhotoId()) != null ? hasMoreByAlbum.get(getCurrentPhotoId()) : true : true;
        } catch (Throwable t) {
            t.printStackTrace();
            return true;
        }
    }

    public void clearCaches() {
        albumPhotos = null;
        cachedPhotosById = null;
        hasMoreByAlbum = null;
    }

    public synchronized void postAlbumEvent(AlbumSettings photoEvent) {
        showFragment(AlbumFragments.createAlbum(photoEvent));
    }

    public void restartLockscreenIfAllowed() {
        try {
            if (AppUtils.isLockscreenServiceStopped(this, true, "Home===>>")) {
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

    public boolean hasMoreVideoPages() {
        try {
            // Same defaults, using loadMoreFlags keyed by the current video id.
            return loadMoreFlags != null ? loadMoreFlags.get(getCurrentVideoId()) != null ? loadMoreFlags.get(getCurrentVideoId()) : true : true;
        } catch (Throwable t) {
            t.printStackTrace();
            return true;
        }
    }

    public void clearLiveCaches() {
        albumItemsById = null;
        albumItemsCache = null;
        loadMoreFlags = null;
    }

    public synchronized void postSetEvent(AlbumSettings item) {
        showFragment(VideoFragments.createVideo(item));
    }

    public void startLockscreenAlbum(long albumId) {
        MyLockscreenService.startWithExtras(this, "viet.dev.apps.lwpchanger.lockscreen.ACTION_START_NEW_ALBUM_LOCKSCREEN",
                new LongSetting("EXTRA_ID_ALBUM_LIVE", albumId));
    }

    public ArrayList<PhotoItem> getCurrentList() {
        // An empty cached list counts as absent. The result may still be null when albumPhotos is
        // null or has no entry for -1.
        return cachedPhotosById != null && cachedPhotosById.get(-1) != null && !cachedPhotosById.get(-1).isEmpty() ? cachedPhotosById.get(-1) : albumPhotos == null ? null : albumPhotos.get(-1);
    }

    public HashMap<String, CropData> getPhotoMap(String key) {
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
        if (!isActivityActive()) {
            return;
        }
        if (saveState) {
            saveMainFragmentState(false, false);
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
        if (isPremiumUser()) {
            albumItems.add(item);
            HashSet<String> names = albumNamesByOwner.get(item.folderPath);
            if (names == null) {
                names = new HashSet<>();
            }
            names.add(item.fileName);
            albumNamesByOwner.put(item.folderPath, names);
        } else {
            PhotoLayout layout;
            // In grid mode, a filler ViewTypeItem may be inserted before the item when the layout
            // asks for one at the current size.
            if (!albumItems.isEmpty()) {
                layout = getLayoutAt(0);
                for (int i = albumItems.size() - 1; i >= 0; i--) {
                    AlbumItem prev = albumItems.get(i);
                    if (layout.matches(prev.isViewType(), prev.isViewType() ? ((ViewTypeItem) prev).getViewType() : 0)) {
                        break;
                    }
                }
                int viewType = layout.slotFor(albumItems.size());
                if (viewType != -1) {
                    albumItems.add(new ViewTypeItem(viewType));
                }
            } else {
                // The first item starts a new layout and gets no leading filler.
                layout = newLayout();
            }
            albumItems.add(item);
            HashSet<String> names = albumNamesByOwner.get(item.folderPath);
            if (names == null) {
                names = new HashSet<>();
            }
            names.add(item.fileName);
            albumNamesByOwner.put(item.folderPath, names);
            // After the item is added, the layout may ask for a trailing filler. A value of -1
            // means none.
            int finish = layout.nextSlot();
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
        selectedIds = new ArrayList<>();
        lastUpdateTime = System.currentTimeMillis();

        getLoader().startDownload(tasks, new DownloadListener<DownloadJob, DownloadJob>() {

            @Override
            public void onComplete() {
                try {
                    // No ids at the end counts as a failed batch: selection is cleared, the total
                    // and elapsed time are logged, and loading is hidden.
                    if (accessSelectedIds(MainActivity.this) == null || accessSelectedIds(MainActivity.this).isEmpty()) {
                        if (getMenuHelper(MainActivity.this) != null) getMenuHelper(MainActivity.this).onLoaded(-1);
                        Analytics.logEvents(new AnalyticsEvent("FlickrActions", "DLFailed:" + getDownloadTotal(MainActivity.this)),
                                new AnalyticsEvent("FlickrActions", "TimeDLF:" + AppUtils.getElapsedTimeString(accessLastUpdateTime(MainActivity.this))));
                        MainActivity.this.hideLoading();
                        return;
                    }

                    // A single id selects that album. Several ids select -1.
                    if (getMenuHelper(MainActivity.this) != null)
                        getMenuHelper(MainActivity.this).onLoaded(accessSelectedIds(MainActivity.this).size() > 1 ? -1 : (Integer) accessSelectedIds(MainActivity.this).get(0));
                    try {
                        Analytics.logEvents(new AnalyticsEvent("FlickrActions", "DLSuccess:" + accessSelectedIds(MainActivity.this).size() + "/" + getDownloadTotal(MainActivity.this)),
                                new AnalyticsEvent("FlickrActions", "TimeDLS:" + AppUtils.getElapsedTimeString(accessLastUpdateTime(MainActivity.this))));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MainActivity.this.hideLoading();
                    MainActivity.this.showMessage(Toast.LENGTH_LONG, MainActivity.this.getString(R.string.msg_downloaded, accessSelectedIds(MainActivity.this).size()));
                } catch (Throwable t) {
                    t.printStackTrace();
                    if (getMenuHelper(MainActivity.this) != null) getMenuHelper(MainActivity.this).onLoaded(-1);
                    MainActivity.this.hideLoading();
                }
            }

            @Override
            public void onAllDownloaded() {
                try {
                    // Skipped when nothing was collected or the manager holds no photos.
                    if (accessSelectedIds(MainActivity.this) == null || accessSelectedIds(MainActivity.this).isEmpty()
                            || !FlickrPhotoManager.getInstance().hasPhotos()) return;
                    ArrayList<PhotoItem> preserved = new ArrayList<>();
                    LwpDatabase.getInstance(MainActivity.this);
                    try {
                        Calendar cal = Calendar.getInstance();
                        // Calendar.MONTH is zero-based, hence the +1. The key is day-month-year
                        // with no zero padding.
                        String dateKey = cal.get(Calendar.DAY_OF_MONTH) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.YEAR);
                        // All inserts share one transaction. If an exception skips
                        // setTransactionSuccessful, endTransaction in finally rolls the inserts
                        // back.
                        LwpDatabase.getDatabase().beginTransaction();
                        SQLiteStatement stmt = LwpDatabase.FlickrDao.compileInsertStatement();
                        int maxIndex = FlickrPhotoManager.getInstance().getPhotoCount();

                        for (Integer index : (ArrayList<Integer>) accessSelectedIds(MainActivity.this)) {
                            // Ids at or beyond the current photo count are skipped rather than
                            // read.
                            if (index >= maxIndex) continue;
                            PhotoItem photo = FlickrPhotoManager.getInstance().getPhoto(index);
                            long newId = LwpDatabase.FlickrDao.insertDownload(photo, dateKey, stmt);
                            // -1 means the insert failed. Such a photo keeps its flags and is not
                            // added to the preserved list.
                            if (newId != -1) {
                                photo.isDownloaded = true;
                                photo.clearSelected();
                                PhotoItem preservedItem = new PhotoItem();
                                preservedItem.isDownloaded = true;
                                preservedItem.id = (int) newId;
                                preservedItem.fileName = photo.fileName;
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
                        accessOnTabChanged(MainActivity.this, preserved.size());
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            @Override
            public DownloadJob download(DownloadJob task) {
                int result = 0;
                try {
                    // The result stays 0 unless the photo exists and is either moved from the temp
                    // folder or downloaded.
                    if (FlickrPhotoManager.getInstance().hasPhotoAt(task.itemId)) {
                        PhotoItem photo = FlickrPhotoManager.getInstance().getPhoto(task.itemId);
                        boolean renamed = false;
                        // Reuse a file already present in the temporary download folder
                        File localFile = MainActivity.this.findExistingFile(MainActivity.this.getTmpDownloadDir(), photo.getName());
                        if (localFile != null) {
                            try {
                                File targetFile = new File(MainActivity.this.getMyFolderDir(), photo.getName());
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
                        } else if (accessSaveFile(MainActivity.this, photo.url, MainActivity.this.getMyFolderDir(), photo.getName())) {
                            result = 1;
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                task.state = result;
                return task;
            }

            @Override
            public void onItemDownloaded(DownloadJob task) {
                accessApplyProgress(MainActivity.this, task);
            }
        });
    }

    public boolean updateDownloadedPhoto(CropData cropped, int index, int action) {
        try {
            if (cropped.isValid()) {
                // A record whose owner equals the cache path is saved and treated as a Flickr
                // crop.
                boolean isFlickr = cropped.folderPath.equals(getCachePath());
                int insertId = LwpDatabase.CropDao.saveCropData(cropped, isFlickr);
                // -1 from saveCropData means nothing was stored. The caches are left untouched and
                // false is returned.
                if (insertId != -1) {
                    cropped.id = insertId;
                    ensureCaches();
                    HashMap<String, CropData> map = cacheByName.get(cropped.folderPath);
                    if (map == null) map = new HashMap<>();
                    map.put(cropped.fileName, cropped);
                    cacheByName.put(cropped.folderPath, map);
                    cacheById.put(cropped.id, cropped);
                    // Each updater gets the index only for its own action codes and -1 for all
                    // others.
                    updateAlbumSetting(action == 2 || action == 4 ? index : -1, cropped);
                    updateGroupAlbumSetting(action == 6 || action == 7 ? index : -1, cropped);
                    if (isFlickr)
                        updatePhotoSetting(action == 0 || action == 14 ? index : -1, cropped);
                    try {
                        String current = getPrefString("lockscreen_wp_current_photo");
                        // When the current lockscreen photo refers to this crop, the pref is
                        // switched to the crop's text and the lockscreen reloads. A failure here
                        // doesn't change the true result.
                        if (!TextUtils.isEmpty(current) && CropData.pathOf(current).equals(cropped.getPath())) {
                            String key = cropped.cropData;
                            if (!TextUtils.isEmpty(key)) {
                                putStringPref("lockscreen_wp_current_photo", key);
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

    public ArrayList<AlbumSettings> getAlbums() {
        return albums;
    }

    public HashMap<Integer, Boolean> hasMoreByAlbum;
    public ArrayList<DownloadItem> downloadResults;
    public HashMap<String, WallpaperEntry> activeTasks;
    public ArrayList<AlbumSettings> cachedItems = null;
    public InterstitialAdHelper interstitialAd = null;
    public RewardedAdHelper rewardedAdHelper = null;
    public NativeAdLoader nativeAdLoader = null;
    public boolean stateFlag = false;

    public final int getMaxTypePhoto() {
        if (maxTypePhoto == -2)
            try {
                // If the read throws, the sentinel stays and the next call retries. The default is
                // 1.
                maxTypePhoto = getPrefIntOr("max_type_photo", 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        return maxTypePhoto;
    }

    public void removeActiveTask(AlbumSettings album) {
        if (album != null) {
            try {
                // Tasks are keyed by album name.
                if (activeTasks != null && !activeTasks.isEmpty())
                    activeTasks.remove(album.title);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public final void downloadPhotos(ArrayList<DownloadItem> downloadItems) {
        // Resets the per-batch counters so results from a previous batch are not mixed in.
        downloadedCount = 0;
        downloadResults = new ArrayList<>();
        // Records the start of this batch in milliseconds. It is set before the list runs.
        lastUpdateTime = System.currentTimeMillis();
        getLoader().startDownload(downloadItems, new DownloadListener<DownloadItem, DownloadItem>() {
            @Override
            public void onComplete() {
                try {
                    if (accessPhotoUpdates(MainActivity.this) != null && !accessPhotoUpdates(MainActivity.this).isEmpty()) {
                        if (getMenuHelper(MainActivity.this) != null) {
                            // More than one pending item reports -1. A single item reports that
                            // item's position.
                            getMenuHelper(MainActivity.this).onLoaded(accessPhotoUpdates(MainActivity.this).size() > 1 ? -1 : ((DownloadItem) accessPhotoUpdates(MainActivity.this).get(0)).item.position);
                        }

                        try {
                            // The "/total" suffix appears only when fewer items than the album
                            // count are pending. For example, 3 of 5 gives "3/5" and 5 of 5 gives
                            // "5".
                            Analytics.logEvents(new AnalyticsEvent("InfoDLPhotoRcm", "DLSuccess:" + getCurrentPhotoId() + "_" + accessPhotoUpdates(MainActivity.this).size()
                                            + (accessPhotoUpdates(MainActivity.this).size() < getDownloadTotal(MainActivity.this) ? "/" + getDownloadTotal(MainActivity.this) : "")),
                                    new AnalyticsEvent("DLPhotoRcm", "TimeDLS:" + accessPhotoUpdates(MainActivity.this).size()
                                            + (accessPhotoUpdates(MainActivity.this).size() < getDownloadTotal(MainActivity.this) ? "/" + getDownloadTotal(MainActivity.this) : "")
                                            + ":" + AppUtils.getElapsedTimeString(accessLastUpdateTime(MainActivity.this)))
                            );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        hideLoading();
                        showMessage(Toast.LENGTH_LONG, getString(R.string.msg_downloaded, accessPhotoUpdates(MainActivity.this).size()));
                    } else {
                        if (getMenuHelper(MainActivity.this) != null) {
                            getMenuHelper(MainActivity.this).onLoaded(-1);
                        }
                        Analytics.logEvents(new AnalyticsEvent("InfoDLPhotoRcm", "DLFailed:" + getCurrentPhotoId() + "_" + getDownloadTotal(MainActivity.this)),
                                new AnalyticsEvent("DLPhotoRcm", "TimeDLF:" + getDownloadTotal(MainActivity.this) + ":" + AppUtils.getElapsedTimeString(accessLastUpdateTime(MainActivity.this))));
                        hideLoading();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    if (getMenuHelper(MainActivity.this) != null) {
                        getMenuHelper(MainActivity.this).onLoaded(-1);
                    }
                    hideLoading();
                }
            }

            @Override
            public void onAllDownloaded() {
                try {
                    if (accessPhotoUpdates(MainActivity.this) == null || accessPhotoUpdates(MainActivity.this).isEmpty())
                        return;
                    ArrayList<PhotoItem> afterResult = new ArrayList<>();
                    LwpDatabase.getInstance(MainActivity.this);
                    try {
                        Calendar instance = Calendar.getInstance();
                        // The date key has no zero padding. Calendar.MONTH is zero-based, hence
                        // the +1: day 5 with MONTH 0 gives "5-1-" followed by the year.
                        String key = instance.get(Calendar.DATE) + "-" + (instance.get(Calendar.MONTH) + 1) + "-" + instance.get(Calendar.YEAR);
                        // The inserts run in one transaction so the batch commits together. Any
                        // exception skips setTransactionSuccessful, and the finally block's
                        // endTransaction then rolls back every insert of this batch.
                        LwpDatabase.getDatabase().beginTransaction();
                        SQLiteStatement flickrStmt = LwpDatabase.FlickrDao.compileInsertStatement();
                        SQLiteStatement oneRecStmt = LwpDatabase.PhotoRcmDao.compileMarkDownloaded();
                        for (DownloadItem download : (ArrayList<DownloadItem>) accessPhotoUpdates(MainActivity.this)) {
                            if (download.item == null) continue;
                            long id = LwpDatabase.FlickrDao.insertDownload(download.item, key, flickrStmt);
                            // An insert result of -1 skips the item, so it is neither marked
                            // downloaded nor added to afterResult.
                            if (id == -1) continue;

                            download.item.isDownloaded = true;
                            download.item.cached = false;
                            LwpDatabase.PhotoRcmDao.markPhotoDownloaded(download.item.id, (int) id, oneRecStmt);

                            PhotoItem mPhotoItem = new PhotoItem();
                            mPhotoItem.isDownloaded = true;
                            mPhotoItem.id = (int) id;
                            mPhotoItem.fileName = download.item.getName();
                            mPhotoItem.width = download.item.width;
                            mPhotoItem.height = download.item.height;
                            // Inserting at index 0 stores the results in reverse order of the
                            // pending list, so the last processed item ends up first.
                            afterResult.add(0, mPhotoItem);
                        }
                        LwpDatabase.getDatabase().setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        LwpDatabase.getDatabase().endTransaction();
                    }

                    // The tab and the invalid -1 entries are refreshed only when at least one
                    // photo was recorded.
                    if (!afterResult.isEmpty()) {
                        clearInvalidEntries();
                        accessOnTabChanged(MainActivity.this, afterResult.size());
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }

            @Override
            public DownloadItem download(final DownloadItem downloadItem) {
                int kind = 0;
                try {
                    // A file already sitting in the temp download dir is moved into the app folder
                    // instead of being fetched again.
                    File tmpFile = findExistingFile(getTmpDownloadDir(), downloadItem.item.getName());
                    boolean isSuccess = false;
                    if (tmpFile != null) {
                        try {
                            File localFile = new File(getMyFolderDir(), downloadItem.item.getName());
                            tmpFile.renameTo(localFile);
                            // The boolean returned by renameTo is ignored. Success is judged only
                            // by whether the target file exists afterwards.
                            isSuccess = localFile.exists();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                    if (!isSuccess) {
                        // Runs when there was no temp file or the move failed.
                        isSuccess = accessSaveFile(MainActivity.this, downloadItem.item.url, getMyFolderDir(), downloadItem.item.getName());
                    }

                    // kind is 1 only when the file is confirmed in the local folder. It stays 0
                    // when an exception is thrown.
                    kind = isSuccess ? 1 : 0;
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                downloadItem.kind = kind;
                return downloadItem;
            }

            @Override
            public void onItemDownloaded(DownloadItem result) {
                accessApplyPhotoUpdate(MainActivity.this, result);
            }
        });
    }

    public final boolean addToAlbum(PhotoItem photoItem, AlbumSettings album) {
        boolean isSuccess = false;
        LwpDatabase.getInstance(getAppContext());
        String imgPath = getCachePath();
        int maxIndex;
        if (album.numPhoto == 0) {
            maxIndex = 1;
        } else {
            int lastIndex = LwpDatabase.PhotoLiveDao.findPhotoLiveMaxIndex(album.id);
            // New photos go after the current highest sort index. An empty album starts at 1. If
            // findPhotoLiveMaxIndex returns -1, numPhoto is used as the base: 4 photos and no stored
            // index give 5.
            maxIndex = (lastIndex == -1 ? album.numPhoto : lastIndex) + 1;
        }
        long result = LwpDatabase.PhotoLiveDao.insertPhotoLive(album.id, photoItem.getName(), imgPath, maxIndex, (photoItem.cropData != null ? photoItem.cropData.id : 0));
        if (result != -1) {
            isSuccess = true;
            // The in-memory playlist is updated only when countMatching reports this album. The
            // database insert above happens either way.
            if (countMatching(album.id) > 0) {
                AlbumItem photo = new AlbumItem();
                photo.id = (int) result;
                photo.albumId = (int) album.id;
                photo.fileName = photoItem.getName();
                photo.folderPath = imgPath;
                photo.index = maxIndex;
                photo.cropData = photoItem.cropData;
                addToPlaylist(photo);
            }

            // The first photo added to an empty album becomes its cover. This must run before
            // numPhoto is incremented.
            if (album.numPhoto == 0) {
                album.currentPhoto = 0;
                album.urlCover = imgPath + "/" + photoItem.getName();
            }
            album.numPhoto++;
            // Counts are persisted only when the insert succeeded; a failed insert leaves the
            // album unchanged.
            LwpDatabase.AlbumLiveDao.updateAlbumCover(album);
        }
        return isSuccess;
    }

    public ArrayList<AlbumSettings> getSelectedAlbums() {
        return cachedItems;
    }

    public DirectoryEntity getActiveAlbum() {
        return activeAlbum;
    }

    public void clearInvalidEntries() {
        try {
            // Removes entries stored under the key -1 from all three maps.
            if (albumPhotos != null) albumPhotos.remove(-1);
            if (cachedPhotosById != null) cachedPhotosById.remove(-1);
            if (hasMoreByAlbum != null) hasMoreByAlbum.remove(-1);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void refreshFragmentItem(AlbumSettings album, int position, boolean isChecked) {
        // Aborts when moveToFront returns -1. Only the main tab (0) holds a MainFragment to
        // refresh.
        if (moveToFront(album, position) == -1) return;
        if (currentTab == 0) {
            Fragment mRun = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
            if (mRun instanceof MainFragment) {
                ((MainFragment) mRun).refreshItem(album, position, isChecked);
            }
        }
    }

    public void addPhotoToAlbumAsync(AlbumSettings album, PhotoItem photo, LoadCallback2 callback) {
        try {
            showLoading(getString(R.string.msg_loading), false);
            getLoader().startJobWithResult(new ResultJobListener<Boolean>() {
                @Override
                public Boolean doInBackground() {
                    try {
                        // Short-circuit: when the file is already local, savePhoto is never
                        // called.
                        if (hasLocalFile(photo.getName()) || accessSavePhoto(MainActivity.this, photo, "AddToAlbum"))
                            return accessInsertPhotoIntoAlbum(MainActivity.this, photo, album);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    return Boolean.FALSE;
                }

                @Override
                public void onResult(Boolean hasSuccess) {
                    hideLoading();
                    try {
                        // Checking for null first avoids unboxing a null result.
                        if (hasSuccess != null && hasSuccess) {
                            showToast(R.string.msg_added_wallpaper_to_album);
                            if (callback != null) callback.onLoaded(-1);
                        } else {
                            showToast(R.string.msg_has_error);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            hideLoading();
        }
    }

    public ArrayList<AlbumItem> getHistoryItems() {
        return albumItems;
    }

    public File resolveLocalFile(PhotoItem photoItem) {
        try {
            // The local copy is preferred. Otherwise the photo is downloaded to the temp dir, and
            // that temp file is returned. Returns null when both steps fail or throw.
            File file = findPhotoFile(photoItem);
            if (file != null) return file;
            else if (downloadPhoto(photoItem.url, getTmpDownloadDir(), photoItem.getName())) {
                // The installed mark is written to the database only once per photo.
                if (!photoItem.isApplied) {
                    LwpDatabase.getInstance(getAppContext());
                    LwpDatabase.PhotoRcmDao.updatePhotoSetWallpaper(photoItem.id);
                }
                photoItem.cached = true;

                return findExistingFile(getTmpDownloadDir(), photoItem.getName());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    public void onAlbumChanged(AlbumSettings album) {
        if (album == null) return;
        if (getRecommendationCount() <= 0) return;
        // albumItems must be non-empty here. Recommendations are cleared only when the first
        // history item belongs to a different album.
        if (albumItems.get(0).albumId == album.id) return;

        setRecommendations(null, null);
    }

    public final void reportTimeUse() {
        long backDisplayTime = totalTimeScreenOn;
        // Reports only when both the load time and the screen-on time are positive.
        if (lastLoadTime > 0 && backDisplayTime > 0) {
            // Adds this session's screen-on time to the running total kept in preferences.
            long totalS = getPrefLong("total_time_screen_on", 0L) + backDisplayTime;
            putPrefLong("total_time_screen_on", totalS);
            String timeUseInfo = getDurationBucket(totalS);
            // Whole seconds since the load: 90500 ms gives 90.
            long total = (System.currentTimeMillis() - lastLoadTime) / 1000;
            String screenOn = formatDuration(total) + " - screenOn:" + formatDuration(backDisplayTime);

            Analytics.logTimeEvents(new AnalyticsEvent("TimeUseInfo", screenOn),
                    new AnalyticsParam("CountTimeUse", total),
                    new AnalyticsParam("CountScreenOn", backDisplayTime));

            Analytics.logUserProperties(new EventParam("TimeUseApp", timeUseInfo, false));
        }
    }

    public synchronized void showSelectMaxPhotoSize(int maxSize) {
        // Fragment transactions are not allowed after the activity state is saved, so the request
        // is dropped.
        if (isStateSaved()) return;

        showFragment(SelectMaxPhotoSizeFragment.newInstance(maxSize));
    }

    public ArrayList<VideoItem> getCurrentLists() {
        ArrayList<VideoItem> currentItem = null;
        if (albumItemsCache != null) {
            // A non-empty cached list wins. Otherwise the lookup falls back to albumItemsById,
            // which may also return null.
            currentItem = albumItemsCache.get(getCurrentVideoId());
            if (currentItem != null && !currentItem.isEmpty()) return currentItem;
        }

        if (albumItemsById != null) {
            return albumItemsById.get(getCurrentVideoId());
        }

        return null;
    }

    public File getInternalFile(String fileName) {
        return resolveFile(false, fileName);
    }

    public final void releaseAds() {
        // Each field is set to null after release, so a second call skips what was already
        // released.
        cancelTasks();
        if (fileLoader != null) {
            fileLoader.cancelScope();
            fileLoader = null;
        }
        if (interstitialAd != null) {
            interstitialAd.release();
            interstitialAd = null;
        }
        if (rcmDownloader != null) {
            rcmDownloader.cancel();
            rcmDownloader = null;
        }
    }

    public final void reportInstallInfo() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            SessionHelper.getInstance().register(getAppContext());
            String installer = getPackageManager().getInstallerPackageName(getPackageName());
            if (TextUtils.isEmpty(installer)) installer = "UnKnown";
            // "com.android.vending" is the Play Store installer package. Any other installer,
            // including a missing one, sets notFromPlayStore.
            if ("com.android.vending".equals(installer)) {
                installer = "GgS";
                notFromPlayStore = false;
            } else {
                notFromPlayStore = true;
            }
            int oldVersion = getPrefIntOr("current_version_code", 0);
            int versionCode = packageInfo.versionCode;
            // Version analytics fire only when the stored code differs. An oldVersion of 0 means
            // no earlier version was stored, so the UpdateApp param is omitted. Going from 12 to
            // 13 gives "F12T13".
            if (oldVersion != versionCode) {
                putPrefInt("current_version_code", versionCode);
                Analytics.logUserProperties(oldVersion > 0 ? new EventParam("UpdateApp", "F" + oldVersion
                                + "T" + packageInfo.versionCode, false) : null,
                        new EventParam("Installer", installer, false),
                        new EventParam("MyDeviceInfo", getDeviceSdkKey(), false),
                        new EventParam("MyUserId", MyApplication.getUserId(), false),
                        new EventParam("MyAppVer", "2.0_13", false)
                );

                String emSuffix = getEmulatorSuffix();
                Analytics.logEvent("InstallActions", installer + "_" + MyApplication.getDeviceId()
                        + (oldVersion > 0 ? "_F" + oldVersion + "T" + packageInfo.versionCode : "")
                        + emSuffix);

                // A non-empty emulator suffix triggers the extra SimulatorInfo event.
                if (!TextUtils.isEmpty(emSuffix)) {
                    Analytics.logEvent("SimulatorInfo", installer + "_" + isPremiumUser()
                            + "_" + MyApplication.getDeviceId() + emSuffix);
                }
            }

            Analytics.logEvent("UserId", getAppKey());

            // Subscription details are gathered only for premium users.
            if (!isPremiumUser()) return;

            String userInfo = MyApplication.getUserId();
            if (AppStatus.getInstance().hasNoSubscription(getAppContext())) {
                userInfo = userInfo + "_empty_" + installer;
            } else {
                try {
                    SubscriptionInfo subscription = AppStatus.getInstance().getSubscription(getAppContext());
                    boolean isEmpty = TextUtils.isEmpty(subscription.purchaseToken);
                    // Without a purchase token only the tier is reported. Otherwise the token is
                    // verified, and a failed check is tagged "_ErrO_".
                    if (isEmpty) {
                        userInfo = userInfo + "_T" + subscription.tier + "_" + installer;
                    } else if (AppStatus.getInstance().verifyPurchase(getAppContext(), subscription.productId, subscription.purchaseToken, false)) {
                        userInfo = userInfo + subscription.purchaseToken + "_" + installer;
                    } else {
                        userInfo = userInfo + "_T" + subscription.tier + "_ErrO_" + installer;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    userInfo = userInfo + "_ErrInfo_" + installer;
                }
            }

            Analytics.logEvent(isPremiumUser() ? "PremiumInfo" : "History", userInfo);
        } catch (Throwable error) {
            error.printStackTrace();
        }
    }

    public synchronized void showAlbumFragment(AlbumSettings album, int position) {
        if (isStateSaved()) return;

        showFragment(EditAlbumFragment.newInstanceAtPosition(album, position));
    }

    public final Bundle getFragmentBundle(int currentTab) {
        Bundle viewState = null;
        try {
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
            if (currentFragment != null) {
                // Each tab number is paired with one fragment type. A mismatch between tab and
                // fragment leaves the result null.
                if (currentTab == 14 && currentFragment instanceof EventFactory) {
                    viewState = ((EventFactory) currentFragment).saveState();
                } else if (currentTab == 2 && currentFragment instanceof EditAlbumFragment) {
                    viewState = ((EditAlbumFragment) currentFragment).saveStateBundle();
                } else if (currentTab == 6 && currentFragment instanceof EditOneFolderFragment) {
                    viewState = ((EditOneFolderFragment) currentFragment).saveState();
                } else if (currentTab == 4 && currentFragment instanceof PhotoDetailFragment) {
                    viewState = ((PhotoDetailFragment) currentFragment).saveState();
                } else if (currentTab == 7 && currentFragment instanceof OneFolderFragment2) {
                    viewState = ((OneFolderFragment2) currentFragment).saveState();
                } else if (currentTab == 13 && currentFragment instanceof AdvancedSettingsFragment) {
                    viewState = ((AdvancedSettingsFragment) currentFragment).saveState();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return viewState;
    }

    public File resolveFile(boolean externalFolder, String name) {
        try {
            // true selects the temp download dir, false selects the app folder.
            return new File(externalFolder ? getTmpDownloadDir() : getMyFolderDir(), name);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Never returns null. On failure it returns a relative path named "empty".
        return new File("empty");
    }

    public void requestInAppReview() {
        try {
            final ReviewManager reviewManager = ReviewManagerFactory.create(this);
            Task<ReviewInfo> request = reviewManager.requestReviewFlow();
            request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                @Override
                public void onComplete(Task<ReviewInfo> task) {
                    try {
                        // The request time is stored only when a review flow was obtained.
                        if (task.isSuccessful()) {
                            putPrefLong("time_rq_in_app_review", System.currentTimeMillis());
                            ReviewInfo reviewInfo = task.getResult();
                            reviewManager.launchReviewFlow(MainActivity.this, reviewInfo).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> aTask) {
                                    try {
                                        Analytics.logEvent("InAppReview", getAppKey());
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            Analytics.logEvent("InAppReviewShow", true);
                            // Returning here skips the store-listing fallback below.
                            return;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    // Fall back to the store listing when the in-app review flow is unavailable
                    Analytics.logEvent("InAppReviewErr", true);
                    openStore();
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            // A failure while creating the review request also falls back to the store listing.
            openStore();
        }
    }

    public void checkReadStorageTime(boolean extendTime) {
        // Skipped when an album scene or an apply request exists, or storage is already readable.
        if (activeAlbum != null || currentRequest != null || !AppUtils.isStoragePermissionDenied(this))
            return;
        long keepAliveTime = getPrefLong("time_read_storage");
        // The threshold doubles from 10000 to 20000 when extendTime is set. The values are in
        // whatever unit the stored "time_read_storage" has.
        if (keepAliveTime > (extendTime ? 20000 : 10000)) {
            loadGalleryTree(false, (album, loaded) -> ignoreItemResult(album, loaded));
        }
    }

    public synchronized void showRecentFragment(AlbumSettings album, int position) {
        if (isStateSaved()) return;

        showFragment(EditOneFolderFragment.newInstance(album, position));
    }
    public boolean pendingUpdate;
    public ArrayList<ListEntry> listEntries;
    public int totalJobCount;
    public int finishedJobCount;
    public ArrayList<Integer> finishedJobIds;
    public ArrayList<RcmApp> cachedApps = null;
    public long lastActionTime = 0L;
    public int lastAlbumPos = -1;
    public boolean adShown = false;
    public long lastRewardTime = 0L;

    /**
     * Encodes the page shown in mainFrameContent as a Bundle with its type code under
     * "extraCurrentFragment". The codes must match those read back in setFragmentFromState and
     * showFragmentForType, for example 2 for EditAlbumFragment and 19 for SlideshowFragment.
     * Returns null when no page is shown, when the page is of an unlisted type such as
     * EditListFragment or PhotoListFragment, or when saving throws.
     */
    public final Bundle getCurrentFragmentState() {
        try {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
            if (fragment != null) {
                if (fragment instanceof MainFragment) {
                    Bundle bundle = ((MainFragment) fragment).saveState(false, false);
                    bundle.putInt("extraCurrentFragment", 0);
                    return bundle;
                }
                if (fragment instanceof EditAlbumFragment) {
                    Bundle bundle = ((EditAlbumFragment) fragment).saveStateBundle();
                    bundle.putInt("extraCurrentFragment", 2);
                    return bundle;
                }
                if (fragment instanceof PhotoDetailFragment) {
                    Bundle bundle = ((PhotoDetailFragment) fragment).saveState();
                    bundle.putInt("extraCurrentFragment", 4);
                    return bundle;
                }
                if (fragment instanceof VideoDetailFragment) {
                    Bundle bundle = ((VideoDetailFragment) fragment).saveState();
                    bundle.putInt("extraCurrentFragment", 3);
                    return bundle;
                }
                if (fragment instanceof FlickrFragment) {
                    Bundle bundle = ((FlickrFragment) fragment).saveState();
                    bundle.putInt("extraCurrentFragment", 15);
                    return bundle;
                }
                if (fragment instanceof CropImageFragment) {
                    Bundle bundle = ((CropImageFragment) fragment).getArgumentsSafe();
                    bundle.putInt("extraCurrentFragment", 10);
                    return bundle;
                }
                if (fragment instanceof SlideshowFragment) {
                    Bundle bundle = ((SlideshowFragment) fragment).saveState();
                    bundle.putInt("extraCurrentFragment", 19);
                    return bundle;
                }
                // The type checks run in this order and the first match wins, so moving a check
                // changes which code is stored for a page that passes more than one instanceof
                // test.
                if (fragment instanceof EditOneFolderFragment) {
                    Bundle bundle = ((EditOneFolderFragment) fragment).saveState();
                    bundle.putInt("extraCurrentFragment", 6);
                    return bundle;
                }
                if (fragment instanceof OneFolderFragment2) {
                    Bundle bundle = ((OneFolderFragment2) fragment).saveState();
                    bundle.putInt("extraCurrentFragment", 7);
                    return bundle;
                }
                if (fragment instanceof PreviewFragment) {
                    // PreviewFragment and DownloadFlickrFragment keep only their type code,
                    // because setFragmentFromState rebuilds them without a bundle.
                    Bundle bundle = new Bundle();
                    bundle.putInt("extraCurrentFragment", 5);
                    return bundle;
                }
                if (fragment instanceof EventFactory) {
                    Bundle bundle = ((EventFactory) fragment).saveState();
                    bundle.putInt("extraCurrentFragment", 14);
                    return bundle;
                }
                if (fragment instanceof DownloadFlickrFragment) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("extraCurrentFragment", 11);
                    return bundle;
                }
                if (fragment instanceof AdvancedSettingsFragment) {
                    Bundle bundle = ((AdvancedSettingsFragment) fragment).saveState();
                    bundle.putInt("extraCurrentFragment", 13);
                    return bundle;
                }
                if (fragment instanceof ProviderFileListFragment) {
                    Bundle bundle = ((ProviderFileListFragment) fragment).saveState();
                    bundle.putInt("extraCurrentFragment", 18);
                    return bundle;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null both when the file is absent and when building or checking the path throws.
     */
    public File findExistingFile(File dir, String name) {
        try {
            File file = new File(dir, name);
            if (file.exists()) {
                return file;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void restartLockscreen() {
        MyLockscreenService.startWithExtras(this, "viet.dev.apps.lwpchanger.lockscreen.ACTION_RESTART");
    }

    /**
     * Replaces the setting of an album: by list position, or, for a negative position,
     * the album whose id (saved albums) or path and group key match the setting.
     */
    public final void updateAlbumSetting(int position, CropData setting) {
        // Matching by position or by content. Headers are skipped, only the first match is
        // replaced, and a position at or past the end is ignored.
        try {
            ArrayList<AlbumItem> items = albumItems;
            if (items != null && !items.isEmpty()) {
                if (position < 0) {
                    for (AlbumItem item : albumItems) {
                        if (item.isViewType()) {
                            continue;
                        }
                        if (item.isCropped()) {
                            if (item.cropData.id == setting.id) {
                                item.cropData = setting;
                                return;
                            }
                        } else if (setting.fileName.equals(item.fileName) && setting.folderPath.equals(item.folderPath)) {
                            item.cropData = setting;
                            return;
                        }
                    }
                    return;
                }
                if (position < albumItems.size()) {
                    albumItems.get(position).cropData = setting;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // The back key is handed to the current page before the default handling.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                try {
                    FragmentManager supportFragmentManager = getSupportFragmentManager();
                    // While anything sits in dialogFrameContent, back is swallowed and the page
                    // below is left alone.
                    if (supportFragmentManager.findFragmentById(R.id.dialogFrameContent) != null) {
                        return true;
                    }
                    Fragment fragment = supportFragmentManager.findFragmentById(R.id.mainFrameContent);
                    // Back falls through to onBackPressed when no page is shown, when the page is
                    // a MainFragment, when its type is not listed, or when a handler throws.
                    if (fragment != null && !(fragment instanceof MainFragment)) {
                        if (fragment instanceof EditAlbumFragment || fragment instanceof EditOneFolderFragment || fragment instanceof EditListFragment) {
                            showMainPage();
                            return true;
                        }
                        if (fragment instanceof PhotoListFragment) {
                            // Back from the photo list goes to the preview page at index -1
                            // without animation. Unlike showPageIndex, this skips the destroyed or
                            // finishing check.
                            openPreviewAt(-1, false);
                            return true;
                        }
                        if (fragment instanceof VideoDetailFragment) {
                            ((VideoDetailFragment) fragment).handleBack();
                            return true;
                        }
                        if (fragment instanceof PreviewFragment) {
                            // The preview page returns to the main page only when its own
                            // handleBack returns true. In either case the key is consumed.
                            if (((PreviewFragment) fragment).handleBack()) {
                                showMainPage();
                            }
                            return true;
                        }
                        if (fragment instanceof FlickrFragment) {
                            ((FlickrFragment) fragment).goBack(0);
                            return true;
                        }
                        if (fragment instanceof PhotoDetailFragment) {
                            ((PhotoDetailFragment) fragment).handleBack();
                            return true;
                        }
                        if (fragment instanceof OneFolderFragment2) {
                            ((OneFolderFragment2) fragment).closeFragment();
                            return true;
                        }
                        if (fragment instanceof CropImageFragment) {
                            ((CropImageFragment) fragment).handleBack();
                            return true;
                        }
                        if (fragment instanceof SlideshowFragment) {
                            ((SlideshowFragment) fragment).handleBack();
                            return true;
                        }
                        if (fragment instanceof DownloadFlickrFragment) {
                            ((DownloadFlickrFragment) fragment).handleBack();
                            return true;
                        }
                        if (fragment instanceof AdvancedSettingsFragment) {
                            ((AdvancedSettingsFragment) fragment).handleBack();
                            return true;
                        }
                        if (fragment instanceof EventFactory) {
                            ((EventFactory) fragment).handleBack();
                            return true;
                        }
                        if (fragment instanceof ProviderFileListFragment) {
                            ((ProviderFileListFragment) fragment).handleBack();
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onBackPressed();
                return true;
            }
            return super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    public synchronized void showHomeFragment() {
        if (isDestroyedOrFinishing()) {
            return;
        }
        showFragment(MainFragment.newInstance(null));
    }

    /**
     * Counts the list stored under key -1 in albumPhotos. Returns 0 when the map or that list is
     * missing.
     */
    public int getAllPhotoCount() {
        HashMap<Integer, ArrayList<PhotoItem>> map = albumPhotos;
        int count = 0;
        if (map != null) {
            ArrayList<PhotoItem> list = map.get(-1);
            if (list != null) {
                count = list.size();
            }
        }
        return count;
    }

    /**
     * Reads from the current list. A negative index, an index past the end, or a missing list
     * gives null.
     */
    public PhotoItem getPhotoAt(int index) {
        if (index < 0) {
            return null;
        }
        ArrayList<PhotoItem> list = getCurrentList();
        if (list != null && index < list.size()) {
            return list.get(index);
        }
        return null;
    }

    /**
     * Rebuilds the page from a code written by getCurrentFragmentState. Code 0 and any unknown
     * code fall through to default, which gives a MainFragment that still receives the bundle.
     */
    public final void setFragmentFromState(Bundle bundle) {
        BaseFragment fragment;
        switch (currentTab) {
            case 2:
                fragment = EditAlbumFragment.newInstanceFromState(bundle);
                break;
            case 3:
                fragment = VideoDetailFragment.newInstance(bundle);
                break;
            case 4:
                fragment = PhotoDetailFragment.newInstanceFromState(bundle);
                break;
            case 5:
                fragment = PreviewFragment.newInstance();
                break;
            case 6:
                fragment = EditOneFolderFragment.fromBundle(bundle);
                break;
            case 7:
                fragment = OneFolderFragment2.fromBundle(bundle);
                break;
            case 10:
                // A crop page cannot be rebuilt without its bundle, so a null bundle opens the
                // main page instead. Code 19 below does the same for the slideshow.
                fragment = bundle != null ? CropImageFragment.newInstance(bundle) : MainFragment.newInstance(null);
                break;
            case 11:
                fragment = DownloadFlickrFragment.newInstance(0);
                break;
            case 13:
                fragment = AdvancedSettingsFragment.newInstance(bundle);
                break;
            case 14:
                fragment = EventFactory.newInstance(bundle);
                break;
            case 15:
                fragment = FlickrFragment.newInstance(bundle);
                break;
            case 18:
                fragment = ProviderFileListFragment.newInstance(bundle);
                break;
            case 19:
                fragment = bundle != null ? SlideshowFragment.newInstance(bundle) : MainFragment.newInstance(null);
                break;
            default:
                fragment = MainFragment.newInstance(bundle);
                break;
        }
        showFragment(fragment);
        // The flag is cleared before the post, so the success message and the "SetAsRestartEvent"
        // log happen only once per restore.
        if (isSettingWallpaper) {
            isSettingWallpaper = false;
            runDeferred(() -> onWallpaperSet());
            Analytics.logEvent("SetAsRestartEvent", false, false, new AnalyticsEvent("OtherActions", getScreenName()));
        }
    }

    /**
     * Replaces the setting of a photo folder: by list position, or, for a negative position,
     * the folder whose id (saved folders) or path matches the setting.
     */
    public final void updatePhotoSetting(int position, CropData setting) {
        // Same rules as updateAlbumSetting, applied to the current photo list. Items without an id
        // are matched by path alone.
        try {
            ArrayList<PhotoItem> list = getCurrentList();
            if (list != null && !list.isEmpty()) {
                if (position < 0) {
                    for (PhotoItem item : list) {
                        if (item.isSlot) {
                            continue;
                        }
                        if (item.cropData != null) {
                            if (item.cropData.id == setting.id) {
                                item.cropData = setting;
                                return;
                            }
                        } else if (setting.fileName.equals(item.getName())) {
                            item.cropData = setting;
                            return;
                        }
                    }
                    return;
                }
                if (position < list.size()) {
                    list.get(position).cropData = setting;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public synchronized void showMainPage() {
        showPageIndex(-1);
    }

    /**
     * Counts the video list for the current video id. Returns 0 when the map or that list is
     * missing, as getVideoCount does.
     */
    public int getVideoCountForCurrent() {
        HashMap<Integer, ArrayList<VideoItem>> map = albumItemsById;
        int count = 0;
        if (map != null) {
            ArrayList<VideoItem> list = map.get(getCurrentVideoId());
            if (list != null) {
                count = list.size();
            }
        }
        return count;
    }

    /**
     * showLoading must be paired with hideLoading on every path. onResult calls it after
     * handleFetchResult even if that throws, and the catch below calls it when the task cannot be
     * started.
     */
    public void loadFlickrPhotos(CategoryInfo category, DownloadCallback listener) {
        try {
            showLoading();
            getLoader().startJob(category, new ParamJobListener<CategoryInfo, PhotoFetchResult>() {
                @Override
                public PhotoFetchResult doInBackground(CategoryInfo input) {
                    try {
                        return FlickrPhotoManager.getInstance().fetchPhotos(input, new FlickrPhotoManager.PhotoFetchCallbacks() {
                            @Override
                            public boolean onPhotoFilter(boolean secondary, String name) {
                                return secondary ? MainActivity.this.hasRootFile(name) : MainActivity.this.hasLocalFile(name);
                            }

                            @Override
                            public PhotoLayout getPlacement(boolean secondary) {
                                // Secondary lookups use the secondary file index. All other
                                // lookups use local index 0.
                                return secondary ? MainActivity.this.newLayout() : MainActivity.this.getLayoutAt(0);
                            }
                        });
                    } catch (Throwable e) {
                        // A failed fetch gives a null result, which is still passed to
                        // handleFetchResult in onResult.
                        e.printStackTrace();
                        return null;
                    }
                }

                @Override
                public void onResult(PhotoFetchResult result) {
                    try {
                        FlickrPhotoManager.getInstance().handleFetchResult(result, messageId -> MainActivity.this.showToast(messageId), listener);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    MainActivity.this.hideLoading();
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            // If the task never starts, the listener gets a null list with false and the user sees
            // the server-error toast.
            if (listener != null) {
                listener.onPhotosLoaded(null, false);
            }
            showToast(R.string.msg_flickr_server_error);
            hideLoading();
        }
    }

    /**
     * Does nothing when a rewarded ad cannot be shown. The callback runs only from onRewarded, so
     * closing the ad early grants nothing.
     */
    public final void showRewardedAdUnlock(String rewardName, ConfirmCallback callback) {
        try {
            if (!isRewardAllowed()) {
                return;
            }
            loadRewardedAd(new RewardedAdLoadListener() {
                @Override
                public void onLoadFailed(RewardedAdHelper ad) {
                    MainActivity.this.showToast(R.string.msg_ad_load_failed);
                }

                @Override
                public void onLoaded(RewardedAdHelper ad) {
                    try {
                        MainActivity.this.showLoadedRewardedAd(new RewardedAdShowListener() {
                            @Override
                            public void onRewarded() {
                                try {
                                    // The reward log is written after the callback. If the
                                    // callback throws or is null, the catch skips the log.
                                    callback.onConfirm();
                                    Analytics.logEvent("RqRewardUnlock", false, false, new AnalyticsEvent("OtherActions", "Rewarded" + rewardName));
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onClosed(boolean shown) {
                                // A close without the ad having been shown is reported with the
                                // same toast as a failed load.
                                if (!shown) {
                                    MainActivity.this.showToast(R.string.msg_ad_load_failed);
                                }
                            }
                        });
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
            // This is logged when the load is requested, before any ad is shown or any reward is
            // granted.
            Analytics.logAction(new AnalyticsEvent("Actions", "UserShowRewardedAdUnlock"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the setting of an album in the group named by the setting: by list position, or,
     * for a negative position, the album whose id (saved albums) or path matches the setting.
     */
    public final void updateGroupAlbumSetting(int position, CropData setting) {
        // The list comes from the setting's group key. Unlike updateAlbumSetting, no header check
        // is made here.
        try {
            ArrayList<AlbumItem> list = getAlbumsByKey(setting.folderPath);
            if (list != null) {
                if (position < 0) {
                    for (AlbumItem item : list) {
                        if (item.isCropped()) {
                            if (item.cropData.id == setting.id) {
                                item.cropData = setting;
                                return;
                            }
                        } else if (setting.fileName.equals(item.fileName)) {
                            item.cropData = setting;
                            return;
                        }
                    }
                    return;
                }
                if (position < list.size()) {
                    list.get(position).cropData = setting;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Page index -1 opens the preview's main page, as showMainPage does. Nothing happens once the
     * activity is destroyed or finishing.
     */
    public synchronized void showPageIndex(int pageIndex) {
        if (isDestroyedOrFinishing()) {
            return;
        }
        openPreviewAt(pageIndex, true);
    }

    public int getVideoCount(int albumId) {
        HashMap<Integer, ArrayList<VideoItem>> map = albumItemsById;
        int count = 0;
        if (map != null) {
            ArrayList<VideoItem> list = map.get(albumId);
            if (list != null) {
                count = list.size();
            }
        }
        return count;
    }

    public AlbumItem getAlbumAt(int index) {
        if (index >= 0) {
            ArrayList<AlbumItem> items = albumItems;
            if (items != null && index < items.size()) {
                return albumItems.get(index);
            }
        }
        return null;
    }

    /**
     * Stores a snapshot only while a MainFragment is shown. Otherwise homeState keeps its
     * earlier value.
     */
    public final void saveMainFragmentState(boolean first, boolean second) {
        try {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
            if (fragment != null && fragment instanceof MainFragment) {
                homeState = ((MainFragment) fragment).saveState(first, second);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the current album's lockscreen photo is updated. With an empty photo name, only the id
     * changes and the stored photo name is left as it was. Otherwise both are saved in one call.
     */
    public void updateLockscreenPhoto(long albumId, String photo, int photoId) {
        try {
            if (isLockscreenAlbum(albumId)) {
                if (TextUtils.isEmpty(photo)) {
                    putPrefInt("lockscreen_wp_current_id_photo", photoId);
                } else {
                    putPrefs(new StringSetting("lockscreen_wp_current_photo", photo), new CountStat("lockscreen_wp_current_id_photo", photoId));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyPremiumChanged(boolean status) {
        boolean delayed = true;
        try {
            if (status) {
                destroyAds(true);
                hideAdIfNeeded();
                FlickrPhotoManager.clearSharedInstance();
                clearDownloadMap();
                clearCompleted();
                setRecommendations(null, null);
                RewardedAdHelper rewardedAd = rewardedAdHelper;
                if (rewardedAd != null) {
                    rewardedAd.destroy();
                }
                InterstitialAdHelper interstitialAd = this.interstitialAd;
                if (interstitialAd != null) {
                    interstitialAd.destroy();
                }
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
                // A shown main page is refreshed in place, so loading finishes without the delay.
                // Any other page keeps delayed set to true.
                if (fragment instanceof MainFragment) {
                    ((MainFragment) fragment).refresh();
                    ((MainFragment) fragment).onPremiumChanged();
                    delayed = false;
                }
                finishLoadingAfterDelay(delayed);
            } else {
                showMessage(getString(R.string.msg_thank_for_donate), true);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public synchronized void showPageIndexOptional(int pageIndex, boolean animate) {
        if (isDestroyedOrFinishing()) {
            return;
        }
        openPreviewAt(pageIndex, animate);
    }

    public int getPhotoCountForCurrent() {
        HashMap<Integer, ArrayList<PhotoItem>> map = albumPhotos;
        int count = 0;
        if (map != null) {
            ArrayList<PhotoItem> list = map.get(getCurrentPhotoId());
            if (list != null) {
                count = list.size();
            }
        }
        return count;
    }

    /**
     * Resets the data, reloads the album with the given id, and refreshes the recommendations,
     * which are cleared when there is no result. The Integer result is always -1 and is not used.
     */
    public void reloadAlbumData(long albumId, ReloadListener listener) {
        try {
            showLoading(getString(R.string.msg_loading), false);
            getLoader().startJob(albumId, new ParamJobListener<Long, Integer>() {
                @Override
                public Integer doInBackground(Long id) {
                    try {
                        LwpDatabase.getInstance(MainActivity.this);
                        MainActivity.this.setRecommendations(null, null);
                        PhotoLiveLoadResult result = LwpDatabase.PhotoLiveDao.loadPhotoLiveList(MainActivity.this, id);
                        if (result != null) {
                            MainActivity.this.setRecommendations(result.items, result.filesByFolder);
                        } else {
                            MainActivity.this.setRecommendations(null, null);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return -1;
                }

                @Override
                public void onResult(Integer result) {
                    // The progress dialog is dismissed and the listener is called even when
                    // loading threw in the background.
                    try {
                        MainActivity.this.hideLoading();
                        ReloadListener reloadListener = listener;
                        if (reloadListener != null) {
                            reloadListener.onReloaded();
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
     * Sets rated to true and turns off the review request. The prompt counter goes from its
     * initial -1 to 0.
     */
    public final void markAsRated() {
        putPrefs(new BoolPref("pref_is_rated", true), new BoolPref("pref_is_show_request_review", false));
        reviewState = 0;
    }

    /**
     * Only jobs in state 1 are counted and have their itemId recorded. Progress is reported for
     * every job, so the count can stay below the total. For example, with totalJobCount 5 and two
     * jobs ending in another state, the last report is 3 of 5.
     */
    public final synchronized void onJobFinished(DownloadJob job) {
        try {
            if (job.state == 1) {
                downloadedCount++;
                // The id list is created on the first finished job and then reused. It is never
                // cleared here.
                if (selectedIds == null) {
                    selectedIds = new ArrayList<>();
                }
                selectedIds.add(Integer.valueOf(job.itemId));
            }
            updateDownloadProgress(downloadedCount, loadedCount);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts only codes 0, 2, 4, 6, 7, 13 and 14. Any other code opens the home page with a null
     * bundle, so the passed state is dropped.
     */
    public synchronized void showFragmentForType(Bundle bundle, int type) {
        if (isDestroyedOrFinishing()) {
            return;
        }
        BaseFragment fragment;
        if (type == 0) {
            fragment = MainFragment.newInstance(bundle);
        } else if (type == 14) {
            fragment = EventFactory.newInstance(bundle);
        } else if (type == 2) {
            fragment = EditAlbumFragment.newInstanceFromState(bundle);
        } else if (type == 6) {
            fragment = EditOneFolderFragment.fromBundle(bundle);
        } else if (type == 4) {
            fragment = PhotoDetailFragment.newInstanceFromState(bundle);
        } else if (type == 7) {
            fragment = OneFolderFragment2.fromBundle(bundle);
        } else {
            if (type != 13) {
                showHomeFragment();
                return;
            }
            fragment = AdvancedSettingsFragment.newInstance(bundle);
        }
        showFragment(fragment);
    }

    public int getPhotoCount(int albumId) {
        HashMap<Integer, ArrayList<PhotoItem>> map = albumPhotos;
        int count = 0;
        if (map != null) {
            ArrayList<PhotoItem> list = map.get(albumId);
            if (list != null) {
                count = list.size();
            }
        }
        return count;
    }

    /**
     * The photo's own name as the lock-screen changer keeps it (a photo row has no custom name of
     * its own): the crop text of a cropped photo, otherwise the photo's path.
     */
    public String getDisplayName(AlbumItem item) {
        return item.isCropped() ? item.cropData.cropData : item.getPath();
    }

    /**
     * Albums that are already loaded go straight to the picker. Otherwise they are loaded in the
     * background first.
     */
    public void loadAlbums(ResultCallback<AlbumSettings> callback) {
        if (getPrimaryCount() > 0) {
            showAlbumPicker(callback);
        } else {
            try {
                showLoading(getString(R.string.msg_loading), false);
                getLoader().startJobWithResult(new ResultJobListener<ArrayList<AlbumSettings>>() {
                    @Override
                    public ArrayList<AlbumSettings> doInBackground() {
                        try {
                            LwpDatabase.getInstance(MainActivity.this);
                            return LwpDatabase.AlbumLiveDao.loadAlbums(MainActivity.this.getCurrentAlbumId()).albums;
                        } catch (Throwable e) {
                            e.printStackTrace();
                            return null;
                        }
                    }

                    @Override
                    public void onResult(ArrayList<AlbumSettings> list) {
                        try {
                            // A null or empty result leaves the current albums untouched, but the
                            // picker is still shown.
                            if (list != null && !list.isEmpty()) {
                                MainActivity.this.setPrimaryWallpapers(list);
                            }
                            MainActivity.this.hideLoading();
                            MainActivity.this.showAlbumPicker(callback);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    public boolean destroyed;
    public long pauseTime;
    public String selectedLabel;
    public AppConfig appConfig;
    public boolean cancelled = false;
    public long lastTimeFetchRemoteConfig = 0L;
    /**
     * -1 marks a total that has not been loaded; sortType and the video totals use the same
     * marker.
     */
    public int totalDownloaded = -1;
    public boolean isFirstLaunch = false;
    public MyLoader loader = null;
    public long resumeTime = 0L;
    public long totalTimeScreenOn = 0L;
    public String appListJson = null;
    public Job loadTask = null;
    public boolean albumRcmNeedReset = false;
    public boolean isLoadingAlbumRcm = false;
    public long albumRcmLoadStartTime = 0L;
    public boolean albumRcmEnded = false;
    public int currentAlbumIndex = 0;
    public boolean videoRcmNeedReset = false;
    public boolean isLoadingVideoRcm = false;
    public long videoRcmLoadStartTime = 0L;
    public boolean videoRcmEnded = false;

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
            MyRatingBar rating = rateDialog.findViewById(R.id.ratingBar);
            if (rating.getVisibility() == View.VISIBLE) {
                float value = rating.getRating();
                // Dots are replaced in the event name, so a rating of 4.5 logs "RateValue4_5".
                Analytics.logEvent("RateValue" + String.valueOf(value).replace(".", "_"), false, true,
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
        ArrayList<AlbumSettings> albums = this.albums;
        return albums != null ? albums.size() : -1;
    }

    public AlbumItem getRecommendation(String key, int id) {
        ArrayList<AlbumItem> list = getAlbumsByKey(key);
        return (id < 0 || list == null || id >= list.size()) ? null : list.get(id);
    }

    /**
     * Null or empty results are not cached; a new result for the same key replaces the old entry.
     */
    public void cacheResults(AlbumSettings album, ArrayList<AlbumItem> items, long duration) {
        if (items == null || items.isEmpty()) {
            return;
        }
        if (activeTasks == null) {
            activeTasks = new HashMap<>();
        }
        activeTasks.put(album.title, new WallpaperEntry(items, album.typeSort, duration));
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
        return !getConfigBool(ConfigKey.ERC_DIS_IN_APP_REVIEW_BOOL)
                && System.currentTimeMillis() - getPrefLong("time_rq_in_app_review")
                > getConfigInt(ConfigKey.ERC_TIME_DELAY_IN_APP_REVIEW_INT, 43200) * 60000L;
    }

    public int getSecondaryCount() {
        ArrayList<AlbumSettings> cachedItems = this.cachedItems;
        return cachedItems != null ? cachedItems.size() : -1;
    }

    public String getLabel(int type) {
        return getTitleProvider().getLabel(this, type);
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
            putPrefs(new CountStat("videoRcm_total_downloaded", getTotalVideoDownloaded() + 1),
                    new CountStat("videoRcm_total_save_by_premium", getTotalVideoSavedByPremium() + 1));
            totalVideoSavedByPremium++;
        } else {
            putPrefInt("videoRcm_total_downloaded", getTotalVideoDownloaded() + 1);
        }
        totalVideoDownloaded++;
    }

    /**
     * Reuses a cached entry when it has items, re-sorting its items in the album's sort type; otherwise the
     * album is requested. Any exception is reported through progress.onError.
     */
    public void loadThumbnail(AlbumSettings category, ErrorCallback progress) {
        try {
            WallpaperEntry existing = findEntry(category.title);
            if (existing != null && existing.items != null) {
                existing.typeSort = category.typeSort;
                getFileLoader().resortPhotoOneFolder(existing.items, category.typeSort, progress);
                return;
            }
            loadPhotoDetails(category, progress);
        } catch (Throwable e) {
            e.printStackTrace();
            progress.onComplete();
        }
    }

    public int getRecommendationCount() {
        ArrayList<AlbumItem> items = albumItems;
        return items != null ? items.size() : 0;
    }

    public final MyLoader getLoader() {
        if (loader == null) {
            loader = new MyLoader();
        }
        return loader;
    }

    public void setPrimaryWallpapers(ArrayList<AlbumSettings> value) {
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
                CropLoadResult temp = LwpDatabase.CropDao.loadCropList(this);
                cacheByName = temp.byFolder;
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
        if (albumItems.get(0).albumId != timestamp) {
            setRecommendations(null, null);
            return 0;
        }
        return albumItems.size();
    }

    /**
     * Picks the list by isSecondary. A position of -1 or past the end is resolved by id; if no id
     * matches, the given position is returned and nothing moves.
     */
    public final int moveToFront(AlbumSettings target, int position) {
        ArrayList<AlbumSettings> source = target.isCustom() ? cachedItems : albums;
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

    public void setSecondaryWallpapers(ArrayList<AlbumSettings> value) {
        cachedItems = value;
    }

    /**
     * Blacklists are numbered from 1 and read until the first empty one. The last list index and,
     * per list, the last scanned position are persisted, so later runs only scan ids added since.
     */
    public final void checkBlackList(ConfigData2 config) {
        try {
            int listIndex = getPrefInt("index_list_black_list");
            if (listIndex < 1) {
                listIndex = 1;
            }
            boolean recheck = config.getBool(ConfigKey.ERC_RECHECK_BLACKLIST_BOOL);
            while (true) {
                String value = config.getString(ConfigKey.ERC_BLACKLIST, "" + listIndex);
                if (TextUtils.isEmpty(value)) {
                    return;
                }
                try {
                    putPrefInt("index_list_black_list", listIndex);
                    // split takes a regex, so the separator has to be escaped.
                    String[] ids = value.split("\\$");
                    int pos = getPrefIntOr("posLastChecked" + listIndex, 0);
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
                            putPrefs(new BoolPref("isBlackList", !recheck), new BoolPref("is_premium_version", false));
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
    public CropData getCachedCrop(int cropId) {
        return cropId > 0 && cacheById != null ? cacheById.get(cropId) : null;
    }

    /**
     * While a load is pending, a new call only replaces appsCallback and returns without
     * starting another load. Cached apps are returned directly, and the config string is read only
     * once.
     */
    public void loadRecommendedApps(RcmCallback callback) {
        try {
            if (appsCallback != null) {
                appsCallback = callback;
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
            appsCallback = callback;
            loadTask = getLoader().loadApps(this, appListJson, new ResultCallback<ArrayList<RcmApp>>() {
                @Override
                public void onResult(ArrayList<RcmApp> allApps) {
                    try {
                        accessSetFeatureItems(MainActivity.this, allApps);
                        ArrayList<RcmApp> visibleApps = null;
                        if (allApps != null && !allApps.isEmpty()) {
                            int loginCount = getPrefIntOr("pref_count_login", 1);
                            boolean isEnableAll = getPrefBoolean("is_enable_all_function");
                            visibleApps = new ArrayList<>();
                            for (RcmApp item : allApps) {
                                item.wasInstalled = getPrefBoolean("Installed" + item.packageName);
                                // An app is shown when the device SDK is high enough and either
                                // all functions are enabled or the login count (default 1) has
                                // reached its minimum.
                                if (item.minSdk <= Build.VERSION.SDK_INT && (isEnableAll || item.minLoginCount <= loginCount)) {
                                    visibleApps.add(item);
                                }
                            }
                            // The shared cache is only updated when apps were loaded; otherwise
                            // visibleApps stays null.
                            RcmAppStore.getInstance().apps = visibleApps;
                        }
                        if (MainActivity.accessWallpaperHelper(MainActivity.this) != null) {
                            MainActivity.accessWallpaperHelper(MainActivity.this).onLoaded(visibleApps);
                            MainActivity.accessSetWallpaperHelper(MainActivity.this, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MainActivity.accessSetWallpaperHelper(MainActivity.this, null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            appsCallback = null;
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
                currentQuery = null;
                loadedPhotos = null;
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
            getRcmDownloader().checkDlDataRcm(new DlDataListener<AlbumInfo>() {
                @Override
                public ArrayList<AlbumInfo> loadItems(String key) {
                    return MainActivity.this.collectPendingDownloads(key);
                }

                @Override
                public boolean isAccepted(RcmEntry entry) {
                    return MainActivity.this.saveAlbumRcmEntry(entry);
                }

                @Override
                public boolean onResult(int albumId, int position, String indexTable, String dataTable) {
                    return MainActivity.this.refreshPhotoList(albumId, position, indexTable, dataTable);
                }

                @Override
                public RcmEntry downloadItem(AlbumInfo item) {
                    return MainActivity.this.toAlbumRcmEntry(item);
                }
            }, reason, new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean needMore) {
                    // The loading flag is cleared before chaining, otherwise the guard would block
                    // the "needDLMore" follow-up load.
                    MainActivity.this.refreshPhotoRcmFragment();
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
     * AlbumInfo is returned instead of null.
     */
    public AlbumInfo getCurrentAlbumRcm() {
        try {
            if (currentAlbumIndex >= getCachedItems().size()) {
                currentAlbumIndex = 0;
            }
            return albumList.get(currentAlbumIndex);
        } catch (Throwable e) {
            e.printStackTrace();
            return new AlbumInfo();
        }
    }

    /**
     * cancelled is set before the pending retry is removed and the config is synced.
     */
    public final void cancelRetryAndSyncConfig() {
        try {
            cancelled = true;
            handler.removeCallbacks(configRunnable);
            syncRemoteConfig(new LocalDataStore(configRepo), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putVideoLists(int category, ArrayList<VideoItem> videos, ArrayList<VideoItem> cachedVideos) {
        if (videos != null) {
            if (albumItemsById == null) {
                albumItemsById = new HashMap<>();
            }
            albumItemsById.put(category, videos);
            if (cachedVideos != null) {
                if (albumItemsCache == null) {
                    albumItemsCache = new HashMap<>();
                }
                albumItemsCache.put(category, cachedVideos);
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
        if (lockscreenActive = getPrefBoolean("lockscreen_wp_is_active")) {
            checkPermissionThenDb();
        }
        pendingFlag = getPrefBoolean("lockscreen_wp_vwp_is_active");
        getCurrentAlbumId();
        // Only a fresh start adds the home fragment; on recreation the fragment id comes from
        // onRestoreInstanceState.
        if (savedInstanceState == null) {
            currentTab = 12;
            showFragment(new MainFragment());
        }
        initViews();
        startConfigLoad(true);
        EventBus.getDefault().register(this);
        lastLoadTime = System.currentTimeMillis();
        cleanMyFolder();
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
            ArrayList<Stat> params = collectCountStats();
            params.add(new LongSetting("pref_last_time_logout", System.currentTimeMillis()));
            saveStats(params);
            RewardedAdHelper adLoader = this.rewardedAdHelper;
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
                handler.removeCallbacks(configRunnable);
            }
            releaseAds();
            dismissDialogs();
            RcmAppStore.clear();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Calls setLockscreenVideoActive only when the event disagrees with pendingFlag.
     */
    @Subscribe
    public void onEventMainThread(LockscreenEvent event) {
        if (event.active) {
            if (!pendingFlag) {
                setLockscreenVideoActive(true);
            }
        } else if (pendingFlag) {
            setLockscreenVideoActive(false);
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
                currentTab = fragmentState.getInt("extraCurrentFragment", 0);
            } else {
                currentTab = savedInstanceState.getInt("extraCurrentFragment", 0);
            }
            isSettingWallpaper = savedInstanceState.getBoolean("isSettingWallpaper");
            try {
                ArrayList<AlbumInfo> list = this.albumList;
                // The index is restored only when the list is already populated, and it is reset
                // to 0 if out of range.
                if (list != null && !list.isEmpty()) {
                    albumsRestored = true;
                    if ((currentAlbumIndex = savedInstanceState.getInt("currentIndexAlbumRcm", 0)) >= this.albumList.size()) {
                        currentAlbumIndex = 0;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            setFragmentFromState(fragmentState);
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
            Analytics.logAction(new AnalyticsEvent("Actions",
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
            Bundle fragmentState = getCurrentFragmentState();
            if (fragmentState != null) {
                outState.putBundle("EXTRA_SAVE_INSTANCE_STATE", fragmentState);
            } else {
                outState.putInt("extraCurrentFragment", currentTab);
            }
            // Read back in onCreate to decide whether the saved state has expired.
            outState.putLong("timeSaveState", System.currentTimeMillis());
            outState.putBoolean("isSettingWallpaper", isSettingWallpaper);
            outState.putInt("currentIndexAlbumRcm", currentAlbumIndex);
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
                currentVideoQuery = null;
                pendingAlbumRequests = null;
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
            getRcmDownloader().checkDlDataRcm(new DlDataListener<RcmAlbum>() {
                @Override
                public ArrayList<RcmAlbum> loadItems(String key) {
                    return MainActivity.this.getDownloadBatch(key);
                }

                @Override
                public boolean isAccepted(RcmEntry entry) {
                    return MainActivity.this.saveVideoRcmEntry(entry);
                }

                @Override
                public boolean onResult(int albumId, int position, String indexTable, String dataTable) {
                    return MainActivity.this.refreshVideoList(albumId, position, indexTable, dataTable);
                }

                @Override
                public RcmEntry downloadItem(RcmAlbum item) {
                    return MainActivity.this.toVideoRcmEntry(item);
                }
            }, reason, new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean needMore) {
                    // Cleared before chaining so the "needDLMore" follow-up load is not blocked by
                    // the guard.
                    MainActivity.this.refreshVideoFragmentIfEmpty();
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
    public int savedIndex;
    public boolean loadingWallpapers = false;
    public String currentQuery = null;
    public int totalVideoDownloaded = -1;
    public int totalVideoSavedByPremium = -1;
    public String currentVideoQuery = null;
    public int currentVideoIndex = 0;

    public RcmAlbum getCurrentVideo() {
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
            showLoading(getString(R.string.msg_loading), false);
            getLoader().startJobWithResult(new ResultJobListener<Boolean>() {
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
                                + (photo.fromFlickr ? "F" : "Rcm")));
                        // When ads are not shown, the isSettingWallpaper flag is set before the
                        // wallpaper is applied.
                        if (!AdPolicy.getInstance().shouldShowAds(getAppContext())) {
                            setSettingWallpaper(MainActivity.this, true);
                        }
                        return AppUtils.setWallpaperWithCrop(getAppContext(), result, target, crop);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return false;
                }

                @Override
                public void onResult(Boolean result) {
                    try {
                        // With ads, the result is reported at once. Otherwise it is reported 2000
                        // ms later, and not at all if the activity is finishing or multi-select is
                        // active.
                        if (AdPolicy.getInstance().shouldShowAds(getAppContext())) {
                            MainActivity.this.onSetWallpaperResult(result != null && result);
                        } else {
                            getScheduler().runDelayed(2000L, () -> {
                                try {
                                    if (isFinishing()) {
                                        return;
                                    }
                                    if (MainActivity.this.isSelectionMode) {
                                        return;
                                    }
                                    setSettingWallpaper(MainActivity.this, false);
                                    MainActivity.this.onSetWallpaperResult(result != null && result);

                                    Analytics.logEvent("SetAsDelayEvent", false, false, new AnalyticsEvent("OtherActions", getDeviceInfo()));
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                    setSettingWallpaper(MainActivity.this, false);
                                }
                            });
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        MainActivity.this.onSetWallpaperResult(false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Only a failure to schedule the task reports false here; failures inside the task
            // arrive through onResult.
            onSetWallpaperResult(false);
        }
    }

    public final void loadDbConfig(boolean force) {
        try {
            // load data config from server
            getLoader().startJobWithResult(new ResultJobListener<JSONObject>() {
                @Override
                public JSONObject doInBackground() {
                    try {
                        boolean doDownload = force;
                        File file = MainActivity.this.getConfigFile();
                        // don't have config file
                        if (!doDownload) {
                            doDownload = !file.exists();
                        }
                        // disabled temporary
                        if (!doDownload) {
                            doDownload = getConfigBool(ConfigKey.ERC_TMP_DIS_BOOL);
                        }
                        // force download after time config
                        if (!doDownload) {
                            float timeDl = getConfigFloat(ConfigKey.ERC_TIME_DL_CONFIG_DOUBLE);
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
                                if (getPrefBoolean("is_test_config")) {
                                    data = SecretUtils.getInstance().getCombinedValue(getAppContext(), true);
                                } else if (getPrefBoolean("is_use_local_config")) {
                                    data = null;
                                } else {
                                    data = SecretUtils.getInstance().getCombinedValue(getAppContext(), false);
                                }
                            } else {
                                data = SecretUtils.getInstance().getCombinedValue(getAppContext(), false);
                            }
                            if (!TextUtils.isEmpty(data) && MyApplication.isOnline()) {
                                if (AppUtils.downloadFileSimple(data, getFilesDir(),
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
                public void onResult(JSONObject jo) {
                    // A null result, from no file or a read error, leaves the current config
                    // unchanged.
                    if (jo != null) {
                        try {
                            ConfigReader reader = new ConfigReader(jo);
                            accessOnDbConfigLoaded(MainActivity.this, reader);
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
            if (currentAlbumIndex >= getCachedItems().size()) {
                currentAlbumIndex = 0;
            }
            return albumList.get(currentAlbumIndex).id;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Under an hour the bucket comes from minutes: 90 s is 1 minute, giving "Below1m"; 600 s gives
     * "Above10m"; 1800 s gives "Above30m". Hours 1 to 9 give "Below10h", 10 to 49 "Above10h", 50
     * to 99 "Above50h", and 100 or more "Above100h".
     */
    public final String getDurationBucket(long seconds) {
        long hours = seconds / 3600L;
        if (hours < 1) {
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

    public void applyVideoItem(AlbumSettings album, int pos) {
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
            if (albumInfosChanged(albumList, list)) {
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
                                + "-t:" + AppUtils.getElapsedTimeString(albumRcmLoadStartTime)));
            } else {
                Analytics.logTimeEvent(new AnalyticsEvent("TimeDLDataRcm",
                        "DataF:" + error
                                + "-t:" + AppUtils.getElapsedTimeString(albumRcmLoadStartTime)));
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
                    this.totalDownloaded = LwpDatabase.FlickrDao.countDownloads();
                    putPrefInt("total_downloaded", this.totalDownloaded);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                this.totalDownloaded = 0;
            }
        }

        return this.totalDownloaded;
    }

    public void setCurrentSource(String source, int tab) {
        this.currentKey = source;
        this.currentTab = tab;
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
            ArrayList<RcmAlbum> list = buildVideoList();
            if (albumRequestsChanged(downloadQueue, list)) {
                result = list.size() == 2 && (pendingAlbumRequests == null || pendingAlbumRequests.isEmpty());
                pendingAlbumRequests = list;
            } else {
                result = false;
            }
            if (currentIndex > 0) {
                Analytics.logVideoTimeEvent(new AnalyticsEvent("TimeDLDataVideoRcm",
                        "DataS:" + currentIndex + "/" + index + errorMessage + (TextUtils.isEmpty(errorText) ? "" : "_Err" + errorText)
                                + "-t:" + AppUtils.getElapsedTimeString(videoRcmLoadStartTime)));
            } else {
                Analytics.logVideoTimeEvent(new AnalyticsEvent("TimeDLDataVideoRcm",
                        "DataF:" + errorText
                                + "-t:" + AppUtils.getElapsedTimeString(videoRcmLoadStartTime)));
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
                ArrayList<AlbumInfo> temp = getAlbumInfos();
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
        ArrayList<EventParam> params = collectClickEvents();
        isFirstLaunch = true;
        boolean storageOpen = MyApplication.isOnline();
        if (loginCount > 1) {
            Analytics.logEvent(storageOpen ? "ReOpen" : "ReOpenNoNetwork");
            long time = getPrefLong("pref_last_time_logout", 0L);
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
            Analytics.logEvent(storageOpen ? "FirstOpen" : "FirstOpenNoNetwork");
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
    public final void setMaxTypePhotoIfUnset(int value) {
        if (this.maxTypePhoto == -2) {
            this.maxTypePhoto = value;
        }
    }

    public final void cleanMyFolder() {
        try {
            if (MediaCleaner.getInstance().shouldClean(this)) {
                getLoader().startJobInBgOnly(new SimpleJobListener() {
                    @Override
                    public void doInBackground() {
                        try {
                            File folder = MainActivity.this.getMyFolderDir();
                            LwpDatabase.getInstance(MainActivity.this.getAppContext());
                            // files known to the database are kept, all others are deleted
                            HashSet<String> names = LwpDatabase.FlickrDao.findAllNames();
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

                    @Override
                    public void onComplete() {
                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final ArrayList<RcmAlbum> buildVideoList() {
        ArrayList<RcmAlbum> list = new ArrayList<>();
        try {
            // Offline, missing data or an error yields an empty list with no placeholder.
            if (isOffline()) {
                return list;
            }
            ArrayList<RcmAlbum> temp = getAlbumRequests();
            if (temp == null || temp.isEmpty()) {
                return list;
            }

            RcmAlbum clone;
            for (RcmAlbum album : temp) {
                int index = getVideoRcmVersion(album);
                if (index != -1) {
                    clone = album.clone();
                    clone.dataVersion = index;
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
            if (!loadingWallpapers) {
                loadingWallpapers = true;
                showLoading();
                getLoader().startJobWithResult(new ResultJobListener<Void>() {
                    @Override
                    public Void doInBackground() {
                        try {
                            LwpDatabase.getInstance(MainActivity.this);
                            AlbumInfo album = getCurrentAlbumRcm();
                            if (album.isLocal()) {
                                MainActivity.this.ensureCaches();
                            }
                            // Items are read from the database only when nothing is held for this
                            // album, asking for 120. For flickr albums the caches are prepared
                            // before the count is taken.
                            int total = getPhotoCount(album.id);

                            if (total <= 0) {
                                LoadResult result = null;
                                if (album.isLocal()) {
                                    result = LwpDatabase.FlickrDao.loadDownloads(MainActivity.this, 120);
                                } else {
                                    result = LwpDatabase.PhotoRcmDao.loadPhotoList(MainActivity.this, album.id,
                                            album.getSubId(), 120, MainActivity.this.getMaxTypePhoto());
                                }
                                if (result != null) {
                                    putAlbums(album.id, result.items, result.displayItems);
                                    putFlag(album.id, !result.reachedEnd);
                                }
                            }
                            RcmAlbum video = getCurrentVideo();
                            // Without a current video the count is 0, but the video load is
                            // skipped.
                            total = video != null ? getVideoCount(video.id) : 0;

                            if (video != null && total <= 0) {
                                VideoLoadResult result = LwpDatabase.VideoDao.loadVideoList(MainActivity.this, video,
                                        120, MainActivity.this.getMaxTypePhoto());

                                if (result != null) {
                                    putVideoLists(video.id, result.items, result.displayItems);
                                    putVideoFlag(video.id, !result.reachedEnd);
                                }
                            }

                            // A negative count means the list is not loaded yet. One query
                            // supplies both lists, and only the missing ones are set.
                            if (getPrimaryCount() < 0 || getSecondaryCount() < 0) {
                                AlbumLoadResult ids = LwpDatabase.AlbumLiveDao.loadAlbums(getCurrentAlbumId());
                                if (getPrimaryCount() < 0) {
                                    setPrimaryWallpapers(ids.albums);
                                }
                                if (getSecondaryCount() < 0) {
                                    setSecondaryWallpapers(ids.customAlbums);
                                }
                            }
                            if (downloadTimes.shouldRefresh(MainActivity.this)) {
                                downloadTimes.markRefreshed(MainActivity.this);
                            }

                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    public void onResult(Void result) {
                        try {
                            // Content is refreshed only when the main frame holds a MainFragment;
                            // hideLoading and setWaitingForAd run in every case.
                            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
                            if (fragment != null && fragment instanceof MainFragment) {
                                ((MainFragment) fragment).refreshContent();
                                checkReadStorageTime(true);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        hideLoading();
                        MainActivity.this.loadingWallpapers = false;
                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
            loadingWallpapers = false;
        }
    }

    public void setActiveAlbum(DirectoryEntity album) {
        this.activeAlbum = album;
    }

    public void refreshIfStale() {
        // 3 * 60 * 60 * 1000 = 10,800,000 ms, three hours. A lastActiveTime of 0 never triggers a
        // reload.
        if (lastActiveTime > 0 && (System.currentTimeMillis() - lastActiveTime) > 3 * 60 * 60 * 1000) {
            startConfigLoad(false);
        }
    }

    public String getLockscreenCurrentPhoto() {
        return CropData.pathOf(getPrefString("lockscreen_wp_current_photo"));
    }

    public final String getPhotoJsArray() {
        // The config value is cached. An empty or null value is read again on each call, and null
        // is returned as "".
        if (TextUtils.isEmpty(currentQuery)) {
            try {
                currentQuery = getConfigString(ConfigKey.ERC_DATA_RCM_PHOTO_JS_ARR);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return currentQuery == null ? "" : currentQuery;
    }

    public void loadPhotoDetails(AlbumSettings album, ErrorCallback task) {
        try {
            removeActiveTask(album);
            getFileLoader().loadDataPhotoOneFolder(this, album, (item, p, id) -> onPhotosPicked(task::onComplete, item, p, id));
        } catch (Throwable e) {
            e.printStackTrace();
            // The callback still gets onError when starting the load throws.
            task.onComplete();
        }
    }

    public final void putFlag(int key, boolean value) {
        if (hasMoreByAlbum == null) {
            hasMoreByAlbum = new HashMap<>();
        }
        hasMoreByAlbum.put(key, value);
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
                            if (hasMoreByAlbum != null) {
                                hasMoreByAlbum.remove(key);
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
                if (currentAlbumIndex >= albumList.size()) {
                    currentAlbumIndex = 0;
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
                currentVideoQuery = getConfigString(ConfigKey.ERC_ENC_DATA_VIDEO_RCM_JS_ARR);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return currentVideoQuery == null ? "" : currentVideoQuery;
    }

    public HashMap<Integer, Boolean> loadMoreFlags;
    public int selectedPosition;
    public String currentTag;
    public boolean isRefreshing = false;

    public synchronized void loadDefaultPhotos(final LoadCallback loadCallback2) {
        try {
            this.loadCallback = loadCallback2;
            getLoader().startJobWithResult(new ResultJobListener<LoadResult>() {
                @Override
                public LoadResult doInBackground() {
                    try {
                        LwpDatabase.getInstance(MainActivity.this);
                        // Separate lockscreen lists are read and extended only when the lockscreen
                        // differs from the home screen; otherwise null is passed through.
                        boolean z = !MainActivity.this.isPremiumUser();
                        ArrayList lockscreenPhotos = z && MainActivity.accessPendingPhotosByAlbum(MainActivity.this) != null ? (ArrayList) MainActivity.accessPendingPhotosByAlbum(MainActivity.this).get(-1) : null;
                        ArrayList allPhotos = MainActivity.accessPhotosByAlbum(MainActivity.this) != null ? (ArrayList) MainActivity.accessPhotosByAlbum(MainActivity.this).get(-1) : null;
                        // The offset is the number of photos already cached under album -1, so
                        // each call fetches the next page of up to 120 items.
                        LoadResult f = LwpDatabase.FlickrDao.loadDownloads(MainActivity.this, allPhotos != null ? allPhotos.size() : 0, 120, z, lockscreenPhotos);
                        if (f != null) {
                            ArrayList<PhotoItem> arrayList = allPhotos == null ? new ArrayList<>() : allPhotos;
                            if (f.items != null && !f.items.isEmpty()) {
                                arrayList.addAll(f.items);
                            }
                            if (z) {
                                if (lockscreenPhotos == null) {
                                    lockscreenPhotos = new ArrayList<>();
                                }
                                if (f.displayItems != null && !f.displayItems.isEmpty()) {
                                    lockscreenPhotos.addAll(f.displayItems);
                                }
                            }
                            // The merged lists are stored back under album -1, and the "has more"
                            // flag records whether another page can be requested.
                            MainActivity.this.putAlbums(-1, arrayList, lockscreenPhotos);
                            MainActivity.this.putFlag(-1, !f.reachedEnd);
                            return f;
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                    return null;
                }

                @Override
                public void onResult(LoadResult loadResult) {
                    try {
                        if (MainActivity.accessLoadCallback(MainActivity.this) != null) {
                            // The listener receives the lockscreen photos when there are any,
                            // otherwise the main photos, and null when loading failed.
                            MainActivity.accessLoadCallback(MainActivity.this).onLoaded(loadResult == null ? null : loadResult.displayItems != null && !loadResult.displayItems.isEmpty() ? loadResult.displayItems : loadResult.items);
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // The callback gets null only when the task could not be scheduled. Failures inside
            // the task surface as a null result in onResult instead.
            if (loadCallback2 != null) {
                loadCallback2.onLoaded(null);
            }
        }
    }

    /**
     * The map is created on first use; a later call for the same id overwrites the earlier flag.
     */
    public final void putVideoFlag(int key, boolean value) {
        if (this.loadMoreFlags == null) {
            this.loadMoreFlags = new HashMap<>();
        }
        this.loadMoreFlags.put(key, value);
    }

    /**
     * Runs only when a pending request list exists. Every cached index entry except album -1 is
     * dropped from all three maps, then the pending requests become the active list.
     */
    public void postDownloadFollowUp() {
        try {
            if (this.pendingAlbumRequests != null) {
                try {
                    if (this.albumItemsById != null) {
                        Iterator<Integer> it = this.albumItemsById.keySet().iterator();
                        while (it.hasNext()) {
                            Integer num = it.next();
                            if (num.intValue() != -1) {
                                // Removing through the iterator keeps the key-set iteration valid
                                // while entries are deleted.
                                it.remove();
                                if (this.albumItemsCache != null) {
                                    this.albumItemsCache.remove(num);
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
                this.downloadQueue = this.pendingAlbumRequests;
                this.pendingAlbumRequests = null;
                // The index is kept within the new list. For example, an index of 5 with 3 new
                // requests restarts at 0.
                if (this.currentVideoIndex >= this.downloadQueue.size()) {
                    this.currentVideoIndex = 0;
                }
            }
        } catch (Throwable th2) {
            th2.printStackTrace();
        }
    }

    public WallpaperEntry findEntry(String str) {
        HashMap<String, WallpaperEntry> entries = this.activeTasks;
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
            this.loadCallback = loadCallback2;
            getLoader().startJobWithResult(new ResultJobListener<LoadResult>() {
                @Override
                public LoadResult doInBackground() {
                    try {
                        // A missing current album throws inside the try block and ends as a null
                        // result.
                        AlbumInfo currentAlbum = MainActivity.this.getCurrentAlbumRcm();
                        LwpDatabase.getInstance(MainActivity.this);
                        boolean z = !MainActivity.this.isPremiumUser();
                        ArrayList lockscreenPhotos = z && MainActivity.accessPendingPhotosByAlbum(MainActivity.this) != null ? (ArrayList) MainActivity.accessPendingPhotosByAlbum(MainActivity.this).get(currentAlbum.id) : null;
                        ArrayList allPhotos = MainActivity.accessPhotosByAlbum(MainActivity.this) != null ? (ArrayList) MainActivity.accessPhotosByAlbum(MainActivity.this).get(currentAlbum.id) : null;
                        // The default album loads through default photos. Any other album loads by
                        // id and source name, also passing the album count.
                        LoadResult f = currentAlbum.isLocal() ? LwpDatabase.FlickrDao.loadDownloads(MainActivity.this, allPhotos != null ? allPhotos.size() : 0, 120, z, lockscreenPhotos) : LwpDatabase.PhotoRcmDao.loadPhotoList(MainActivity.this, currentAlbum.id, currentAlbum.getSubId(), allPhotos != null ? allPhotos.size() : 0, 120, MainActivity.this.getMaxTypePhoto(), z, lockscreenPhotos);
                        if (f != null) {
                            ArrayList<PhotoItem> arrayList = allPhotos == null ? new ArrayList<>() : allPhotos;
                            if (f.items != null && !f.items.isEmpty()) {
                                arrayList.addAll(f.items);
                            }
                            if (z) {
                                if (lockscreenPhotos == null) {
                                    lockscreenPhotos = new ArrayList<>();
                                }
                                if (f.displayItems != null && !f.displayItems.isEmpty()) {
                                    lockscreenPhotos.addAll(f.displayItems);
                                }
                            }
                            // Photos are appended and stored under the current album's id, so
                            // consecutive calls build up one list per album.
                            MainActivity.this.putAlbums(currentAlbum.id, arrayList, lockscreenPhotos);
                            MainActivity.this.putFlag(currentAlbum.id, !f.reachedEnd);
                            return f;
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                    return null;
                }

                @Override
                public void onResult(LoadResult loadResult) {
                    try {
                        if (MainActivity.accessLoadCallback(MainActivity.this) != null) {
                            MainActivity.accessLoadCallback(MainActivity.this).onLoaded(loadResult == null ? null : loadResult.displayItems != null && !loadResult.displayItems.isEmpty() ? loadResult.displayItems : loadResult.items);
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
        boolean tmpDisabled = false;
        try {
            ConfigKey disableKey = ConfigKey.ERC_TMP_DIS_BOOL;
            // An explicit config value wins. Otherwise the stored flag is honoured only when the
            // stored version is at most 13.
            if (hasConfig(disableKey)) {
                tmpDisabled = getConfigBool(disableKey);
            } else if (13L >= this.configRepo.getLong(ConfigKey.ERC_TMP_VER_INT.key) && this.configRepo.getBoolean(disableKey.key)) {
                tmpDisabled = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the flag is set, the minimum fetch interval drops from 3600 to 0.
        FetchSettings settings = new FetchSettings.Builder().setMinimumFetchInterval(!tmpDisabled ? 3600L : 0L).build();
        this.configRepo.setConfigSettings(settings);
        this.configRepo.setDefaults(R.xml.default_config);
    }

    /** Returns true, after clearing cached data, when the saved time is older than the configured maximum (in hours). */
    public final boolean isCacheExpired(long savedTime, long checkTime) {
        if (savedTime > 0) {
            try {
                float maxTimeSave = getMaxTimeSave();
                // A checkTime of 0 means "compare with now". With a maximum of 24 hours the limit is 24 *
                // 60 * 60 * 1000 = 86,400,000 ms. A maximum of zero or less never expires, and a
                // saved time of 0 or less is never treated as expired.
                if (maxTimeSave > 0.0f && (checkTime == 0 ? System.currentTimeMillis() : checkTime) - savedTime > maxTimeSave * 60.0f * 60.0f * 1000.0f) {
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
     * updated and reason are one-element output slots. When the comparison is 0, null is returned and
     * both slots are left untouched. Otherwise reason[0] receives the key name and updated[0]
     * receives isFbNotNull when the first source wins (result 1), or !isFbNotNull when the second wins.
     */
    public final ConfigData2 chooseConfigSource(ConfigData2 firebaseConfig, ConfigData2 dbConfig, boolean isFbNotNull, boolean[] updated, String[] reason, ConfigKey configKey, boolean strict) {
        int order = strict ? firebaseConfig.compareStrict(dbConfig, configKey) : firebaseConfig.compareLoose(dbConfig, configKey);
        if (order == 0) {
            return null;
        }
        reason[0] = configKey.key;
        if (order == 1) {
            updated[0] = isFbNotNull;
            return firebaseConfig;
        }
        updated[0] = !isFbNotNull;
        return dbConfig;
    }

    public String getAlbumTitle(int index) {
        return getTitleProvider().getTitle(this, index);
    }

    public synchronized void loadCurrentAlbum(ItemCallback itemCallback) {
        loadAlbum(itemCallback, getCurrentVideo());
    }

    public synchronized void postEvent(int fromFragment, int position, String folder) {
        showFragment(CropImageFragment.newInstanceFor(getFragmentBundle(fromFragment), fromFragment, position, folder));
    }

    /** Refreshes the album shown on the lockscreen when its stored id has changed. */
    public final void restoreLockscreenAlbum() {
        try {
            // The left operand is read before the assignment, so this compares the previous id
            // with the freshly stored one and updates the field either way; the body runs only
            // when the stored id has changed.
            if (this.currentAlbumId != (this.currentAlbumId = getPrefLong("lockscreen_wp_current_id_album", -1L))) {
                AlbumSettings album = null;
                int i = 0;
                if (this.albums != null && !this.albums.isEmpty()) {
                    for (int i3 = 0; i3 < this.albums.size(); i3++) {
                        AlbumSettings candidate = this.albums.get(i3);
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
                        AlbumSettings candidate = this.cachedItems.get(i4);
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

    public final RcmDownloader getRcmDownloader() {
        if (this.rcmDownloader == null) {
            this.rcmDownloader = new RcmDownloader();
        }
        return this.rcmDownloader;
    }

    public String getAlbumSubtitle(int index) {
        return getTitleProvider().getSubtitle(this, index);
    }

    public synchronized void loadAlbum(final ItemCallback itemCallback, final RcmAlbum albumRequest) {
        try {
            // A null request answers the callback with null at once, without starting a task.
            if (albumRequest == null) {
                itemCallback.onLoaded(null);
                return;
            }
            this.itemCallback = itemCallback;
            getLoader().startJob(albumRequest, new ParamJobListener<RcmAlbum, VideoLoadResult>() {
                @Override
                public VideoLoadResult doInBackground(RcmAlbum request) {
                    if (request == null) {
                        return null;
                    }
                    try {
                        LwpDatabase.getInstance(MainActivity.this.getActivityContext());
                        boolean z = !MainActivity.this.isPremiumUser();
                        ArrayList galleryLockscreen = z && MainActivity.accessPendingVideosByCategory(MainActivity.this) != null ? (ArrayList) MainActivity.accessPendingVideosByCategory(MainActivity.this).get(request.id) : null;
                        ArrayList gallery = MainActivity.accessVideosByCategory(MainActivity.this) != null ? (ArrayList) MainActivity.accessVideosByCategory(MainActivity.this).get(request.id) : null;
                        VideoLoadResult a = LwpDatabase.VideoDao.loadVideoList(MainActivity.this, request, gallery != null ? gallery.size() : 0, 120, MainActivity.this.getMaxTypePhoto(), z, galleryLockscreen);
                        if (a != null) {
                            ArrayList<VideoItem> arrayList = gallery == null ? new ArrayList<>() : gallery;
                            if (a.items != null && !a.items.isEmpty()) {
                                arrayList.addAll(a.items);
                            }
                            if (z) {
                                if (galleryLockscreen == null) {
                                    galleryLockscreen = new ArrayList<>();
                                }
                                if (a.displayItems != null && !a.displayItems.isEmpty()) {
                                    galleryLockscreen.addAll(a.displayItems);
                                }
                            }
                            // Items are keyed by request id, and the "has more" flag is set per
                            // request, mirroring the photo paging above.
                            MainActivity.this.putVideoLists(request.id, arrayList, galleryLockscreen);
                            MainActivity.this.putVideoFlag(request.id, !a.reachedEnd);
                            return a;
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                    return null;
                }

                @Override
                public void onResult(VideoLoadResult pageResult) {
                    try {
                        if (MainActivity.accessItemCallback(MainActivity.this) != null) {
                            // The lockscreen items are preferred when non-empty, otherwise the
                            // main items; a null result passes null.
                            MainActivity.accessItemCallback(MainActivity.this).onLoaded(pageResult == null ? null : pageResult.displayItems != null && !pageResult.displayItems.isEmpty() ? pageResult.displayItems : pageResult.items);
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

    public synchronized void postItemEvent(PhotoItem photoItem, int fromFragment) {
        showFragment(EventFactory.newInstance(getFragmentBundle(fromFragment), photoItem, fromFragment));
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
                            MainActivity.this.openStore();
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
                int j = LwpDatabase.PhotoRcmDao.maxVerData(albumInfo.id);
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

    public boolean tryLoadPage(final boolean fromUser, boolean flag, final String source) {
        try {
            // Returns false for a premium user; anyone else is offered the upgrade. A thrown exception is logged and still reports true.
            if (isPremiumUser()) {
                return false;
            }
            showUpgradePrompt(flag, choice -> MainActivity.this.onUpgradeDialogResult(fromUser, source, choice));
            return true;
        } catch (Throwable th) {
            th.printStackTrace();
            return true;
        }
    }

    public synchronized void selectAlbum(final AlbumSettings album, final int position, final int fromFragment) {
        // A from-fragment code of -1 saves the fragment state before the album changes.
        if (fromFragment == -1) {
            saveMainFragmentState(false, false);
        }
        onAlbumChanged(album);
        // Opening the detail is deferred so it runs after onAlbumChanged has taken effect.
        runDeferred(() -> MainActivity.this.showPhotoDetail(album, position, fromFragment));
    }

    @Subscribe
    public void onEventMainThread(final ActionEvent actionEvent) {
        try {
            MainActivity.this.runSafely(() -> MainActivity.this.notifyCurrentFragment(actionEvent));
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
            if (this.downloadTimes.entries.isEmpty()) {
                return;
            }
            MainActivity.this.runSafely(() -> MainActivity.this.onReloadEvent(reloadEvent));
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
            MainActivity.this.runSafely(() -> MainActivity.this.onServerCallback());
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public class AlbumAdapter extends RecyclerView.Adapter<AlbumViewHolder2> {
        public ArrayList<AlbumSettings> albums;
        public ResultCallback<AlbumSettings> listener;

        private void onItemClicked(AlbumViewHolder2 bVar, View view) {
            try {
                ResultCallback<AlbumSettings> callback = this.listener;
                if (callback != null) {
                    // getAdapterPosition returns -1 for a detached holder. The resulting exception
                    // is caught, which also skips dismissing the dialog.
                    callback.onResult(getAlbum(bVar.getAdapterPosition()));
                    Analytics.logAction(new AnalyticsEvent("FlickrActions", "AddFlickrToAlbum"));
                }
                // The progress dialog is dismissed even when no listener is set, but the analytics
                // action is logged only when a listener received the album.
                if (MainActivity.accessAlbumPickerDialog(MainActivity.this) != null) {
                    MainActivity.accessAlbumPickerDialog(MainActivity.this).dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public AlbumSettings getAlbum(int i) {
            return this.albums.get(i);
        }

        @Override
        public void onBindViewHolder(AlbumViewHolder2 bVar, int i) {
            // The divider is hidden (8, View.GONE) on the last row and shown (0, View.VISIBLE) on
            // every other row.
            AlbumSettings album = getAlbum(i);
            bVar.binding.titleText.setText(album.title);
            bVar.binding.countText.setText(MainActivity.this.getString(R.string.format_num_photo_album, Integer.valueOf(album.numPhoto)));
            bVar.binding.divider.setVisibility((i == getItemCount() - 1) ? View.GONE : View.VISIBLE);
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
        public void setAlbums(ArrayList<AlbumSettings> arrayList, ResultCallback<AlbumSettings> resultCallback) {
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

    // ----- activity state, toasts, pages, config values, ad slots and pack entries -----

    public Context getActivityContext() {
        return this;
    }

    public boolean isDestroyedOrFinishing() {
        return isFinishing() || isDestroyed();
    }

    public boolean isActivityActive() {
        return !isDestroyedOrFinishing();
    }

    public boolean isStateSaved() {
        return getSupportFragmentManager().isStateSaved();
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(int duration, String message) {
        Toast.makeText(this, message, duration).show();
    }

    public void showMessage(String message, boolean isLong) {
        showMessage(isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT, message);
    }

    public void showLoading() {
        showLoading(getString(R.string.msg_loading), false);
    }

    /** Puts the page into the main frame; nothing happens once the state is saved. */
    public void showFragment(Fragment fragment) {
        if (fragment == null || isDestroyedOrFinishing() || isStateSaved()) {
            return;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.mainFrameContent, fragment).commit();
    }

    /**
     * Closes the pages stacked over the main frame: the back stack is popped (at once when
     * immediate), and with clearDialog the page in the dialog frame is removed as well.
     */
    public void popFragments(boolean immediate, boolean clearDialog) {
        try {
            FragmentManager manager = getSupportFragmentManager();
            if (manager.isStateSaved()) {
                return;
            }
            if (manager.getBackStackEntryCount() > 0) {
                if (immediate) {
                    manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else {
                    manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            }
            if (clearDialog) {
                Fragment dialog = manager.findFragmentById(R.id.dialogFrameContent);
                if (dialog != null) {
                    manager.beginTransaction().remove(dialog).commit();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /** Runs the action on the main thread after the current one, unless the activity is gone by then. */
    public void runDeferred(Runnable action) {
        handler.post(() -> runSafely(action));
    }

    /** Runs the action now while the activity is alive; a throw is logged. */
    public void runSafely(Runnable action) {
        try {
            if (isActivityActive()) {
                action.run();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /** A click listener that ignores a second click within half a second. */
    public void setSafeClickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            private long lastClickTime;

            @Override
            public void onClick(View v) {
                long now = System.currentTimeMillis();
                if (now - lastClickTime < 500L) {
                    return;
                }
                lastClickTime = now;
                listener.onClick(v);
            }
        });
    }

    public Scheduler getScheduler() {
        if (scheduler == null) {
            scheduler = new Scheduler();
        }
        return scheduler;
    }

    public boolean isOffline() {
        return !MyApplication.isNetworkAvailable();
    }

    /** Only premium lifts the limit when rewarded ads are off. */
    public boolean isPremiumOnly() {
        return !isRewardAllowed();
    }

    public float getConfigFloat(ConfigKey key) {
        return PrefsManager.getInstance(getAppContext()).getFloat(key);
    }

    public int getNativeAdCount() {
        return getConfigInt(ConfigKey.ERC_NUM_NATIVE_AD_INT);
    }

    public int getNativeGridCount() {
        return getConfigInt(ConfigKey.ERC_NUM_SHOW_NATIVE_GRID_INT);
    }

    public int getNativeStartIndex() {
        return getConfigInt(ConfigKey.ERC_START_INDEX_NATIVE_GRID_INT);
    }

    /**
     * A fresh ad-slot layout for a list: the first slot after the configured start index, then one
     * after every configured grid count, the native ads taken in turn.
     */
    public PhotoLayout newLayout() {
        int count = Math.max(getNativeAdCount(), 0);
        int[] slotTypes = new int[count];
        for (int i = 0; i < count; i++) {
            slotTypes[i] = i;
        }
        return new PhotoLayout(getNativeStartIndex(), getNativeGridCount(), slotTypes);
    }

    /** The layout to continue the list at index with: a fresh one (the index is not used). */
    public PhotoLayout getLayoutAt(int index) {
        return newLayout();
    }

    /** The server of a pack's action files (the rcm photo info entry serverIndex). */
    public String getServerUrl(int serverIndex) {
        return getTitleProvider().getUrl(this, serverIndex);
    }

    public void applyRcmPhotoInfo(String infoJson) {
        getTitleProvider().setInfo(infoJson);
    }

    /**
     * Downloads the action file of a photo pack version and imports it; the entry's type is 1
     * when the rows are in the database.
     */
    public RcmEntry toAlbumRcmEntry(AlbumInfo item) {
        ActionData data = loadRcmActions(item);
        RcmEntry entry = new RcmEntry();
        entry.type = data != null && importWallpaperData(data) ? 1 : 0;
        entry.id = item.id;
        entry.name = item.key;
        return entry;
    }

    public boolean saveAlbumRcmEntry(RcmEntry entry) {
        return entry.type == 1;
    }

    /** The video twin of toAlbumRcmEntry. */
    public RcmEntry toVideoRcmEntry(RcmAlbum item) {
        ActionData data = loadVideoRcmActions(item);
        RcmEntry entry = new RcmEntry();
        entry.type = data != null && importVideoData(data) ? 1 : 0;
        entry.id = item.id;
        entry.name = item.key;
        return entry;
    }

    public boolean saveVideoRcmEntry(RcmEntry entry) {
        return entry.type == 1;
    }

    /** Banner events are logged with the screen they were shown on. */
    @Override
    public String getAdPlacement() {
        return getScreenName();
    }

    /** A config flag, or defaultValue while the config has not stored it. */
    public boolean getConfigBool(ConfigKey key, boolean defaultValue) {
        return PrefsManager.getInstance(getAppContext()).contains(key.key) ? getConfigBool(key) : defaultValue;
    }

    /** A new recommended-app list: the apps are read again on the next request. */
    public void setRcmList(String appListJs) {
        appListJson = appListJs;
        cachedApps = null;
    }

    /** An ad click manager value is stored only when it is a JSON object. */
    public boolean isAdClickValid(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            new JSONObject(json);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** A deleted crop is dropped from the photos of the current list (the downloaded photos). */
    public void removeFromMyFolder(int cropId) {
        ArrayList<PhotoItem> list = getCurrentList();
        if (list != null) {
            for (PhotoItem item : list) {
                if (item.cropData != null && item.cropData.id == cropId) {
                    item.cropData = null;
                }
            }
        }
    }

    /** A deleted crop is dropped from the photos of the album being edited. */
    public void removeFromAlbum(int cropId) {
        removeCrop(albumItems, cropId);
    }

    /** A deleted crop is dropped from the photos of its folder. */
    public void removeFromFolder(String folderPath, int cropId) {
        removeCrop(getAlbumsByKey(folderPath), cropId);
    }

    private static void removeCrop(ArrayList<AlbumItem> items, int cropId) {
        if (items != null) {
            for (AlbumItem item : items) {
                if (item.cropData != null && item.cropData.id == cropId) {
                    item.cropData = null;
                }
            }
        }
    }

    /** Cancels every running download task. */
    public void cancelTasks() {
        for (Job job : new ArrayList<>(tasksByKey.values())) {
            if (job != null) {
                job.cancel(null);
            }
        }
        tasksByKey.clear();
    }

    public void dismissDialogs() {
        Dialog[] dialogs = {albumPickerDialog, createAlbumDialog, progressDialog, rateDialog};
        for (Dialog dialog : dialogs) {
            try {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        hideLoading();
    }

    public void showConfirmDialog(int titleId, int messageId, int negativeId, int positiveId, ConfirmCallback callback) {
        if (isDestroyedOrFinishing()) {
            return;
        }
        new ConfirmDialog(this, getString(titleId), getString(messageId), getString(negativeId), getString(positiveId), callback).show();
    }

    // ----- premium prompts, reload events, ad lists and lifecycle steps -----

    /**
     * "MainDlgNotShow": the premium dialog was due at start but not shown, so it follows the home
     * page. Any other id: premium was revoked, so ads and the pages show the free state again.
     */
    @Override
    public void onPremiumEvent(String eventId) {
        if ("MainDlgNotShow".equals(eventId)) {
            showPremiumDialogLater(false);
            return;
        }
        initAds();
        refreshMainFragment();
    }

    /** The premium screen: the premium products (monthly, yearly, lifetime) to buy through Play Billing. */
    public synchronized void openPremiumScreen(boolean fromUser) {
        if (isDestroyedOrFinishing()) {
            return;
        }
        new DonateDialog(this, R.string.title_settings_premium, DonateDialog.PREMIUM_SKUS, DonateDialog.PREMIUM_LABELS).show(sku -> {
            // As SettingsFragment.startPurchase: nothing happens while billing is not ready.
            if (isBillingReady()) {
                queryPurchaseForSku(sku);
            }
        });
    }

    /** The gated action was already skipped by its caller, so declining leaves things as they are. */
    public void continueWithoutUpgrade() {
        hideLoading();
    }

    /** A load has finished: the loading dialog goes away. */
    public void onLoadEvent(LoadEvent event) {
        hideLoading();
    }

    /** Runs the action after the current callback, unless the activity is going away. */
    public void runWhenReady(Runnable action) {
        if (isDestroyedOrFinishing()) {
            return;
        }
        runDeferred(action);
    }

    /** The downloaded-photos pack (index 0) is picked at random only once it holds a photo. */
    public int getMinRcmCount() {
        return 1;
    }

    /** The upgrade prompt shown without a user action (after start). */
    public void showPremiumDialog(boolean goHome) {
        if (isDestroyedOrFinishing() || isPremiumUser() || isDialogShowing()) {
            return;
        }
        showUpgradePrompt(goHome, choice -> onUpgradeDialogResult(false, "MainDlg", choice));
    }

    /** A loading dialog would cover the choice dialog, so it is closed first. */
    public void prepareDialog() {
        hideLoading();
    }

    public Context getDialogHost() {
        return this;
    }

    /**
     * The upgrade prompt: upgrade (choice 1) or cancel (choice 0, also the back key). The rewarded
     * ad is not offered here. The flag is not used.
     */
    public void showUpgradePrompt(boolean flag, ImagePickerHelper.Listener listener) {
        if (isDestroyedOrFinishing()) {
            return;
        }
        new ConfirmDialog(this, getString(R.string.title_settings_premium), getString(R.string.msg_premium),
                getString(android.R.string.cancel), getString(R.string.btn_upgrade_premium), new ConfirmCallback() {
            @Override
            public void onConfirm() {
                listener.onChoice(1);
            }

            @Override
            public void onCancel() {
                listener.onChoice(0);
            }
        }).show();
    }

    /** Reload events refresh the lists once a recorded download is newer than the last refresh. */
    public void onReloadEvent(ReloadEvent event) {
        if (downloadTimes.shouldRefresh(this)) {
            downloadTimes.markRefreshed(this);
            refreshMainFragment();
        }
    }

    /** Drops the download rows whose file is no longer in the app's folder. */
    public void cleanDatabase() {
        HashSet<String> names = LwpDatabase.FlickrDao.findAllNames();
        if (names != null) {
            File folder = getMyFolderDir();
            for (String name : names) {
                if (!new File(folder, name).exists()) {
                    LwpDatabase.FlickrDao.deleteDownload(name);
                }
            }
        }
    }

    /** The downloaded photos list (key -1) is read again from the database on its next use. */
    public void refreshPhotos() {
        if (albumPhotos != null) {
            albumPhotos.remove(-1);
        }
        if (cachedPhotosById != null) {
            cachedPhotosById.remove(-1);
        }
    }

    /** Most photos one multi-select download may take: 50 for premium, else the config value (10 unset). */
    public int getMaxCount() {
        if (isPremiumUser()) {
            return 50;
        }
        int max = getConfigInt(ConfigKey.ERC_MAX_DL_RCM_AT_ONCE_INT, 10);
        return max > 0 ? max : 10;
    }

    /** After a reset the shown page is drawn again from the current lists. */
    public void refreshState() {
        refreshMainFragment();
    }

    /** The banner area follows the (possibly changed) ad state. */
    public void refreshViews() {
        hideAdIfNeeded();
    }

    public String interAdOrder;
    public String rewardAdOrder;
    public String interAdListJs;
    public String rewardAdListJs;
    public boolean isBannerReady;
    public boolean isRewardReady;
    public boolean isNativeReady;
    public boolean isInterReady;
    public boolean isAppOpenReady;
    public boolean isAdManagerReady;

    public void setInterOrder(String order) {
        interAdOrder = order;
    }

    public void setRewardOrder(String order) {
        rewardAdOrder = order;
    }

    public void setInterstitialList(String listJs) {
        interAdListJs = listJs;
    }

    public void setRewardList(String listJs) {
        rewardAdListJs = listJs;
    }

    /** A banner is being loaded. */
    public boolean isAdsBusy() {
        return adLoading;
    }

    /**
     * The ads of each changed list (non-null argument) are dropped, so the next one is loaded from
     * the new list; a changed banner list reloads the banner.
     */
    public void applyAdJsLists(String bannerJs, String interJs, String rewardJs, String nativeJs) {
        if (interJs != null && interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        if (rewardJs != null && rewardedAdHelper != null) {
            rewardedAdHelper.destroy();
            rewardedAdHelper = null;
        }
        if (nativeJs != null && nativeAdLoader != null) {
            nativeAdLoader.destroy();
            nativeAdLoader = null;
        }
        if (bannerJs != null) {
            reloadAds();
        }
    }

    /** Loads a rewarded ad with the configured unit. */
    public void loadRewardedAd(RewardedAdLoadListener listener) {
        if (rewardedAdHelper != null) {
            rewardedAdHelper.destroy();
        }
        rewardedAdHelper = new RewardedAdHelper(this, getConfigString(ConfigKey.ERC_GG_REWARD_ID));
        rewardedAdHelper.load(listener);
    }

    public void showLoadedRewardedAd(RewardedAdShowListener listener) {
        if (rewardedAdHelper != null) {
            rewardedAdHelper.show(listener);
        }
    }

    /** The results of the finished download batches are dropped. */
    public void clearCompleted() {
        selectedIds = null;
        downloadResults = null;
    }

    /** Hides the loading dialog, after a second when the page still has to redraw. */
    public void finishLoadingAfterDelay(boolean delayed) {
        if (delayed) {
            getScheduler().runDelayed(1000L, () -> hideLoading());
        } else {
            hideLoading();
        }
    }

    /** Shows how far a download batch is, e.g. "Loading 3/10". */
    public void updateDownloadProgress(int done, int total) {
        if (isDestroyedOrFinishing()) {
            return;
        }
        runOnMain(() -> showLoading(getString(R.string.msg_loading) + " " + done + "/" + total, false));
    }

    /** With the lockscreen active at start, its service is restarted once the photos can be read. */
    public void checkPermissionThenDb() {
        if (AppUtils.isStoragePermissionDenied(this)) {
            return;
        }
        LwpDatabase.getInstance(this);
        restartLockscreenIfAllowed();
    }

    /** The banner ads start once the layout is set. */
    public void initViews() {
        initAds();
    }

    /** Background jobs of this activity stop with it. */
    public void cleanUp() {
        if (loader != null) {
            loader.cancel();
            loader = null;
        }
    }

    /** Each return to the app checks the premium state (cached when known). */
    public void handlePostResume() {
        queryInAppPurchases();
    }

    /** Restarts the app only when asked to (force); now is not used. */
    public boolean shouldRestart(long now, boolean force) {
        if (force) {
            AppUtils.restartApp(this);
            return true;
        }
        return false;
    }

    /** A new login session starts now. */
    public void resetLoginState() {
        lastLoadTime = System.currentTimeMillis();
        totalTimeScreenOn = 0L;
    }

    public void initAnalytics() {
        Analytics.setScreenName(this, getScreenName());
    }

    // ----- members the pages call: interstitial gates, ad slots, screen size, photo opening -----

    /** Full-screen ads shown since the last interstitial. */
    public int actionCount = 0;

    /**
     * Shows the loaded interstitial when the ad policy allows one now; onClosed then runs once it
     * is closed. Returns false (and runs nothing) when no ad is shown.
     */
    public boolean showInterstitial(Runnable onClosed) {
        if (interstitialAd == null || !interstitialAd.isLoaded()) {
            loadInterstitial(); // none ready (used up or dropped): the next gate gets one
        }
        if (interstitialAd == null || !canShowAd(AdPolicy.TYPE_INTERSTITIAL, actionCount++)) {
            return false;
        }
        boolean shown = interstitialAd.show(onClosed);
        if (shown) {
            actionCount = 0;
        }
        return shown;
    }

    /** The banner starts, and the interstitial the gates show is loaded ahead. */
    @Override
    public void initAds() {
        super.initAds();
        loadInterstitial();
    }

    /** Loads an interstitial with the configured unit, as loadRewardedAd does (none when interstitials are off). */
    public void loadInterstitial() {
        if (!isInterstitialAllowed()) {
            return;
        }
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAdHelper(this, getConfigString(ConfigKey.ERC_GG_INTERS_ID));
        }
        interstitialAd.load(loaded -> isInterReady = loaded);
    }

    /** Runs the action after an interstitial when one is shown, else at once. */
    public void runWithInterstitial(Runnable action) {
        if (!showInterstitial(action)) {
            action.run();
        }
    }

    /** The same gate for an action of the given screen (the code is not used by the gate). */
    public void runAction(int screen, Runnable action) {
        runWithInterstitial(action);
    }

    /** Setting a wallpaper needs the photos to be readable. */
    public void checkPermissions(Runnable action) {
        if (AppUtils.isStoragePermissionDenied(this)) {
            showToast(R.string.msg_permission_denied);
            return;
        }
        action.run();
    }

    /** Shows the message, then runs the action (the screen code is not used). */
    public void showMessageAndRun(int screen, int resId, Runnable action) {
        showToast(resId);
        runDeferred(action);
    }

    /** An album was deleted: its schedules go with it. */
    public void onAlbumDeleted(int albumId) {
        LwpDatabase.ScheduleDao.deleteScheduleByWallpaper(this, albumId);
    }

    /** The photo number (index without ad slots) of an adapter position in albumItems. */
    public int photoNumberOf(int adapterPosition) {
        ArrayList<AlbumItem> items = albumItems;
        if (items == null) {
            return adapterPosition;
        }
        int slots = 0;
        for (int i = 0; i < adapterPosition && i < items.size(); i++) {
            if (items.get(i).isViewType()) {
                slots++;
            }
        }
        return adapterPosition - slots;
    }

    /** The adapter position in albumItems of a photo number (ad slots skipped while counting). */
    public int adapterPositionOf(int photoNumber) {
        ArrayList<AlbumItem> items = albumItems;
        if (items == null) {
            return photoNumber;
        }
        int count = -1;
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isViewType()) {
                count++;
                if (count == photoNumber) {
                    return i;
                }
            }
        }
        return photoNumber;
    }

    /**
     * Fills the item's info text (size in pixels and file size); its callers already run it in the
     * background and show it after.
     */
    public void loadItemInfo(AlbumItem item) {
        File file = item.getFile();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        item.description = options.outWidth + "x" + options.outHeight + " - " + AppUtils.getFileSizeString(file);
        item.descriptionLoaded = true;
    }

    public boolean isAdIndexChanged(int lastIndex, int currentIndex) {
        return lastIndex != currentIndex;
    }

    /** The native ad for a slot of the given screen, loaded when missing (null when native ads are off). */
    public NativeAdEntry getNativeAd(int screen, int index, boolean reload) {
        if (!isNativeAllowed()) {
            return null;
        }
        if (nativeAdLoader == null) {
            nativeAdLoader = new NativeAdLoader(this, getConfigString(ConfigKey.ERC_GG_NATIVE_ID));
        }
        return nativeAdLoader.get(index, reload);
    }

    public NativeAdEntry findNativeAd(int screen, int index) {
        return nativeAdLoader != null ? nativeAdLoader.find(index) : null;
    }

    public DisplayMetrics getDisplayInfo() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    public boolean isNavigationBarHidden() {
        return (getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0;
    }

    /** Photos are decoded at most as wide as the screen's longer side. */
    public int getMaxImageWidth() {
        Point size = ScreenSizeProvider.getInstance().getScreenSize(this);
        return Math.max(size.x, size.y);
    }

    /** Network check before a Flickr or pack request; offline shows a toast and gives false. */
    public boolean checkConnection() {
        if (MyApplication.isNetworkAvailable()) {
            return true;
        }
        showToast(R.string.msg_flickr_server_error);
        return false;
    }

    /** The Flickr search is off when no Flickr API key is configured. */
    public boolean isFlickrDisabled() {
        return TextUtils.isEmpty(getConfigString(ConfigKey.ERC_LIST_API_FLICKR))
                && TextUtils.isEmpty(getConfigString(ConfigKey.ERC_KEY_GET_API_FLICKR));
    }

    /** The shown recommended pack is the downloaded photos. */
    public boolean isDownloadedAlbum() {
        AlbumInfo info = getCurrentAlbumRcm();
        return info != null && info.isLocal();
    }

    /** Makes sure the pack list exists before it is read. */
    public void initAlbums() {
        getTitleProvider().init(this);
        getCachedItems();
    }

    /** Opens photo position of the recommended grid in the photo viewer. */
    public void openPhoto(int position) {
        ArrayList<PhotoItem> list = getListForCurrent();
        if (list != null && position >= 0 && position < list.size()) {
            postItemEvent(list.get(position), currentTab);
        }
    }

    /** Opens Flickr photo position in the photo viewer (back returns to the Flickr page, 11). */
    public void openFlickrPhoto(int position) {
        ArrayList<PhotoItem> list = FlickrPhotoManager.getInstance().getPhotos();
        if (list != null && position >= 0 && position < list.size()) {
            postItemEvent(list.get(position), 11);
        }
    }

    public int itemThreshold = 30;

    public int getItemThreshold() {
        return itemThreshold;
    }

    public boolean thresholdReached = false;

    /** The user browsed far into a grid: that counts once as a call of the rate prompt. */
    public void onThresholdReached(int type) {
        if (thresholdReached) {
            return;
        }
        thresholdReached = true;
        showRateDialog();
    }

    /** The Flickr download page is shown again. */
    public void onFragmentResumed() {
        currentTab = 11;
    }

    /** 0: loading has finished; anything else: loading. */
    public void setLoadingState(int state) {
        if (state == 0) {
            hideLoading();
        } else {
            showLoading();
        }
    }

    /** Raised so the settings page scans which recommended apps are installed once per start. */
    public boolean needsInstallCheck = true;

    /** Premium users are not shown other apps (as the config's hide flag does for them). */
    public boolean isRcmAppDisabled() {
        return isPremiumUser();
    }

    /** Developer option: use the remote config again instead of the local one, then restart. */
    public void showRemoteConfig(boolean enable) {
        putBoolPref("is_use_local_config", !enable);
        if (enable) {
            putBoolPref("is_test_config", false);
        }
        AppUtils.restartApp(this);
    }

    /** Logged with the rate event: whether the app was rated and the review state. */
    public String getRateInfo() {
        return "Rated" + getPrefBoolean("pref_is_rated") + "_" + reviewState;
    }
}
