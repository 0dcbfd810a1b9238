/*
 * Shows one album's photos in a pager and lets the user apply the page in view to the lockscreen
 * or crop it. onViewCreated reads the album and start position from the nested
 * EXTRA_SAVE_INSTANCE_STATE bundle, then shows items the activity already holds or asks it to load
 * them, with onComplete or loadPhotoList filling the pager and hiding the loading view.
 * applyWallpaper either turns the lockscreen on and sets pendingApply for refreshLockscreenState,
 * asks to activate the album, or launches the photo and sets awaitingLoad, which onStateChanged
 * settles with a message posted 50 ms after a finished event. currentIndex caches which position
 * carries the current-photo mark and is cleared to -1 whenever the data or the current photo
 * change.
 */
package viet.dev.apps.lwpchanger;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import viet.dev.apps.lwpchanger.activities.MainActivity;

public class OneFolderFragment2 extends DetailPagerFragment<AlbumItem> implements ErrorCallback {
    public AlbumSettings album;
    public DetailInfoBinding infoBinding;
    /**
     * File-name part of album.urlCover; pages whose fileName equals it get the current mark, and
     * loadPhotoList searches the list for it.
     */
    public String currentPhotoId;
    public DetailFooterBinding footerBinding;
    /**
     * Both runnables are created once so handler.removeCallbacks can cancel a pending copy before
     * the same instance is posted again, leaving at most one queued message of each kind.
     */
    public Runnable loadErrorTask;
    public Runnable loadSuccessTask;
    /**
     * Start position kept while the activity loads details; onComplete uses it, with -1 meaning
     * find currentPhotoId's page and an out-of-range value meaning page 0.
     */
    public int pendingPosition;
    /**
     * -1 means no page has matched currentPhotoId yet; isCurrent fixes it on the first match.
     */
    public int currentIndex = -1;
    public Handler handler = new Handler();
    /**
     * awaitingLoad is true from applyWallpaper until the next notifying state event, which hides
     * loading and shows the result.
     */
    public boolean awaitingLoad = false;
    /**
     * Set when applyWallpaper found the lockscreen off and switched it on; refreshLockscreenState
     * acts on it and clears it.
     */
    public boolean pendingApply = false;

    public OneFolderFragment2() {
        this.loadErrorTask = () -> onLoadError();
        this.loadSuccessTask = () -> onLoadSuccess();
    }

    /**
     * Does nothing without an activity or while isBusy() is true; any error is printed, never
     * thrown to the click handler.
     */
    private void onConfirmClick(View view) {
        try {
            if (this.mainActivity == null) {
                return;
            }
            if (!isBusy()) {
                applyWallpaper();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void onCropClick(View view) {
        showCrop();
    }

    public static AlbumSettings albumOf(OneFolderFragment2 fragment) {
        return fragment.album;
    }

    public static String currentPhotoIdOf(OneFolderFragment2 fragment) {
        return fragment.currentPhotoId;
    }

    public static DetailInfoBinding infoBindingOf(OneFolderFragment2 fragment) {
        return fragment.infoBinding;
    }

    /**
     * Rebuilds the fragment from a saveState bundle: the whole bundle is nested under
     * EXTRA_SAVE_INSTANCE_STATE as in newInstance, and EXTRA_FROM_FRAGMENT is also copied to the
     * top level, where closeFragment and saveState read it. A null bundle gives no arguments, so
     * onViewCreated finds no album and closes.
     */
    public static OneFolderFragment2 fromBundle(Bundle bundle) {
        OneFolderFragment2 fragment = new OneFolderFragment2();
        if (bundle != null) {
            Bundle extra = new Bundle();
            extra.putBundle("EXTRA_SAVE_INSTANCE_STATE", bundle);
            if (bundle.containsKey("EXTRA_FROM_FRAGMENT")) {
                extra.putInt("EXTRA_FROM_FRAGMENT", bundle.getInt("EXTRA_FROM_FRAGMENT"));
            }
            fragment.setArguments(extra);
        }
        return fragment;
    }

    public static OneFolderFragment2 newInstance(AlbumSettings album, int currentPosition, int fromFragment) {
        OneFolderFragment2 fragment = new OneFolderFragment2();
        Bundle data = new Bundle();
        data.putSerializable("EXTRA_ALBUM_LIVE", album);
        data.putInt("extraCurrentPosition", currentPosition);
        Bundle result = new Bundle();
        result.putBundle("EXTRA_SAVE_INSTANCE_STATE", data);
        result.putInt("EXTRA_FROM_FRAGMENT", fromFragment);
        fragment.setArguments(result);
        return fragment;
    }

    private void onLoadError() {
        showMessage(getString(R.string.load_photo_error), true);
    }

    private void onLoadSuccess() {
        showToast(R.string.load_photo_success);
    }

    public void onStateChanged(ActionEvent actionEvent) {
        try {
            // Loading is hidden on every event while a load is awaited, finished or not.
            if (this.awaitingLoad) {
                hideLoading();
            }
            // A success only refreshes state when this album is the lockscreen album, and never
            // reaches the error path; a success with no album falls through to it.
            if (actionEvent.isSuccess() && this.album != null) {
                if (this.mainActivity.isLockscreenAlbum(this.album.id)) {
                    this.album.currentPhoto = this.mainActivity.getIntPref("lockscreen_wp_current_id_photo");
                    this.album.urlCover = this.mainActivity.getLockscreenCurrentPhoto();
                    updateCurrentPhotoId();
                    updateCurrentMark();
                    // Only a finished event ends the wait; removing first keeps a single success
                    // message queued.
                    if (this.awaitingLoad && actionEvent.isFinished()) {
                        this.awaitingLoad = false;
                        this.handler.removeCallbacks(this.loadSuccessTask);
                        this.handler.postDelayed(this.loadSuccessTask, 50L);
                        return;
                    }
                }
                return;
            }
            if (this.awaitingLoad && actionEvent.isFinished()) {
                this.awaitingLoad = false;
                this.handler.removeCallbacks(this.loadErrorTask);
                this.handler.postDelayed(this.loadErrorTask, 50L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears currentIndex so isCurrent matches afresh against the updated currentPhotoId, then
     * sets the mark for the page in view.
     */
    public void updateCurrentMark() {
        try {
            this.currentIndex = -1;
            int pos = this.binding.viewPager.getCurrentItem();
            this.infoBinding.currentMark.setVisibility(isCurrent(this.pageAdapter.getItem(pos), pos) ? View.VISIBLE : View.GONE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showPageContent(final AlbumItem albumItem, int position) {
        this.footerBinding.favoriteButton.setSelected(albumItem.isFavorite());
        this.infoBinding.currentMark.setVisibility(isCurrent(albumItem, position) ? View.VISIBLE : View.GONE);
        this.infoBinding.titleText.setText(AppUtils.getDisplayPath(albumItem.folderPath, albumItem.fileName, this.mainActivity.getCachePath()));
        this.infoBinding.descriptionText.setText(albumItem.description);
        // The description is fetched in the background only when it is empty and not yet flagged
        // loaded; onComplete then shows albumItem.description if the view still exists.
        if (TextUtils.isEmpty(albumItem.description) && !albumItem.descriptionLoaded) {
            runInBackground(new SimpleJobListener() {
                @Override
                public void doInBackground() {
                    try {
                        OneFolderFragment2.this.mainActivity.loadItemInfo(albumItem);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onComplete() {
                    try {
                        if (OneFolderFragment2.this.getView() != null) {
                            AlbumItem current = OneFolderFragment2.this.pageAdapter.getItem(OneFolderFragment2.this.binding.viewPager.getCurrentItem());
                            // only update the text if the same photo is still shown
                            if (albumItem.fileName.equals(current.fileName) && albumItem.folderPath.equals(current.folderPath)) {
                                OneFolderFragment2.infoBindingOf(OneFolderFragment2.this).descriptionText.setText(albumItem.description);
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onScrollChanged(int scrollY) {
    }

    @Override
    public int getScreenType() {
        return 7;
    }

    /**
     * Completes an apply deferred because the lockscreen was off: it passes the album to
     * applyVideoItem with -1, runs applyWallpaper again, and clears pendingApply afterwards.
     */
    public void refreshLockscreenState() {
        if (this.pendingApply && this.album != null) {
            this.mainActivity.applyVideoItem(this.album, -1);
            applyWallpaper();
            this.pendingApply = false;
        }
    }

    public final void showActivateDialog() {
        showConfirmDialog(getString(R.string.msg_active_album), getString(R.string.btn_cancel), getString(R.string.btn_ok), new ConfirmCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                try {
                    OneFolderFragment2.this.mainActivity.applyVideoItem(OneFolderFragment2.albumOf(OneFolderFragment2.this), -1);
                    OneFolderFragment2.this.mainActivity.putStringPref("lockscreen_wp_list_photo_folder_installed", "");
                    OneFolderFragment2.this.applyWallpaper();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A null album throws when its title is read; the throwable is printed and neither the event
     * nor the analytics entry is sent.
     */
    public final void showCrop() {
        try {
            MainActivity activity = this.mainActivity;
            if (activity != null) {
                activity.postEvent(7, this.binding.viewPager.getCurrentItem(), this.album.title);
                Analytics.log(new AnalyticsEvent("Actions", "DetailOneFolderShowCrop"));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * If getFileName throws, currentPhotoId keeps its previous value.
     */
    public final void updateCurrentPhotoId() {
        try {
            this.currentPhotoId = AppUtils.getFileName(this.album.urlCover);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFirstItemReady(AlbumItem albumItem) {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shouldClose()) {
            goBack();
        }
    }

    @Override
    public void goBack() {
        closeFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int pos = 0;
        int pos2 = 0;
        if (getArguments() != null && getArguments().containsKey("EXTRA_SAVE_INSTANCE_STATE")) {
            Bundle data = getArguments().getBundle("EXTRA_SAVE_INSTANCE_STATE");
            if (data != null) {
                this.album = (AlbumSettings) data.getSerializable("EXTRA_ALBUM_LIVE");
                pos2 = data.getInt("extraCurrentPosition", 0);
                // Removing the nested state means it is read once; a recreated view keeps the
                // album field but starts from position 0.
                getArguments().remove("EXTRA_SAVE_INSTANCE_STATE");
            }
        }
        if (this.album == null) {
            goBack();
            return;
        }
        setupViewPager();
        setClickListener(this.footerBinding.applyButton, view2 -> onConfirmClick(view2));
        setClickListener(this.footerBinding.cropButton, view2 -> onCropClick(view2));
        updateCurrentPhotoId();
        WallpaperEntry entry = this.mainActivity.findEntry(this.album.title);
        // Four cases: no usable cached entry loads full details and a changed sort order reloads
        // thumbnails, both keeping pos2 in pendingPosition for onComplete; pos2 -1 searches the
        // cached items for currentPhotoId; otherwise the cached items show at pos2, or at 0 when
        // pos2 is past the end, e.g. pos2 5 with 3 items opens page 0.
        if (entry == null || entry.items == null || !entry.matches(this.album.title)) {
            showLoading(getString(R.string.msg_loading), false);
            this.pendingPosition = pos2;
            this.mainActivity.loadPhotoDetails(this.album, this);
        } else if (entry.typeSort != this.album.typeSort) {
            showLoading(getString(R.string.msg_loading), false);
            this.pendingPosition = pos2;
            this.mainActivity.loadThumbnail(this.album, this);
        } else if (pos2 == -1) {
            showLoading(getString(R.string.msg_loading), false);
            loadPhotoList(entry.items);
        } else {
            if (pos2 < entry.items.size()) {
                pos = pos2;
            }
            this.pageAdapter.replaceItemsAt(entry.items, pos);
        }
    }

    @Override
    public String getScreenName() {
        return "DetailOneFolder";
    }

    @Override
    public boolean isTransparentStatusBar() {
        return false;
    }

    @Override
    public void initBinding(LayoutInflater inflater, ViewGroup container) {
        // The info and footer layouts are inflated without attaching and added into the base
        // binding's containers; the footer's menu button is hidden.
        DetailInfoBinding infoBinding = DetailInfoBinding.inflate(inflater, container, false);
        this.infoBinding = infoBinding;
        this.binding.infoContainer.addView(infoBinding.getRoot());
        DetailFooterBinding footer = DetailFooterBinding.inflate(inflater, container, false);
        this.footerBinding = footer;
        footer.menuButton.setVisibility(View.GONE);
        this.binding.footerContainer.addView(this.footerBinding.getRoot());
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onDetailShown() {
    }

    @Override
    public void onDataUpdated() {
        // New items may shift the current photo's page, so its cached position is dropped.
        this.currentIndex = -1;
    }

    public void applyWallpaper() {
        try {
            MainActivity activity = this.mainActivity;
            // Lockscreen off: remember pendingApply and switch it on. This album on the
            // lockscreen: show loading, set awaitingLoad and launch the page in view. Any other
            // album: ask to activate it first.
            if (!activity.lockscreenActive) {
                this.pendingApply = true;
                activity.setLockscreenActive(true);
            } else if (activity.isLockscreenAlbum(this.album.id)) {
                showLoading(getString(R.string.msg_loading_photo), false);
                AlbumItem item = this.pageAdapter.getItem(this.binding.viewPager.getCurrentItem());
                this.awaitingLoad = true;
                this.mainActivity.launchLivePhoto(item, item.index);
                Analytics.log(new AnalyticsEvent("Actions", "OneFolderStartNow"));
            } else {
                showActivateDialog();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete() {
        try {
            ArrayList<AlbumItem> items = this.mainActivity.getAlbumsByKey(this.album.title);
            if (items != null) {
                if (this.pendingPosition == -1) {
                    loadPhotoList(items);
                    return;
                }
                this.pageAdapter.replaceItemsAt(items, this.pendingPosition < items.size() ? this.pendingPosition : 0);
            } else {
                this.infoBinding.titleText.setText(null);
                this.infoBinding.descriptionText.setText(null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        hideLoading();
    }

    public void closeFragment() {
        // Leaves only when handleBackPressed returns true; origin 6 goes back to the recent screen
        // at the current position, and any other origin, including a missing argument read as -1,
        // goes to the main page.
        if (this.mainActivity != null && handleBackPressed()) {
            boolean fromRecent = false;
            if (getArguments() != null && getArguments().getInt("EXTRA_FROM_FRAGMENT", -1) == 6) {
                fromRecent = true;
            }
            if (fromRecent) {
                this.mainActivity.showRecentFragment(this.album, getCurrentPosition());
            } else {
                this.mainActivity.showMainPage();
            }
        }
    }

    /**
     * doInBackground picks the first item named currentPhotoId and uses position 0 when none
     * matches or on error. onResult falls back to the activity's items when no entry is returned.
     */
    public final void loadPhotoList(ArrayList<AlbumItem> list) {
        try {
            runInBackground(list, new ParamJobListener<ArrayList<AlbumItem>, WallpaperEntry>() {
                @Override
                public WallpaperEntry doInBackground(ArrayList<AlbumItem> albumItems) {
                    if (albumItems != null) {
                        try {
                            int pos = 0;
                            Iterator<AlbumItem> it = albumItems.iterator();
                            while (true) {
                                if (it.hasNext()) {
                                    if (!it.next().fileName.equals(OneFolderFragment2.currentPhotoIdOf(OneFolderFragment2.this))) {
                                        pos++;
                                    } else {
                                        return new WallpaperEntry(albumItems, pos, 0L);
                                    }
                                } else {
                                    break;
                                }
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    return new WallpaperEntry(albumItems, 0, 0L);
                }

                @Override
                public void onResult(WallpaperEntry entry) {
                    ArrayList<AlbumItem> items;
                    int i = 0;
                    int pos = 0;
                    try {
                        if (entry == null || entry.items == null) {
                            items = OneFolderFragment2.this.mainActivity.getAlbumsByKey(OneFolderFragment2.albumOf(OneFolderFragment2.this).title);
                        } else {
                            items = entry.items;
                            i = entry.typeSort;
                        }
                        if (items != null) {
                            // The position from entry.typeSort is used only when inside the list,
                            // else page 0; with no entry, the activity's items for the album title
                            // are shown at 0.
                            if (i < items.size()) {
                                pos = i;
                            }
                            OneFolderFragment2.this.pageAdapter.replaceItemsAt(items, pos);
                        } else {
                            OneFolderFragment2.infoBindingOf(OneFolderFragment2.this).titleText.setText(null);
                            OneFolderFragment2.infoBindingOf(OneFolderFragment2.this).descriptionText.setText(null);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    OneFolderFragment2.this.hideLoading();
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Produces the bundle fromBundle expects: current position, album and origin screen, -1 when
     * there are no arguments; returns null if building fails.
     */
    public Bundle saveState() {
        try {
            Bundle outState = new Bundle();
            int fromFragment = -1;
            outState.putInt("extraCurrentPosition", getCurrentPosition());
            outState.putSerializable("EXTRA_ALBUM_LIVE", this.album);
            if (getArguments() != null) {
                fromFragment = getArguments().getInt("EXTRA_FROM_FRAGMENT", -1);
            }
            outState.putInt("EXTRA_FROM_FRAGMENT", fromFragment);
            return outState;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns a file only if it exists on disk, otherwise null; preloading is not used.
     */
    @Override
    public Object getPageImage(boolean preloading, AlbumItem albumItem) {
        if (albumItem != null) {
            File file = albumItem.getFile();
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    @Override
    public int getAdIndex(AlbumItem albumItem) {
        return 0;
    }

    /**
     * No page is ever an ad here: isAdItem is false, getAdIndex 0 and getAdSizes null.
     */
    @Override
    public boolean isAdItem(AlbumItem albumItem) {
        return false;
    }

    @Override
    public AdSize[] getAdSizes() {
        return null;
    }

    /**
     * Side effect: the first matching call fixes currentIndex, so later matches at other positions
     * return false until updateCurrentMark or onDataUpdated reset it; with duplicate file names on
     * pages 2 and 5, only the one checked first shows the mark.
     */
    public final boolean isCurrent(AlbumItem item, int position) {
        // the first page showing the album's current photo is remembered until reset
        if (this.currentIndex == -1 && item.fileName.equals(this.currentPhotoId)) {
            this.currentIndex = position;
        }
        return this.currentIndex == position;
    }
}
