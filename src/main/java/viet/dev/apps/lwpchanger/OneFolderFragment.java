/*
 * Shows the user's folder albums in a vertical list, where each can be added, opened, deleted,
 * chosen as the lockscreen source, paused or advanced to its next photo. When the view is created,
 * the saved scroll position and waiting selection are applied at once if the activity already
 * knows its album count. Otherwise they are parked in the pending fields until onListLoaded.
 * Several actions first check shouldBlockForAd and interceptAction and run directly only when both
 * return false; actions resumed later arrive in onActionSelected through the actionItems pairs.
 * Wallpaper events and load results refresh the top row, clear loadingPhoto and apply any album
 * waiting in the adapter's selectedPosition.
 */
package viet.dev.apps.lwpchanger;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

public class OneFolderFragment extends BaseFragment implements AlbumListCallbacks {
    public FragmentOneFolderBinding binding;
    public AlbumAdapter albumAdapter;
    /**
     * Created in the constructor, so it posts to the looper of the thread that built the fragment.
     */
    public Handler handler;
    /**
     * pendingPosition, pendingOffset and pendingWaitingPosition hold restored state while
     * onViewCreated waits for loadWallpapers. onListLoaded applies them later, and -1 in
     * pendingWaitingPosition means nothing is waiting.
     */
    public int pendingPosition;
    public int pendingOffset;
    public int pendingWaitingPosition;
    public Runnable loadErrorRunnable;
    /**
     * Set to true by loadNextPhoto and startAlbum just before a photo load starts.
     * processWallpaperEvent uses it to decide whether a failed load shows an error.
     */
    public boolean loadingPhoto;
    /**
     * Built lazily by showAddAlbumDialog and reused while it is non-null.
     */
    public Dialog dialog;
    public ActionDialogBinding dialogBinding;
    // Pairs each requested action with the action later handled in onMenuAction
    public final AdSize[] actionItems;

    public OneFolderFragment() {
        this.handler = new Handler();
        this.pendingWaitingPosition = -1;
        this.loadErrorRunnable = new Runnable() {
            @Override
            public void run() {
                OneFolderFragment.this.showMessage(OneFolderFragment.this.getString(R.string.load_photo_error), true);
            }
        };
        this.loadingPhoto = false;
        // Pairs as used here: 31 to 36 (selectAlbum), 32 to 38 (loadNextPhoto), 30 to 35
        // (openGallery) and 34 to 40. Id 40 falls to the else branch of onActionSelected and
        // opens the album.
        this.actionItems = new AdSize[]{new AdSize(31, 36), new AdSize(32, 38), new AdSize(30, 35), new AdSize(34, 40)};
    }

    /**
     * The state is nested under one key, which onViewCreated reads and then removes. With a null
     * bundle, no arguments are set and the list starts at the top.
     */
    public static OneFolderFragment newInstance(Bundle bundle) {
        OneFolderFragment oneFolderFragment = new OneFolderFragment();
        if (bundle != null) {
            Bundle args = new Bundle();
            args.putBundle("EXTRA_SAVE_INSTANCE_STATE", bundle);
            oneFolderFragment.setArguments(args);
        }
        return oneFolderFragment;
    }

    private void onAddAlbumClick(View view) {
        addAlbum();
    }

    /**
     * The dialog is dismissed before the gallery opens, so it is not left behind the next page.
     */
    private void onNextClick(View view) {
        Dialog dialog = this.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        openGalleryOrAd();
    }

    private void onAddFolderClick(View view) {
        Dialog dialog = this.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        addCurrentFolderAlbum();
    }

    private void onDialogCancelClick(View view) {
        Dialog dialog = this.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // Nulling the dialog makes showAddAlbumDialog rebuild it next time. Clearing the handler
        // drops a queued loadErrorRunnable. Exceptions are swallowed so super.onDestroyView() always runs.
        try {
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
                this.dialog = null;
            }
            if (this.handler != null) {
                this.handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
        }
        super.onDestroyView();
    }

    /**
     * The row for 36 and for the fallback branch comes from pendingActionPosition.
     */
    @Override
    public void onActionSelected(int id) {
        if (id == 35) {
            openGallery();
        } else if (id == 36) {
            this.albumAdapter.selectAlbum(pendingActionPosition);
        } else if (id == 38) {
            this.albumAdapter.loadNextPhoto();
        } else {
            this.albumAdapter.openAlbum(pendingActionPosition);
        }
    }

    /**
     * Does nothing when the activity is not attached.
     */
    public final void openOneFolderAlbum(AlbumSettings album) {
        if (mainActivity == null) {
            return;
        }
        mainActivity.openOneFolderAlbum(album);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_one_folder;
    }

    /**
     * When interceptAction returns true, nothing more happens here. Id 30 is paired with 35, which
     * onActionSelected maps to openGallery.
     */
    public final void openGalleryOrAd() {
        if (interceptAction(0, 30)) {
            return;
        }
        openGallery();
    }

    @Override
    public Bundle getSaveState(boolean last) {
        return buildSaveState(last);
    }

    /**
     * When last is true, position and offset are saved as 0 so the list reopens at the top.
     * Otherwise the first visible row and its pixel offset are saved; for example, row 5 with
     * child top 12 and paddingTop 8 saves 5 and 4. Any exception returns null.
     */
    public Bundle buildSaveState(boolean last) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("extraCurrentPosition", last ? 0 : getFirstVisiblePosition());
            bundle.putInt("extraCurrentOffset", !last ? getFirstChildOffset() : 0);
            // extraPosWaiting is written only when an album is waiting for the lockscreen, so
            // onViewCreated falls back to -1 when the key is absent.
            if (this.albumAdapter != null && this.albumAdapter.getSelectedPosition() != -1) {
                bundle.putInt("extraPosWaiting", this.albumAdapter.getSelectedPosition());
                return bundle;
            }
            return bundle;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        int currentPosition;
        int currentOffset;
        int posWaiting;
        super.onViewCreated(view, savedInstanceState);
        this.binding = FragmentOneFolderBinding.bind(view);
        this.binding.recyclerView.setLayoutManager(new LinearLayoutManager(mainActivity));
        // The adapter must be built after binding is set, because its constructor reads
        // binding.recyclerView.
        this.albumAdapter = new AlbumAdapter();
        this.binding.recyclerView.setAdapter(this.albumAdapter);
        setClickListener(this.binding.addButton, new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                OneFolderFragment.this.onAddAlbumClick(view2);
            }
        });
        if (getArguments() != null && getArguments().containsKey("EXTRA_SAVE_INSTANCE_STATE")) {
            Bundle bundle = getArguments().getBundle("EXTRA_SAVE_INSTANCE_STATE");
            if (bundle != null) {
                currentPosition = bundle.getInt("extraCurrentPosition", 0);
                currentOffset = bundle.getInt("extraCurrentOffset", 0);
                if (bundle.containsKey("extraPosWaiting")) {
                    posWaiting = bundle.getInt("extraPosWaiting", -1);
                } else {
                    posWaiting = -1;
                }
                // Removing the state means a later view recreation does not restore the old scroll
                // position or selection again.
                getArguments().remove("EXTRA_SAVE_INSTANCE_STATE");
            } else {
                currentOffset = 0;
                currentPosition = 0;
                posWaiting = -1;
            }
        } else {
            currentPosition = 0;
            currentOffset = 0;
            posWaiting = -1;
        }
        // -1 sends restoration down the deferred path below, 0 shows the empty view, and a
        // positive count fills the list now.
        int total = mainActivity.getSecondaryCount();
        if (total != -1) {
            if (total > 0) {
                // A posWaiting other than -1 is applied straight away inside setAlbums.
                this.albumAdapter.setAlbums(mainActivity.getSelectedAlbums(), posWaiting);
                if (currentPosition > 0 || currentOffset != 0) {
                    // Scrolls only when there is something to restore. Position 0 with offset 0 is
                    // already the default layout.
                    try {
                        ((LinearLayoutManager) this.binding.recyclerView.getLayoutManager()).scrollToPositionWithOffset(currentPosition, currentOffset);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                return;
            }
            updateEmptyView();
            return;
        }
        // onListLoaded consumes these values once albums are available.
        this.pendingPosition = currentPosition;
        this.pendingOffset = currentOffset;
        this.pendingWaitingPosition = posWaiting;
        mainActivity.loadWallpapers("OneFolder");
    }

    public final void openGallery() {
        try {
            // A true result from shouldBlockForAd stops the page from opening.
            if (mainActivity != null && !shouldBlockForAd()) {
                mainActivity.resetAndShowPage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void confirmDeleteAlbum(final int position) {
        // The row index is captured when the dialog opens and used as-is on confirm. Failures
        // inside deleteAlbum are only logged.
        showConfirmDialog(getString(R.string.msg_delete_album_new), getString(R.string.btn_cancel), getString(R.string.btn_ok), new ConfirmCallback() {
            @Override
            public void onConfirm() {
                try {
                    OneFolderFragment.this.albumAdapter.deleteAlbum(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    public final boolean shouldBlockForAd() {
        // A true result tells every caller in this class to stop its action.
        return this.mainActivity.tryLoadPage(true, true, "OneFolder");
    }

    @Override
    public void handleWallpaperEvent(ActionEvent event) {
        processWallpaperEvent(event);
    }

    /**
     * Synchronized together with updateAfterLoad, so wallpaper events and load results update the
     * list and loadingPhoto one at a time.
     */
    public synchronized void processWallpaperEvent(ActionEvent event) {
        try {
            if (this.loadingPhoto) {
                // Any event that arrives while a photo load is running ends the loading indicator,
                // whether it succeeded or not.
                hideLoading();
            }
            if (event.isSuccess()) {
                if (this.albumAdapter != null && this.albumAdapter.getItemCount() > 0) {
                    AlbumSettings album = this.albumAdapter.getItem(0);
                    if (album != null && this.mainActivity.isLockscreenAlbum(album.id)) {
                        int currentIndex = this.mainActivity.getIntPref("lockscreen_wp_current_id_photo");
                        String currentPhoto = this.mainActivity.getLockscreenCurrentPhoto();
                        // The top row is rebound only when the stored photo index or cover path
                        // differs from the lockscreen's current values. This avoids redundant
                        // redraws on repeated events.
                        if (!(currentIndex == album.currentPhoto && currentPhoto.equals(album.urlCover))) {
                            album.currentPhoto = currentIndex;
                            album.urlCover = currentPhoto;
                            this.albumAdapter.notifyItemChanged(0);
                        }
                    }
                }
                if (this.loadingPhoto) {
                    this.loadingPhoto = false;
                }
            } else if (this.loadingPhoto && event.isFinished()) {
                this.loadingPhoto = false;
                // Removing first means several failures within 50 ms produce one message.
                this.handler.removeCallbacks(this.loadErrorRunnable);
                this.handler.postDelayed(this.loadErrorRunnable, 50L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void addAlbum() {
        try {
            if (!shouldBlockForAd()) {
                showAddAlbumDialog();
                if (this.albumAdapter != null) {
                    // Starting a new album drops any album that was waiting for the lockscreen to
                    // become active.
                    this.albumAdapter.clearSelectedPosition();
                }
                Analytics.logEvent(new AnalyticsEvent("Actions", "OneFolderAddAlbum"));
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public final void addCurrentFolderAlbum() {
        try {
            if (mainActivity != null) {
                if (!shouldBlockForAd()) {
                    // At least one downloaded photo is required; otherwise a notice is shown and
                    // nothing is inserted.
                    if (this.mainActivity.getTotalDownloaded() <= 0) {
                        showToast(R.string.msg_notice_dl_photo_flickr_first);
                        return;
                    }
                    String folderPath = getFolderPath();
                    if (!TextUtils.isEmpty(folderPath)) {
                        AlbumSettings album = new AlbumSettings(1);
                        album.title = this.mainActivity.getCachePath();
                        album.currentPhoto = 0;
                        // The cover is the cache path joined with the folder name, so a cache path
                        // "/c" and a name "x" give "/c/x".
                        album.urlCover = album.title + "/" + folderPath;
                        if (!TextUtils.isEmpty(album.urlCover)) {
                            LwpDatabase.getInstance(mainActivity);
                            album.id = (int) LwpDatabase.AlbumLiveDao.insertCustomAlbum(album);
                            // -1 from the insert counts as failure and shows an error instead of
                            // adding the album.
                            if (album.id == -1) {
                                showToast(R.string.msg_has_error);
                                return;
                            }
                            this.mainActivity.addOneFolderAlbum(album, true);
                            // Records the download count at the moment the album was added.
                            Analytics.logMetric(new AnalyticsEvent("FlickrCountSelect", "OneFolder:" + this.mainActivity.getTotalDownloaded()));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no photos counted, the latest name comes from the database. Otherwise it is the file
     * name of the first item in the current list. Any exception, such as an empty list, returns
     * null, and the caller then adds nothing.
     */
    public final String getFolderPath() {
        try {
            if (mainActivity.getAllPhotoCount() <= 0) {
                LwpDatabase.getInstance(mainActivity);
                return LwpDatabase.FlickrDao.findLatestName();
            }
            return mainActivity.getCurrentList().get(0).fileName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The dialog and its binding are built once and reused. They are rebuilt when either is null,
     * for example after onDestroyView.
     */
    public final void showAddAlbumDialog() {
        try {
            if (this.dialog == null || this.dialogBinding == null) {
                this.dialogBinding = ActionDialogBinding.inflate(LayoutInflater.from(mainActivity));
                this.dialog = new ActionDialog(mainActivity, this.dialogBinding.getRoot());
                View.OnClickListener callback = new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        OneFolderFragment.this.onAddFolderClick(view);
                    }
                };
                setClickListener(this.dialogBinding.nextButton, new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        OneFolderFragment.this.onNextClick(view);
                    }
                });
                setClickListener(this.dialogBinding.addFolderButton, callback);
                this.dialogBinding.cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        OneFolderFragment.this.onDialogCancelClick(view);
                    }
                });
            }
            // Shown on every call, whether the dialog was just built or reused.
            this.dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAlbumUpdated(AlbumSettings album, int position, boolean start) {
        try {
            if (this.albumAdapter != null && this.albumAdapter.getItemCount() > 0) {
                if (album.isCustom()) {
                    this.albumAdapter.moveAlbumToTop(album, position, start);
                } else {
                    this.albumAdapter.notifyItemChanged(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrolled(int position) {
    }

    @Override
    public void onAddAlbumRequested() {
    }

    /**
     * Needs both binding and albumAdapter to be set.
     */
    public final void updateEmptyView() {
        if (this.albumAdapter.getItemCount() > 0) {
            this.binding.emptyView.setVisibility(View.GONE);
        } else {
            this.binding.emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the first child's top relative to the list padding. The value is negative when that
     * child is partly scrolled off, and 0 when there are no children.
     */
    public int getFirstChildOffset() {
        try {
            int offset = 0;
            View topView = this.binding.recyclerView.getChildAt(0);
            if (topView != null) {
                int top = topView.getTop();
                int paddingTop = this.binding.recyclerView.getPaddingTop();
                offset = top - paddingTop;
            }
            return offset;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * LinearLayoutManager returns -1 when nothing is visible. onViewCreated then skips the scroll
     * unless the offset is non-zero.
     */
    public int getFirstVisiblePosition() {
        try {
            return ((LinearLayoutManager) this.binding.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public boolean isTransparentStatusBar() {
        return true;
    }

    /**
     * Fills the list only while it is still empty, so a later reload does not replace rows that
     * are already shown.
     */
    @Override
    public void onListLoaded() {
        try {
            if (this.albumAdapter == null || this.albumAdapter.getItemCount() <= 0) {
                if (mainActivity.getSecondaryCount() > 0) {
                    this.albumAdapter.setAlbums(mainActivity.getSelectedAlbums(), this.pendingWaitingPosition);
                    // Reset after one use, so a second call does not apply the same waiting album
                    // again.
                    this.pendingWaitingPosition = -1;
                    // Uses the scroll position and offset parked by onViewCreated on the deferred
                    // path.
                    if (this.pendingPosition > 0 || this.pendingOffset != 0) {
                        ((LinearLayoutManager) this.binding.recyclerView.getLayoutManager()).scrollToPositionWithOffset(this.pendingPosition, this.pendingOffset);
                        return;
                    }
                    return;
                }
                updateEmptyView();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public void handleLoadFinished(boolean success) {
        updateAfterLoad(success);
    }

    /**
     * On failure, only a top row holding the lockscreen album is redrawn. On success, the album
     * waiting in selectedPosition is applied. selectedPosition is cleared later, by moveAlbumToTop
     * when start is true or by clearSelectedPosition.
     */
    public synchronized void updateAfterLoad(boolean success) {
        try {
            if (!success) {
                if (this.albumAdapter != null && this.albumAdapter.getItemCount() > 0) {
                    AlbumSettings album = this.albumAdapter.getItem(0);
                    if (album != null && this.mainActivity.isLockscreenAlbum(album.id)) {
                        this.albumAdapter.notifyItemChanged(0);
                    }
                }
            } else if (this.albumAdapter != null && this.albumAdapter.getSelectedPosition() != -1) {
                this.albumAdapter.applyAlbumAt(this.albumAdapter.getSelectedPosition());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Owns the album rows and selectedPosition, where -1 means no album is waiting for the
     * lockscreen to become active.
     */
    public class AlbumAdapter extends BaseGridAdapter<AlbumSettings> {
        public final ColorDrawable activeBackground;
        public final int itemWidth;
        public final ColorDrawable normalBackground;
        public final int thumbHeight;
        public final int thumbWidth;
        public final int maxItemSize;
        public int selectedPosition = -1;

        public AlbumAdapter() {
            super(OneFolderFragment.this.mainActivity, OneFolderFragment.this.binding.recyclerView, true, false);
            // Sizes come from screen width and density. At 1080 px and density 2, thumbWidth is
            // 1040, thumbHeight is 280, itemWidth is (1040 - 60) / 3 = 326 and maxItemSize is
            // min(326, 80) = 80.
            DisplayMetrics displayMetrics = OneFolderFragment.this.mainActivity.getResources().getDisplayMetrics();
            this.activeBackground = new ColorDrawable(ColorHelper.getColor(OneFolderFragment.this.mainActivity, R.color.bg_album_active));
            this.normalBackground = new ColorDrawable(ColorHelper.getColor(OneFolderFragment.this.mainActivity, R.color.bg_album_normal));
            int widthPixels = displayMetrics.widthPixels;
            float density = displayMetrics.density;
            this.thumbWidth = widthPixels - (int) (20.0f * density);
            this.thumbHeight = (int) (140.0f * density);
            this.itemWidth = (this.thumbWidth - (int) (30.0f * density)) / 3;
            this.maxItemSize = Math.min(this.itemWidth, (int) (density * 40.0f));
        }

        public int getSelectedPosition() {
            return this.selectedPosition;
        }

        /**
         * If the lockscreen is off, the row is only remembered and the lockscreen is switched on.
         * updateAfterLoad applies that row after a successful load. If the lockscreen is already
         * on, the album is applied at once.
         */
        public void selectAlbum(int position) {
            try {
                if (!OneFolderFragment.this.mainActivity.lockscreenActive) {
                    this.selectedPosition = position;
                    OneFolderFragment.this.mainActivity.setLockscreenActive(true);
                    return;
                }
                applyAlbumAt(position);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }

        public void clearSelectedPosition() {
            this.selectedPosition = -1;
        }

        /**
         * A failure here, such as an out-of-range position, also hides the loading indicator so it
         * does not stay on screen.
         */
        public void applyAlbumAt(int pos) {
            try {
                AlbumSettings album = getItem(pos);
                OneFolderFragment.this.mainActivity.applyVideoItem(album, pos);
            } catch (Exception e) {
                e.printStackTrace();
                OneFolderFragment.this.hideLoading();
            }
        }

        public final void bindAlbum(AlbumViewHolder holder, int pos) {
            AlbumSettings album = getItem(pos);
            // The active look, with pause and next shown and select hidden, is used only when the
            // lockscreen is on and this row is its album. Every other row gets the reverse.
            if (OneFolderFragment.this.mainActivity.lockscreenActive && OneFolderFragment.this.mainActivity.isLockscreenAlbum(album.id)) {
                holder.binding.backgroundImage.setImageDrawable(this.activeBackground);
                holder.binding.pauseButton.setVisibility(View.VISIBLE);
                holder.binding.nextButton.setVisibility(View.VISIBLE);
                holder.binding.selectButton.setVisibility(View.GONE);
            } else {
                holder.binding.backgroundImage.setImageDrawable(this.normalBackground);
                holder.binding.nextButton.setVisibility(View.GONE);
                holder.binding.pauseButton.setVisibility(View.GONE);
                holder.binding.selectButton.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(album.urlCover)) {
                File file = new File(album.urlCover);
                if (file.exists()) {
                    GlideLoader.loadWithOptions(holder.binding.thumbImage, file, placeholder, this.thumbWidth, this.thumbHeight, true, null);
                } else {
                    // Clearing the image stops a recycled holder from showing the previous row's
                    // thumbnail.
                    holder.binding.thumbImage.setImageBitmap(null);
                }
            } else {
                holder.binding.thumbImage.setImageBitmap(null);
            }
            holder.binding.folderName.setText(AppUtils.getStoragePathLabel(album.title, OneFolderFragment.this.mainActivity.getCachePath()));
            // The divider is visible only on the last row.
            holder.binding.divider.setVisibility(pos != getItemCount() - 1 ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindAlbum((AlbumViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each listener reads getAdapterPosition when clicked, so rows moved by moveAlbumToTop
            // or deleteAlbum resolve to their current index.
            final AlbumViewHolder holder = new AlbumViewHolder(AlbumItemBinding.inflate(LayoutInflater.from(OneFolderFragment.this.mainActivity), parent, false), this.itemWidth, this.maxItemSize, true);
            OneFolderFragment.this.setClickListener(holder.binding.thumbImage, new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    OneFolderFragment.AlbumAdapter.this.onItemClick(holder, view);
                }
            });
            OneFolderFragment.this.setClickListener(holder.binding.deleteButton, new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    OneFolderFragment.AlbumAdapter.this.onDeleteClick(holder, view);
                }
            });
            OneFolderFragment.this.setClickListener(holder.binding.selectButton, new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    OneFolderFragment.AlbumAdapter.this.onSelectClick(holder, view);
                }
            });
            OneFolderFragment.this.setClickListener(holder.binding.pauseButton, new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    OneFolderFragment.AlbumAdapter.this.onPauseClick(holder, view);
                }
            });
            OneFolderFragment.this.setClickListener(holder.binding.nextButton, new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    OneFolderFragment.AlbumAdapter.this.onNextButtonClick(view);
                }
            });
            return holder;
        }

        private void onItemClick(AlbumViewHolder holder, View view) {
            try {
                if (!OneFolderFragment.this.shouldBlockForAd()) {
                    int position = holder.getAdapterPosition();
                    // A pending lockscreen selection is dropped before opening. Action 34 pairs
                    // with 40, which onActionSelected handles as openAlbum.
                    clearSelectedPosition();
                    if (OneFolderFragment.this.interceptAction(position, 34)) {
                        return;
                    }
                    openAlbum(position);
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }

        private void onDeleteClick(AlbumViewHolder holder, View view) {
            try {
                OneFolderFragment.this.confirmDeleteAlbum(holder.getAdapterPosition());
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }

        /**
         * Action 31 is paired with 36, which onActionSelected handles as selectAlbum at
         * pendingActionPosition.
         */
        private void onSelectClick(AlbumViewHolder holder, View view) {
            try {
                if (!OneFolderFragment.this.shouldBlockForAd() && !OneFolderFragment.this.isBusy()) {
                    int position = holder.getAdapterPosition();
                    if (OneFolderFragment.this.interceptAction(position, 31)) {
                        return;
                    }
                    selectAlbum(position);
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }

        private void onPauseClick(AlbumViewHolder holder, View view) {
            try {
                // There is no ad check here. The row is rebound after the lockscreen is turned off
                // so its buttons switch back to select.
                OneFolderFragment.this.mainActivity.deactivateLockscreenWp();
                notifyItemChanged(holder.getAdapterPosition());
                Analytics.logEvent(new AnalyticsEvent("Actions", "OneFolderPauseAlbum"));
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }

        /**
         * Action 32 is paired with 38, which onActionSelected handles as loadNextPhoto. Position 0 is
         * passed because only the current album shows this button.
         */
        private void onNextButtonClick(View view) {
            try {
                if (!OneFolderFragment.this.shouldBlockForAd() && !OneFolderFragment.this.isBusy()) {
                    if (OneFolderFragment.this.interceptAction(0, 32)) {
                        return;
                    }
                    loadNextPhoto();
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }

        public void loadNextPhoto() {
            try {
                // The loading indicator and loadingPhoto are set before the request, so
                // processWallpaperEvent can clear them when the result event arrives.
                OneFolderFragment.this.showLoading(OneFolderFragment.this.getString(R.string.msg_loading_photo), false);
                OneFolderFragment.this.loadingPhoto = true;
                OneFolderFragment.this.mainActivity.forceNextLockscreenWallpaper();
                Analytics.logEvent(new AnalyticsEvent("Actions", "OneFolderPressedNext"));
            } catch (Throwable th) {
                th.printStackTrace();
                // If the request throws, the flag and indicator are reset so no error message is
                // posted later.
                OneFolderFragment.this.loadingPhoto = false;
                OneFolderFragment.this.hideLoading();
            }
        }

        /**
         * Exceptions are not caught here; they reach confirmDeleteAlbum's handler.
         */
        public void deleteAlbum(int pos) {
            LwpDatabase.getInstance(OneFolderFragment.this.mainActivity);
            AlbumSettings album = getItem(pos);
            long id = album.id;
            LwpDatabase.AlbumLiveDao.deleteAlbum(id);
            this.items.remove(pos);
            notifyItemRemoved(pos);
            OneFolderFragment.this.mainActivity.removeActiveTask(album);
            // When the removed row was last, the new last row is rebound to show its divider; for
            // example, deleting row 2 of 3 rebinds row 1.
            if (pos == getItemCount()) {
                notifyItemChanged(pos - 1);
            }
            // Deleting the album the lockscreen is using also turns the lockscreen off.
            if (OneFolderFragment.this.mainActivity.isLockscreenAlbum(id)) {
                OneFolderFragment.this.mainActivity.deactivateLockscreenWp();
            }
            // The activity's list is replaced with the remaining rows so both stay in step.
            OneFolderFragment.this.mainActivity.setSecondaryWallpapers(this.items);
            OneFolderFragment.this.updateEmptyView();
            Analytics.logEvent(new AnalyticsEvent("Actions", "OneFolderDeleteAlbum"));
            OneFolderFragment.this.mainActivity.onAlbumDeleted((int) id);
        }

        /**
         * Uses the same loading and flag handling as loadNextPhoto, but starts the given album
         * instead of advancing.
         */
        public final void startAlbum(AlbumSettings album) {
            try {
                OneFolderFragment.this.showLoading(OneFolderFragment.this.getString(R.string.msg_loading_photo), false);
                OneFolderFragment.this.loadingPhoto = true;
                OneFolderFragment.this.mainActivity.startLockscreenAlbum(album.id);
                Analytics.logEvent(new AnalyticsEvent("Actions", "OneFolderStartAlbum"));
            } catch (Throwable th) {
                th.printStackTrace();
                OneFolderFragment.this.loadingPhoto = false;
                OneFolderFragment.this.hideLoading();
            }
        }

        public void openAlbum(int pos) {
            try {
                if (!OneFolderFragment.this.shouldBlockForAd()) {
                    OneFolderFragment.this.openOneFolderAlbum(getItem(pos));
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }

        /**
         * The list is copied, so later changes to the caller's list do not change the rows. A null
         * or empty list becomes an empty list.
         */
        public void setAlbums(ArrayList<AlbumSettings> items, int posWaiting) {
            try {
                this.selectedPosition = posWaiting;
                if (items == null || items.isEmpty()) {
                    this.items = new ArrayList();
                } else {
                    this.items = new ArrayList(items);
                }
                notifyDataSetChanged();
                OneFolderFragment.this.updateEmptyView();
                // A waiting album is applied right after the rows are set, without waiting for a
                // load result.
                if (posWaiting != -1) {
                    applyAlbumAt(posWaiting);
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }

        public void moveAlbumToTop(AlbumSettings album, int position, boolean start) {
            try {
                // From position 3, rows A, B, C, D become D, A, B, C. Row 1, the old top, is
                // rebound so it loses the active look, and the list scrolls to the top.
                if (position != 0) {
                    this.items.remove(position);
                    notifyItemRemoved(position);
                    this.items.add(0, album);
                    notifyItemInserted(0);
                    notifyItemChanged(1);
                    OneFolderFragment.this.binding.recyclerView.smoothScrollToPosition(0);
                } else {
                    notifyItemChanged(position);
                }
                if (start) {
                    startAlbum(album);
                    // Clearing after starting stops updateAfterLoad from applying the same album
                    // again.
                    clearSelectedPosition();
                }
            } catch (Exception e) {
                e.printStackTrace();
                OneFolderFragment.this.hideLoading();
            }
        }
    }

    @Override
    public AdSize[] getAdSizes() {
        // Returns the field itself, so callers see the same array used to pair action ids.
        return this.actionItems;
    }
}
