/*
 * Shows one album's photos in a grid where the user can open a photo's detail or crop screen,
 * clear its crop, change the sort, reload the folder or set a photo as the lockscreen wallpaper
 * now. onViewCreated reads the album and scroll position from the arguments, then either fills the
 * adapter from mainActivity's cached entry or starts a load through mainActivity, passing the
 * fragment itself. Before each load it stores pendingPosition and pendingOffset, and onComplete
 * reads them when it applies the reloaded list. coverFileName decides which cell carries the
 * selected mark, and onLoadEvent refreshes it after a wallpaper change. Opening a photo is linked
 * across the menu, the lockscreen prompts and the load event by pendingAdapterPosition,
 * pendingOpen and pendingPhotoLoad.
 */
package viet.dev.apps.lwpchanger;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

public class EditOneFolderFragment extends BaseFragment implements ErrorCallback {

    /**
     * getAdSizes hands out this same array on every call.
     */
    public final AdSize[] presets = {
            new AdSize(50, 55),
            new AdSize(51, 56),
            new AdSize(52, 57)
    };
    public EditOneFolderBinding binding;
    public CropPopupBinding popupBinding;
    public PopupWindow actionPopup;
    /**
     * Built on first use by showSortDialog and reused after that; onPause cancels it.
     */
    public SortTask sortTask;
    /**
     * onLoadEvent posts this with a 50 ms delay when a pending photo load ends without success;
     * removeCallbacks before each post keeps at most one copy queued.
     */
    public Runnable photoErrorTask = new Runnable() {
        @Override
        public void run() {
            showMessage(getString(R.string.load_photo_error), true);
        }
    };
    /**
     * Posted the same way as photoErrorTask, but only after a successful load for the lockscreen
     * album.
     */
    public Runnable photoSuccessTask = new Runnable() {
        @Override
        public void run() {
            showToast(R.string.load_photo_success);
        }
    };

    public PhotoPopupHelper dragHelper;
    public Handler handler = new Handler();
    public PhotoGridAdapter photoAdapter;
    /**
     * Position and top offset that onComplete applies after an async load. A pendingPosition of -1
     * makes onComplete search for the cover file instead of using an index.
     */
    public int pendingPosition, pendingOffset;
    /**
     * Derived from album.urlCover. It picks the highlighted cell and, in loadPhotoList, the start
     * index.
     */
    public String coverFileName;
    /**
     * pendingPhotoLoad stays true from launchLivePhoto until onLoadEvent sees a finished event.
     * pendingOpen marks an open that is waiting for the lockscreen to be enabled, so
     * refreshLockscreenState can retry it.
     */
    public boolean pendingPhotoLoad = false, pendingOpen = false;
    public AlbumSettings album;

    /**
     * Tạo Fragment và truyền dữ liệu Bundle
     *
     * @param data Bundle
     * @return EditOneFolderFragment
     */
    public static EditOneFolderFragment fromBundle(Bundle data) {
        // A null bundle leaves the fragment without arguments, so onViewCreated finds no album and
        // goes back.
        EditOneFolderFragment fragment = new EditOneFolderFragment();
        if (data != null) {
            fragment.setArguments(data);
        }
        return fragment;
    }

    /**
     * Tạo Fragment bằng album và photo position
     */
    public static EditOneFolderFragment newInstance(AlbumSettings album, int position) {
        EditOneFolderFragment fragment = new EditOneFolderFragment();
        Bundle data = new Bundle();
        // The keys match the ones onViewCreated reads. No extraCurrentOffset is stored, so the
        // grid opens with a top offset of 0.
        data.putSerializable("EXTRA_ALBUM_LIVE", album);
        data.putInt("extraCurrentPosition", position);
        fragment.setArguments(data);
        return fragment;
    }

    private void onBackClicked(View view) {
        goBack();
    }

    private void onRefreshClicked(View view) {
        dismissDragHelper();
        reloadFolder();
    }

    private void onSortClicked(View view) {
        dismissDragHelper();
        showSortDialog();
    }

    /**
     * The three popup handlers dismiss the popup and send a fixed option to the callback: 2 clears
     * the crop, 1 crops and 0 sets the photo now. onMenuClicked's switch maps these values back.
     */
    private void onClearCropClick(ResultCallback<Integer> callback, View view) {
        actionPopup.dismiss();
        callback.onResult(2);
    }

    private void onCropClick(ResultCallback<Integer> callback, View view) {
        actionPopup.dismiss();
        callback.onResult(1);
    }

    private void onSetNowClick(ResultCallback<Integer> callback, View view) {
        actionPopup.dismiss();
        callback.onResult(0);
    }

    public final void showSortDialog() {
        try {
            if (sortTask == null) {
                sortTask = new SortTask();
            }
            // The current album.typeSort is shown as selected, and onSortChanged receives the
            // user's choice. Failures are only logged.
            sortTask.show(mainActivity, binding.btnSort, album.typeSort, this::onSortChanged);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        try {
            // A popup that is not showing is kept. Clearing a shown one makes showPhotoPopupMenu
            // build a new popup next time.
            if (actionPopup != null && actionPopup.isShowing()) {
                actionPopup.dismiss();
                actionPopup = null;
            }
            if (handler != null) {
                // Drops the delayed photoSuccessTask and photoErrorTask so they do not run after
                // the view is gone.
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    public final void loadCoverFileName() {
        try {
            // On failure, for example a null album, the previous coverFileName stays in place.
            this.coverFileName = AppUtils.getFileName(album.urlCover);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActionSelected(int resumeCode) {
        // 56 opens detail, 57 opens crop, and any other id opens the pending photo. The first two
        // act on pendingActionPosition.
        if (resumeCode == 56) {
            showDetailView(pendingActionPosition);
        } else if (resumeCode == 57) {
            showCropView(pendingActionPosition);
        } else {
            playNextPhoto();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the sort popup whenever the fragment leaves the foreground.
        cancelSortTask();
    }

    @Override
    public void onResume() {
        super.onResume();
        // If shouldClose reports true when the screen comes back, the fragment returns to the main
        // page.
        if (shouldClose()) {
            goBack();
        }
    }

    @Override
    public void goBack() {
        if (mainActivity != null) {
            mainActivity.showMainPage();
        }
    }

    @Override
    public int getScreenType() {
        return 6;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bound first because every later step reads the binding.
        this.binding = EditOneFolderBinding.bind(view);
        int position = 0, offsetTop = 0;
        // The album key is removed once read, so a later call on the same instance skips this
        // block. It then keeps the album already in the field, with position and offset at 0.
        if (getArguments() != null && getArguments().containsKey("EXTRA_ALBUM_LIVE")) {
            album = (AlbumSettings) getArguments().getSerializable("EXTRA_ALBUM_LIVE");
            getArguments().remove("EXTRA_ALBUM_LIVE");
            //Danh sách ảnh đang xem ở vị trí nào
            if (getArguments().containsKey("extraCurrentPosition")) {
                position = getArguments().getInt("extraCurrentPosition");
                getArguments().remove("extraCurrentPosition");
            }
            //Danh sách cuộn cao bao nhiêu so với top
            if (getArguments().containsKey("extraCurrentOffset")) {
                offsetTop = getArguments().getInt("extraCurrentOffset");
                getArguments().remove("extraCurrentOffset");
            }
        }
        if (album == null) {
            goBack();
            return;
        }
        // Grid layout is set up before the adapter is attached.
        BaseGridAdapter.setupGrid(mainActivity, binding.recyclerView, null);
        photoAdapter = new PhotoGridAdapter();
        binding.recyclerView.setAdapter(photoAdapter);
        setClickListener(binding.btnBack, this::onBackClicked);
        binding.tvTitle.setText(AppUtils.getStoragePathLabel(album.title, mainActivity.getCachePath()));
        setClickListener(binding.btnRefresh, this::onRefreshClicked);
        // Created after photoAdapter exists, since the helper's item count reads the adapter.
        createDragHelper(view);
        setClickListener(binding.btnSort, this::onSortClicked);
        loadCoverFileName();
        // Three paths fill the grid. With no usable cached entry, loadPhotoDetails runs a full
        // load. If the cached entry has a different sort, only loadThumbnail runs. If it matches,
        // the entry is shown at once. The first two paths store position and offset for
        // onComplete.
        WallpaperEntry entry = mainActivity.findEntry(album.title);
        if (entry == null || entry.items == null || !entry.matches(album.title)) {
            showLoading(getString(R.string.msg_loading), false);
            this.pendingPosition = position;
            this.pendingOffset = offsetTop;
            mainActivity.loadPhotoDetails(album, this);
        } else {
            if (entry.typeSort != album.typeSort) {
                showLoading(getString(R.string.msg_loading), false);
                this.pendingPosition = position;
                this.pendingOffset = offsetTop;
                mainActivity.loadThumbnail(album, this);
            } else {
                // A position of -1 means search the list for the current photo's file instead of
                // using an index. The search runs in the background and hides loading when done.
                if (position == -1) {
                    showLoading(getString(R.string.msg_loading), false);
                    this.pendingOffset = offsetTop;
                    loadPhotoList(entry.items);
                    return;
                }
                photoAdapter.setItems(entry.items, position, offsetTop);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_edit_one_folder;
    }

    @Override
    public String getScreenName() {
        return "EditOneFolder";
    }

    public void onSortChanged(int newSort) {
        try {
            // An unchanged sort is ignored. album.typeSort is set before reloading so the reload
            // and the stored row use the new sort.
            if (mainActivity != null && photoAdapter != null && album != null && newSort != album.typeSort) {
                if (shouldClose()) {
                    return;
                }
                showLoading(getString(R.string.msg_loading), false);
                album.typeSort = newSort;
                // The database instance is fetched before the static DAO call, and the result is
                // not kept.
                LwpDatabase.getInstance(mainActivity);
                LwpDatabase.AlbumLiveDao.updateSortType(album.id, newSort);
                // Clearing the items and zeroing the pending position and offset makes onComplete
                // show the re-sorted list from its top.
                photoAdapter.clearItems();
                pendingPosition = pendingOffset = 0;
                mainActivity.loadThumbnail(album, this);
                // The label carries the sort number; for example, sort 3 logs "EF_3".
                Analytics.logNamedEvent("ChangeSortType", false, true, new AnalyticsEvent("OtherActions", "EF_" + newSort));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startSelectedPhotoAction() {
        try {
            if (photoAdapter == null) {
                return;
            }
            // A true result from interceptAction stops here. pendingAdapterPosition stays set, so
            // playNextPhoto can still open it later.
            if (interceptAction(0, 50)) {
                return;
            }
            photoAdapter.openPendingPhoto();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void clearCropData(final int position, AlbumItem item) {
        try {
            if (mainActivity == null) {
                return;
            }
            // Uncropped items return before the loading spinner is shown, so no hideLoading is
            // needed on this path.
            if (!item.isCropped()) {
                return;
            }
            showLoading(getString(R.string.msg_loading_photo), false);
            runInBackground(item, new ParamJobListener<AlbumItem, Boolean>() {
                @Override
                public Boolean doInBackground(AlbumItem photo) {
                    try {
                        // A null or uncropped photo yields false, which onResult reports with the
                        // error toast.
                        if (photo == null || !photo.isCropped()) {
                            return false;
                        }
                        // Only the saved crop file is deleted here. The item's cropData is cleared
                        // in onResult, and only on success.
                        return mainActivity.deleteSavedPhoto(photo.cropData);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return false;
                }

                @Override
                public void onResult(Boolean result) {
                    try {
                        if (result != null && result) {
                            // Uses the position captured when clearCropData was called, not one
                            // re-read at result time.
                            photoAdapter.resetItemCrop(position);
                            showToast(R.string.msg_cleared_crop_data);
                            //Log analytic
                            Analytics.logEvent(new AnalyticsEvent("Actions", "EditOneFolderClearCrop"));
                        } else {
                            showToast(R.string.msg_has_error);
                        }
                        hideLoading();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Hides the spinner if scheduling the job fails after showLoading.
            hideLoading();
        }
    }

    public final void dismissDragHelper() {
        try {
            // Does nothing while no helper has been created; errors from stop are logged.
            if (dragHelper != null) {
                dragHelper.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadPhotoList(ArrayList<AlbumItem> photoList) {
        try {
            runInBackground(photoList, new ParamJobListener<ArrayList<AlbumItem>, WallpaperEntry>() {
                @Override
                public WallpaperEntry doInBackground(ArrayList<AlbumItem> photoList) {
                    try {
                        if (photoList == null) {
                            // An entry with null items sends onResult to its fallback, which reads
                            // mainActivity's list for the album.
                            return new WallpaperEntry(photoList, 0, 0);
                        }
                        //Tìm photo và set vào vị trí album
                        String coverFileName = EditOneFolderFragment.this.coverFileName;
                        // Linear scan for the first name equal to coverFileName. A match at index
                        // 7 starts the grid at item 7; no match starts it at 0.
                        for (int i = 0; i < photoList.size(); i++) {
                            AlbumItem photo = photoList.get(i);
                            if (photo.fileName.equals(coverFileName)) {
                                return new WallpaperEntry(photoList, i, 0);
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return new WallpaperEntry(photoList, 0, 0);
                }

                @Override
                public void onResult(WallpaperEntry entry) {
                    try {
                        ArrayList<AlbumItem> photos;
                        int position;
                        if (entry != null && entry.items != null) {
                            photos = entry.items;
                            // The start index found in the background is read back from the
                            // entry's typeSort field.
                            position = entry.typeSort;
                        } else {
                            photos = mainActivity.getAlbumsByKey(album.title);
                            position = 0;
                        }
                        if (photos != null) {
                            // pendingOffset was stored by onViewCreated before the search started.
                            photoAdapter.setItems(photos, position, pendingOffset);
                        } else {
                            refreshEmptyState();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    // Runs after the try block, so the spinner is hidden even when applying the
                    // result throws.
                    hideLoading();
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void playNextPhoto() {
        try {
            // Does nothing when no photo is pending, because openPendingPhoto returns at -1. A
            // null adapter throws, and the error is logged.
            photoAdapter.openPendingPhoto();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public Bundle saveState() {
        try {
            // Uses the same keys that onViewCreated reads, so the bundle can recreate this screen
            // at the same scroll place. Any failure, such as a missing binding, returns null.
            Bundle data = new Bundle();
            data.putSerializable("EXTRA_ALBUM_LIVE", album);
            int currentPos = ((GridLayoutManager) binding.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            data.putInt("extraCurrentPosition", currentPos);
            //Tính toán vị trí Top
            int currentOffset = 0;
            try {
                View v = binding.recyclerView.getChildAt(0);
                if (v != null) {
                    // Offset of the first child from the padded top. Example: child top 8 and
                    // padding top 24 give -16.
                    currentOffset = v.getTop() - binding.recyclerView.getPaddingTop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            data.putInt("extraCurrentOffset", currentOffset);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public final void cancelSortTask() {
        try {
            if (sortTask != null) {
                // Does nothing if the sort dialog was never opened.
                sortTask.cancel();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void createDragHelper(View itemView) {
        // Of the listener methods, only getItemCount does any work. It reads photoAdapter at call
        // time, and onViewCreated sets the adapter before it creates the helper.
        dragHelper = new PhotoPopupHelper(mainActivity, itemView, binding.recyclerView, new PhotoPopupHelper.PopupListener() {
            @Override
            public void onLoadMore() {
            }

            @Override
            public void onUserScroll() {
            }

            @Override
            public int getItemCount() {
                return photoAdapter.getItemCount();
            }
        });
    }

    @Override
    public void onComplete() {
        try {
            // Reads the newly loaded list back from mainActivity by album title. A null list
            // leaves the adapter untouched and only updates the empty view and count.
            ArrayList<AlbumItem> photoList = mainActivity.getAlbumsByKey(album.title);
            if (photoList != null) {
                // A value of -1 asks for a cover search. loadPhotoList then hides loading itself,
                // so this branch returns before hideLoading below.
                if (pendingPosition == -1) {
                    loadPhotoList(photoList);
                    return;
                }
                // Applies the position and offset stored before the load; after a reload or sort
                // change both are 0.
                photoAdapter.setItems(photoList, pendingPosition, pendingOffset);
            } else {
                refreshEmptyState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        hideLoading();
    }

    /**
     * Bắt sự kiện loading
     */
    public void onLoadEvent(ActionEvent evt) {
        try {
            //Nếu đang pendingPhotoLoad thì tắt loading
            if (pendingPhotoLoad) {
                hideLoading();
            }
            // On success with an album set, the method returns after syncing. photoErrorTask is
            // therefore never posted on that path, and the success toast goes out only when this
            // album is the lockscreen album.
            if (evt.isSuccess()) {
                //Cập nhật album & photo hiện tại cho đồng bộ dữ liệu
                if (album != null) {
                    if (mainActivity.isLockscreenAlbum(album.id)) {
                        // currentPhoto, urlCover and coverFileName are refreshed from mainActivity
                        // so that refreshHighlight moves the mark to the photo now on the
                        // lockscreen.
                        album.currentPhoto = mainActivity.getIntPref("lockscreen_wp_current_id_photo");
                        album.urlCover = mainActivity.getLockscreenCurrentPhoto();
                        loadCoverFileName();
                        if (photoAdapter != null) {
                            photoAdapter.refreshHighlight();
                        }
                        if (pendingPhotoLoad && evt.isFinished()) {
                            //Đảm bảo pendingPhotoLoad sẽ không thực hiện nữa
                            pendingPhotoLoad = false;
                            handler.removeCallbacks(photoSuccessTask);
                            handler.postDelayed(photoSuccessTask, 50);
                        }
                    }
                    return;
                }
            }
            // Reached on failure or when album is null. A finished event while a load is pending
            // shows the error message 50 ms later.
            if (pendingPhotoLoad && evt.isFinished()) {
                //Đảm bảo pendingPhotoLoad sẽ không thực hiện nữa
                pendingPhotoLoad = false;
                //Chạy job hiện thông báo lỗi
                handler.removeCallbacks(photoErrorTask);
                handler.postDelayed(photoErrorTask, 50);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void refreshEmptyState() {
        try {
            // Returns without touching any widget when there is no activity or no view.
            if (mainActivity == null || getView() == null) {
                return;
            }
            //Ẩn hiện empty icon nếu kh có hình ảnh nào
            binding.emptyView.setVisibility(photoAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
            // Both values come from the adapter's item count: 0 items shows the empty view and a
            // count of 0.
            binding.tvCount.setText(getString(R.string.format_num_photo_album, photoAdapter.getItemCount()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshLockscreenState() {
        if (photoAdapter == null) {
            return;
        }
        // Retries an open that openPendingPhoto deferred because the lockscreen was inactive. It
        // first applies the album through applyVideoItem with -1, then clears pendingOpen once the
        // call returns.
        if (pendingOpen && album != null) {
            mainActivity.applyVideoItem(album, -1);
            photoAdapter.openPendingPhoto();
            pendingOpen = false;
        }
    }

    @Override
    public AdSize[] getAdSizes() {
        return presets;
    }

    /**
     * Chỉ reload lại thư mục hiện tại
     */
    public final void reloadFolder() {
        try {
            if (mainActivity == null || photoAdapter == null) {
                return;
            }
            if (shouldClose()) {
                return;
            }
            showLoading(getString(R.string.msg_loading), false);
            // Emptying the grid and zeroing the pending position and offset makes onComplete show
            // the reloaded folder from its top.
            photoAdapter.clearItems();
            pendingPosition = pendingOffset = 0;
            // Unlike a sort change, this runs the full loadPhotoDetails load rather than
            // loadThumbnail.
            mainActivity.loadPhotoDetails(album, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showPhotoPopupMenu(final View anchorView, AlbumItem photo, final ResultCallback<Integer> callback) {
        try {
            // The popup and its binding are built once and reused until onDestroyView clears
            // actionPopup.
            if (actionPopup == null || popupBinding == null) {
                actionPopup = new PopupWindow(mainActivity);
                popupBinding = CropPopupBinding.inflate(LayoutInflater.from(mainActivity));
                popupBinding.btnOpenFolder.setVisibility(View.GONE); //Ẩn lựa chọn xem thư mục chứa
                actionPopup.setContentView(popupBinding.getRoot());
                actionPopup.setOutsideTouchable(true);
            }
            //Hiện lựa chọn xóa crop hoặc crop
            if (photo.isCropped()) {
                popupBinding.btnCrop.setVisibility(View.GONE);
                popupBinding.btnClearCrop.setVisibility(View.VISIBLE);
                // Listeners are set again on every show so they capture this call's callback. Only
                // the visible crop button gets one.
                setClickListener(popupBinding.btnClearCrop, view -> onClearCropClick(callback, view));
            } else {
                popupBinding.btnClearCrop.setVisibility(View.GONE);
                popupBinding.btnCrop.setVisibility(View.VISIBLE);
                setClickListener(popupBinding.btnCrop, view -> onCropClick(callback, view));
            }
            setClickListener(popupBinding.btnSetNow, view -> onSetNowClick(callback, view));
            actionPopup.showAsDropDown(anchorView);
            // The drag helper is stopped only after the popup is on screen.
            dismissDragHelper();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showActiveAlbumPrompt() {
        showConfirmDialog(getString(R.string.msg_active_album),
                getString(R.string.btn_cancel),
                getString(R.string.btn_ok),
                new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        try {
                            // Makes this album the lockscreen album and resets the
                            // installed-folder preference, then retries the open.
                            // pendingAdapterPosition is still set because openPendingPhoto
                            // returned before clearing it.
                            mainActivity.applyVideoItem(album, -1);
                            mainActivity.putStringPref("lockscreen_wp_list_photo_folder_installed", "");
                            //Play now
                            photoAdapter.openPendingPhoto();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    public final void showCropView(int position) {
        try {
            if (mainActivity == null) {
                return;
            }
            //Hiển thị view Crop
            mainActivity.postEvent(6, position, album.title);
            //Log analytic
            Analytics.logEvent(new AnalyticsEvent("Actions", "EditOneFolderShowCrop"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showDetailView(int position) {
        try {
            if (mainActivity == null) {
                return;
            }
            //Mở màn hình chi tiết
            mainActivity.onItemStateChanged(album, position, 6);
            //Log analytic
            Analytics.logEvent(new AnalyticsEvent("Actions", "EditOneFolderViewDetail"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapter hiển thị Grid ảnh
     */
    public class PhotoGridAdapter extends BaseGridAdapter<AlbumItem> {
        /**
         * pendingAdapterPosition holds the photo chosen for set-now, or -1 when none.
         * highlightedPosition is the cell with the selected mark, or -1 until isHighlighted finds
         * the cover.
         */
        public int pendingAdapterPosition = -1, highlightedPosition = -1;

        public PhotoGridAdapter() {
            // Reads the fragment's binding, so the adapter can only be built after onViewCreated
            // binds the view.
            super(mainActivity, binding.recyclerView, false, false);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ItemPhotoBinding photoBinding = ItemPhotoBinding.inflate(LayoutInflater.from(mainActivity), parent, false);
            GridViewHolder vh = new GridViewHolder(photoBinding);
            //View detail
            setClickListener(vh.binding.ivPhoto, view -> {
                try {
                    // The position is read when the click happens, so a recycled holder reports
                    // its current item.
                    int position = vh.getAdapterPosition();
                    if (interceptAction(position, 51)) {
                        return;
                    }
                    showDetailView(position);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            });
            //View crop
            setClickListener(vh.binding.ivCrop, view -> {
                try {
                    int position = vh.getAdapterPosition();
                    if (interceptAction(position, 52)) {
                        return;
                    }
                    showCropView(position);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            });
            //Hiện popup menu
            setClickListener(vh.binding.btnMenu, view -> onMenuClicked(vh, view));
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((GridViewHolder) holder, position);
        }

        @Override
        public void onDataChanged() {
            //Ẩn hiện empty icon nếu kh có hình ảnh nào
            refreshEmptyState();
        }

        @Override
        public void onItemsReset() {
            // Clearing the mark makes the next bind search for the cover again.
            this.highlightedPosition = -1;
        }

        public final void bindItem(GridViewHolder vh, int position) {
            try {
                AlbumItem item = getItem(position);
                File photo = item.getFile();
                // A file that no longer exists shows the not_found drawable at the same itemSize.
                GlideLoader.loadAtSize(vh.binding.ivPhoto, photo.exists() ? photo : R.drawable.not_found, itemSize);
                //Nếu item được crop hiện crop icon
                vh.binding.ivCrop.setVisibility(item.isCropped() ? View.VISIBLE : View.GONE);
                //Nếu item đang được chọn thì hiện đánh dấu
                vh.binding.ivSelected.setVisibility(isHighlighted(item, position) ? View.VISIBLE : View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * This method has a side effect. While highlightedPosition is -1, the first checked item
         * whose name equals coverFileName claims it. The value then sticks until onItemsReset or
         * refreshHighlight resets it to -1.
         */
        public final boolean isHighlighted(AlbumItem item, int position) {
            if (highlightedPosition == -1 && item.fileName.equals(EditOneFolderFragment.this.coverFileName)) {
                highlightedPosition = position;
            }
            return highlightedPosition == position;
        }

        /**
         * Xóa thông tin crop cũ của item, nhưng kh xóa hình ảnh
         */
        public void resetItemCrop(int position) {
            try {
                // An invalid position throws inside the try, and the error is only logged.
                getItem(position).cropData = null;
                notifyItemChanged(position);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        public void refreshHighlight() {
            try {
                // Redraws the old marked cell and clears the mark, then scans near the visible
                // area for the cell matching the new coverFileName.
                if (highlightedPosition != -1) {
                    notifyItemChanged(highlightedPosition);
                }
                highlightedPosition = -1;
                //Tính toán lại vị trí nào cần highlight
                int beginIndex = ((GridLayoutManager) binding.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                int visibleCount = binding.recyclerView.getChildCount();
                //Đệm xuống 1 màn hình
                beginIndex = Math.max(0, beginIndex - visibleCount);
                int endIndex = Math.min(items.size(), visibleCount * 2);
                for (int i = 0; i < endIndex; i++) {
                    AlbumItem item = items.get(beginIndex);
                    if (isHighlighted(item, beginIndex)) {
                        notifyItemChanged(beginIndex);
                        // Stops at the first match, which isHighlighted has already stored in
                        // highlightedPosition.
                        break;
                    }
                    beginIndex++;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        private void onMenuClicked(GridViewHolder vh, View actionView) {
            try {
                EditOneFolderFragment.this.showPhotoPopupMenu(actionView, getItem(vh.getAdapterPosition()), option -> {
                    try {
                        // The position is read again when an option is chosen, so it reflects the
                        // holder at selection time rather than when the menu opened.
                        int position = vh.getAdapterPosition();
                        switch (option) {
                            //Xóa crop
                            case 2:
                                clearCropData(position, getItem(position));
                                break;
                            //Crop
                            case 1:
                                if (!interceptAction(position, 52)) {
                                    showCropView(position);
                                }
                                break;
                            //Cài đặt ngay
                            case 0:
                                //Đang cài đặt thì bỏ qua
                                if (isBusy()) {
                                    return;
                                }
                                // openPendingPhoto clears this choice only once the photo actually
                                // launches.
                                pendingAdapterPosition = position;
                                startSelectedPhotoAction();
                                break;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        /**
         * Opening takes up to three passes. If the lockscreen is inactive, it sets
         * pendingOpen, asks to enable it and keeps pendingAdapterPosition so
         * refreshLockscreenState can retry. If the album is not current, it prompts, and onConfirm
         * retries. Otherwise it launches the photo.
         */
        public void openPendingPhoto() {
            if (pendingAdapterPosition == -1) {
                return;
            }
            try {
                if (!mainActivity.lockscreenActive) {
                    pendingOpen = true;
                    mainActivity.setLockscreenActive(true);
                    return;
                }
                //Nếu album này không phải album hiện tại
                if (!mainActivity.isLockscreenAlbum(album.id)) {
                    showActiveAlbumPrompt();
                    return;
                }
                //Hiển thị thông báo set hình
                showLoading(getString(R.string.msg_loading_photo), false);
                AlbumItem tempItem = getItem(pendingAdapterPosition);
                // Tells onLoadEvent to hide loading and post one result message for this launch.
                pendingPhotoLoad = true;
                mainActivity.launchLivePhoto(tempItem, tempItem.index);
                //Log analytic
                Analytics.logEvent(new AnalyticsEvent("Actions", "EditOneFolder_StartNow"));
                //Clear sau khi bắt đầu
                pendingAdapterPosition = -1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
