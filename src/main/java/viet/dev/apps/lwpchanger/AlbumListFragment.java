/*
 * Shows the user's wallpaper albums in a vertical RecyclerView. The inner adapter binds each album
 * row and turns the row buttons into calls on the host MainActivity: start, pause, next photo,
 * open and delete. The host owns the album list and the lockscreen state. onViewCreated either
 * fills the adapter from the host at once or asks it to load and waits for onListLoaded. Wallpaper
 * results arrive later through onWallpaperChanged. Scroll position, scroll offset and a pending
 * album position travel in a nested Bundle so a recreated view can restore them. The shared
 * waitingForWallpaper flag ties a start or next request, which shows a loading indicator, to the
 * event that ends it.
 */
package viet.dev.apps.lwpchanger;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import viet.dev.apps.lwpchanger.activities.MainActivity;

public class AlbumListFragment extends BaseFragment implements AlbumListCallbacks {
    /**
     * BaseFragment's mainActivity, under the name this list uses.
     */
    public MainActivity host;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Copied once on attach; every host call below depends on this having run, which is why
        // createAlbum and openAlbum return early when it is null.
        host = mainActivity;
    }

    public AlbumAdapter adapter;
    public AlbumListBinding binding;

    public CreateAlbumBinding dialogBinding;
    public Dialog dialog;
    /**
     * Album position to select once the list arrives, -1 for none; only set when the view is
     * created before the host list is loaded, and consumed by onListLoaded.
     */
    public int pendingPosition = -1;
    /**
     * Scroll state read from the saved arguments and held here only while the host list is still
     * loading, until onListLoaded can apply it.
     */
    public int savedScrollPosition;
    public int savedScrollOffset;
    public Handler handler = new Handler();
    /**
     * Posted with a 50 ms delay by onWallpaperChanged when a wallpaper request finishes with
     * failure; it shows the load-photo error message.
     */
    public Runnable refreshRunnable =
            () -> {
        AlbumListFragment.this.showLoadPhotoError();
    };
    /**
     * True from the moment startPhotoLoad or startAlbum shows the loading indicator until a
     * finished event in onWallpaperChanged; it decides whether that event hides the indicator and
     * reports success or error.
     */
    public boolean waitingForWallpaper = false;
    public final AdSize[] adSizes =
            new AdSize[] {new AdSize(20, 25), new AdSize(21, 26)};

    /**
     * Wraps the given state under "EXTRA_SAVE_INSTANCE_STATE" so onViewCreated can read it back
     * once and remove it; with null args no arguments are set, and the list starts at the top with
     * nothing pending.
     */
    public static AlbumListFragment newInstance(Bundle args) {
        AlbumListFragment fragment = new AlbumListFragment();
        if (args != null) {
            Bundle arguments = new Bundle();
            arguments.putBundle("EXTRA_SAVE_INSTANCE_STATE", args);
            fragment.setArguments(arguments);
        }
        return fragment;
    }

    @Override
    public void handleLoadFinished(boolean reverse) {
        refreshAdapter(reverse);
    }

    public int getFirstVisiblePosition() {
        try {
            // The cast and call throw if the binding or layout manager is missing; any such
            // failure yields position 0.
            LinearLayoutManager layoutManager = (LinearLayoutManager) binding.recyclerView.getLayoutManager();
            return layoutManager.findFirstVisibleItemPosition();
        } catch (Exception error) {
            error.printStackTrace();
            return 0;
        }
    }

    public int getScrollOffset() {
        try {
            // Offset of the first visible child's top edge from the padded list top; a child at
            // top 10 with padding 40 gives -30, which scrollToPositionWithOffset later reapplies.
            View firstChild = binding.recyclerView.getChildAt(0);
            if (firstChild != null) {
                int topOffset = firstChild.getTop();
                int paddingTop = binding.recyclerView.getPaddingTop();
                return topOffset - paddingTop;
            }
            return 0;
        } catch (Exception error) {
            error.printStackTrace();
            return 0;
        }
    }

    @Override
    public Bundle getSaveState(boolean atTop) {
        return saveScrollState(atTop);
    }

    /**
     * With atTop true, position and offset are stored as 0, so the list is restored at the
     * top.
     */
    public Bundle saveScrollState(boolean atTop) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt(
                    "extraCurrentPosition",
                    atTop ? 0 : getFirstVisiblePosition());
            bundle.putInt("extraCurrentOffset", atTop ? 0 : getScrollOffset());
            // The pending position is stored only when set, so the containsKey check in
            // onViewCreated leaves -1 otherwise; on any failure the caller gets null instead of a
            // Bundle.
            if (adapter != null && adapter.getPendingPosition() != -1) {
                bundle.putInt("extraPosWaiting", adapter.getPendingPosition());
            }
            return bundle;
        } catch (Exception error) {
            error.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean isTransparentStatusBar() {
        return true;
    }

    /**
     * With isSelected true, the adapter's pending album is applied through selectAlbumAt; with
     * false, only row 0 is rebound, and only when it holds the lockscreen album, the row
     * insertAlbumAt moves albums to.
     */
    public synchronized void refreshAdapter(boolean isSelected) {
        try {
            if (isSelected) {
                if (adapter != null && adapter.getPendingPosition() != -1) {
                    adapter.selectAlbumAt(adapter.getPendingPosition());
                }
            } else if (adapter != null && adapter.getItemCount() > 0) {
                AlbumSettings item = adapter.getItem(0);
                if (item != null && host.isLockscreenAlbum(item.id)) {
                    adapter.notifyItemChanged(0);
                }
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    @Override
    public void onListLoaded() {
        try {
            // A non-empty adapter means onViewCreated already filled it, so a repeated load
            // notification is ignored.
            if (adapter != null && adapter.getItemCount() > 0) {
                return;
            }
            // getPrimaryCount is -1 before loading, 0 with no albums and positive otherwise; only
            // a positive count fills the adapter here, any other value shows the empty view.
            if (host.getPrimaryCount() > 0) {
                adapter.setAlbums(host.getAlbums(), pendingPosition);
                // Reset so the pending selection is applied only once; setAlbums has already
                // passed it to selectAlbumAt when it was not -1.
                pendingPosition = -1;
                // Position 0 with offset 0 is already the top, so no scroll is requested.
                if (savedScrollPosition > 0 || savedScrollOffset != 0) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) binding.recyclerView.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(savedScrollPosition, savedScrollOffset);
                }
            } else {
                refreshEmptyView();
            }
        } catch (Throwable error) {
            error.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        try {
            // Only a dialog that is showing is dismissed and dropped; a hidden one is kept and
            // reused by showAlbumNameDialog.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            if (handler != null) {
                // A null token removes every pending callback, including a queued refreshRunnable,
                // so none runs after the view is gone.
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception ignored) {
        }
        super.onDestroyView();
    }

    @Override
    public void handleWallpaperEvent(ActionEvent event) {
        onWallpaperChanged(event);
    }

    public synchronized void onWallpaperChanged(ActionEvent event) {
        try {
            AlbumSettings album;
            String coverPath;
            // Any event that arrives while waiting hides the loading indicator, even one that is
            // not yet finished.
            if (waitingForWallpaper)
                hideLoading();
            if (event.isSuccess()) {
                // Only row 0 is checked; its current photo id and cover path are refreshed from
                // the host, and the row is rebound only when either differs, e.g. a stored photo 3
                // against a preference value of 4.
                if (adapter != null && adapter.getItemCount() > 0
                        && (album = adapter.getItem(0)) != null
                        && host.isLockscreenAlbum(album.id)) {
                    int id = host.getIntPref("lockscreen_wp_current_id_photo");
                    coverPath = host.getLockscreenCurrentPhoto();
                    if (id != album.currentPhoto
                            || !coverPath.equals(album.urlCover)) {
                        album.currentPhoto = id;
                        album.urlCover = coverPath;
                        adapter.notifyItemChanged(0);
                    }
                }
                // The success toast waits for an event marked finished; partial successes leave
                // the flag set.
                if (waitingForWallpaper && event.isFinished()) {
                    waitingForWallpaper = false;
                    host.showToast(R.string.msg_set_as_wp_success);
                }
            } else if (waitingForWallpaper && event.isFinished()) {
                waitingForWallpaper = false;
                // Removing before posting keeps at most one error message queued when failures
                // repeat quickly.
                handler.removeCallbacks(refreshRunnable);
                handler.postDelayed(refreshRunnable, 50L);
            }
        } catch (Throwable error) {
            error.printStackTrace();
        }
    }

    @Override
    public void onAddAlbumRequested() {
        showAlbumNameDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_list_album;
    }

    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding = AlbumListBinding.bind(view);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(host));
        adapter = new AlbumAdapter();
        binding.recyclerView.setAdapter(adapter);
        setClickListener(binding.addAlbumButton, this::onAddAlbumClicked);
        int scrollOffset = 0;
        int scrollPosition = 0;
        // A local that shadows the field; it goes straight to setAlbums when the list is ready and
        // is copied to the field only when the load must be awaited.
        int pendingPosition = -1;
        if (getArguments() != null
                && getArguments().containsKey("EXTRA_SAVE_INSTANCE_STATE")) {
            Bundle saved = getArguments().getBundle("EXTRA_SAVE_INSTANCE_STATE");
            if (saved != null) {
                scrollPosition = saved.getInt("extraCurrentPosition", 0);
                scrollOffset = saved.getInt("extraCurrentOffset", 0);
                if (saved.containsKey("extraPosWaiting")) {
                    pendingPosition = saved.getInt("extraPosWaiting", -1);
                }
                // Removed after reading so a later view recreation with the same arguments neither
                // restores stale scroll nor selects the pending album again.
                getArguments().remove("EXTRA_SAVE_INSTANCE_STATE");
            }
        }
        // The three cases match onListLoaded: -1 stores the state and requests a load, a positive
        // count fills and scrolls now, and 0 shows the empty view.
        int primaryCount = host.getPrimaryCount();
        if (primaryCount == -1) {
            // List not loaded yet: remember the state until onListLoaded
            savedScrollPosition = scrollPosition;
            savedScrollOffset = scrollOffset;
            this.pendingPosition = pendingPosition;
            host.loadWallpapers("Album");
        } else if (primaryCount > 0) {
            adapter.setAlbums(host.getAlbums(), pendingPosition);
            if (scrollPosition > 0 || scrollOffset != 0) {
                try {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) binding.recyclerView.getLayoutManager();
                    // Scrolling happens after setAlbums so the target rows exist; saved position 5
                    // with offset -30 places item 5 thirty pixels above the top padding.
                    layoutManager.scrollToPositionWithOffset(scrollPosition, scrollOffset);
                } catch (Exception error) {
                    error.printStackTrace();
                }
            }
        } else {
            refreshEmptyView();
        }
    }

    private void onAddAlbumClicked(View view) {
        requestNewAlbum();
    }

    private boolean onDialogEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // With text, DONE selects it and returns false so the event is not consumed; with
            // empty text a toast shows and returning true consumes the action.
            if (dialogBinding.albumNameInput.length() > 0) {
                dialogBinding.albumNameInput.selectAll();
            } else {
                showToast(R.string.empty_album_name);
                return true;
            }
        }
        return false;
    }

    private void onDialogCancelClicked(View view) {
        try {
            dialog.dismiss();
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    private void onDialogOkClicked(View view) {
        try {
            // An empty name keeps the dialog open with a toast; a non-empty name creates the album
            // before the dialog is dismissed.
            if (dialogBinding.albumNameInput.length() > 0) {
                createAlbum();
                dialog.dismiss();
            } else {
                showToast(R.string.empty_album_name);
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    public final void refreshEmptyView() {
        // Visibility follows only the adapter's item count, so callers must update the items
        // first.
        if (adapter.getItemCount() > 0) {
            binding.emptyView.setVisibility(View.GONE);
        } else {
            binding.emptyView.setVisibility(View.VISIBLE);
        }
    }

    public final void requestNewAlbum() {
        try {
            // A non-premium user with at least one album first sees a limit prompt whose confirm
            // still leads to the name dialog; a premium user, or an empty list, goes straight
            // there.
            if (!host.isPremiumUser() && adapter.getItemCount() != 0) {
                host.showImagePicker(R.string.title_limit,
                        host.isPremiumOnly()
                                ? R.string.msg_limit_album_only_premium
                                : R.string.msg_limit_album,
                        true, "CreateAlbum", new ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                startNewAlbumFlow();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            } else {
                startNewAlbumFlow();
            }
        } catch (Throwable error) {
            error.printStackTrace();
        }
    }

    public final void startNewAlbumFlow() {
        showAlbumNameDialog();
        Analytics.track(new AnalyticsEvent("Actions", "ListAlbumAddNewAlbum"));
        if (adapter != null) {
            // Clears the adapter's pending position so a later refreshAdapter(true) does not
            // select a stale album.
            adapter.clearPending();
        }
    }

    public final void createAlbum() {
        if (host == null) {
            return;
        }
        // Type 0 makes an album of chosen photos rather than a folder album.
        AlbumSettings album = new AlbumSettings(0);
        album.title = dialogBinding.albumNameInput.getText().toString();
        LwpDatabase.getInstance(host);
        long id = LwpDatabase.AlbumLiveDao.insertAlbum(album);
        album.id = (int) id;
        // An insert result of -1 means failure: a toast shows, and neither the counter nor the
        // host list changes.
        if (id == -1L) {
            showToast(R.string.msg_has_error);
            return;
        }
        // The counter reads 1 when unset and becomes 2 after the first album; showAlbumNameDialog
        // uses it for the next default name.
        int count = host.getIntPref("lockscreen_wp_count_album", 1);
        count++;
        host.putIntPref("lockscreen_wp_count_album", count);
        host.addAlbum(album);
    }

    public final void confirmAlbumDelete(int position) {
        // The row is deleted only on confirm, at the position captured when the button was
        // clicked.
        showConfirmDialog(getString(R.string.msg_delete_album_new),
                getString(R.string.btn_cancel), getString(R.string.btn_ok),
                new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        try {
                            adapter.deleteAlbumAt(position);
                        } catch (Exception error) {
                            error.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    private void showLoadPhotoError() {
        showMessage(getString(R.string.load_photo_error), true);
    }

    public final void showAlbumNameDialog() {
        try {
            // The dialog and its listeners are built once and reused; each show resets the name to
            // the counter-based default and selects it, so typing replaces it.
            if (dialog == null || dialogBinding == null) {
                dialogBinding = CreateAlbumBinding.inflate(LayoutInflater.from(host));
                dialog = new ThemedDialog(host, dialogBinding.getRoot(), true);
                dialogBinding.albumNameInput.setOnEditorActionListener((v, actionId, event) ->
                        onDialogEditorAction(v, actionId, event));
                dialogBinding.buttons.cancelButton.setOnClickListener(this::onDialogCancelClicked);
                setClickListener(dialogBinding.buttons.okButton, this::onDialogOkClicked);
            }
            int count = host.getIntPref("lockscreen_wp_count_album", 1);
            dialogBinding.albumNameInput.setText(getString(R.string.default_album_name, count));
            dialogBinding.albumNameInput.selectAll();
            dialog.show();
        } catch (Throwable error) {
            error.printStackTrace();
        }
    }

    public final void showEmptyAlbumMessage(AlbumSettings album) {
        // The action offered with the empty-album message opens that album through the host.
        showActionMessage(getString(R.string.empty_photo_album),
                () -> AlbumListFragment.this.openAlbumDirect(album));
    }

    private void openAlbumDirect(AlbumSettings album) {
        openAlbum(album);
    }

    public final void openAlbum(AlbumSettings album) {
        if (host == null) {
            return;
        }
        host.openAlbum(album);
    }

    @Override
    public void onPageScrolled(int offset) {
    }

    @Override
    public void onAlbumUpdated(AlbumSettings album, int position, boolean isCurrent) {
        try {
            if (adapter != null && adapter.getItemCount() > 0) {
                // Folder albums only rebind row 0; other albums are moved to the top by
                // insertAlbumAt, which also starts them when isCurrent is true. Nothing happens
                // while the list is empty.
                if (album.isCustom()) {
                    adapter.notifyItemChanged(0);
                } else {
                    adapter.insertAlbumAt(album, position, isCurrent);
                }
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    @Override
    public AdSize[] getAdSizes() {
        return adSizes;
    }

    @Override
    public void onActionSelected(int actionCode) {
        // 25 follows the play button, anything else the next button
        if (actionCode == 25) {
            adapter.requestAlbumOpen(pendingActionPosition);
        } else {
            adapter.startAlbumPhotos(pendingActionPosition);
        }
    }

    /**
     * Binds album rows and owns the list edits; its pendingPosition is the album waiting for the
     * lockscreen to turn on, which refreshAdapter(true) later applies.
     */
    public class AlbumAdapter
            extends BaseGridAdapter<AlbumSettings> {
        public final int itemHeight;
        public final int itemWidth;
        public final int thumbWidth;
        public final int iconSize;
        public final ColorDrawable activeBackground =
                new ColorDrawable(ColorHelper.getColor(host,
                        R.color.bg_album_active));
        public final ColorDrawable normalBackground =
                new ColorDrawable(ColorHelper.getColor(host,
                        R.color.bg_album_normal));
        public int pendingPosition = -1;

        public AlbumAdapter() {
            // super receives binding.recyclerView, so the binding must exist before the adapter is
            // built, as in onViewCreated.
            super(host, binding.recyclerView, true, false);
            DisplayMetrics metrics =
                    host.getResources().getDisplayMetrics();
            // Sizes come from density: on a 1080 px wide screen at density 3, itemWidth = 1080 -
            // 60 = 1020, itemHeight = 420, thumbWidth = (1020 - 90) / 3 = 310, and iconSize =
            // min(310, 120) = 120.
            itemWidth = metrics.widthPixels
                    - (int) (20.0F * metrics.density);
            itemHeight = (int) (140.0F * metrics.density);
            thumbWidth = (itemWidth
                    - (int) (30.0F * metrics.density)) / 3;
            iconSize = Math.min(thumbWidth,
                    (int) (40.0F * metrics.density));
        }

        public int getPendingPosition() {
            return pendingPosition;
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent,
                                                          int viewType) {
            AlbumItemBinding itemBinding = AlbumItemBinding.inflate(
                    LayoutInflater.from(host), parent, false);
            AlbumViewHolder holder = new AlbumViewHolder(itemBinding,
                    thumbWidth, iconSize, false);
            // Each listener reads the holder's adapter position at click time rather than the
            // bound position, so rows that moved or were removed are handled correctly.
            setClickListener(itemBinding.coverImage,
                    view -> AlbumAdapter.this.onCoverClicked(holder, view));
            setClickListener(itemBinding.deleteButton,
                    view -> AlbumAdapter.this.onEditClicked(holder, view));
            setClickListener(itemBinding.playButton,
                    view -> AlbumAdapter.this.onPlayClicked(holder, view));
            setClickListener(itemBinding.pauseButton,
                    view -> AlbumAdapter.this.onPauseClicked(holder, view));
            setClickListener(itemBinding.nextButton,
                    view -> AlbumAdapter.this.onNextClicked(holder, view));
            return holder;
        }

        private void onCoverClicked(AlbumViewHolder holder, View view) {
            try {
                clearPending();
                AlbumSettings item = AlbumAdapter.this
                        .getItem(holder.getAdapterPosition());
                openAlbum(item);
            } catch (Throwable error) {
                error.printStackTrace();
            }
        }

        private void onEditClicked(AlbumViewHolder holder, View view) {
            try {
                confirmAlbumDelete(holder.getAdapterPosition());
            } catch (Throwable error) {
                error.printStackTrace();
            }
        }

        private void onPlayClicked(AlbumViewHolder holder, View view) {
            try {
                // A busy adapter ignores the click, and a true result from interceptAction ends it
                // before the album is opened.
                if (isBusy()) {
                    return;
                }
                int position = holder.getAdapterPosition();
                if (interceptAction(position, 20)) {
                    return;
                }
                requestAlbumOpen(position);
            } catch (Throwable error) {
                error.printStackTrace();
            }
        }

        private void onPauseClicked(AlbumViewHolder holder, View view) {
            try {
                // Pause turns the lockscreen wallpaper off for the whole app but rebinds only this
                // row, which then shows the play button.
                host.deactivateLockscreenWp();
                notifyItemChanged(holder.getAdapterPosition());
                Analytics.track(new AnalyticsEvent("Actions", "ListAlbumPauseAlbum"));
            } catch (Throwable error) {
                error.printStackTrace();
            }
        }

        private void onNextClicked(AlbumViewHolder holder, View view) {
            try {
                if (isBusy()) {
                    return;
                }
                int position = holder.getAdapterPosition();
                if (interceptAction(position, 21)) {
                    return;
                }
                startAlbumPhotos(position);
            } catch (Throwable error) {
                error.printStackTrace();
            }
        }

        @Override
        public void onBindItem(RecyclerView.ViewHolder viewHolder,
                               int position) {
            bindAlbumItem((AlbumViewHolder) viewHolder, position);
        }

        public final void bindAlbumItem(AlbumViewHolder holder, int position) {
            AlbumSettings album = AlbumAdapter.this.getItem(position);
            MainActivity activity = host;
            AlbumItemBinding itemBinding = holder.binding;
            // A row counts as active only when the lockscreen feature is on and this is its album;
            // active rows show pause and next, all others show only play.
            if (activity.lockscreenActive && activity.isLockscreenAlbum(album.id)) {
                itemBinding.backgroundImage.setImageDrawable(activeBackground);
                itemBinding.pauseButton.setVisibility(View.VISIBLE);
                itemBinding.nextButton.setVisibility(View.VISIBLE);
                itemBinding.playButton.setVisibility(View.GONE);
            } else {
                itemBinding.backgroundImage.setImageDrawable(normalBackground);
                itemBinding.nextButton.setVisibility(View.GONE);
                itemBinding.pauseButton.setVisibility(View.GONE);
                itemBinding.playButton.setVisibility(View.VISIBLE);
            }
            // The cover loads only from an existing local file; an empty path or a missing file
            // clears the image, so a recycled row does not keep another album's cover.
            if (!TextUtils.isEmpty(album.urlCover)) {
                File coverFile = new File(album.urlCover);
                if (coverFile.exists()) {
                    GlideLoader.loadWithOptions(itemBinding.coverImage,
                            coverFile, placeholder, itemWidth, itemHeight,
                            true, null);
                } else {
                    itemBinding.coverImage.setImageBitmap(null);
                }
            } else {
                itemBinding.coverImage.setImageBitmap(null);
            }
            itemBinding.titleText.setText(album.title);
            itemBinding.photoCountText.setText(
                    getString(R.string.format_num_photo_album, album.numPhoto));
            // Extra bottom space appears only under the last row; deleteAlbumAt rebinds the new
            // last row for this.
            itemBinding.bottomSpace.setVisibility(position == getItemCount() - 1 ?
                    View.VISIBLE : View.GONE);
        }

        public void clearPending() {
            pendingPosition = -1;
        }

        public void insertAlbumAt(AlbumSettings album, int position,
                                  boolean shouldPlay) {
            try {
                // A non-first album is taken out and put at position 0; row 1, the former first
                // row, is rebound, and the list scrolls to the top.
                if (position != 0) {
                    items.remove(position);
                    notifyItemRemoved(position);
                    items.add(0, album);
                    notifyItemInserted(0);
                    notifyItemChanged(1);
                    binding.recyclerView.smoothScrollToPosition(0);
                } else {
                    notifyItemChanged(position);
                }
                // Starting the album also clears the pending position, since this request is now
                // being served.
                if (shouldPlay) {
                    startAlbum(album);
                    clearPending();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                // Hides any loading indicator that startAlbum may have shown.
                hideLoading();
            }
        }

        public void startAlbumPhotos(int position) {
            try {
                AlbumSettings album = getItem(position);
                // An album with no photos shows a message instead; otherwise the next lockscreen
                // photo is forced after the host's interstitial step.
                if (album.numPhoto > 0) {
                    host.runWithInterstitial(
                            () -> AlbumAdapter.this.startPhotoLoad());
                } else {
                    showEmptyAlbumMessage(album);
                }
            } catch (Throwable error) {
                error.printStackTrace();
            }
        }

        private void startPhotoLoad() {
            try {
                showLoading(getString(R.string.msg_loading_photo), false);
                // Set after the indicator is shown so onWallpaperChanged hides it and reports the
                // result; it is reset on failure here so nothing stays waiting.
                waitingForWallpaper = true;
                host.forceNextLockscreenWallpaper();
                Analytics.track(new AnalyticsEvent("Actions", "ListAlbumPressedNext"));
            } catch (Throwable error) {
                error.printStackTrace();
                waitingForWallpaper = false;
                hideLoading();
            }
        }

        public final void startAlbum(AlbumSettings album) {
            try {
                showLoading(getString(R.string.msg_loading_photo), false);
                waitingForWallpaper = true;
                host.startLockscreenAlbum(album.id);
                Analytics.track(new AnalyticsEvent("Actions", "ListAlbumStartAlbum"));
            } catch (Throwable error) {
                error.printStackTrace();
                waitingForWallpaper = false;
                hideLoading();
            }
        }

        public void deleteAlbumAt(int index) {
            LwpDatabase.getInstance(host);
            AlbumSettings album = getItem(index);
            long albumId = album.id;
            // The album and its photos leave the database before the list changes, with no check
            // on the outcome.
            LwpDatabase.AlbumLiveDao.deleteAlbumWithPhotos(albumId);
            items.remove(index);
            notifyItemRemoved(index);
            host.onAlbumChanged(album);
            // When the deleted row was the last one, the new last row is rebound to gain the
            // bottom space; deleting index 4 of 5 leaves 4 items and rebinds index 3.
            if (index == getItemCount()) {
                notifyItemChanged(index - 1);
            }
            // Deleting the current lockscreen album also turns the lockscreen wallpaper off.
            if (host.isLockscreenAlbum(albumId)) {
                host.deactivateLockscreenWp();
            }
            host.setPrimaryWallpapers(this.items);
            refreshEmptyView();
            Analytics.track(new AnalyticsEvent("Actions", "ListAlbumDeleteAlbum"));
            host.onAlbumDeleted((int) albumId);
        }

        public void selectAlbumAt(int position) {
            try {
                AlbumSettings album = getItem(position);
                host.applyVideoItem(album, position);
            } catch (Exception exception) {
                exception.printStackTrace();
                hideLoading();
            }
        }

        public void requestAlbumOpen(int position) {
            try {
                AlbumSettings album = getItem(position);
                if (album.numPhoto > 0) {
                    host.runWithInterstitial(
                            () -> AlbumAdapter.this.playAlbumAt(position));
                } else {
                    showEmptyAlbumMessage(album);
                }
            } catch (Throwable error) {
                error.printStackTrace();
            }
        }

        private void playAlbumAt(int position) {
            try {
                // When the lockscreen is already on, the album is applied at once; otherwise its
                // position is kept for refreshAdapter(true) and the lockscreen is switched on.
                if (host.lockscreenActive) {
                    selectAlbumAt(position);
                } else {
                    pendingPosition = position;
                    host.setLockscreenActive(true);
                }
            } catch (Throwable error) {
                error.printStackTrace();
            }
        }

        public void setAlbums(ArrayList<AlbumSettings> albums, int position) {
            try {
                pendingPosition = position;
                // The adapter keeps its own ArrayList, so removals here reach the host only
                // through setPrimaryWallpapers.
                if (albums == null || albums.isEmpty()) {
                    items = new ArrayList<>();
                } else {
                    items = new ArrayList<>(albums);
                }
                notifyDataSetChanged();
                refreshEmptyView();
                // A pending position is applied as soon as the albums are set.
                if (position != -1) {
                    selectAlbumAt(position);
                }
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
    }
}
