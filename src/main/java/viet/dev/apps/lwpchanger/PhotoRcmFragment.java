/*
 * Shows the recommended photo grid for the album chosen in a drop-down list, with a select mode
 * for picking photos to download. The host activity, mainActivity, owns the album and photo data;
 * this fragment asks it to load albums, photos and further pages, and gets the results back
 * through the RcmListener and LoadCallback methods, which push lists into PhotoAdapter. Select
 * mode is the selected state of binding.tvSelect, while PhotoAdapter keeps chosen items in a map
 * keyed by adapter position. Scroll position travels through the argument keys
 * extraCurrentPosition and extraCurrentOffset, written by saveScrollState and read in
 * onViewCreated.
 */
package viet.dev.apps.lwpchanger;

import android.animation.Animator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import viet.dev.apps.lwpchanger.app.MyApplication;

public class PhotoRcmFragment extends BaseFragment implements
    RcmListener, LoadCallback, LoadCallback2 {

  /**
   * Set by loadNextPage and cleared only when a page arrives in onLoaded(ArrayList) or the
   * connection check fails; while it is true, further page requests are dropped.
   */
  public boolean loading;
  public FragmentRcmPhotoBinding binding;
  public PhotoPopupHelper rcmPopup;
  public Animation rotateAnim;
  public Animation rotateResetAnim;
  public Animation listInAnim;
  public Animation listOutAnim;
  public AlbumAdapter albumAdapter;
  /**
   * Position and pixel offset to restore once recommended photos arrive; loadPhotos writes them
   * when nothing is cached, and onRcmPhotosReady reads them.
   */
  public int pendingPosition;
  public int pendingOffset;
  public PhotoAdapter photoAdapter;

  /**
   * Requests the next page when scrolling comes to rest with the end of the list in view; pos is
   * the first visible position plus the number of attached children. Example: first visible 40, 12
   * children and 52 items gives 52 >= 52, so a page is loaded; with 60 items nothing happens.
   */
  public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView,
        int newState) {
      super.onScrollStateChanged(recyclerView, newState);
      if (loading ||
          newState != RecyclerView.SCROLL_STATE_IDLE) {
        return;
      }
      try {
        // No paging while the activity is still loading the album itself.
        if (mainActivity.isLoadingAlbumRcm) {
          return;
        }
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        int pos = layoutManager.findFirstVisibleItemPosition() + recyclerView.getChildCount();
        int count = photoAdapter.getItemCount();
        if (count > 0 && pos >= count) {
            loadNextPage();
          }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };

  public PhotoRcmFragment() {
  }

  /**
   * Only a positive position is stored, so position 0 gives a fragment without arguments that
   * starts at the top; position 5 stores extraCurrentPosition 5 with no offset.
   */
  public static PhotoRcmFragment newInstance(int position) {
    Bundle args = null;
    if (position > 0) {
      args = new Bundle();
      args.putInt("extraCurrentPosition", position);
    }
    PhotoRcmFragment fragment = new PhotoRcmFragment();
    if (args != null) {
      fragment.setArguments(args);
    }
    return fragment;
  }

  /**
   * Pairs with saveScrollState: the saved bundle becomes the arguments, so onViewCreated restores
   * both the position and the offset.
   */
  public static PhotoRcmFragment newInstanceFromState(Bundle state) {
    PhotoRcmFragment fragment = new PhotoRcmFragment();
    if (state != null) {
      fragment.setArguments(state);
    }
    return fragment;
  }

  public boolean isRestorable() {
    return true;
  }

  /**
   * The tapped position is compared with and stored in mainActivity.currentAlbumIndex. Tapping the current
   * entry only closes the list, and every entry other than position 0 needs network.
   */
  private void onAlbumClick(AdapterView<?> parent, View view, int position, long id) {
    try {
      // Runs first, so the list closes even when the same album is tapped again or the connection
      // check fails.
      toggleAlbumList();
      if (mainActivity.currentAlbumIndex != position) {
        if (position > 0 && !mainActivity.checkConnection()) {
          return;
        }
        mainActivity.currentAlbumIndex = position;
        refreshSelectState();
        // With force true, an album with no cached photos is fetched through loadAlbumPhotos
        // instead of waiting for the recommended album load.
        loadPhotos(0, 0, true);

        // Read after the index change, so the title and the event reflect the newly chosen album.
        AlbumInfo album = mainActivity.getCurrentAlbumRcm();
        binding.tvAlbumTitle.setText(album.title);

        // Position 0 is logged as DL and others as album id plus latest version; for example, id 7
        // with version 3 gives SelectAlbum_7_v3.
        Analytics.sendEvent(new AnalyticsEvent("PhotoRcmActions",
          "SelectAlbum_" +
              (position == 0 ? "DL" : (album.id + "_v" + album.latestVersion))));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onViewCreated(View view,
      Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // binding must be set before PhotoAdapter is constructed, because its constructor reads
    // binding.rvPhotos; the adapter's span lookup is then installed on the grid set up here.
    binding = FragmentRcmPhotoBinding.bind(view);
    BaseGridAdapter.setupGrid(mainActivity, binding.rvPhotos, scrollListener)
        .setSpanSizeLookup((photoAdapter = new PhotoAdapter()).createSpanSizeLookup()
    );

    binding.rvPhotos.setAdapter(photoAdapter);
    // When Flickr is disabled, both the bar and the button are hidden and no click handler is
    // attached.
    if (mainActivity.isFlickrDisabled()) {
      binding.layoutFlickr.setVisibility(View.GONE);
      binding.btnFlickr.setVisibility(View.GONE);
    } else {
      setClickListener(binding.btnFlickr, this::onFlickrClick);
    }
    setClickListener(binding.btnCancel,
        this::onCancelClick);
    setClickListener(binding.btnDownload, this::onDownloadClick);
    setClickListener(binding.tvSelect,
        this::onSelectClick);

    int pos = 0;
    int offset = 0;
    // The keys are removed after reading, so a later view recreation with the same arguments does
    // not jump back to the old spot; the offset is read only when a position was present.
    if (getArguments() != null && getArguments().containsKey("extraCurrentPosition")) {
      pos = getArguments().getInt("extraCurrentPosition");
      getArguments().remove("extraCurrentPosition");

      if (getArguments().containsKey("extraCurrentOffset")) {
        offset = getArguments().getInt("extraCurrentOffset");
        getArguments().remove("extraCurrentOffset");
      }
    }

    // setupAlbumList may switch to a random album on a new session, so it must run before
    // loadPhotos, which works on the current album.
    setupAlbumList();
    initRcmPopup(view);
    loadPhotos(pos, offset, false);
  }

  private void onFlickrClick(View v) {
    try {
      // Checked again at tap time; when disabled, a toast is shown and the event logged instead of
      // opening the download screen.
      if (mainActivity.isFlickrDisabled()) {
        showToast(R.string.msg_flickr_server_error);
        Analytics.logEvent(new AnalyticsEvent("FlickrActions", "HomeDisableFlickr"));
        return;
      }
      mainActivity.openDownloadFragment(true);
      Analytics.logEvent(new AnalyticsEvent("FlickrActions", "HomeShowDLFlickr"));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void onSelectClick(View v) {
    try {
      // The selected state of tvSelect is the select-mode flag, so this flips the mode.
      this.setSelectMode(!binding.tvSelect.isSelected());
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  private void onDownloadClick(View v) {
    downloadSelected();
  }

  public final void downloadSelected() {
    try {
      // When tryLoadPage returns true nothing is downloaded and select mode is dropped. Otherwise
      // the selected map, with this fragment as the selection callback, goes to startSelection,
      // but only when at least one photo is chosen.
      if (mainActivity.tryLoadPage(true, false, "RcmDLSelected")) {
        refreshSelectState();
        return;
      }
      if (photoAdapter.getSelectedCount() > 0) {
        mainActivity.startSelection(photoAdapter.getSelectedMap(), this);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void refreshSelectState() {
    try {
      if (isSelected()) {
        setSelectMode(false);
      }
      // The select bar is hidden for the downloaded album, where onItemClick never toggles
      // selection and bindPhoto shows no overlay.
      binding.layoutSelect.setVisibility(mainActivity.isDownloadedAlbum() ? View.GONE : View.VISIBLE);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  private void onCancelClick(View v) {
    cancelSelection();
  }

  public final void setSelectMode(boolean value) {
    try {
      // Leaving select mode always goes ahead; entering it does so only when tryLoadPage returns
      // false. The album list collapse and popup dismissal at the end run in every case.
      if (!value ||
          !mainActivity.tryLoadPage(true, false, "RcmCbSelect")) {
        binding.tvSelect.setSelected(value);
        if (photoAdapter != null) {
          photoAdapter.notifyDataSetChanged();
        }
        if (!value) {
          // Set after tvSelect is deselected. The clearSelection call below runs
          // updateSelectionTitle, which does nothing outside select mode, so this text stays.
          binding.tvSelect.setText(getString(R.string.title_select));
          if (photoAdapter != null) {
            photoAdapter.clearSelection();
          }
          // Slides the action bar down by its own height, then hides it whether the animation ends
          // or is cancelled, so it never stays visible off-screen.
          binding.layoutActions.animate().translationY(binding.layoutActions.getHeight())
              .setDuration(200).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
              try {
                binding.layoutActions.setVisibility(View.GONE);
              } catch (Throwable e) {
                e.printStackTrace();
              }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
              try {
                binding.layoutActions.setVisibility(View.GONE);
              } catch (Throwable e) {
                e.printStackTrace();
              }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
          });
          showDownloadButton();
          if (!mainActivity.isFlickrDisabled()) {
            // Grows the Flickr button back to full size after the shrink done on entering select
            // mode.
            binding.btnFlickr.animate()
                .scaleY(1)
                .scaleX(1)
                .setDuration(150)
                .setListener(null);
          }
        } else {
          // Made visible and moved one height down first, so translating to 0 slides it up from
          // below.
          binding.layoutActions.setVisibility(View.VISIBLE);
          binding.layoutActions.setTranslationY(binding.layoutActions.getHeight());
          binding.layoutActions.animate().translationY(0)
              .setDuration(200).setListener(null);

          if (!mainActivity.isFlickrDisabled()) {
            // Shrinks the Flickr button to nothing, then hides it on end or cancel.
            binding.btnFlickr.animate()
                .scaleX(0)
                .scaleY(0)
                .setDuration(150).setListener(
                  new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                      hideDownloadButton();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                      hideDownloadButton();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                  });
          }
        }
        // Reached only when the mode was applied; in select mode this shows the count or the tap
        // hint.
        updateSelectionTitle();
      }
      if (isListShown()) {
        collapseAlbumList();
      }
      dismissRcmPopup();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void updateSelectionTitle() {
    try {
      // Outside select mode the text is left as it is. Example: 3 selected with a maximum of 10
      // formats format_selected_flickr_dl with 3 and 10, while 0 selected shows
      // tap_image_to_select.
      if (isSelected()) {
        int count = photoAdapter.getSelectedCount();
        binding.tvSelect.setText(count > 0 ?
            getString(R.string.format_selected_flickr_dl, count, mainActivity.getMaxCount()) :
            (getString(R.string.tap_image_to_select)));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final boolean isSelected() {
    return binding.tvSelect.isSelected();
  }

  public final void cancelSelection() {
    try {
      if (photoAdapter != null && photoAdapter.getSelectedCount() > 0) {
        photoAdapter.clearSelection();
      }
      setSelectMode(false);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  public final void dismissRcmPopup() {
    try {
      if (rcmPopup != null) {
        rcmPopup.stop();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public Bundle saveScrollState() {
    try {
      Bundle values = new Bundle();
      RecyclerView.LayoutManager layoutMgr = binding.rvPhotos.getLayoutManager();
      // Stores the first visible position under the same key that onViewCreated reads.
      values.putInt("extraCurrentPosition", ((GridLayoutManager) layoutMgr).findFirstVisibleItemPosition());
      int offset = 0;
      try {
        View v = binding.rvPhotos.getChildAt(0);
        // The offset is the first child's top minus the top padding; for example, top 20 with
        // padding 8 gives 12. A failure here keeps 0 but still saves the position.
        offset = v != null ?
            (v.getTop() - binding.rvPhotos.getPaddingTop()) : 0;
      } catch (Exception e) {
        e.printStackTrace();
      }
      values.putInt("extraCurrentOffset", offset);
      return values;
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Null when the layout manager cannot be read; newInstanceFromState then creates a fragment
    // with no arguments.
    return null;
  }

  public final void initRcmPopup(View view) {
    // The popup asks for more photos under the same album-loading rule as scrollListener. It
    // collapses the album list when the user scrolls, and reads the item count from photoAdapter
    // at call time.
    PhotoPopupHelper.PopupListener listener = new PhotoPopupHelper.PopupListener() {
      @Override
      public void onLoadMore() {
        if (!mainActivity.isLoadingAlbumRcm) {
            loadNextPage();
          }
      }

      @Override
      public void onUserScroll() {
        try {
          if (isListShown()) {
              collapseAlbumList();
            }
        } catch (Throwable e) {
          e.printStackTrace();
        }
      }

      @Override
      public int getItemCount() {
        return photoAdapter.getItemCount();
      }
    };
    rcmPopup = new PhotoPopupHelper(mainActivity, view, binding.rvPhotos, listener);
  }

  public final boolean isListShown() {
    try {
      // isShown is true only when the list and all its ancestors are visible; any error counts as
      // not shown.
      return binding.lvAlbums.isShown();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  public final void setupAlbumList() {
    try {
      // initAlbums runs before the adapter reads getCachedItems; the adapter keeps that list by
      // reference until setAlbums replaces it.
      mainActivity.initAlbums();
      albumAdapter = new AlbumAdapter(mainActivity.getCachedItems());
      binding.lvAlbums.setAdapter(albumAdapter);
      binding.lvAlbums.setOnItemClickListener(this::onAlbumClick);

      listInAnim = AnimationUtils.loadAnimation(mainActivity, R.anim.top_in);
      listOutAnim = AnimationUtils.loadAnimation(mainActivity, R.anim.list_rcm_flickr_top_out);
      rotateAnim = AnimationUtils.loadAnimation(mainActivity, R.anim.rotation_45);
      rotateResetAnim = AnimationUtils.loadAnimation(mainActivity, R.anim.rotation_reset_45);

      // Collapsing only plays this animation, and the list becomes GONE when it ends, so
      // isListShown stays true until then.
      listOutAnim.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          try {
            binding.lvAlbums.setVisibility(View.GONE);
          } catch (Throwable e) {
            e.printStackTrace();
          }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
      });

      setClickListener(binding.layoutAlbum, this::onAlbumToggleClick);
      AlbumInfo album = mainActivity.getCurrentAlbumRcm();
      // albumsRestored makes this run once per activity. On a new app session with more than one
      // cached album, a random recommended album becomes current and its id is stored in rcmCount.
      if (!mainActivity.albumsRestored) {
        mainActivity.albumsRestored = true;
        if (MyApplication.isNewSession() && mainActivity.getCachedItems().size() > 1) {
          mainActivity.pickRandomRcmIndex();
          album = mainActivity.getCurrentAlbumRcm();
          mainActivity.rcmCount = album.id;
        }
      }
      binding.tvAlbumTitle.setText(album.title);
      // Local albums hide the select bar, as refreshSelectState does for the downloaded album.
      binding.layoutSelect.setVisibility(album.isLocal() ? View.GONE : View.VISIBLE);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void onAlbumToggleClick(View v) {
    toggleAlbumList();
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_rcm_photo;
  }

  public void collapseAlbumList() {
    binding.lvAlbums.startAnimation(listOutAnim);
    binding.ivArrow.startAnimation(rotateResetAnim);
  }

  public void expandAlbumList() {
    dismissRcmPopup();
    try {
      //Refresh the album list if it has changed
      if (mainActivity.applyPendingAlbumInfos()) {
        albumAdapter.setAlbums(mainActivity.getCachedItems());
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    binding.ivArrow.startAnimation(rotateAnim);
    binding.lvAlbums.setVisibility(View.VISIBLE);
    binding.lvAlbums.startAnimation(listInAnim);
    mainActivity.trackEvent("expandListRcm");
  }

  public void toggleAlbumList() {
    try {
      if (isListShown()) {
        collapseAlbumList();
      } else {
        expandAlbumList();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void loadPhotos(int pos, int offset, boolean force) {
    try {
      // There are three cases. Cached photos are shown at once at pos and offset. With force and
      // nothing cached, the current album's photos are fetched with this fragment as callback.
      // Otherwise the position is parked in pendingPosition and pendingOffset and the recommended
      // album load starts. Example: a restored position of 30 with offset -12 and an empty cache
      // leaves 30 and -12 pending for onRcmPhotosReady.
      if (mainActivity.getPhotoCountForCurrent() > 0) {
        photoAdapter.setItems(mainActivity.getListForCurrent(), pos, offset);
      } else if (force) {
        mainActivity.loadAlbumPhotos(this);
      } else {
        pendingPosition = pos;
        pendingOffset = offset;
        mainActivity.loadAlbumRcm("PhotoRcm");
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onRcmPhotosReloaded() {
    try {
      // Only an adapter already showing photos is refreshed, reset to the top of the new list; the
      // progress bar is hidden in every case.
      if (photoAdapter != null && photoAdapter.getItemCount() > 0) {
        showProgress();
        photoAdapter.setItems(mainActivity.getListForCurrent(), 0, 0);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    hideProgress();
  }

  @Override
  public void onRcmPhotosReady() {
    try {
      //Nothing to do when the adapter already holds photos
      if (photoAdapter != null && photoAdapter.getItemCount() > 0) {
        return;
      }
      // Otherwise the pending position from loadPhotos is applied; with nothing to show, the empty
      // text appears.
      if (mainActivity.getPhotoCountForCurrent() > 0) {
        if (photoAdapter != null) {
          photoAdapter.setItems(mainActivity.getListForCurrent(), pendingPosition, pendingOffset);
          return;
        }
      }
      binding.tvEmpty.setVisibility(View.VISIBLE);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * Being synchronized, together with the loading flag, keeps at most one page request open. The
   * flag is released here when a non-downloaded album has no connection, so a later scroll can
   * retry.
   */
  public final synchronized void loadNextPage() {
    try {
      if (loading) {
        return;
      }
      loading = true;
      if (!mainActivity.isDownloadedAlbum() && !mainActivity.checkConnection()) {
        loading = false;
        return;
      }
      mainActivity.loadPhotosPage(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onLoaded(ArrayList<PhotoItem> rcmPhotos,
      int currentPosition, int offset) {
    try {
      // Items are read from the activity's current list; an empty current album clears the grid
      // and shows the empty text. The progress bar is hidden either way.
      if (mainActivity.getPhotoCountForCurrent() > 0) {
        if (photoAdapter != null) {
          photoAdapter.setItems(mainActivity.getListForCurrent(),
              currentPosition, offset);
        }
      } else {
        if (photoAdapter != null) {
          photoAdapter.clearItems();
        }
        binding.tvEmpty.setVisibility(View.VISIBLE);
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    hideProgress();
  }

  @Override
  public void onLoaded(ArrayList<PhotoItem> nextPhotos) {
    try {
      // Null or empty pages add nothing, but loading is still cleared below so the next scroll can
      // ask again.
      if (nextPhotos != null && !nextPhotos.isEmpty() && photoAdapter != null) {
        photoAdapter.addItems(nextPhotos);
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    loading = false;
  }

  @Override
  public void onAlbumsChanged() {
    try {
      // Counted before the update, so a change from at most one album to several can be detected.
      // Example: 1 album before and 5 after triggers a forced load of the new current album.
      boolean hasAlbums = albumAdapter.getCount() > 1;
      albumAdapter.setAlbums(mainActivity.getCachedItems());
      //More than one album became available
      if (!hasAlbums && albumAdapter.getCount() > 1) {
        // A currentAlbumIndex of 0 is moved to 1; any other value is kept.
        if (mainActivity.currentAlbumIndex == 0) {
          mainActivity.currentAlbumIndex = 1;
        }
        refreshSelectState();
        loadPhotos(0, 0, true);

        //Update ui
        AlbumInfo album = mainActivity.getCurrentAlbumRcm();
        binding.tvAlbumTitle.setText(album.title);
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  public final void showProgress() {
    // The Flickr button is hidden while progress shows; hideProgress restores it unless Flickr is
    // disabled.
    binding.progressBar.setVisibility(View.VISIBLE);
    hideDownloadButton();
  }

  public final void showDownloadButton() {
    if (!mainActivity.isFlickrDisabled()) {
      binding.btnFlickr.setVisibility(View.VISIBLE);
    }
  }

  public final void hideDownloadButton() {
    try {
      binding.btnFlickr.setVisibility(View.GONE);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  public final void hideProgress() {
    try {
      binding.progressBar.setVisibility(View.GONE);
      showDownloadButton();
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onSelectionCancel() {
    cancelSelection();
  }

  public Bundle getSavedState() {
    //Save the current position
    return saveScrollState();
  }

  /**
   * If any photos are selected, all of them are cleared and select mode ends; otherwise only the
   * given position is redrawn.
   */
  @Override
  public void onLoaded(int position) {
    try {
      if (photoAdapter != null) {
        photoAdapter.deselectItem(position);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onPhotoUpdated(int position) {
    try {
      if (photoAdapter != null) {
        photoAdapter.refreshItem(position);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Grid adapter for the photos. Slot items act as headers in the span lookup, and selectedMap
   * holds the selected items keyed by adapter position, kept in step with each item's selected
   * flag.
   */
  public class PhotoAdapter extends
      BaseGridAdapter<PhotoItem> {

    /**
     * Replaced in onItemsReset, since a reset list no longer matches the positions used as keys.
     */
    public HashMap<Integer, PhotoItem> selectedMap = new HashMap<>();

    public void deselectItem(int pos) {
      try {
        // With a selection, every selected item is unflagged and redrawn before the map is emptied
        // and select mode ends; -1 means there is no single item to refresh.
        if (getSelectedCount() > 0) {
          Iterator<Integer> iter = selectedMap.keySet().iterator();
          int pos0;
          while (iter.hasNext()) {
            pos0 = iter.next();
            getItem(pos0).clearSelected();
            notifyItemChanged(pos0);
          }
          selectedMap.clear();
          updateSelectionTitle();
          setSelectMode(false);
        } else if (pos != -1) {
          notifyItemChanged(pos);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    public void clearSelection() {
      try {
        Iterator<Integer> iter = selectedMap.keySet().iterator();
        int pos;
        while (iter.hasNext()) {
          pos = iter.next();
          getItem(pos).clearSelected();
          notifyItemChanged(pos);
        }
        selectedMap.clear();
        updateSelectionTitle();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    public PhotoAdapter() {
      // Reads the outer binding, so it may only be constructed after onViewCreated has bound the
      // view.
      super(mainActivity, PhotoRcmFragment.this.binding.rvPhotos, false, true);
    }

    @Override
    public boolean isHeader(PhotoItem item) {
      return item.isSlot;
    }

    @Override
    public int getItemType(PhotoItem item) {
      return item.slotType;
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder vh, int pos) {
      bindPhoto((PhotoViewHolder) vh, pos);
    }

    public final void bindPhoto(PhotoViewHolder holder, int pos) {
      try {
        PhotoItem item = getItem(pos);
        Object uri;
        // The image source depends on the case. The downloaded album loads the internal file with
        // no overlay. A downloaded photo loads its internal file and shows downloadedOverlay only
        // in select mode. Any other photo shows selectedOverlay when selected, and loads the
        // cached file or else its url.
        if (mainActivity.isDownloadedAlbum()) {
          holder.binding.overlay.setVisibility(View.GONE);
          uri = mainActivity.getInternalFile(item.getName());
        } else if (item.isDownloaded) {
          if (isSelected()) {
            holder.binding.overlay.setBackground(downloadedOverlay);
            holder.binding.overlay.setVisibility(View.VISIBLE);
          } else {
            holder.binding.overlay.setVisibility(View.GONE);
          }
          uri = mainActivity.getInternalFile(item.getName());
        } else {
          holder.binding.overlay.setBackground(selectedOverlay);
          holder.binding.overlay.setVisibility(item.selected ? View.VISIBLE : View.GONE);
          if (item.cached) {
            uri = mainActivity.resolveFile(true, item.getName());
          } else {
            uri = item.url;
          }
        }
        GlideLoader.load(holder.binding.image, uri, itemSize);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    public HashMap<Integer, PhotoItem> getSelectedMap() {
      return selectedMap;
    }

    private void onItemClick(PhotoViewHolder holder, View view) {
      try {
        // getAdapterPosition is read at tap time, so a recycled holder reports its current item.
        // Select mode toggles the item except in the downloaded album; otherwise the photo opens
        // when the fragment is not busy and the album is local or a connection exists.
        if (isSelected() && !mainActivity.isDownloadedAlbum()) {
          toggleSelection(holder.getAdapterPosition());
        } else if (!PhotoRcmFragment.this.isBusy() && (mainActivity.isDownloadedAlbum() ||
                mainActivity.checkConnection())) {
            mainActivity.openPhoto(holder.getAdapterPosition());
          }
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }

    public final synchronized void toggleSelection(int pos) {
      try {
        PhotoItem item = getItem(pos);
        // Downloaded photos cannot be selected; a toast explains this instead.
        if (item.isDownloaded) {
          PhotoRcmFragment.this.showToast(R.string.msg_already_dl);
          return;
        }

        if (selectedMap.containsKey(pos)) {
          selectedMap.remove(pos);
        } else {
          // Adding is refused at the limit. Example: with a limit of 10 and 10 chosen, the message
          // is shown and an 11th stays unselected; premium users see the variant with 50, others
          // the one with 10 and 50.
          if (selectedMap.size() >= mainActivity.getMaxCount()) {
            String message = PhotoRcmFragment.this.isPremium() ?
                PhotoRcmFragment.this.getString(R.string.msg_max_select_premium,
                    50) :
                PhotoRcmFragment.this.getString(R.string.msg_max_select,
                    10,
                    50);
            PhotoRcmFragment.this.showMessage(message);
            return;
          }
          item = getItem(pos);
          item.position = pos;
          selectedMap.put(pos, item);
        }

        // Flips the item's own flag after the map changes, so the overlay in bindPhoto matches
        // selectedMap.
        getItem(pos).toggleSelected();
        notifyItemChanged(pos);
        updateSelectionTitle();
        if (isListShown()) {
            collapseAlbumList();
          }
        dismissRcmPopup();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    public int getSelectedCount() {
      // Treats a missing map as no selection.
      return selectedMap != null ? selectedMap.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent,
        int type) {
      ItemListRcmFlickrBinding binding = ItemListRcmFlickrBinding.inflate(
          LayoutInflater.from(mainActivity), parent, false);
      PhotoViewHolder holder = new PhotoViewHolder(binding);
      holder.binding.image.setOnClickListener(v -> onItemClick(holder, v));
      return holder;
    }

    @Override
    public void onItemsReset() {
      selectedMap = new HashMap<>();
    }

    @Override
    public void onItemsShown() {
      binding.tvEmpty.setVisibility(View.GONE);
    }

    @Override
    public void onBindPosition(int pos) {
      // Each bind at or past the activity's threshold notifies it with 0.
      if (pos >= mainActivity.getItemThreshold()) {
          mainActivity.onThresholdReached(0);
        }
    }
  }

  public class AlbumAdapter
      extends BaseAdapter {

    public ArrayList<AlbumInfo> albums;

    public AlbumAdapter(ArrayList<AlbumInfo> albums) {
      this.albums = albums;
    }

    public void setAlbums(ArrayList<AlbumInfo> albums) {
      // Copies the list, unlike the constructor, which keeps the given reference.
      this.albums = new ArrayList<>(albums);
      notifyDataSetChanged();
    }

    @Override
    public int getCount() {
      return albums != null ? albums.size() : 0;
    }

    @Override
    public AlbumInfo getItem(int position) {
      return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
      // Ids are one-based positions.
      return position + 1;
    }

    @Override
    public View getView(int position, View convertView,
        ViewGroup parent) {
      // Recycled rows are reused; only text1 is set, from the album title.
      if (convertView == null) {
        convertView = LayoutInflater.from(mainActivity).inflate(
            R.layout.item_list_rcm_flickr, parent, false);
      }

      TextView label = convertView.findViewById(android.R.id.text1);
      label.setText(getItem(position).title);

      return convertView;
    }
  }
}
