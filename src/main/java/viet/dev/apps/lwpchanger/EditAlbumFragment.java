/*
 * Shows one album's photos in an editable grid and runs the album's edit actions: rename, remove
 * all, reorder, crop, clear crop, delete and set as wallpaper. onViewCreated reads the album and
 * an optional scroll state from the arguments. It then fills the inner PhotoAdapter, either from
 * items mainActivity already holds or after an async reload that ends in refreshPhotos. Removals
 * and moves edit the adapter's items, the database and mainActivity's copy of the list together.
 * Moves run in MovePhotoTask on a background job, which rewrites photo indexes in one transaction
 * before onResult swaps in the new list. Dialogs and popups are built on first use, reused
 * afterwards, and dismissed in onDestroyView.
 */
package viet.dev.apps.lwpchanger;

import android.animation.Animator;
import android.app.Dialog;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import viet.dev.apps.lwpchanger.activities.MainActivity;

public class EditAlbumFragment extends BaseFragment {

    public EditAlbumBinding binding;
    public AlbumSettings album;
    public PhotoAdapter photoAdapter;
    public Dialog renameDialog;
    public Dialog actionDialog;
    public PopupWindow optionsPopup;
    public PopupWindow cropPopup;
    public PositionDialogBinding positionBinding;
    public Dialog positionDialog;
    public CreateAlbumBinding renameBinding;
    public ActionDialogBinding actionDialogBinding;
    public OptionsPopupBinding optionsPopupBinding;
    /**
     * Set by applyPendingPhoto just before it launches a photo. onWallpaperResult checks it so
     * that it hides the loading view and shows a success toast or a load error only for a request
     * started here. It clears the flag once the event reports finished.
     */
    public boolean pendingWallpaperSet;
    public Handler handler;
    /**
     * Kept in a field so onWallpaperResult can cancel an earlier post of the same runnable before
     * posting it again. onDestroyView drops any post still pending.
     */
    public Runnable loadErrorTask;
    public CropPopupBinding cropPopupBinding;
    public PhotoPopupHelper popupHelper;
    /**
     * Scroll target kept across the async reload started by requestLoadPhotos. refreshPhotos
     * passes it to the adapter once the data arrives.
     */
    public int restoredPosition;
    public int restoredOffset;

    public EditAlbumFragment() {
        super();
        // The no-argument Handler binds to the looper of the thread that constructs the fragment.
        // Callbacks posted to it therefore run there.
        handler = new Handler();
        loadErrorTask = () -> showLoadError();
        pendingWallpaperSet = false;
    }

    private void showLoadError() {
        showMessage(getString(R.string.load_photo_error), true);
    }

    /**
     * Set by applyPendingPhoto when it must switch the lock screen on before it can apply a photo.
     * refreshLockscreenState applies the photo later and clears the flag.
     */
    public boolean pendingSave = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_edit_album;
    }

    @Override
    public String getScreenName() {
        return "EditAlbum";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding = EditAlbumBinding.bind(view);
        boolean create = false;
        int cPosition = 0, cOffset = 0;
        // Each key is removed as soon as it is read. If the view is created again on the same
        // instance, the album field kept on the instance is not replaced and create mode is not
        // entered again.
        if (getArguments() != null && getArguments().containsKey("EXTRA_ALBUM_LIVE")) {
            album = (AlbumSettings) getArguments().getSerializable("EXTRA_ALBUM_LIVE");
            getArguments().remove("EXTRA_ALBUM_LIVE");

            if (getArguments().containsKey("EXTRA_IS_CREATE_NEW")) {
                create = getArguments().getBoolean("EXTRA_IS_CREATE_NEW", false);
                getArguments().remove("EXTRA_IS_CREATE_NEW");
            }

            // Scroll position and offset are restored only for an existing album. A newly created
            // album always starts at the top.
            if (!create) {
                if (getArguments().containsKey("extraCurrentPosition")) {
                    cPosition = getArguments().getInt("extraCurrentPosition");
                    getArguments().remove("extraCurrentPosition");
                }
                if (getArguments().containsKey("extraCurrentOffset")) {
                    cOffset = getArguments().getInt("extraCurrentOffset");
                    getArguments().remove("extraCurrentOffset");
                }
            }
        }
        // Without an album there is nothing to edit, so the screen returns to the main page before
        // any view setup runs.
        if (album == null) {
            goBack();
            return;
        }
        // The adapter is created inline so that its span lookup can be installed on the grid's
        // layout manager before the adapter is attached.
        BaseGridAdapter.setupGrid(mainActivity, binding.recyclerView, null)
                .setSpanSizeLookup((photoAdapter = new PhotoAdapter()).createSpanSizeLookup());
        binding.recyclerView.setAdapter(photoAdapter);
        binding.cbEditMode.setOnCheckedChangeListener(((buttonView, isChecked) -> onEditToggled(buttonView, isChecked)));
        setClickListener(binding.btnBack, v -> onBackClick(v));
        setClickListener(binding.btnAddPhotos, v -> onAddPhotosClick(v));
        setClickListener(binding.btnMore, v -> showOptionsPopup(v));
        binding.tvAlbumName.setText(album.title);
        binding.tvPhotoCount.setText(getString(R.string.format_num_photo_album, album.numPhoto));
        setupPopupHelper(view);
        // A new album opens the add-photos dialog straight away and shows the empty view. An
        // existing album reuses mainActivity's items if any match its id. Otherwise the scroll
        // target is stored and the photos are reloaded asynchronously.
        if (create) {
            showActionDialog();
            updateEmptyViewState();
            mainActivity.checkReadStorageTime(false);
        } else {
            if (mainActivity.countMatching(album.id) > 0) {
                photoAdapter.setItems(mainActivity.getHistoryItems(), cPosition, cOffset);
            } else {
                restoredPosition = cPosition;
                restoredOffset = cOffset;
                requestLoadPhotos();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Only dialogs and popups that are currently showing are dismissed and nulled, so the next
        // view builds them again; hidden ones are kept. Clearing the handler stops a pending
        // load-error message from running after the view is gone. Catching Throwable ensures that
        // super.onDestroyView still runs.
        try {
            if (renameDialog != null && renameDialog.isShowing()) {
                renameDialog.dismiss();
                renameDialog = null;
            }
            if (actionDialog != null && actionDialog.isShowing()) {
                actionDialog.dismiss();
                actionDialog = null;
            }
            if (positionDialog != null && positionDialog.isShowing()) {
                positionDialog.dismiss();
                positionDialog = null;
            }
            if (optionsPopup != null && optionsPopup.isShowing()) {
                optionsPopup.dismiss();
                optionsPopup = null;
            }
            if (cropPopup != null && cropPopup.isShowing()) {
                cropPopup.dismiss();
                cropPopup = null;
            }
            if (handler != null) handler.removeCallbacksAndMessages(null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    @Override
    public void goBack() {
        if (mainActivity != null) mainActivity.showMainPage();
    }

    @Override
    public int getScreenType() {
        return 2;
    }

    /**
     * Shows the empty view exactly when the adapter has zero items. Called from onDataChanged and
     * after loads and removals.
     */
    public final void updateEmptyViewState() {
        binding.emptyView.setVisibility(photoAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Callback passed to reloadAlbumData. When mainActivity reports no recommendations, only the
     * empty state is updated. The photo count text is refreshed in both cases because the reload
     * may have changed album.numPhoto.
     */
    private void refreshPhotos() {
        try {
            if (mainActivity.getRecommendationCount() > 0) {
                photoAdapter.setItems(mainActivity.getHistoryItems(), restoredPosition, restoredOffset);
            } else {
                updateEmptyViewState();
            }
            binding.tvPhotoCount.setText(getString(R.string.format_num_photo_album, album.numPhoto));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Codes 16, 17 and 18 open the album action, the detail view and the cropper. The last two use
     * pendingActionPosition. Every other code falls through to applyCurrentSelection.
     */
    @Override
    public void onActionSelected(int cmdFlag) {
        if (cmdFlag == 16) {
            openAlbumAction();
        } else if (cmdFlag == 17) {
            openDetailView(pendingActionPosition);
        } else if (cmdFlag == 18) {
            openCropper(pendingActionPosition);
        } else {
            applyCurrentSelection();
        }
    }

    /**
     * The null check guards calls that arrive after the fragment has been detached from its
     * activity.
     */
    public final void openAlbumAction() {
        try {
            if (mainActivity == null) return;
            mainActivity.postAlbumEvent(album);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void openDetailView(int position) {
        try {
            if (mainActivity == null) return;
            mainActivity.selectAlbum(album, position, 2);
            Analytics.logEvent(new AnalyticsEvent("Actions", "EditAlbumViewDetail"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener's load-more and scroll callbacks do nothing. The helper only gets the adapter's
     * current item count from it.
     */
    public final void setupPopupHelper(View decor) {
        popupHelper = new PhotoPopupHelper(mainActivity, decor, binding.recyclerView, new PhotoPopupHelper.PopupListener() {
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

    public final void openCropper(int position) {
        try {
            if (mainActivity == null) return;
            mainActivity.postEvent(2, position, null);
            Analytics.logEvent(new AnalyticsEvent("Actions", "EditAlbumShowCrop"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The popup and its binding are built once. Each call switches between the crop and clear-crop
     * buttons based on the photo and rebinds all click listeners, so they call the callback passed
     * this time. The callback codes are 0 set now, 1 crop, 2 clear crop and 3 delete.
     */
    public final void showCropPopup(View v, AlbumItem photo, ResultCallback<Integer> cropCallback) {
        try {
            if (cropPopup == null || cropPopupBinding == null) {
                cropPopup = new PopupWindow(mainActivity);
                cropPopupBinding = CropPopupBinding.inflate(LayoutInflater.from(mainActivity));
                cropPopup.setContentView(cropPopupBinding.getRoot());
                cropPopup.setOutsideTouchable(true);
            }
            if (photo.isCropped()) {
                cropPopupBinding.btnCrop.setVisibility(View.GONE);
                cropPopupBinding.btnClearCrop.setVisibility(View.VISIBLE);
                setClickListener(cropPopupBinding.btnClearCrop, view -> onClearCropClick(cropCallback, view));
            } else {
                cropPopupBinding.btnClearCrop.setVisibility(View.GONE);
                cropPopupBinding.btnCrop.setVisibility(View.VISIBLE);
                setClickListener(cropPopupBinding.btnCrop, view -> onCropClick(cropCallback, view));
            }
            setClickListener(cropPopupBinding.btnSetNow, view -> onSetNowClick(cropCallback, view));
            setClickListener(cropPopupBinding.btnDelete, view -> onDeleteClick(cropCallback, view));
            cropPopup.showAsDropDown(v);
            refreshPopupHelperState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for a photo without crop data. The saved crop file is deleted on a background
     * job. A true result clears the item's crop data in the adapter, while false or null shows an
     * error toast. The loading view is hidden either way, and also when starting the job throws.
     */
    public final void clearCropDataAt(int position, AlbumItem photo) {
        try {
            if (mainActivity == null || !photo.isCropped()) return;
            showLoading(getString(R.string.msg_loading_photo), false);
            runInBackground(photo, new ParamJobListener<AlbumItem, Boolean>() {
                @Override
                public Boolean doInBackground(AlbumItem data) {
                    try {
                        if (data != null && data.isCropped()) {
                            // Any exception in the delete is caught and turned into FALSE, so
                            // onResult reports an error instead of the job failing.
                            return mainActivity.deleteSavedPhoto(data.cropData);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return Boolean.FALSE;
                }

                @Override
                public void onResult(Boolean result) {
                    try {
                        if (result != null && result) {
                            photoAdapter.clearCropAt(position);
                            showToast(R.string.msg_cleared_crop_data);
                            Analytics.logEvent(new AnalyticsEvent("Actions", "EditAlbumClearCrop"));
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
            hideLoading();
        }
    }

    /**
     * Each popup button dismisses the popup first and then reports its code to the callback, which
     * onPopupChoice maps to an action.
     */
    private void onCropClick(ResultCallback<Integer> cropCallback, View view) {
        cropPopup.dismiss();
        cropCallback.onResult(1);
    }

    private void onSetNowClick(ResultCallback<Integer> cropCallback, View view) {
        cropPopup.dismiss();
        cropCallback.onResult(0);
    }

    private void onClearCropClick(ResultCallback<Integer> cropCallback, View view) {
        cropPopup.dismiss();
        cropCallback.onResult(2);
    }

    private void onDeleteClick(ResultCallback<Integer> cropCallback, View view) {
        cropPopup.dismiss();
        cropCallback.onResult(3);
    }

    /**
     * The dialog and its cancel listener are built once. The OK listener is rebound on every call
     * so that it carries the position of the photo being moved. The current position is shown
     * one-based, and the input field is cleared each time.
     */
    public final void showPositionDialog(int position) {
        try {
            if (positionDialog == null || positionBinding == null) {
                positionBinding = PositionDialogBinding.inflate(LayoutInflater.from(mainActivity));
                positionDialog = new ThemedDialog(mainActivity, positionBinding.getRoot(), true);
                positionBinding.buttons.btnCancel.setOnClickListener(this::onPositionCancel);
            }
            positionBinding.buttons.btnOk.setOnClickListener(view -> onPositionConfirm(position, view));
            positionBinding.tvAlbumName.setText(album.title);
            positionBinding.tvPhotoCount.setText(" : " + getString(R.string.format_num_photo_album, album.numPhoto));
            positionBinding.tvCurrentPosition.setText(getString(R.string.format_ed_pos_photo, (mainActivity.photoNumberOf(position) + 1)));
            positionBinding.etPosition.setText(null);
            positionDialog.show();
            positionBinding.etPosition.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onPositionCancel(View view) {
        try {
            positionDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the typed one-based number into a zero-based photo number clamped to the album. With
     * numPhoto 5: typing 3 gives 2, typing 5 or 9 gives 4, and typing 0 or a negative number gives
     * 0. Empty input does nothing and leaves the dialog open. Non-numeric or overflowing text
     * makes parseInt throw; the exception is caught and the dialog stays open.
     */
    private void onPositionConfirm(int currentPos, View view) {
        try {
            if (positionBinding.etPosition.length() > 0) {
                int num = Integer.parseInt(positionBinding.etPosition.getText().toString());
                if (num < 1) num = 0;
                else {
                    if (num > (album.numPhoto - 1)) {
                        num = album.numPhoto - 1;
                    } else {
                        num--;
                    }
                }
                // Photo numbers skip header items, so the clamped number is converted back to an
                // adapter position before it is compared with currentPos.
                final int position = mainActivity.adapterPositionOf(num);
                positionDialog.dismiss();
                // Choosing the same slot closes the dialog without a move or an event. The move
                // itself is posted through mainActivity.runDeferred rather than run inline.
                if (position != currentPos) {
                    mainActivity.runDeferred(() -> movePhoto(currentPos, position));
                    Analytics.logEvent(new AnalyticsEvent("Actions", "ChangePos"
                            + "F" + currentPos + "T" + position));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void movePhoto(int fromPos, int toPos) {
        moveItem(fromPos, toPos);
    }

    /**
     * The dialog and its listeners are built once. Each showing refills the field with the current
     * title and selects it, so typing replaces the old name.
     */
    public final void showRenameDialog() {
        if (mainActivity == null || album == null) return;
        if (renameDialog == null || renameBinding == null) {
            renameBinding = CreateAlbumBinding.inflate(LayoutInflater.from(mainActivity));
            renameDialog = new ThemedDialog(mainActivity, renameBinding.getRoot(), true);
            renameBinding.tvTitle.setText(getString(R.string.title_rename_album));
            renameBinding.etAlbumName.setOnEditorActionListener(this::onRenameEditorAction);
            renameBinding.buttons.btnCancel.setOnClickListener(this::onRenameCancel);
            renameBinding.buttons.btnOk.setOnClickListener(this::onRenameConfirm);
        }
        renameBinding.etAlbumName.setText(album.title);
        renameBinding.etAlbumName.selectAll();
        renameDialog.show();
    }

    /**
     * On Done with text present, the text is selected and false is returned, so the editor's
     * default action still runs. With an empty field a toast is shown and true is returned to
     * consume the action. No rename happens here.
     */
    private boolean onRenameEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (renameBinding.etAlbumName.length() > 0) {
                renameBinding.etAlbumName.selectAll();
                return false;
            }
            showToast(R.string.empty_album_name);
            return true;
        }
        // not consumed
        return false;
    }

    private void onRenameCancel(View v) {
        try {
            renameDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The length check runs on the untrimmed text, while the stored title is the trimmed text. The
     * title is written to the database before the header label is updated and the dialog closes.
     * With an empty field the dialog stays open with a toast.
     */
    private void onRenameConfirm(View view) {
        try {
            if (renameBinding.etAlbumName.length() > 0) {
                album.title = renameBinding.etAlbumName.getText().toString().trim();
                LwpDatabase.getInstance(mainActivity);
                LwpDatabase.AlbumLiveDao.updateAlbumTitle(album.id, album.title);
                binding.tvAlbumName.setText(album.title);
                renameDialog.dismiss();
            } else showToast(R.string.empty_album_name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built once and reused. The album and Flickr buttons go through setClickListener, while
     * cancel gets a plain listener that only dismisses.
     */
    public final void showActionDialog() {
        try {
            if (actionDialog == null || actionDialogBinding == null) {
                actionDialogBinding = ActionDialogBinding.inflate(LayoutInflater.from(mainActivity));
                actionDialog = new ActionDialog(mainActivity, actionDialogBinding.getRoot());
                setClickListener(actionDialogBinding.btnAlbum, this::onAlbumSelected);
                setClickListener(actionDialogBinding.btnFlickr, this::onFlickrSelected);
                actionDialogBinding.btnCancel.setOnClickListener(this::onActionDialogCancel);
            }
            actionDialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * When interceptAction returns true for code 11, the album action is not opened here.
     */
    public final void onApplyAlbum() {
        if (interceptAction(0, 11)) return;
        openAlbumAction();
    }

    /**
     * Applies the photo stored in the adapter's pendingPosition, unless interceptAction takes code
     * 10.
     */
    public final void onSelectionChanged() {
        try {
            if (photoAdapter == null) return;
            if (interceptAction(0, 10)) return;
            photoAdapter.applyPendingPhoto();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onAlbumSelected(View view) {
        if (actionDialog != null) actionDialog.dismiss();
        onApplyAlbum();
    }

    private void onFlickrSelected(View view) {
        if (actionDialog != null) actionDialog.dismiss();
        openFlickr();
    }

    private void onActionDialogCancel(View view) {
        if (actionDialog != null) actionDialog.dismiss();
    }

    /**
     * Posts the album to mainActivity for the Flickr flow and logs the choice with logEventNow
     * rather than logEvent.
     */
    public final void openFlickr() {
        try {
            if (mainActivity == null) return;
            mainActivity.postSetEvent(album);
            Analytics.logEventNow(new AnalyticsEvent("FlickrActions", "SelectFlickr"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stops popupHelper. Called after a popup or dialog is opened and after the edit mode
     * changes.
     */
    public final void refreshPopupHelperState() {
        try {
            if (popupHelper != null) {
                popupHelper.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached from applyPendingPhoto when the lock screen is on but shows another album. On
     * confirm, this album is applied through applyVideoItem(album, -1). Photo statuses are reset
     * when random photo order is enabled, and the still-stored pendingPosition is applied again.
     * Cancel leaves pendingPosition set.
     */
    public final void confirmRemoveActive() {
        showConfirmDialog(getString(R.string.msg_active_album), getString(R.string.btn_cancel), getString(R.string.btn_ok),
                new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        try {
                            mainActivity.applyVideoItem(album, -1);
                            if (mainActivity.getBoolPref("lockscreen_wp_enable_random_photo")) {
                                LwpDatabase.getInstance(mainActivity);
                                LwpDatabase.PhotoLiveDao.resetPhotoLiveStatus(album.id);
                            }
                            photoAdapter.applyPendingPhoto();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Built once, with rename and remove-all listeners. Outside touches close it.
     */
    public final void showOptionsPopup(View v) {
        try {
            if (optionsPopup == null || optionsPopupBinding == null) {
                optionsPopup = new PopupWindow(mainActivity);
                optionsPopupBinding = OptionsPopupBinding.inflate(LayoutInflater.from(mainActivity));
                optionsPopup.setContentView(optionsPopupBinding.getRoot());
                optionsPopupBinding.btnRename.setOnClickListener(this::onRenameOption);
                optionsPopupBinding.btnRemoveAll.setOnClickListener(this::onDeleteOption);
                optionsPopup.setOutsideTouchable(true);
            }
            optionsPopup.showAsDropDown(v);
            refreshPopupHelperState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onRenameOption(View view) {
        try {
            optionsPopup.dismiss();
            showRenameDialog();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void onDeleteOption(View view) {
        try {
            optionsPopup.dismiss();
            confirmRemoveAll();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * With no album nothing is shown. Confirming deletes every photo through the adapter.
     */
    public final void confirmRemoveAll() {
        if (album == null) return;
        showConfirmDialog(getString(R.string.msg_remove_all), getString(R.string.btn_cancel),
                getString(R.string.btn_ok), new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        try {
                            photoAdapter.removeAllPhotos();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Entering edit mode scales the add button down to 0 over 150 ms and hides it when the
     * animation ends or is cancelled. Leaving edit mode makes the button visible first and scales
     * it back to 1. The edit checkbox is disabled while either animation runs and enabled again on
     * end or cancel.
     */
    public final void animateEditMode(boolean editMode) {
        if (editMode) {
            binding.btnAddPhotos.animate().scaleX(0.0f).scaleY(0.0f)
                    .setDuration(150).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            try {
                                binding.cbEditMode.setEnabled(false);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            try {
                                binding.btnAddPhotos.setVisibility(View.INVISIBLE);
                                binding.cbEditMode.setEnabled(true);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            try {
                                binding.btnAddPhotos.setVisibility(View.INVISIBLE);
                                binding.cbEditMode.setEnabled(true);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
        } else {
            binding.btnAddPhotos.setVisibility(View.VISIBLE);
            binding.btnAddPhotos.animate().scaleY(1.0f).scaleX(1.0f)
                    .setDuration(150).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            try {
                                binding.cbEditMode.setEnabled(false);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            try {
                                binding.cbEditMode.setEnabled(true);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            try {
                                binding.cbEditMode.setEnabled(true);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
        }
        // Every cell is rebound because bindPhoto shows position badges in edit mode and the menu
        // and crop icons outside it.
        if (photoAdapter != null && photoAdapter.getItemCount() > 0) {
            photoAdapter.notifyDataSetChanged();
        }
        refreshPopupHelperState();
    }

    /**
     * Loading is hidden only for a request this fragment started. On success for the lock-screen
     * album, the current photo id and cover are copied back into the album and the highlight
     * moves, with a toast once the event is finished. On failure, or with no album, a finished
     * pending request posts the load error 50 ms later. Any earlier post is removed first, so the
     * message shows once.
     */
    public void onWallpaperResult(ActionEvent event) {
        try {
            if (pendingWallpaperSet) hideLoading();
            if (event.isSuccess() && album != null) {
                if (mainActivity.isLockscreenAlbum(album.id)) {
                    album.currentPhoto = mainActivity.getIntPref("lockscreen_wp_current_id_photo");
                    album.urlCover = mainActivity.getLockscreenCurrentPhoto();
                    if (photoAdapter != null) photoAdapter.refreshWallpaperHighlight();
                    if (pendingWallpaperSet && event.isFinished()) {
                        pendingWallpaperSet = false;
                        mainActivity.showToast(R.string.msg_set_as_wp_success);
                    }
                }
            } else {
                if (pendingWallpaperSet && event.isFinished()) {
                    pendingWallpaperSet = false;
                    handler.removeCallbacks(loadErrorTask);
                    handler.postDelayed(loadErrorTask, 50L);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isTransparentStatusBar() {
        return true;
    }

    private void onEditToggled(CompoundButton buttonView, boolean checked) {
        try {
            animateEditMode(checked);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onBackClick(View view) {
        goBack();
    }

    private void onAddPhotosClick(View view) {
        showActionDialog();
    }

    public void refreshItem(int position) {
        try {
            if (photoAdapter != null) photoAdapter.refreshItem(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless applyPendingPhoto left pendingSave set. It then applies this album,
     * retries the stored photo and clears the flag.
     */
    public void refreshLockscreenState() {
        if (photoAdapter == null || !pendingSave || album == null) return;
        mainActivity.applyVideoItem(album, -1);
        photoAdapter.applyPendingPhoto();
        pendingSave = false;
    }

    public final void applyCurrentSelection() {
        try {
            photoAdapter.applyPendingPhoto();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the album, the first visible adapter position and that child's top edge relative to
     * the grid's padding. The offset is 0 or negative when the row is partly scrolled off. The
     * keys match those read in onViewCreated. The inner try keeps the offset at 0 if the child
     * lookup fails, and any other failure returns null.
     */
    public Bundle saveStateBundle() {
        try {
            Bundle bundle = new Bundle();
            bundle.putSerializable("EXTRA_ALBUM_LIVE", album);
            int position = ((GridLayoutManager) binding.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            bundle.putInt("extraCurrentPosition", position);
            int offset = 0;
            try {
                final View itemView = binding.recyclerView.getChildAt(0);
                if (itemView != null) offset = itemView.getTop() - binding.recyclerView.getPaddingTop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            bundle.putInt("extraCurrentOffset", offset);
            return bundle;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public AdSize[] getAdSizes() {
        return requestPairs;
    }

    /**
     * getAdSizes returns this same array instance on every call.
     */
    public final AdSize[] requestPairs = new AdSize[]{
            new AdSize(11, 16),
            new AdSize(10, 15),
            new AdSize(12, 17),
            new AdSize(13, 18)
    };

    /**
     * Grid adapter over the album's items. Items whose isViewType is true are headers with their
     * own view type, and all other items are photos bound by bindPhoto. Header items sit between
     * photos, so adapter positions and photo numbers differ; mainActivity.photoNumberOf and
     * adapterPositionOf convert between them.
     */
    public class PhotoAdapter extends BaseGridAdapter<AlbumItem> {

        /**
         * Adapter position of the photo chosen to be set as wallpaper, or -1 when none is waiting.
         * It stays set until the photo is actually launched.
         */
        public int pendingPosition;
        public int wallpaperPosition;

        public PhotoAdapter() {
            super(mainActivity, binding.recyclerView, false, false);
            wallpaperPosition = -1;
            pendingPosition = -1;
        }

        @Override
        public boolean isHeader(AlbumItem item) {
            return item.isViewType();
        }

        /**
         * The cast is only valid for header items, which are the only ones given a header view
         * type.
         */
        @Override
        public int getItemType(AlbumItem item) {
            return ((ViewTypeItem) item).getViewType();
        }

        /**
         * Reads the checkbox directly, so any rebind after a toggle picks up the new mode.
         */
        public final boolean isEditMode() {
            return binding.cbEditMode.isChecked();
        }

        @Override
        public void onBindItem(RecyclerView.ViewHolder holder, int position) {
            bindPhoto((GridViewHolder) holder, position);
        }

        /**
         * Falls back to the not-found drawable when the photo's file is missing. In edit mode the
         * badge shows the one-based photo number; a photo numbered 4 shows "5", since the integer
         * sum is formed before the string is appended. The crop icon appears only outside edit
         * mode and only for cropped photos.
         */
        public final void bindPhoto(final GridViewHolder holder, int position) {
            try {
                final AlbumItem photo = getItem(position);
                File file = photo.getFile();
                ItemPhotoBinding itemBinding = holder.binding;
                GlideLoader.loadPreview(itemBinding.ivPhoto, file.exists() ? file : R.drawable.not_found, itemSize);
                if (isEditMode()) {
                    itemBinding.tvPosition.setText(mainActivity.photoNumberOf(position) + 1 + "");
                    itemBinding.layoutPosition.setVisibility(View.VISIBLE);
                } else {
                    itemBinding.layoutPosition.setVisibility(View.GONE);
                }
                itemBinding.ivCropped.setVisibility(!isEditMode() && photo.isCropped() ? View.VISIBLE : View.GONE);
                itemBinding.btnMenu.setVisibility(!isEditMode() ? View.VISIBLE : View.GONE);
                itemBinding.ivCurrent.setVisibility(isCurrentWallpaper(position) ? View.VISIBLE : View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void scrollToPhoto(int position) {
            try {
                binding.recyclerView.scrollToPosition(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDataChanged() {
            updateEmptyViewState();
        }

        /**
         * Each listener reads getAdapterPosition when the click happens, not when the holder is
         * created. This way it still targets the right item after moves and removals.
         */
        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            ItemPhotoBinding itemBinding = ItemPhotoBinding.inflate(LayoutInflater.from(mainActivity), parent, false);
            final GridViewHolder holder = new GridViewHolder(itemBinding);
            setClickListener(holder.binding.ivPhoto, v -> onPhotoViewClick(holder, v));
            setClickListener(holder.binding.layoutPosition, v -> onPositionClick(holder, v));
            setClickListener(holder.binding.ivCropped, v -> onPhotoEditClick(holder, v));
            setClickListener(holder.binding.btnMenu, v -> showItemPopup(holder, v));
            return holder;
        }

        /**
         * Opens the detail view unless interceptAction takes code 12 for this position.
         */
        private void onPhotoViewClick(GridViewHolder holder, View v) {
            try {
                int position = holder.getAdapterPosition();
                if (interceptAction(position, 12)) return;
                openDetailView(position);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        private void onPositionClick(GridViewHolder holder, View v) {
            try {
                showPositionDialog(holder.getAdapterPosition());
                refreshPopupHelperState();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        /**
         * Opens the cropper unless interceptAction takes code 13 for this position.
         */
        private void onPhotoEditClick(GridViewHolder holder, View v) {
            try {
                int position = holder.getAdapterPosition();
                if (interceptAction(position, 13)) return;
                openCropper(position);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        /**
         * Ignored while isBusy is true. Otherwise the position is recorded as pending and applied
         * through onSelectionChanged.
         */
        private void onItemSelect(GridViewHolder holder) {
            try {
                if (isBusy()) return;
                pendingPosition = holder.getAdapterPosition();
                onSelectionChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The position is read when the choice is made. Choice 0 runs through
         * mainActivity.runDeferred instead of immediately, and values outside 0 to 3 are ignored.
         */
        private void onPopupChoice(GridViewHolder holder, Integer choice) {
            try {
                int position = holder.getAdapterPosition();
                switch (choice) {
                    case 1:
                        if (interceptAction(position, 13)) break;
                        openCropper(position);
                        break;
                    case 2:
                        clearCropDataAt(position, getItem(position));
                        break;
                    case 0:
                        mainActivity.runDeferred(() -> onItemSelect(holder));
                        break;
                    case 3:
                        removePhoto(position);
                        break;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        private void showItemPopup(GridViewHolder holder, View view) {
            try {
                showCropPopup(view, getItem(holder.getAdapterPosition()), choice -> onPopupChoice(holder, choice));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        /**
         * Has three outcomes. With the lock screen off, pendingSave is set and the lock screen is
         * turned on. If this album is on the lock screen, the photo is launched with loading shown
         * and pendingPosition is cleared. If another album is on the lock screen, the user is
         * asked to switch via confirmRemoveActive.
         */
        public void applyPendingPhoto() {
            if (pendingPosition == -1) return;
            try {
                // With the lock screen off, the request is only flagged in pendingSave and
                // pendingPosition is kept, so refreshLockscreenState can apply it later.
                if (!mainActivity.lockscreenActive) {
                    pendingSave = true;
                    mainActivity.setLockscreenActive(true);
                } else if (mainActivity.isLockscreenAlbum(album.id)) {
                    showLoading(getString(R.string.msg_loading_photo), false);
                    final AlbumItem photo = getItem(pendingPosition);
                    pendingWallpaperSet = true;
                    mainActivity.launchLivePhoto(photo, mainActivity.photoNumberOf(pendingPosition));
                    Analytics.logEvent(new AnalyticsEvent("Actions", "EditAlbum_StartNow"));
                    pendingPosition = -1;
                } else {
                    confirmRemoveActive();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Deletes every photo row of the album and resets the album to its empty state:
         * currentPhoto -1, empty cover and count 0. It clears the list, clears mainActivity's
         * recommendations, saves the cover and turns the lock-screen wallpaper off if this album
         * was on it. The empty state and the analytics event run even when a step throws.
         */
        public void removeAllPhotos() {
            try {
                LwpDatabase.getInstance(mainActivity);
                LwpDatabase.PhotoLiveDao.deletePhotoLiveAll(album.id);
                album.currentPhoto = -1;
                album.urlCover = "";
                album.numPhoto = 0;
                items.clear();
                notifyDataSetChanged();
                mainActivity.setRecommendations(null, null);
                LwpDatabase.AlbumLiveDao.updateAlbumCover(album);
                binding.tvPhotoCount.setText(getString(R.string.format_num_photo_album, album.numPhoto));
                if (mainActivity.isLockscreenAlbum(album.id)) {
                    mainActivity.deactivateLockscreenWp();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            updateEmptyViewState();
            Analytics.logEvent(new AnalyticsEvent("Actions", "EditAlbum_RemoveAll"));
        }

        /**
         * Header items cannot be deleted. The photo row is deleted, and its file name is removed
         * from the per-folder name sets, with a set that becomes empty removed entirely.
         */
        public final void removePhoto(int adapterPosition) {
            try {
                AlbumItem item = getItem(adapterPosition);
                if (item.isViewType()) return;
                LwpDatabase.getInstance(mainActivity);
                LwpDatabase.PhotoLiveDao.deletePhoto(item.id);
                HashMap<String, HashSet<String>> names = mainActivity.albumNamesByOwner;
                if (names != null && !names.isEmpty()) {
                    HashSet<String> files = names.get(item.folderPath);
                    if (files != null) {
                        files.remove(item.fileName);
                        if (files.isEmpty()) names.remove(item.folderPath);
                    }
                }
                // From here on, position is a photo number, not an adapter position, until it is
                // reassigned from layout.getSlotPosition.
                int position = mainActivity.photoNumberOf(adapterPosition);
                boolean changed = false;
                String oldCached = null;
                // Adjusts the current photo for the removal, with currentPhoto 3 as the example.
                // Removing photo 1 makes it 2. Removing photo 4 changes nothing. Removing photo 3
                // itself resets it to 0 and takes the new cover from the list before removal:
                // index 1 if photo 0 was removed, otherwise index 0.
                album.numPhoto--;
                if (album.numPhoto == 0) {
                    album.currentPhoto = -1;
                    album.urlCover = "";
                } else if (album.currentPhoto >= position) {
                    if (album.currentPhoto == position) {
                        album.currentPhoto = 0;
                        AlbumItem nItem = items.get(position == 0 ? 1 : 0);
                        oldCached = mainActivity.getDisplayName(nItem);
                        album.urlCover = nItem.getPath();
                        wallpaperPosition = 0;
                        changed = true;
                    } else {
                        album.currentPhoto--;
                        if (wallpaperPosition > 0) wallpaperPosition--;
                    }
                    // The old display name is passed only when the current photo itself was
                    // removed; otherwise null is passed.
                    mainActivity.updateLockscreenPhoto(album.id, oldCached, album.currentPhoto);
                }
                LwpDatabase.AlbumLiveDao.updateAlbumCover(album);
                binding.tvPhotoCount.setText(getString(R.string.format_num_photo_album, album.numPhoto));
                // Notifying index 0 as changed lets the new current photo there redraw its marker.
                items.remove(adapterPosition);
                notifyItemRemoved(adapterPosition);
                if (changed) notifyItemChanged(0);
                if (!mainActivity.isPremiumUser()) {
                    PhotoLayout layout = mainActivity.getLayoutAt(0);
                    position = layout.getSlotPosition(adapterPosition);
                    int size;
                    // If the index after the removed item is past the end, only a header left
                    // dangling at the tail is dropped. Otherwise each later header is swapped with
                    // the photo after it so every section closes the one-slot gap. The step of
                    // slotInterval + 1 jumps from one header to the next.
                    if (position > items.size()) {
                        size = items.size() - 1;
                        // When the list ends at or after the removed index with a header, that
                        // trailing header is dropped; a list ending in a photo is left as it is.
                        if (size >= adapterPosition) {
                            final AlbumItem header = items.get(size);
                            if (header.isViewType()) {
                                items.remove(size);
                                this.notifyItemRemoved(size);
                            }
                        }
                    } else {
                        size = items.size();
                        while (position < size) {
                            // A header with no item after it cannot be swapped, so it is removed
                            // and the loop ends.
                            if (position + 1 >= size) {
                                items.remove(position);
                                this.notifyItemRemoved(position);
                                break;
                            } else {
                                AlbumItem header = items.get(position);
                                AlbumItem contentItem = items.get(position + 1);
                                items.set(position, contentItem);
                                items.set(position + 1, header);
                                this.notifyItemMoved(position, position + 1);
                                position += layout.slotInterval + 1;
                            }
                        }
                    }
                }
                // Hands the updated items and name sets back to mainActivity so its copy matches
                // the adapter.
                mainActivity.setRecommendations(items, names);
            } catch (Exception e) {
                e.printStackTrace();
            }
            updateEmptyViewState();
            Analytics.logEvent(new AnalyticsEvent("Actions", "EditAlbumRemoveSelection"));
        }

        /**
         * Replaces the items with a new list holding the same elements and resets the cached
         * positions. The scroll is posted 50 ms later so that it runs after the data change has
         * been handled.
         */
        public void setPhotos(ArrayList<AlbumItem> photos, int newPosition) {
            try {
                items = new ArrayList<>();
                items.addAll(photos);
                activePosition = -1;
                wallpaperPosition = -1;
                notifyDataSetChanged();
                binding.recyclerView.postDelayed(() -> scrollToPhoto(newPosition), 50L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Clears the crop data on the item and rebinds only that cell.
         */
        public void clearCropAt(int position) {
            try {
                getItem(position).cropData = null;
                notifyItemChanged(position);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onItemsReset() {
            wallpaperPosition = -1;
        }

        /**
         * Rebinds the cell that was marked before, recomputes the marked position from
         * album.currentPhoto, and then rebinds the new one.
         */
        public void refreshWallpaperHighlight() {
            try {
                if (wallpaperPosition != -1) notifyItemChanged(wallpaperPosition);
                wallpaperPosition = mainActivity.adapterPositionOf(album.currentPhoto);
                notifyItemChanged(wallpaperPosition);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        public final boolean isCurrentWallpaper(int position) {
            // The adapter position of the wallpaper is computed lazily and cached. onItemsReset
            // and setPhotos reset it to -1 to force a new lookup.
            if (wallpaperPosition == -1) {
                wallpaperPosition = mainActivity.adapterPositionOf(album.currentPhoto);
            }
            return wallpaperPosition == position;
        }
    }

    /**
     * Background job for a move. params holds the from and to adapter positions, and it works on
     * mainActivity's item list in place. It returns the destination position on success and -1 on
     * any failure, and onResult uses that value to refresh the grid and scroll.
     */
    private class MovePhotoTask implements ArrayJobListener<Integer, Integer> {

        @Override
        public Integer doInBackground(Integer[] params) {
            try {
                if (params == null || params.length < 2) return -1;
                int fromPosition = params[0];
                int toPosition = params[1];
                ArrayList<AlbumItem> items = mainActivity.getHistoryItems();
                // Computes the first index to write, floored at 1. If the item at toPosition has
                // index 6, moving down starts at 7 because the moved photo lands after that item.
                // Moving up starts at 6 because the moved photo takes that slot and the old item
                // shifts to 7.
                int nextIndex = Math.max(items.get(toPosition).index, 1);
                if (toPosition > fromPosition) nextIndex++;
                items.add(toPosition, items.remove(fromPosition));
                int lastPosition = mainActivity.photoNumberOf(fromPosition);
                LwpDatabase.getInstance(mainActivity);
                // Keeps the current photo number pointing at the same photo. With current 3:
                // moving photo 5 to number 1 makes it 4, and moving photo 1 to number 5 makes it
                // 2. Moving photo 3 itself sets it to the destination number.
                if (lastPosition == album.currentPhoto) {
                    album.currentPhoto = mainActivity.photoNumberOf(toPosition);
                    mainActivity.updateLockscreenPhoto(album.id, null, album.currentPhoto);
                    LwpDatabase.AlbumLiveDao.updateAlbumCover(album);
                } else {
                    int curPosition = mainActivity.photoNumberOf(toPosition);
                    if (lastPosition > album.currentPhoto) {
                        // down to up number
                        if (curPosition <= album.currentPhoto) {
                            album.currentPhoto++;
                            mainActivity.updateLockscreenPhoto(album.id, null, album.currentPhoto);
                            LwpDatabase.AlbumLiveDao.updateAlbumCover(album);
                        }
                    } else {
                        // up to down number
                        if (curPosition >= album.currentPhoto) {
                            album.currentPhoto--;
                            mainActivity.updateLockscreenPhoto(album.id, null, album.currentPhoto);
                            LwpDatabase.AlbumLiveDao.updateAlbumCover(album);
                        }
                    }
                }

                if (!mainActivity.isPremiumUser()) {
                    int spanSize = mainActivity.getLayoutAt(0).slotInterval;
                    // shift section headers passed by the moved photo
                    if (fromPosition < toPosition) {
                        // Walks from the old slot toward the new one. Each header met is swapped
                        // one place later, then the scan jumps spanSize items; a photo advances
                        // the scan by one.
                        while (fromPosition < toPosition) {
                            final AlbumItem item = items.get(fromPosition);
                            if (item.isViewType()) {
                                items.remove(fromPosition);
                                fromPosition++;
                                items.add(fromPosition, item);
                                fromPosition += spanSize;
                            } else {
                                fromPosition += 1;
                            }
                        }
                    } else {
                        // Mirror of the downward walk. Each header met is swapped one place
                        // earlier before the scan jumps back by spanSize.
                        while (fromPosition > toPosition) {
                            final AlbumItem item = items.get(fromPosition);
                            if (item.isViewType()) {
                                items.remove(fromPosition);
                                fromPosition--;
                                items.add(fromPosition, item);
                                fromPosition -= spanSize;
                            } else {
                                fromPosition -= 1;
                            }
                        }
                    }
                }
                // rebuild indexes
                LwpDatabase.getDatabase().beginTransaction();
                int count = 0;
                // One compiled statement is reused for every update inside the transaction.
                // Indexes are written only from toPosition to the end of the list, with headers
                // skipped. The transaction is marked successful only if the loop completes;
                // otherwise endTransaction discards the writes and -1 is returned.
                SQLiteStatement stmt = LwpDatabase.PhotoLiveDao.compilePhotoIndex();
                try {
                    for (int i = toPosition; i < items.size(); i++) {
                        AlbumItem item = items.get(i);
                        if (item.isViewType()) continue;
                        item.index = count = nextIndex;
                        nextIndex++;
                        LwpDatabase.PhotoLiveDao.updatePhotoIndex(item.id, count, stmt);
                    }
                    LwpDatabase.getDatabase().setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    return -1;
                } finally {
                    LwpDatabase.getDatabase().endTransaction();
                }
                // The reordered list and the current name sets are handed back to mainActivity.
                mainActivity.setRecommendations(items, mainActivity.albumNamesByOwner);
                return toPosition;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return -1;
        }

        /**
         * A null or -1 result leaves the grid unchanged and shows no toast. The loading view is
         * hidden in every case.
         */
        @Override
        public void onResult(Integer result) {
            try {
                if (result != null && result != -1) {
                    photoAdapter.setPhotos(mainActivity.getHistoryItems(), result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            hideLoading();
            try {
                if (result != null && result != -1) {
                    mainActivity.showToast(R.string.msg_change_pos_wp_success);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public final void moveItem(int fromPosition, int toPosition) {
        try {
            // The loading view shown here is hidden by MovePhotoTask.onResult.
            showLoading(getString(R.string.msg_loading_photo), false);
            executeTask(new MovePhotoTask(), fromPosition, toPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks mainActivity to reload this album's data, with refreshPhotos as the completion
     * callback.
     */
    public final void requestLoadPhotos() {
        try {
            mainActivity.reloadAlbumData(album.id, () -> refreshPhotos());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a bundle from saveStateBundle. A null bundle leaves no arguments, so onViewCreated
     * finds no album and returns to the main page.
     */
    public static EditAlbumFragment newInstanceFromState(Bundle savedState) {
        EditAlbumFragment fragment = new EditAlbumFragment();
        if (savedState != null) fragment.setArguments(savedState);
        return fragment;
    }

    /**
     * Marks the album as new, so onViewCreated opens the add-photos dialog and skips restoring the
     * scroll position.
     */
    public static EditAlbumFragment newInstanceForCreate(AlbumSettings album) {
        EditAlbumFragment fragment = new EditAlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_ALBUM_LIVE", album);
        bundle.putBoolean("EXTRA_IS_CREATE_NEW", true);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The photo position is stored under the scroll key. With no offset key present, the grid
     * restores to that position with offset 0.
     */
    public static EditAlbumFragment newInstanceAtPosition(AlbumSettings album, int photoPosition) {
        EditAlbumFragment fragment = new EditAlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_ALBUM_LIVE", album);
        bundle.putInt("extraCurrentPosition", photoPosition);
        fragment.setArguments(bundle);
        return fragment;
    }
}
