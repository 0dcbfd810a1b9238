package viet.dev.apps.lwpchanger.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import viet.dev.apps.lwpchanger.ActionCallback;
import viet.dev.apps.lwpchanger.AdvancedSettingsFragment;
import viet.dev.apps.lwpchanger.Album;
import viet.dev.apps.lwpchanger.AlbumDataResult;
import viet.dev.apps.lwpchanger.AlbumItem;
import viet.dev.apps.lwpchanger.AlbumSetting;
import viet.dev.apps.lwpchanger.Analytics;
import viet.dev.apps.lwpchanger.AnalyticsEvent;
import viet.dev.apps.lwpchanger.AppEntry;
import viet.dev.apps.lwpchanger.BackgroundCallback;
import viet.dev.apps.lwpchanger.BaseFragment;
import viet.dev.apps.lwpchanger.BasePageFragment;
import viet.dev.apps.lwpchanger.BillingActivity;
import viet.dev.apps.lwpchanger.BoolPref;
import viet.dev.apps.lwpchanger.CategoryInfo;
import viet.dev.apps.lwpchanger.ConfigData;
import viet.dev.apps.lwpchanger.ConfigStore;
import viet.dev.apps.lwpchanger.CropImageFragment;
import viet.dev.apps.lwpchanger.DataManager;
import viet.dev.apps.lwpchanger.DownloadFlickrFragment;
import viet.dev.apps.lwpchanger.EditAlbumFragment;
import viet.dev.apps.lwpchanger.EditListFragment;
import viet.dev.apps.lwpchanger.EditOneFolderFragment;
import viet.dev.apps.lwpchanger.FileIndex;
import viet.dev.apps.lwpchanger.FlickrFragment;
import viet.dev.apps.lwpchanger.FlickrLoadListener;
import viet.dev.apps.lwpchanger.FlickrPhotoManager;
import viet.dev.apps.lwpchanger.FunctionCallback;
import viet.dev.apps.lwpchanger.IntPref;
import viet.dev.apps.lwpchanger.InterstitialAdHelper;
import viet.dev.apps.lwpchanger.MainFragment;
import viet.dev.apps.lwpchanger.OneFolderFragment;
import viet.dev.apps.lwpchanger.PhotoDetailFragment;
import viet.dev.apps.lwpchanger.PhotoFetchResult;
import viet.dev.apps.lwpchanger.PhotoItem;
import viet.dev.apps.lwpchanger.PhotoListFragment;
import viet.dev.apps.lwpchanger.PreviewFragment;
import viet.dev.apps.lwpchanger.ProviderFileListFragment;
import viet.dev.apps.lwpchanger.R;
import viet.dev.apps.lwpchanger.ReloadListener;
import viet.dev.apps.lwpchanger.ResultCallback;
import viet.dev.apps.lwpchanger.RewardedAdHelper;
import viet.dev.apps.lwpchanger.RewardedAdLoadListener;
import viet.dev.apps.lwpchanger.RewardedAdShowListener;
import viet.dev.apps.lwpchanger.SettingsFragment;
import viet.dev.apps.lwpchanger.SlideshowFragment;
import viet.dev.apps.lwpchanger.StringPref;
import viet.dev.apps.lwpchanger.TaskHandle;
import viet.dev.apps.lwpchanger.VideoDetailFragment;
import viet.dev.apps.lwpchanger.live.MyLockscreenService;

public class MainActivity extends BillingActivity {
    public HashMap<Integer, ArrayList<PhotoItem>> albumPhotos;
    public boolean pendingUpdate;
    public ArrayList<ListEntry> listEntries;
    public Bundle savedMainState;
    public HashMap<Integer, ArrayList<ConfigData>> albumItemsById;
    public int totalJobCount;
    public int finishedJobCount;
    public boolean isApplying;
    public ArrayList<Integer> finishedJobIds;
    public ConfigStore activeAlbum;
    public Dialog deleteDialog;
    public ArrayList<AlbumItem> albumItems;
    /**
     * -2 is the initial value, before any page code has been set.
     */
    public int currentFragment = -2;
    public boolean enabled = true;
    public ArrayList<AppEntry> cachedApps = null;
    /**
     * Starts at -1 and is set to 0 by markAsRated.
     */
    public int ratePromptCounter = -1;
    public boolean isBusy = false;
    public long lastActionTime = 0L;
    public int lastAlbumPos = -1;
    public boolean adShown = false;
    public long lastRewardTime = 0L;
    public int interstitialCount = 0;
    /**
     * The linked map keeps running tasks in the order they were added.
     */
    public final LinkedHashMap<String, TaskHandle> runningTasks = new LinkedHashMap<>();

    public class DownloadJob {
        public int state;
        public int index;
        public int itemId;

        public DownloadJob() {}
    }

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
                    Bundle bundle = ((EditAlbumFragment) fragment).saveState();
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
                    Bundle bundle = ((CropImageFragment) fragment).saveState();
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
                if (fragment instanceof OneFolderFragment) {
                    Bundle bundle = ((OneFolderFragment) fragment).saveState();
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
                if (fragment instanceof SettingsFragment) {
                    Bundle bundle = ((SettingsFragment) fragment).saveState();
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
        MyLockscreenService.sendAction(this, "viet.dev.apps.lwpchanger.lockscreen.ACTION_RESTART");
    }

    /**
     * Replaces the setting of an album: by list position, or, for a negative position,
     * the album whose id (saved albums) or path and group key match the setting.
     */
    public final void updateAlbumSetting(int position, AlbumSetting setting) {
        // Matching by position or by content. Headers are skipped, only the first match is
        // replaced, and a position at or past the end is ignored.
        try {
            ArrayList<AlbumItem> items = albumItems;
            if (items != null && !items.isEmpty()) {
                if (position < 0) {
                    for (AlbumItem item : albumItems) {
                        if (item.isHeader()) {
                            continue;
                        }
                        if (item.hasId()) {
                            if (item.setting.id == setting.id) {
                                item.setting = setting;
                                return;
                            }
                        } else if (setting.path.equals(item.path) && setting.groupKey.equals(item.groupKey)) {
                            item.setting = setting;
                            return;
                        }
                    }
                    return;
                }
                if (position < albumItems.size()) {
                    albumItems.get(position).setting = setting;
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
                        if (fragment instanceof OneFolderFragment) {
                            ((OneFolderFragment) fragment).handleBack();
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
                        if (fragment instanceof SettingsFragment) {
                            ((SettingsFragment) fragment).handleBack();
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
        return false;
    }

    public synchronized void showHomeFragment() {
        if (isDestroyedOrFinishing()) {
            return;
        }
        replaceMainFragment(MainFragment.newInstance(null));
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
        BasePageFragment fragment;
        switch (restoredFragmentType) {
            case 2:
                fragment = EditAlbumFragment.newInstance(bundle);
                break;
            case 3:
                fragment = VideoDetailFragment.newInstance(bundle);
                break;
            case 4:
                fragment = PhotoDetailFragment.newInstance(bundle);
                break;
            case 5:
                fragment = PreviewFragment.newInstance();
                break;
            case 6:
                fragment = EditOneFolderFragment.newInstance(bundle);
                break;
            case 7:
                fragment = OneFolderFragment.newInstance(bundle);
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
                fragment = SettingsFragment.newInstance(bundle);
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
        replaceMainFragment(fragment);
        // The flag is cleared before the post, so the success message and the "SetAsRestartEvent"
        // log happen only once per restore.
        if (isApplying) {
            isApplying = false;
            postAction(() -> showWallpaperSuccess());
            Analytics.logEvent("SetAsRestartEvent", false, false, new AnalyticsEvent("OtherActions", getAnalyticsLabel()));
        }
    }

    /**
     * Replaces the setting of a photo folder: by list position, or, for a negative position,
     * the folder whose id (saved folders) or path matches the setting.
     */
    public final void updatePhotoSetting(int position, AlbumSetting setting) {
        // Same rules as updateAlbumSetting, applied to the current photo list. Items without an id
        // are matched by path alone.
        try {
            ArrayList<PhotoItem> list = getCurrentList();
            if (list != null && !list.isEmpty()) {
                if (position < 0) {
                    for (PhotoItem item : list) {
                        if (item.isHeader) {
                            continue;
                        }
                        if (item.hasId()) {
                            if (item.setting.id == setting.id) {
                                item.setting = setting;
                                return;
                            }
                        } else if (setting.path.equals(item.path)) {
                            item.setting = setting;
                            return;
                        }
                    }
                    return;
                }
                if (position < list.size()) {
                    list.get(position).setting = setting;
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
     * Counts the config list for the current video id. Returns 0 when the map or that list is
     * missing, as getConfigCount does.
     */
    public int getConfigCountForCurrent() {
        HashMap<Integer, ArrayList<ConfigData>> map = albumItemsById;
        int count = 0;
        if (map != null) {
            ArrayList<ConfigData> list = map.get(getCurrentVideoId());
            if (list != null) {
                count = list.size();
            }
        }
        return count;
    }

    /**
     * showBusy must be paired with hideBusy on every path. onPostExecute calls it after
     * handleFetchResult even if that throws, and the catch below calls it when the task cannot be
     * started.
     */
    public void loadFlickrPhotos(CategoryInfo category, FlickrLoadListener listener) {
        try {
            showBusy();
            getTaskRunner().executeWithInput(category, new FunctionCallback<CategoryInfo, PhotoFetchResult>() {
                @Override
                public PhotoFetchResult doInBackground(CategoryInfo input) {
                    try {
                        return FlickrPhotoManager.getInstance().fetchPhotos(input, new FlickrPhotoManager.FileLookup() {
                            @Override
                            public boolean hasFile(boolean secondary, String name) {
                                return secondary ? MainActivity.this.hasSecondaryFile(name) : MainActivity.this.hasLocalFile(name);
                            }

                            @Override
                            public FileIndex getFiles(boolean secondary) {
                                // Secondary lookups use the secondary file index. All other
                                // lookups use local index 0.
                                return secondary ? MainActivity.this.getSecondaryFiles() : MainActivity.this.getLocalFiles(0);
                            }
                        });
                    } catch (Throwable e) {
                        // A failed fetch gives a null result, which is still passed to
                        // handleFetchResult in onPostExecute.
                        e.printStackTrace();
                        return null;
                    }
                }

                @Override
                public void onPostExecute(PhotoFetchResult result) {
                    try {
                        FlickrPhotoManager.getInstance().handleFetchResult(result, messageId -> MainActivity.this.showToast(messageId), listener);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    MainActivity.this.hideBusy();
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
            hideBusy();
        }
    }

    /**
     * Does nothing when a rewarded ad cannot be shown. The callback runs only from onRewarded, so
     * closing the ad early grants nothing.
     */
    public final void showRewardedAdUnlock(String rewardName, ActionCallback callback) {
        try {
            if (!canShowRewardedAd()) {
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
                                    callback.onAction();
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
    public final void updateGroupAlbumSetting(int position, AlbumSetting setting) {
        // The list comes from the setting's group key. Unlike updateAlbumSetting, no header check
        // is made here.
        try {
            ArrayList<AlbumItem> list = getAlbumsByKey(setting.groupKey);
            if (list != null) {
                if (position < 0) {
                    for (AlbumItem item : list) {
                        if (item.hasId()) {
                            if (item.setting.id == setting.id) {
                                item.setting = setting;
                                return;
                            }
                        } else if (setting.path.equals(item.path)) {
                            item.setting = setting;
                            return;
                        }
                    }
                    return;
                }
                if (position < list.size()) {
                    list.get(position).setting = setting;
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

    public int getConfigCount(int albumId) {
        HashMap<Integer, ArrayList<ConfigData>> map = albumItemsById;
        int count = 0;
        if (map != null) {
            ArrayList<ConfigData> list = map.get(albumId);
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
     * Stores a snapshot only while a MainFragment is shown. Otherwise savedMainState keeps its
     * earlier value.
     */
    public final void saveMainFragmentState(boolean first, boolean second) {
        try {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
            if (fragment != null && fragment instanceof MainFragment) {
                savedMainState = ((MainFragment) fragment).saveState(first, second);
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
            if (isCurrentAlbum(albumId)) {
                if (TextUtils.isEmpty(photo)) {
                    putIntPref("lockscreen_wp_current_id_photo", photoId);
                } else {
                    savePrefs(new StringPref("lockscreen_wp_current_photo", photo), new IntPref("lockscreen_wp_current_id_photo", photoId));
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
                setAdsRemoved(true);
                hideAdViews();
                FlickrPhotoManager.clearSharedInstance();
                clearDownloadMap();
                clearCompleted();
                setRecommendations(null, null);
                RewardedAdHelper rewardedAd = rewardedAdHelper;
                if (rewardedAd != null) {
                    rewardedAd.destroy();
                }
                InterstitialAdHelper interstitialAd = this.interstitialAdHelper;
                if (interstitialAd != null) {
                    interstitialAd.destroy();
                }
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainFrameContent);
                // A shown main page is refreshed in place, so loading finishes without the delay.
                // Any other page keeps delayed set to true.
                if (fragment instanceof MainFragment) {
                    ((MainFragment) fragment).refresh();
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
            showProgressDialog(getString(R.string.msg_loading), false);
            getTaskRunner().executeWithInput(albumId, new FunctionCallback<Long, Integer>() {
                @Override
                public Integer doInBackground(Long id) {
                    try {
                        DataManager.init(MainActivity.this);
                        MainActivity.this.resetData();
                        AlbumDataResult result = DataManager.albumStore.loadAlbumData(MainActivity.this, id);
                        if (result != null) {
                            MainActivity.this.setRecommendations(result.albums, result.searchTags);
                        } else {
                            MainActivity.this.setRecommendations(null, null);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return -1;
                }

                @Override
                public void onPostExecute(Integer result) {
                    // The progress dialog is dismissed and the listener is called even when
                    // loading threw in the background.
                    try {
                        MainActivity.this.dismissProgressDialog();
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
        saveBoolPrefs(new BoolPref("pref_is_rated", true), new BoolPref("pref_is_show_request_review", false));
        ratePromptCounter = 0;
    }

    /**
     * Only jobs in state 1 are counted and have their itemId recorded. Progress is reported for
     * every job, so the count can stay below the total. For example, with totalJobCount 5 and two
     * jobs ending in another state, the last report is 3 of 5.
     */
    public final synchronized void onJobFinished(DownloadJob job) {
        try {
            if (job.state == 1) {
                finishedJobCount++;
                // The id list is created on the first finished job and then reused. It is never
                // cleared here.
                if (finishedJobIds == null) {
                    finishedJobIds = new ArrayList<>();
                }
                finishedJobIds.add(Integer.valueOf(job.itemId));
            }
            updateJobProgress(finishedJobCount, totalJobCount);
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
            fragment = SettingsFragment.newInstance(bundle);
        } else if (type == 2) {
            fragment = EditAlbumFragment.newInstance(bundle);
        } else if (type == 6) {
            fragment = EditOneFolderFragment.newInstance(bundle);
        } else if (type == 4) {
            fragment = PhotoDetailFragment.newInstance(bundle);
        } else if (type == 7) {
            fragment = OneFolderFragment.newInstance(bundle);
        } else {
            if (type != 13) {
                showHomeFragment();
                return;
            }
            fragment = AdvancedSettingsFragment.newInstance(bundle);
        }
        replaceMainFragment(fragment);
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
     * A custom name is used only for albums with an id whose setting has a non-empty custom name.
     * Otherwise the item's own name is returned.
     */
    public String getDisplayName(AlbumItem item) {
        if (item.hasId() && item.setting.hasCustomName()) {
            String name = item.setting.getCustomName();
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        return item.getName();
    }

    /**
     * Albums that are already loaded go straight to the picker. Otherwise they are loaded in the
     * background first.
     */
    public void loadAlbums(ResultCallback<Album> callback) {
        if (getAlbumCount() > 0) {
            showAlbumPicker(callback);
        } else {
            try {
                showProgressDialog(getString(R.string.msg_loading), false);
                getTaskRunner().execute(new BackgroundCallback<ArrayList<Album>>() {
                    @Override
                    public ArrayList<Album> doInBackground() {
                        try {
                            DataManager.init(MainActivity.this);
                            return DataManager.albumSource.loadAlbums(MainActivity.this.getAlbumLoadOptions()).albums;
                        } catch (Throwable e) {
                            e.printStackTrace();
                            return null;
                        }
                    }

                    @Override
                    public void onPostExecute(ArrayList<Album> list) {
                        try {
                            // A null or empty result leaves the current albums untouched, but the
                            // picker is still shown.
                            if (list != null && !list.isEmpty()) {
                                MainActivity.this.setAlbums(list);
                            }
                            MainActivity.this.dismissProgressDialog();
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
}
