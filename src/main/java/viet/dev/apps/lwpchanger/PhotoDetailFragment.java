/*
 * Shows one album's photos in a pager and lets the user set the shown photo as lockscreen
 * wallpaper, open crop, or remove it. The album and start position come in a nested bundle in the
 * arguments, read once in onViewCreated; saveState writes the same keys for newInstanceFromState.
 * Pages come from mainActivity's history list, whose view-type items count as ad items and are
 * skipped by the photo actions. A wallpaper set passes permissions, lockscreen activation and
 * album activation before launchLivePhoto, and onWallpaperChanged handles the resulting events.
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
import java.util.HashMap;
import java.util.HashSet;

public class PhotoDetailFragment extends DetailPagerFragment<AlbumItem> {
    /**
     * Adapter position of album.currentPhoto, or -1 until computed; isCurrentPosition fills it
     * lazily and onDataUpdated resets it.
     */
    public int cachedPosition = -1;
    public PhotoActionsBinding bottomBinding;
    public PhotoInfoBinding detailBinding;
    public AlbumSettings album;
    public Handler handler = new Handler();
    /**
     * One shared Runnable, so removeCallbacks can cancel an earlier queued error message before a
     * new one is posted.
     */
    public Runnable loadErrorTask = this::showLoadError;
    /**
     * True from launchLivePhoto until a finished event reaches onWallpaperChanged; only then do
     * events hide loading and show a toast or error.
     */
    public boolean pendingWallpaperSet = false;
    /**
     * Set when startSetWallpaper had to switch the lockscreen on first; applyPendingSave resumes
     * the flow and clears it.
     */
    public boolean pendingShow = false;

    public PhotoDetailFragment() {
    }

    /**
     * Uses the nested layout of newInstanceFromState, so onViewCreated reads both paths the same
     * way.
     */
    public static PhotoDetailFragment newInstance(AlbumSettings album, int currentPosition, int fromFragment) {
        PhotoDetailFragment fragment = new PhotoDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_ALBUM_LIVE", album);
        bundle.putInt("extraCurrentPosition", currentPosition);
        Bundle args = new Bundle();
        args.putBundle("EXTRA_SAVE_INSTANCE_STATE", bundle);
        // Kept outside the nested bundle, so it survives when onViewCreated removes that bundle
        // and stays readable by navigateBack and saveState.
        args.putInt("EXTRA_FROM_FRAGMENT", fromFragment);
        fragment.setArguments(args);
        return fragment;
    }

    private void showLoadError() {
        showMessage(getString(R.string.load_photo_error), true);
    }

    @Override
    public int getScreenType() {
        return 4;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        int firstItem = 0;
        if (getArguments() != null) {
            // The nested bundle is removed once read, so a later call starts at item 0 and relies
            // on the album already held in the field.
            if (getArguments().containsKey("EXTRA_SAVE_INSTANCE_STATE")) {
                Bundle savedInstance = getArguments().getBundle("EXTRA_SAVE_INSTANCE_STATE");
                if (savedInstance != null) {
                    album = (AlbumSettings) savedInstance.getSerializable("EXTRA_ALBUM_LIVE");
                    firstItem = savedInstance.getInt("extraCurrentPosition", 0);
                    getArguments().remove("EXTRA_SAVE_INSTANCE_STATE");
                }
            }
        }
        // With no album there is nothing to show, so the screen closes before the pager or buttons
        // are set up.
        if (album == null) {
            goBack();
            return;
        }
        setupViewPager();

        setClickListener(bottomBinding.setWallpaperButton, this::onSetWallpaperClick);
        setClickListener(bottomBinding.cropButton, this::onCropClick);
        setClickListener(bottomBinding.removeButton, this::onRemoveClick);
        firstItem = firstItem >= 0 ? firstItem : 0;


        // Items already held for this album show at once, a position past the end resetting to 0
        // (start 7 with 5 items opens page 0); otherwise the album is reloaded first.
        int itemCount = mainActivity.countMatching(album.id);
        if (itemCount > 0) {
            if (firstItem >= itemCount) {
                firstItem = 0;
            }
            pageAdapter.replaceItemsAt(mainActivity.getHistoryItems(), firstItem);
        } else {

            scheduleShowAt(firstItem);
        }

    }

    /**
     * Runs as the reloadAlbumData callback; it shows nothing while the activity reports no
     * recommendations, and any failure is only logged.
     */
    private void showLoadedPhotos(int position) {
        try {
            if (mainActivity.getRecommendationCount() > 0) {
                pageAdapter.replaceItemsAt(mainActivity.getHistoryItems(), position);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void scheduleShowAt(int position) {
        try {
            mainActivity.reloadAlbumData(album.id, () -> showLoadedPhotos(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onRemoveClick(View v) {
        removeCurrentPhoto();
    }

    public static AlbumSettings getAlbum(PhotoDetailFragment fragment) {
        return fragment.album;
    }


    public static PhotoInfoBinding getDetailBinding(PhotoDetailFragment fragment) {
        return fragment.detailBinding;
    }

    private void onCropClick(View v) {
        openCrop();
    }

    /**
     * The state becomes the nested bundle. A null state leaves no arguments, so onViewCreated
     * finds no album and closes.
     */
    public static PhotoDetailFragment newInstanceFromState(Bundle state) {
        PhotoDetailFragment fragment = new PhotoDetailFragment();
        if (state != null) {
            Bundle args = new Bundle();
            args.putBundle("EXTRA_SAVE_INSTANCE_STATE", state);
            if (state.containsKey("EXTRA_FROM_FRAGMENT")) {
                args.putInt("EXTRA_FROM_FRAGMENT", state.getInt("EXTRA_FROM_FRAGMENT"));
            }
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void initBinding(LayoutInflater inflater, ViewGroup container) {
        // Creates both bindings and adds their roots to the base layout's containers; later
        // methods use detailBinding and bottomBinding without null checks.
        detailBinding = PhotoInfoBinding.inflate(inflater, container, false);
        binding.contentContainer.addView(detailBinding.getRoot());
        bottomBinding = PhotoActionsBinding.inflate(inflater, container, false);
        binding.bottomContainer.addView(bottomBinding.getRoot());
    }

    /**
     * Ignores the tap with no activity, on an ad item, or while busy; otherwise checkPermissions
     * decides when startSetWallpaper runs.
     */
    private void onSetWallpaperClick(View v) {
        try {
            if (mainActivity == null) {
                return;
            }
            int position = binding.viewPager.getCurrentItem();
            AlbumItem photo = pageAdapter.getItem(position);
            if (photo.isViewType()) {
                return;
            }
            if (isBusy()) {
                return;
            }
            mainActivity.checkPermissions(this::startSetWallpaper);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void onWallpaperChanged(ActionEvent event) {
        try {
            // Loading is hidden on every event while a set is pending, including ones that are not
            // finished yet.
            if (pendingWallpaperSet) {
                hideLoading();
            }
            // On failure or with no album, a finished event clears the flag and posts the error
            // after 50 ms, first removing any queued post so only one shows.
            if (!event.isSuccess() || album == null) {
                if (pendingWallpaperSet) {
                    if (event.isFinished()) {
                        pendingWallpaperSet = false;
                        handler.removeCallbacks(loadErrorTask);
                        handler.postDelayed(loadErrorTask, 50);
                    }
                }
                return;
            }
            // Success counts only when this album is the lockscreen album; otherwise nothing else
            // happens.
            if (!mainActivity.isLockscreenAlbum(album.id)) {
                return;
            }

            // The album copy takes the stored current photo number and cover so the badge and
            // later removals use the applied photo.
            album.currentPhoto = mainActivity.getPrefInt("lockscreen_wp_current_id_photo");

            album.urlCover = mainActivity.getLockscreenCurrentPhoto();

            refreshCurrentPosition();

            if (pendingWallpaperSet) {
                if (event.isFinished()) {
                    pendingWallpaperSet = false;
                    mainActivity.showToast(R.string.msg_set_as_wp_success);
                }
            }


        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes cachedPosition at once and updates the badge for the page on screen; other pages
     * get it when showPageContent binds them.
     */
    public void refreshCurrentPosition() {
        try {
            cachedPosition = mainActivity.adapterPositionOf(album.currentPhoto);
            detailBinding.currentBadge.setVisibility(cachedPosition == binding.viewPager.getCurrentItem() ? View.VISIBLE : View.GONE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getAdIndex(AlbumItem item) {
        return ((ViewTypeItem) item).getViewType();
    }


    @Override
    public void showPageContent(AlbumItem item, int position) {


        bottomBinding.selectButton.setSelected(item.isFavorite());
        detailBinding.currentBadge.setVisibility(isCurrentPosition(position) ? View.VISIBLE : View.GONE);
        detailBinding.pathText.setText(AppUtils.getDisplayPath(item.folderPath, item.fileName, mainActivity.getCachePath()));

        detailBinding.infoText.setText(item.description);
        // A missing description is loaded once in the background, only while descriptionLoaded is
        // false.
        if (TextUtils.isEmpty(item.description) && !item.descriptionLoaded) {
            runInBackground(new SimpleJobListener() {
                @Override
                public void doInBackground() {
                    try {

                        mainActivity.loadItemInfo(item);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onComplete() {
                    try {

                        // The view may be gone or the user may have paged on meanwhile, so the
                        // text is written only when the view exists and the shown page has the
                        // same folder and file name.
                        if (getView() != null) {
                            AlbumItem current = pageAdapter.getItem(binding.viewPager.getCurrentItem());
                            if (item.fileName.equals(current.fileName) && item.folderPath.equals(current.folderPath)) {
                                detailBinding.infoText.setText(item.description);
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
    public AdSize[] getAdSizes() {
        return null;
    }

    @Override
    public boolean isAdItem(AlbumItem item) {
        return item.isViewType();
    }


    @Override
    public void onFirstItemReady(AlbumItem item) {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (shouldClose()) {
            goBack();
        }
    }

    /**
     * Resumes a set that startSetWallpaper deferred to turn the lockscreen on: the album is
     * applied, the set is retried, and the flag is cleared afterwards.
     */
    public void applyPendingSave() {
        if (pendingShow && album != null) {
            mainActivity.applyVideoItem(album, -1);
            startSetWallpaper();
            pendingShow = false;

        }
    }

    public void removeCurrentPhoto() {
        try {

            // An empty pager has nothing to remove, and ad items below are not removable.
            if (pageAdapter.getItemCount() <= 0) {
                return;
            }
            int position = binding.viewPager.getCurrentItem();
            AlbumItem photo = pageAdapter.getItem(position);
            if (photo.isViewType()) {
                return;
            }
            LwpDatabase.getInstance(mainActivity);
            LwpDatabase.PhotoLiveDao.deletePhoto(photo.id);
            // The file name leaves its folder's name set, and a folder whose set becomes empty is
            // dropped from the map.
            HashMap<String, HashSet<String>> selectedPhotos = mainActivity.albumNamesByOwner;
            if (selectedPhotos != null && !selectedPhotos.isEmpty()) {
                HashSet<String> names = selectedPhotos.get(photo.folderPath);
                if (names != null) {
                    names.remove(photo.fileName);
                    if (names.isEmpty()) {
                        selectedPhotos.remove(photo.folderPath);
                    }
                }
            }

            ArrayList<AlbumItem> mData = mainActivity.getHistoryItems();
            // Converts the pager position to the photo number album.currentPhoto is compared with,
            // before any list changes.
            int oldSelected = mainActivity.photoNumberOf(position);
            // With no photos left the current photo is cleared; if the removed photo was current,
            // another becomes current 0 and cover, photo 1 when photo 0 went since the list still
            // holds the old entry; a later current photo drops by one, e.g. 5 becomes 4 when photo
            // 2 goes.
            album.numPhoto -= 1;
            if (album.numPhoto == 0) {
                album.currentPhoto = -1;
                album.urlCover = "";
            } else if (album.currentPhoto >= oldSelected) {
                String currentName = null;
                if (album.currentPhoto == oldSelected) {
                    album.currentPhoto = 0;
                    AlbumItem newSelected = mainActivity.getHistoryItems().get(mainActivity.adapterPositionOf(oldSelected == 0 ? 1 : 0));
                    currentName = mainActivity.getDisplayName(newSelected);
                    album.urlCover = newSelected.getPath();
                } else {
                    album.currentPhoto = album.currentPhoto - 1;
                }
                // Reached only when the current number changed; currentName stays null when the
                // number merely shifted.
                mainActivity.updateLockscreenPhoto(album.id, currentName, album.currentPhoto);
            }

            LwpDatabase.AlbumLiveDao.updateAlbumCover(album);
            mData.remove(position);
            // With ads on, the entry at getSlotPosition(position) and every slotInterval + 1 after
            // it moves one step later, or is removed if last: slotInterval 3, start 4, size 10
            // swaps 4 with 5 and 8 with 9; with size 9 entry 8 is removed.
            if (!mainActivity.isAdsDisabled()) {
                PhotoLayout layout = mainActivity.getLayoutAt(0);
                int newPosition = layout.getSlotPosition(position);
                if (newPosition <= mData.size()) {
                    for (int i = newPosition; i < mData.size(); i = i + 1 + layout.slotInterval) {
                        if (i + 1 >= mData.size()) {
                            mData.remove(i);
                            break;
                        }
                        AlbumItem tmp = mData.get(i);
                        mData.set(i, mData.get(i + 1));
                        mData.set(i + 1, tmp);
                    }
                } else {
                    // When the slot lies past the end, only a trailing view-type item at or after
                    // the removed position is dropped.
                    int removePos = mData.size() - 1;
                    if (removePos >= position) {
                        if (mData.get(removePos).isViewType()) {
                            mData.remove(removePos);
                        }
                    }
                }
            }
            mainActivity.setRecommendations(mData, selectedPhotos);
            Analytics.logEvent(new AnalyticsEvent("Actions", "DetailAlbumRemoveSelection"));
            if (mData.size() > 0) {

                pageAdapter.replaceItems(mData);
                binding.viewPager.setAdapter(pageAdapter);

                // Keeps the same page index, or steps back when the last page went; removing index
                // 4 of 5 leaves 4 entries, so index 3 is shown.
                int pos = position > 0 ? (position < mData.size() ? position : position - 1) : 0;
                binding.viewPager.setCurrentItem(pos, false);
            } else {
                goBack();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public final boolean isCurrentPosition(int position) {
        if (cachedPosition == -1) {
            cachedPosition = mainActivity.adapterPositionOf(album.currentPhoto);
        }
        return cachedPosition == position;
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onScrollChanged(int position) {
    }

    @Override
    public void onDetailShown() {

    }

    @Override
    public void onDataUpdated() {
        cachedPosition = -1;
    }

    @Override
    public Object getPageImage(boolean thumbOrOriginal, AlbumItem item) {
        if (item != null && !item.isViewType()) {
            File file = item.getFile();
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    /**
     * Runs in order: switch the lockscreen on, deferring via pendingShow; offer to activate this
     * album if needed; then show loading and launch the current photo.
     */
    public void startSetWallpaper() {
        try {
            if (!mainActivity.lockscreenActive) {
                pendingShow = true;
                mainActivity.setLockscreenActive(true);
                return;
            }
            if (!mainActivity.isLockscreenAlbum(album.id)) {
                //Show alert open this album
                showActivateAlbumDialog();
                return;
            }
            showLoading(getString(R.string.msg_loading_photo), false);
            int position = binding.viewPager.getCurrentItem();
            AlbumItem photo = pageAdapter.getItem(position);
            if (photo.isViewType()) {
                return;
            }
            pendingWallpaperSet = true;
            mainActivity.launchLivePhoto(photo, mainActivity.photoNumberOf(position));
            Analytics.logEvent(new AnalyticsEvent("Actions", "DetailAlbumStartNow"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showActivateAlbumDialog() {
        showConfirmDialog(getString(R.string.msg_active_album), getString(R.string.btn_cancel), getString(R.string.btn_ok), new ConfirmCallback() {
            @Override
            public void onConfirm() {
                // Confirming applies this album, resets photo status when random order is on, then
                // retries startSetWallpaper from the start; cancelling does nothing.
                try {
                    mainActivity.applyVideoItem(album, -1);
                    if (mainActivity.getPrefBoolean("lockscreen_wp_enable_random_photo")) {
                        LwpDatabase.getInstance(mainActivity);
                        LwpDatabase.PhotoLiveDao.resetPhotoLiveStatus(album.id);
                    }
                    startSetWallpaper();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }


    public final void openCrop() {
        try {
            if (mainActivity == null) return;
            int position = binding.viewPager.getCurrentItem();
            AlbumItem photo = pageAdapter.getItem(position);
            if (photo.isViewType()) {
                return;
            }
            // Crop opening goes through mainActivity.postEvent with the pager position, not the
            // photo number.
            mainActivity.postEvent(4, position, null);
            Analytics.logEvent(new AnalyticsEvent("Actions", "DetailAlbumShowCrop"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void navigateBack() {
        // Nothing happens unless handleBackPressed returns true; a stored origin of 2 returns to
        // the album screen at the current position, anything else to the main page.
        if (mainActivity == null || !handleBackPressed()) {
            return;
        }
        if (getArguments() != null) {
            int fromFragment = getArguments().getInt("EXTRA_FROM_FRAGMENT", -1);
            if (fromFragment == 2) {
                mainActivity.showAlbumFragment(album, getCurrentPosition());
            } else {
                mainActivity.showMainPage();
            }
        } else {
            mainActivity.showMainPage();
        }

    }

    @Override
    public void goBack() {
        navigateBack();
    }

    /**
     * Writes the keys newInstanceFromState and onViewCreated read. Returns null if building the
     * bundle fails.
     */
    public Bundle saveState() {
        Bundle savedState = null;
        try {
            savedState = new Bundle();
            savedState.putInt("extraCurrentPosition", getCurrentPosition());
            savedState.putSerializable("EXTRA_ALBUM_LIVE", album);
            // Copies the origin screen from the arguments, -1 when absent, so navigateBack acts
            // the same after the screen is rebuilt.
            savedState.putInt("EXTRA_FROM_FRAGMENT", getArguments() != null ? getArguments().getInt("EXTRA_FROM_FRAGMENT", -1) : -1);
        } catch (Exception e) {
            e.printStackTrace();
            savedState = null;
        }
        return savedState;
    }

    @Override
    public String getScreenName() {
        return "DetailPhoto";
    }
}
