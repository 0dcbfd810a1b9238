/*
 * Runs a Flickr photo search screen. The user picks one of four search kinds, then enters a query
 * or taps a recommendation or history entry, and results fill a grid where photos can be opened or
 * multi-selected for download. The current query lives in the FlickrPhotoManager singleton. The
 * fragment asks mainActivity to load, and results return through onPhotosLoaded for pages and
 * onResult for a full restore. The loading flag gates paging: startDownload sets it, and
 * onPhotosLoaded or a failed start clears it. Selection is held both in
 * DownloadAdapter.selectedPositions and in each PhotoItem's selected flag, while btnSelect's
 * selected state is the select-mode switch.
 */
package viet.dev.apps.lwpchanger;

import android.animation.Animator;
import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import viet.dev.apps.lwpchanger.activities.MainActivity;

/**
 * Screen fragment that also acts as the load callback for mainActivity, which calls back into
 * onLoaded, onPhotosLoaded and onResult.
 */
public class DownloadFlickrFragment extends BaseFragment
        implements DownloadCallback, LoadCallback2 {
    /**
     * The searchType value indexes this array. Entries 0 and 3 are id searches, whose query goes
     * into CategoryInfo.value; entries 1 and 2 put it into text.
     */
    public static final String[] SEARCH_TYPES = new String[]{"FlickrId",
            "UserName",
            "Text",
            "GroupId"};
    /**
     * Runs parallel to SEARCH_TYPES by index, and both id kinds share one hint. Any index used
     * here must lie in 0..3, which is why loaded query types are clamped before use.
     */
    public static final int[] SEARCH_HINTS = new int[]{R.string.msg_hint_search_id,
            R.string.msg_hint_search_name,
            R.string.msg_hint_search_text,
            R.string.msg_hint_search_id};

    /**
     * Bound in onViewCreated. Most methods that touch it wrap their work in try/catch and only
     * print failures.
     */
    public FragmentDownloadFlickrBinding binding;
    /**
     * Holds the photo grid items and the set of selected positions. It is created inside the
     * span-lookup call in onViewCreated.
     */
    public DownloadAdapter downloadAdapter;
    /**
     * Loaded in initListAndAnimations only when recommendations exist; with no recommendations
     * this and the other three animations stay null.
     */
    public Animation topInAnim;
    public Animation listOutAnim;
    public Animation rotateInAnim;
    public Animation rotateResetAnim;
    /**
     * Created only when parseCategories returns a non-empty list.
     */
    public RecommendAdapter recommendAdapter;
    /**
     * Created lazily together with historyPopup on the first showHistoryPopup call, then reused.
     */
    public HistoryAdapter
            historyAdapter;
    /**
     * Built once, anchored to the search box, and dismissed when text is typed or the view is
     * destroyed.
     */
    public PopupListWindow historyPopup;
    /**
     * Built once on the first type-button tap, then re-anchored and re-shown on each tap.
     */
    public PopupListWindow typePopup;
    /**
     * Current search kind, kept within 0..3 so it can index SEARCH_TYPES and SEARCH_HINTS.
     */
    public int
            searchType = 0;
    /**
     * True from startDownload until onPhotosLoaded runs or the start fails. The idle-scroll
     * listener requests no page while it is set.
     */
    public boolean loading;
    /**
     * Created in initScrollHelper. It is stopped whenever select mode changes or the
     * recommendation list opens.
     */
    public PhotoPopupHelper loadMoreHelper;

    /**
     * The position is stored only when it is greater than 0. Zero or a negative value leaves the
     * fragment without arguments, and onViewCreated then uses 0.
     */
    public static DownloadFlickrFragment newInstance(int position) {
        DownloadFlickrFragment f = new DownloadFlickrFragment();
        if (position > 0) {
            Bundle args = new Bundle();
            args.putInt("extraCurrentPosition", position);
            f.setArguments(args);
        }
        return f;
    }

    @Override
    public boolean handleBack() {
        // Goes back as the screen's back button does, and reports the back event as consumed.
        goBack();
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_download_flickr;
    }

    @Override
    public String getScreenName() {
        return "DownloadFlickr";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding = FragmentDownloadFlickrBinding.bind(view);

        // Default used when no position argument was passed.
        var position = 0;
        if (getArguments() != null && getArguments().containsKey("extraCurrentPosition")) {
            position = getArguments().getInt("extraCurrentPosition", 0);
            // Removing the key after reading it means a later onViewCreated on the same fragment
            // starts again at 0 instead of reapplying the old position.
            getArguments().remove("extraCurrentPosition");
        }

        //init grid
        BaseGridAdapter.setupGrid(mainActivity, binding.recyclerView, scrollListener)
                .setSpanSizeLookup((downloadAdapter = new DownloadAdapter()).createSpanSizeLookup());

        // The adapter already exists here, because it was created as the span-lookup argument in
        // the statement above.
        binding.recyclerView.setAdapter(downloadAdapter);

        //hook listener
        setClickListener(binding.btnBack, v -> onBackClick(v));
        setClickListener(binding.btnCancelSelect, v -> onClearSelectionClick(v));
        setClickListener(binding.btnDownload, v -> onDownloadClick(v));
        setClickListener(binding.btnSelect, v -> onSelectAllClick(v));
        setClickListener(binding.btnSearch, v -> onSearchClick(v));
        // Routes the keyboard's search action to the same submitSearch path used by the search
        // button.
        binding.edtSearch.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        // Only afterTextChanged does anything: it swaps the clear and history buttons as text
        // appears or disappears.
        binding.edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSearchClear();
            }
        });
        setClickListener(binding.btnSearchType, v -> showSearchTypePopup(v));
        setClickListener(binding.btnClearText, v -> onClearTextClick(v));
        setClickListener(binding.btnHistory, v -> onHistoryClick(v));

        //init anims and list
        initListAndAnimations();

        //init loadmore helper
        initScrollHelper(view);

        // Runs last, after the grid, recommendation list and load-more helper are set up, and
        // passes the position read from the arguments.
        mainActivity.applyAfterDownload(this, position);
    }

    /**
     * The popup and its adapter are built on the first call only. Later calls just re-anchor to
     * the tapped view and show it again, and refreshButtonState collapses the recommendation list
     * if it is open.
     */
    public final void showSearchTypePopup(View v) {
        try {
            if (typePopup == null) {
                typePopup = new PopupListWindow(mainActivity);
                typePopup.setWidth(getResources().getDimensionPixelSize(R.dimen.popup_type_time_w));
                typePopup.setAdapter(new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return getSearchTypes().length;
                    }

                    @Override
                    public Object getItem(int position) {
                        return getSearchTypes()[position];
                    }

                    @Override
                    public long getItemId(int position) {
                        // Ids are 1-based, but the click handler works from the position, which
                        // matches the index into SEARCH_TYPES.
                        return position + 1;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // Reuses the recycled row when one is passed in, and inflates a new one
                        // only otherwise.
                        if (convertView == null)
                            convertView = LayoutInflater
                                    .from(mainActivity)
                                    .inflate(R.layout.settings_ab_spinner_list_item_dropdown,
                                            parent,
                                            false);
                        ((TextView) convertView.findViewById(android.R.id.text1))
                                .setText(getSearchTypes()[position]);
                        return convertView;
                    }
                });

                typePopup.setOnItemClickListener((parent, view, position, id) ->
                        onSearchTypeSelected(parent, view, position, id));
            }
            typePopup.setAnchorView(v);
            typePopup.show();
            refreshButtonState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String[] getSearchTypes() {
        return SEARCH_TYPES;
    }

    /**
     * The position maps directly to searchType and to both label arrays. Clearing the text
     * afterwards fires the TextWatcher, which brings the history button back for the new type.
     */
    private void onSearchTypeSelected(AdapterView<?> parent,
                                      View view,
                                      int position,
                                      long id) {
        try {
            dismissTypePopup();

            binding.tvSearchType.setText(getSearchTypes()[position]);
            binding.edtSearch.setHint(SEARCH_HINTS[position]);

            searchType = position;
            // A null text gives length 0, so updateSearchClear shows the history button and hides
            // the clear button.
            binding.edtSearch.setText(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onHistoryClick(View v) {
        showHistoryPopup();
    }

    /**
     * Through the TextWatcher, this also swaps the clear button back to the history button.
     */
    private void onClearTextClick(View v) {
        try {
            binding.edtSearch.setText(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps exactly one of the clear and history buttons visible. The isShown checks skip work
     * when the right button is already showing. Typing the first character shows clear, hides
     * history and dismisses the history popup; deleting the last character reverses the swap.
     */
    public final void updateSearchClear() {
        try {
            if (binding.edtSearch.length() > 0) {
                if (!binding.btnClearText.isShown()) {
                    binding.btnClearText.setVisibility(View.VISIBLE);
                    binding.btnHistory.setVisibility(View.GONE);
                    dismissHistoryPopup();
                }
            } else {
                if (!binding.btnHistory.isShown()) {
                    binding.btnClearText.setVisibility(View.GONE);
                    binding.btnHistory.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false in both branches, so the editor's default action handling still runs after a
     * search is started.
     */
    private boolean onEditorAction(TextView v,
                                   int actionId,
                                   KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            submitSearch();
            return false;
        }
        return false;
    }

    private void onSearchClick(View v) {
        submitSearch();
    }

    /**
     * Trims the text first, so an empty or whitespace-only query does nothing. A download starts
     * only when the manager reports that the (type, query) pair differs from the current one, so
     * resubmitting the same query only collapses the recommendation list. Example: type 0 with
     * "123" sets value = "123", while type 2 with "cats" sets text = "cats".
     */
    public final void submitSearch() {
        try {
            String query = binding.edtSearch.getText().toString().trim();
            if (TextUtils.isEmpty(query))
                return;

            hideKeyboard();

            if (FlickrPhotoManager.getInstance().isQueryDifferent(searchType, query)) {
                var q = new CategoryInfo();
                q.type = searchType;
                // id searches (FlickrId, GroupId) fill the id, the others the query text
                if (q.type == 0 || q.type == 3) {
                    q.value = query;
                } else {
                    q.text = query;
                }

                startDownload(q);
            }

            refreshButtonState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flips select mode. setSelectMode may refuse to turn it on.
     */
    private void onSelectAllClick(View v) {
        try {
            setSelectMode(!isSelectedState());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void onDownloadClick(View v) {
        downloadSelected();
    }

    /**
     * Clears every selection first, then leaves select mode, which also slides the select bar
     * away.
     */
    private void onClearSelectionClick(View v) {
        try {
            downloadAdapter.clearAllSelections();
            setSelectMode(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Back works in two steps. If anything is selected, the first press only clears the selections
     * and select mode stays on; a press with nothing selected returns to the main page.
     */
    public void goBack() {
        try {
            if (downloadAdapter != null && downloadAdapter.getSelectedCount() > 0) {
                downloadAdapter.clearAllSelections();
                return;
            }
            if (mainActivity != null)
                mainActivity.showMainPage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the history title into the search box and submits through submitSearch, so the same
     * empty and unchanged-query checks apply. The analytics label is "History_" plus that title.
     */
    private void onHistoryItemClick(AdapterView<?> parent,
                                    View view,
                                    int position,
                                    long id) {
        try {
            dismissHistoryPopup();

            binding.edtSearch.setText(historyAdapter.getItem(position).title);
            submitSearch();

            Analytics.log(new AnalyticsEvent("FlickrActions",
                    "History_" + historyAdapter.getItem(
                            position).title));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the recommendation list, then acts only if the manager reports the tapped query as
     * changed. The type label and hint are synced before the download so the screen matches the
     * query's type. The search box always shows q.text, even for id-type recommendations.
     */
    private void onRecommendClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            toggleFab();

            CategoryInfo q = recommendAdapter.getItem(position);
            if (FlickrPhotoManager.getInstance().isQueryChanged(q)) {
                if (searchType != q.type) {
                    searchType = q.type;

                    binding.tvSearchType.setText(SEARCH_TYPES[searchType]);
                    binding.edtSearch.setHint(SEARCH_HINTS[searchType]);
                }
                binding.edtSearch.setText(q.text);

                startDownload(q);

                Analytics.log(new AnalyticsEvent("FlickrRcm", q.value + "_" + q.text));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onToggleClick(View v) {
        toggleFab();
    }

    /**
     * Opens the recommendation list when it is hidden and starts its out-animation when it is
     * shown.
     */
    public void toggleFab() {
        try {
            if (isPreviewShown())
                collapseFab();
            else
                showFab();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * btnSelect's selected flag is the only record of select mode; nothing else in the class
     * stores it.
     */
    public final boolean isSelectedState() {
        return binding.btnSelect.isSelected();
    }

    /**
     * isShown is also false when an ancestor such as layoutRecommend is GONE, so with no
     * recommendations this reports false. Any exception also gives false.
     */
    public final boolean isPreviewShown() {
        try {
            return binding.listRecommend.isShown();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Stops the load-more helper before the list appears, then rotates the arrow and slides the
     * list in.
     */
    public void showFab() {
        stopScrollHelper();

        binding.imgRecommendArrow.startAnimation(rotateInAnim);
        binding.listRecommend.setVisibility(View.VISIBLE);
        binding.listRecommend.startAnimation(topInAnim);
    }

    /**
     * The list is not hidden here. listOutAnim's end listener sets it GONE, so isPreviewShown
     * stays true while the out-animation runs.
     */
    public void collapseFab() {
        binding.listRecommend.startAnimation(listOutAnim);
        binding.imgRecommendArrow.startAnimation(rotateResetAnim);
    }

    /**
     * With no categories, the whole recommendation area is hidden and the animations, the toggle
     * listener and the adapter are never set up. Otherwise the list is copied into a new adapter
     * and the area is shown.
     */
    public final void initListAndAnimations() {
        try {
            ArrayList<CategoryInfo> items = mainActivity.parseCategories();
            if (items == null || items.isEmpty()) {
                binding.layoutRecommend.setVisibility(View.GONE);
                return;
            }

            recommendAdapter = new RecommendAdapter();
            binding.listRecommend.setAdapter(recommendAdapter);
            binding.listRecommend.setOnItemClickListener((parent, view, position, id) ->
                    onRecommendClick(parent, view, position, id));

            topInAnim = AnimationUtils.loadAnimation(mainActivity, R.anim.top_in);
            listOutAnim = AnimationUtils.loadAnimation(mainActivity, R.anim.list_rcm_flickr_top_out);

            rotateInAnim = AnimationUtils.loadAnimation(mainActivity, R.anim.rotation_45);
            rotateResetAnim = AnimationUtils.loadAnimation(mainActivity, R.anim.rotation_reset_45);

            listOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        binding.listRecommend.setVisibility(View.GONE);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });

            setClickListener(binding.btnRecommend, v -> onToggleClick(v));

            recommendAdapter.setItems(items);
            binding.layoutRecommend.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onLoadMore does nothing once the manager reports the query complete, and otherwise re-runs
     * the current query. onUserScroll collapses the recommendation list, and getItemCount reports
     * the grid adapter's size.
     */
    public final void initScrollHelper(View parent) {
        loadMoreHelper = new PhotoPopupHelper(mainActivity, parent, binding.recyclerView, new PhotoPopupHelper.PopupListener() {
            @Override
            public void onLoadMore() {
                if (FlickrPhotoManager.getInstance().isQueryComplete())
                    return;

                loadNextPageIfNeeded();
            }

            @Override
            public void onUserScroll() {
                try {
                    if (isPreviewShown())
                        collapseFab();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public int getItemCount() {
                return downloadAdapter.getItemCount();
            }
        });
    }

    /**
     * Safe to call before the popup exists; only then is there nothing to dismiss.
     */
    public final void dismissHistoryPopup() {
        try {
            if (historyPopup != null)
                historyPopup.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the label only in select mode. With selections it formats the selected count against
     * mainActivity.getMaxCount(), for example 3 and the max; with none it shows the tap-to-select
     * prompt.
     */
    public final void refreshSelectedLabel() {
        try {
            if (isSelectedState()) {
                binding.tvSelectedCount.setText(downloadAdapter.getSelectedCount() > 0 ?
                        getString(R.string.format_selected_flickr_dl,
                                downloadAdapter.getSelectedCount(),
                                mainActivity.getMaxCount()) :
                        getString(R.string.tap_image_to_select));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getScreenType() {
        return 11;
    }

    /**
     * Shows recommended queries by their text. setItems copies the list, so later changes to the
     * caller's list do not reach the adapter. getItem assumes setItems has run, and getCount
     * returns 0 until then.
     */
    public class RecommendAdapter extends BaseAdapter {
        public ArrayList<CategoryInfo> items = null;

        public void setItems(ArrayList<CategoryInfo> items) {
            this.items = new ArrayList<>(items);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public CategoryInfo getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position + 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater
                        .from(mainActivity)
                        .inflate(R.layout.item_list_rcm_flickr, parent, false);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).text);
            return convertView;
        }
    }

    /**
     * Same pattern as RecommendAdapter, but for cached search entries, showing each entry's title.
     */
    public class HistoryAdapter extends BaseAdapter {
        public ArrayList<AlbumSettings> items = null;

        public void setItems(ArrayList<AlbumSettings> items) {
            this.items = new ArrayList<>(items);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public AlbumSettings getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position + 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater
                        .from(mainActivity)
                        .inflate(R.layout.settings_ab_spinner_list_item_dropdown,
                                parent,
                                false);
            ((TextView) convertView.findViewById(android.R.id.text1))
                    .setText(getItem(position).title);
            return convertView;
        }
    }

    /**
     * If tryLoadPage returns true, the fragment only leaves select mode and downloads nothing.
     * Otherwise the selected positions are handed over as an iterator, with this fragment as
     * callback, so onLoaded runs afterwards. Nothing is sent when no item is selected.
     */
    public final void downloadSelected() {
        try {
            if (mainActivity.tryLoadPage(false, false, "FlDLSelected")) {
                setSelectMode(false);
            } else {
                if (downloadAdapter.getSelectedCount() > 0)
                    mainActivity.loadItemsFromIds(downloadAdapter.selectedIterator(), this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag is raised before the connection check and lowered again when there is no connection
     * or the call throws, so a failed start cannot block idle-scroll paging.
     */
    public final void startDownload(CategoryInfo query) {
        try {
            loading = true;
            if (mainActivity.checkConnection()) {
                mainActivity.loadFlickrPhotos(query, this);
            } else {
                loading = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            loading = false;
        }

    }

    /**
     * Turning select mode off always goes through. Turning it on goes through only when
     * tryLoadPage returns false. In either case the recommendation list is collapsed and the
     * load-more helper is stopped afterwards.
     */
    public final void setSelectMode(boolean selected) {
        try {
            if (!selected || !mainActivity.tryLoadPage(false, false, "FlCbSelect")) {
                binding.btnSelect.setSelected(selected);

                if (downloadAdapter != null)
                    downloadAdapter.notifyDataSetChanged();

                if (!selected) {
                    binding.tvSelectedCount.setText(null);

                    if (downloadAdapter != null)
                        downloadAdapter.clearAllSelections();

                    // Slides the bar down by its own height over 200 ms. It becomes GONE on either
                    // end or cancel, so an interrupted slide still hides it.
                    binding.layoutSelectBar.animate().translationY(binding.layoutSelectBar.getHeight())
                            .setDuration(200)
                            .setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    try {
                                        binding.layoutSelectBar.setVisibility(View.GONE);
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    try {
                                        binding.layoutSelectBar.setVisibility(View.GONE);
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                } else {
                    // The bar is made visible, placed one height below its rest position, then
                    // slid up. Setting the listener to null keeps the hide listener from applying
                    // to this show animation.
                    binding.layoutSelectBar.setVisibility(View.VISIBLE);
                    binding.layoutSelectBar.setTranslationY(binding.layoutSelectBar.getHeight());
                    binding.layoutSelectBar.animate().translationY(0).setDuration(200)
                            .setListener(null);
                }

                // Called after the mode flag changes, because the label only updates while select
                // mode is on.
                refreshSelectedLabel();
            }

            if (isPreviewShown())
                collapseFab();
            stopScrollHelper();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Safe before initScrollHelper has run, when the helper is still null.
     */
    public final void stopScrollHelper() {
        try {
            if (loadMoreHelper != null)
                loadMoreHelper.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Its only effect is to collapse the recommendation list if it is open.
     */
    public final void refreshButtonState() {
        try {
            if (isPreviewShown())
                collapseFab();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (mainActivity != null && !mainActivity.isFinishing())
                mainActivity.onFragmentResumed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses both popups because they are anchored to views of the layout being destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        hideKeyboard();
        dismissHistoryPopup();
        dismissTypePopup();
    }

    /**
     * Any failure is swallowed, including the case where no view has focus and getCurrentFocus
     * returns null.
     */
    public final void hideKeyboard() {
        try {
            InputMethodManager imm =
                    (InputMethodManager) mainActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mainActivity.getWindow().getCurrentFocus().getWindowToken(),
                    0);
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * The popup is created once, anchored under the search box. The history list is fetched for
     * the current searchType on each call, and no popup is shown when it is empty. More than 5
     * entries gives a fixed height; for example, 8 entries use popup_history_h, while 3 wrap their
     * content.
     */
    public final void showHistoryPopup() {
        try {
            if (historyPopup == null) {
                historyPopup = new PopupListWindow(mainActivity);

                historyAdapter = new HistoryAdapter();
                historyPopup.setAdapter(historyAdapter);
                historyPopup.setOnItemClickListener((parent, view, position, id) ->
                        onHistoryItemClick(parent, view, position, id));

                historyPopup.setAnchorView(binding.edtSearch);
            }

            ArrayList<AlbumSettings> items =
                    FlickrPhotoManager.getInstance().getCacheList(searchType);
            if (items != null && !items.isEmpty()) {
                historyAdapter.setItems(items);

                if (items.size() > 5)
                    historyPopup.setHeight(getResources().getDimensionPixelSize(R.dimen.popup_history_h));
                else
                    historyPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

                hideKeyboard();

                historyPopup.show();
            }
            refreshButtonState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void dismissTypePopup() {
        try {
            if (typePopup != null)
                typePopup.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-runs a copy of the manager's current query, and only when the manager reports a valid
     * one. The analytics label joins the copy's page with the text for type 2 and with value for
     * all other types.
     */
    public final void loadNextPageIfNeeded() {
        try {
            if (FlickrPhotoManager.getInstance().hasValidQuery()) {
                CategoryInfo q = FlickrPhotoManager.getInstance().copyQuery();
                startDownload(q);

                Analytics.log(new AnalyticsEvent("FlickrActions",
                        "P" + q.page + "_" + (q.type == 2 ? q.text : q.value)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until the adapter exists.
     */
    public void scrollToPosition(int position) {
        try {
            if (downloadAdapter != null)
                downloadAdapter.scrollTo(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called once the selected items have been handed off. clearSelection either drops all
     * selections and leaves select mode, or just redraws the given cell.
     */
    @Override
    public void onLoaded(int position) {
        try {
            if (downloadAdapter != null) {
                downloadAdapter.clearSelection(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pages are requested only when scrolling settles, nothing is loading, and the query is not
     * complete. First visible position plus child count approximates one past the last cell on
     * screen. Example: first visible 20 with 12 children gives 32, which against 32 items triggers
     * a load. The totalItems > 0 check avoids loading for an empty grid.
     */
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (!loading && newState == RecyclerView.SCROLL_STATE_IDLE) {
                try {
                    if (FlickrPhotoManager.getInstance().isQueryComplete())
                        return;

                    GridLayoutManager layoutManager =
                            (GridLayoutManager) recyclerView.getLayoutManager();

                    int lastCompletelyVisibleItemPosition =
                            layoutManager.findFirstVisibleItemPosition() +
                                    recyclerView.getChildCount();
                    int totalItems = downloadAdapter.getItemCount();

                    if (totalItems > 0 && lastCompletelyVisibleItemPosition >= totalItems) {
                        loadNextPageIfNeeded();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * A next page is appended, and the type label, hint and search text are then resynced from the
     * manager's query, with the type clamped to 0..3. Otherwise the grid is replaced from position
     * 0. A null or empty list leaves the grid untouched. The loading flag is cleared outside the
     * try block, so even a thrown exception lets paging resume.
     */
    @Override
    public void onPhotosLoaded(ArrayList<PhotoItem> items,
                               boolean nextPage) {
        try {
            if (downloadAdapter != null && items != null && !items.isEmpty()) {
                if (nextPage) {
                    downloadAdapter.addItems(items);

                    //check search type
                    CategoryInfo q = FlickrPhotoManager.getInstance().getQuery();
                    if (searchType != q.type) {
                        searchType = q.type;
                        if (searchType < 0 || searchType > 3)
                            searchType = 0;
                        binding.tvSearchType.setText(SEARCH_TYPES[searchType]);
                        binding.edtSearch.setHint(SEARCH_HINTS[searchType]);
                    }
                    //check search query
                    if (q.fromCache) {
                        binding.edtSearch.setText(q.text);
                    } else {
                        binding.edtSearch.setText(FlickrPhotoManager.getInstance()
                                .getQueryText(searchType));
                    }
                } else {
                    downloadAdapter.setItems(items, 0, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //reset load status
        loading = false;
    }

    /**
     * Restores the whole screen from the manager's query: type clamped to 0..3, label, hint,
     * search text, and the cached photos scrolled to the given position. With no query, the type
     * resets to 0 and the recommendation list is toggled.
     */
    @Override
    public void onResult(int position) {
        try {
            CategoryInfo q = FlickrPhotoManager.getInstance().getQuery();
            if (q != null) {
                searchType = q.type;
                if (searchType < 0 || searchType > 3)
                    searchType = 0;
                binding.tvSearchType.setText(SEARCH_TYPES[searchType]);
                binding.edtSearch.setHint(SEARCH_HINTS[searchType]);
                if (q.fromCache) {
                    binding.edtSearch.setText(q.text);
                } else {
                    binding.edtSearch.setText(FlickrPhotoManager.getInstance().getQueryText(searchType));
                }
                if (FlickrPhotoManager.getInstance().hasPhotos()) {
                    downloadAdapter.setItems(FlickrPhotoManager.getInstance().getPhotos(), position, 0);
                    mainActivity.setLoadingState(0);
                }
            } else {
                searchType = 0;
                binding.tvSearchType.setText(SEARCH_TYPES[0]);
                binding.edtSearch.setHint(SEARCH_HINTS[searchType]);

                toggleFab();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grid adapter whose selectedPositions set mirrors the selected flags on the PhotoItems. Every
     * selection change updates both, and onItemsReset replaces the set when the items are
     * replaced.
     */
    public class DownloadAdapter extends BaseGridAdapter<PhotoItem> {
        public HashSet<Integer> selectedPositions = new HashSet<>();

        public DownloadAdapter() {
            super(DownloadFlickrFragment.this.mainActivity, binding.recyclerView, false, true);
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            var binding = ItemFlickrPhotoBinding.inflate(
                    LayoutInflater.from(DownloadFlickrFragment.this.mainActivity),
                            parent,
                            false);
            var holder = new DownloadHolder(binding);
            // Only taps on the image are handled, and the holder's current adapter position is
            // read at tap time rather than bind time.
            holder.binding.image.setOnClickListener(v -> onItemClick(holder, v));
            return holder;
        }

        /**
         * In select mode a tap toggles selection. Otherwise the photo opens at that position,
         * unless the adapter reports it is busy.
         */
        private void onItemClick(DownloadHolder holder, View v) {
            try {
                if (isSelectMode(DownloadFlickrFragment.this)) {
                    toggleSelection(holder.getAdapterPosition());
                } else {
                    if (isBusy())
                        return;
                    DownloadFlickrFragment.this.mainActivity.openFlickrPhoto(holder.getAdapterPosition());
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        /**
         * Downloaded items cannot be selected. A tap on a selected item always removes it, even at
         * the limit. Adding is refused once the set holds getMaxCount() entries; for example, with
         * a max of 10 and 10 selected, an 11th tap shows a message and changes nothing. Only a
         * successful toggle flips the item flag, redraws the cell and refreshes the label.
         */
        public final synchronized void toggleSelection(int position) {
            try {
                if (getItem(position).isDownloaded) {
                    showToast(R.string.msg_already_dl);
                    return;
                }

                if (selectedPositions.contains(position)) {
                    selectedPositions.remove(position);
                } else {
                    if (selectedPositions.size() >= DownloadFlickrFragment.this.mainActivity.getMaxCount()) {
                        showMessage(isPremium() ? getString(R.string.msg_max_select_premium,
                                50) :
                                getString(R.string.msg_max_select,
                                        10,
                                        50));
                        return;
                    } else {
                        selectedPositions.add(position);
                    }
                }

                getItem(position).toggleSelected();
                notifyItemChanged(position);
                refreshSelectedLabel(DownloadFlickrFragment.this);

                refreshButtons(DownloadFlickrFragment.this);
                stopLoadMoreHelper(DownloadFlickrFragment.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Slot items are treated as headers by the base grid.
         */
        @Override
        public boolean isHeader(PhotoItem item) {
            return item.isSlot;
        }

        /**
         * Replaces the set rather than clearing it, so selected positions never point into a
         * replaced item list.
         */
        @Override
        public void onItemsReset() {
            selectedPositions = new HashSet<>();
        }

        @Override
        public int getItemType(PhotoItem item) {
            return item.slotType;
        }

        @Override
        public void onBindItem(RecyclerView.ViewHolder holder, int position) {
            bindSelectionView((DownloadHolder) holder, position);
        }

        /**
         * A downloaded item loads from its internal file and shows the downloaded overlay only in
         * select mode. Any other item shows the selected overlay when flagged, and loads from its
         * cached file if cached or else from its URL. The image is loaded at itemSize.
         */
        public final void bindSelectionView(DownloadHolder holder,
                                            int position) {
            try {
                Object loadSource;
                var item = getItem(position);
                if (item.isDownloaded) {
                    if (isSelectMode(DownloadFlickrFragment.this)) {
                        holder.binding.overlay.setBackground(downloadedOverlay);
                        holder.binding.overlay.setVisibility(View.VISIBLE);
                    } else {
                        holder.binding.overlay.setVisibility(View.GONE);
                    }
                    loadSource = DownloadFlickrFragment.this.mainActivity.getInternalFile(item.getName());
                } else {
                    holder.binding.overlay.setBackground(selectedOverlay);
                    holder.binding.overlay.setVisibility(item.selected ? View.VISIBLE : View.GONE);
                    if (item.cached)
                        loadSource = DownloadFlickrFragment.this.mainActivity.resolveFile(true, item.getName());
                    else
                        loadSource = item.url;

                }
                GlideLoader.loadAtSize(holder.binding.image, loadSource, itemSize);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Iterates the live set in hash order, not a copy, so the set must not change while a
         * caller is still iterating.
         */
        public Iterator<Integer> selectedIterator() {
            return selectedPositions.iterator();
        }

        /**
         * Returns 0 instead of failing if the set is ever null.
         */
        public int getSelectedCount() {
            return selectedPositions != null ? selectedPositions.size() : 0;
        }

        /**
         * When items are selected, all flags and the set are cleared and select mode is turned
         * off, and exceptPosition is ignored. When nothing is selected, only that one cell is
         * redrawn, unless it is -1.
         */
        public void clearSelection(int exceptPosition) {
            try {
                if (getSelectedCount() > 0) {
                    for (Integer position : selectedPositions) {
                        getItem(position).clearSelected();
                        notifyItemChanged(position);
                    }

                    selectedPositions.clear();

                    refreshSelectedLabel(DownloadFlickrFragment.this);
                    setSelectMode(DownloadFlickrFragment.this, false);
                } else if (exceptPosition != -1) {
                    notifyItemChanged(exceptPosition);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Unlike clearSelection, this leaves select mode on and only clears the flags, the set and
         * the label.
         */
        public void clearAllSelections() {
            try {
                for (Integer position : selectedPositions) {
                    getItem(position).clearSelected();
                    notifyItemChanged(position);
                }

                selectedPositions.clear();

                refreshSelectedLabel(DownloadFlickrFragment.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * These static helpers each forward to one member of the given fragment; the inner adapter
     * calls them with DownloadFlickrFragment.this.
     */
    public static DownloadAdapter getDownloadAdapter(DownloadFlickrFragment fragment) {
        return fragment.downloadAdapter;
    }

    public static FragmentDownloadFlickrBinding getBinding(DownloadFlickrFragment fragment) {
        return fragment.binding;
    }

    public static boolean isLoading(DownloadFlickrFragment fragment) {
        return fragment.loading;
    }

    public static boolean isPreviewShown(DownloadFlickrFragment fragment) {
        return fragment.isPreviewShown();
    }

    public static void loadNextPage(DownloadFlickrFragment fragment) {
        fragment.loadNextPageIfNeeded();
    }

    public static void stopLoadMoreHelper(DownloadFlickrFragment fragment) {
        fragment.stopScrollHelper();
    }

    public static void refreshButtons(DownloadFlickrFragment fragment) {
        fragment.refreshButtonState();
    }

    public static boolean isSelectMode(DownloadFlickrFragment fragment) {
        return fragment.isSelectedState();
    }

    public static void setSelectMode(DownloadFlickrFragment fragment, boolean selected) {
        fragment.setSelectMode(selected);
    }

    public static void refreshSelectedLabel(DownloadFlickrFragment fragment) {
        fragment.refreshSelectedLabel();
    }

    public static void updateSearchClear(DownloadFlickrFragment fragment) {
        fragment.updateSearchClear();
    }
}
