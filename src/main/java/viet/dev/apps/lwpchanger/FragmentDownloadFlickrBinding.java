/*
 * Holds typed references to the seventeen views of the Flickr download layout, so the screen code
 * reaches them as final fields. bind takes an already inflated root and looks up every id in
 * declaration order. It then returns the filled holder with the root cast to LinearLayout, or
 * throws a NullPointerException naming the first id the tree does not contain. getRoot gives back
 * that same root.
 */
package viet.dev.apps.lwpchanger;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View binding of res/layout/fragment_download_flickr.xml, in the shape of the class the view binding compiler
 * makes: one field per view with an id, the id as the field name.
 */
public final class FragmentDownloadFlickrBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  /**
   * Typed as LinearLayout rather than Button, so only LinearLayout and View methods are reachable
   * on it without a cast.
   */
  @NonNull
  public final LinearLayout btnSearchType;

  @NonNull
  public final TextView tvSearchType;

  @NonNull
  public final EditText edtSearch;

  @NonNull
  public final ImageView btnClearText;

  @NonNull
  public final ImageView btnHistory;

  @NonNull
  public final ImageView btnSearch;

  @NonNull
  public final LinearLayout layoutRecommend;

  @NonNull
  public final LinearLayout btnRecommend;

  @NonNull
  public final ImageView imgRecommendArrow;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ListView listRecommend;

  @NonNull
  public final LinearLayout layoutSelectBar;

  @NonNull
  public final Button btnCancelSelect;

  @NonNull
  public final TextView tvSelectedCount;

  @NonNull
  public final Button btnDownload;

  /**
   * Typed as TextView, unlike the Button-typed btnCancelSelect and btnDownload, so a cast to
   * Button on it would fail.
   */
  @NonNull
  public final TextView btnSelect;

  /**
   * Private, so bind is the only way to get an instance, and every field is therefore non-null.
   */
  private FragmentDownloadFlickrBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnBack,
      @NonNull LinearLayout btnSearchType,
      @NonNull TextView tvSearchType,
      @NonNull EditText edtSearch,
      @NonNull ImageView btnClearText,
      @NonNull ImageView btnHistory,
      @NonNull ImageView btnSearch,
      @NonNull LinearLayout layoutRecommend,
      @NonNull LinearLayout btnRecommend,
      @NonNull ImageView imgRecommendArrow,
      @NonNull RecyclerView recyclerView,
      @NonNull ListView listRecommend,
      @NonNull LinearLayout layoutSelectBar,
      @NonNull Button btnCancelSelect,
      @NonNull TextView tvSelectedCount,
      @NonNull Button btnDownload,
      @NonNull TextView btnSelect) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnSearchType = btnSearchType;
    this.tvSearchType = tvSearchType;
    this.edtSearch = edtSearch;
    this.btnClearText = btnClearText;
    this.btnHistory = btnHistory;
    this.btnSearch = btnSearch;
    this.layoutRecommend = layoutRecommend;
    this.btnRecommend = btnRecommend;
    this.imgRecommendArrow = imgRecommendArrow;
    this.recyclerView = recyclerView;
    this.listRecommend = listRecommend;
    this.layoutSelectBar = layoutSelectBar;
    this.btnCancelSelect = btnCancelSelect;
    this.tvSelectedCount = tvSelectedCount;
    this.btnDownload = btnDownload;
    this.btnSelect = btnSelect;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDownloadFlickrBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it still names the view that was missing.
    int id;
    // Any break from this labelled block jumps past the constructor call to the error report
    // below.
    missingId: {
      id = R.id.btnBack;
      // findViewById is generic and casts to the variable's type, so a view of another class under
      // this id throws ClassCastException here.
      ImageView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnSearchType;
      LinearLayout btnSearchType = rootView.findViewById(id);
      if (btnSearchType == null) {
        break missingId;
      }

      id = R.id.tvSearchType;
      TextView tvSearchType = rootView.findViewById(id);
      if (tvSearchType == null) {
        break missingId;
      }

      id = R.id.edtSearch;
      // Cast to EditText; a plain TextView under this id would fail with ClassCastException, not
      // with the missing-view message.
      EditText edtSearch = rootView.findViewById(id);
      if (edtSearch == null) {
        break missingId;
      }

      id = R.id.btnClearText;
      ImageView btnClearText = rootView.findViewById(id);
      if (btnClearText == null) {
        break missingId;
      }

      id = R.id.btnHistory;
      ImageView btnHistory = rootView.findViewById(id);
      if (btnHistory == null) {
        break missingId;
      }

      id = R.id.btnSearch;
      ImageView btnSearch = rootView.findViewById(id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.layoutRecommend;
      LinearLayout layoutRecommend = rootView.findViewById(id);
      if (layoutRecommend == null) {
        break missingId;
      }

      id = R.id.btnRecommend;
      LinearLayout btnRecommend = rootView.findViewById(id);
      if (btnRecommend == null) {
        break missingId;
      }

      id = R.id.imgRecommendArrow;
      ImageView imgRecommendArrow = rootView.findViewById(id);
      if (imgRecommendArrow == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      // The androidx RecyclerView class is required for this id, or the cast on assignment fails.
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.listRecommend;
      // listRecommend is a framework ListView, separate from the RecyclerView found just before
      // it.
      ListView listRecommend = rootView.findViewById(id);
      if (listRecommend == null) {
        break missingId;
      }

      id = R.id.layoutSelectBar;
      LinearLayout layoutSelectBar = rootView.findViewById(id);
      if (layoutSelectBar == null) {
        break missingId;
      }

      id = R.id.btnCancelSelect;
      Button btnCancelSelect = rootView.findViewById(id);
      if (btnCancelSelect == null) {
        break missingId;
      }

      id = R.id.tvSelectedCount;
      TextView tvSelectedCount = rootView.findViewById(id);
      if (tvSelectedCount == null) {
        break missingId;
      }

      id = R.id.btnDownload;
      Button btnDownload = rootView.findViewById(id);
      if (btnDownload == null) {
        break missingId;
      }

      // Last lookup; btnSelect is reported missing only when all sixteen earlier ids were found.
      id = R.id.btnSelect;
      TextView btnSelect = rootView.findViewById(id);
      if (btnSelect == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order; swapping two views of the same type,
      // such as two ImageViews, would still compile but bind the wrong views.
      return new FragmentDownloadFlickrBinding((LinearLayout) rootView, btnBack, btnSearchType, tvSearchType, edtSearch, btnClearText, btnHistory, btnSearch, layoutRecommend, btnRecommend, imgRecommendArrow, recyclerView, listRecommend, layoutSelectBar, btnCancelSelect, tvSelectedCount, btnDownload, btnSelect);
    }
    // Reached only by a break; getResourceName turns the id into its full resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
