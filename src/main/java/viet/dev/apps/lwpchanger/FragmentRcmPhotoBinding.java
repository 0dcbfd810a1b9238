/*
 * Holds typed references to the fourteen views of the recommended-photo layout, so the fragment
 * uses final fields instead of repeated lookups. bind searches the given root for each id in
 * declaration order. It then returns the holder with the root cast to LinearLayout, or throws a
 * NullPointerException that names the first id not found. getRoot returns that same root view.
 */
package viet.dev.apps.lwpchanger;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View binding of res/layout/fragment_rcm_photo.xml, in the shape of the class the view binding compiler
 * makes: one field per view with an id, the id as the field name.
 */
public final class FragmentRcmPhotoBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutAlbum;

  @NonNull
  public final TextView tvAlbumTitle;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final LinearLayout layoutSelect;

  @NonNull
  public final TextView tvSelect;

  @NonNull
  public final RecyclerView rvPhotos;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout layoutFlickr;

  @NonNull
  public final Button btnFlickr;

  @NonNull
  public final LinearLayout layoutActions;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnDownload;

  @NonNull
  public final ListView lvAlbums;

  /**
   * Private, so bind is the only source of instances, and every field is therefore non-null.
   */
  private FragmentRcmPhotoBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutAlbum,
      @NonNull TextView tvAlbumTitle,
      @NonNull ImageView ivArrow,
      @NonNull LinearLayout layoutSelect,
      @NonNull TextView tvSelect,
      @NonNull RecyclerView rvPhotos,
      @NonNull TextView tvEmpty,
      @NonNull ProgressBar progressBar,
      @NonNull LinearLayout layoutFlickr,
      @NonNull Button btnFlickr,
      @NonNull LinearLayout layoutActions,
      @NonNull Button btnCancel,
      @NonNull Button btnDownload,
      @NonNull ListView lvAlbums) {
    this.rootView = rootView;
    this.layoutAlbum = layoutAlbum;
    this.tvAlbumTitle = tvAlbumTitle;
    this.ivArrow = ivArrow;
    this.layoutSelect = layoutSelect;
    this.tvSelect = tvSelect;
    this.rvPhotos = rvPhotos;
    this.tvEmpty = tvEmpty;
    this.progressBar = progressBar;
    this.layoutFlickr = layoutFlickr;
    this.btnFlickr = btnFlickr;
    this.layoutActions = layoutActions;
    this.btnCancel = btnCancel;
    this.btnDownload = btnDownload;
    this.lvAlbums = lvAlbums;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRcmPhotoBinding bind(@NonNull View rootView) {
    // Records the id under test, so a break leaves it pointing at the missing view.
    int id;
    // A break from this labelled block skips the constructor and falls to the error report after
    // it.
    missingId: {
      id = R.id.layoutAlbum;
      // The generic findViewById casts to the variable's type, so a view of another class here
      // throws ClassCastException, not the missing-view error.
      LinearLayout layoutAlbum = rootView.findViewById(id);
      if (layoutAlbum == null) {
        break missingId;
      }

      id = R.id.tvAlbumTitle;
      TextView tvAlbumTitle = rootView.findViewById(id);
      if (tvAlbumTitle == null) {
        break missingId;
      }

      id = R.id.ivArrow;
      ImageView ivArrow = rootView.findViewById(id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.layoutSelect;
      LinearLayout layoutSelect = rootView.findViewById(id);
      if (layoutSelect == null) {
        break missingId;
      }

      id = R.id.tvSelect;
      TextView tvSelect = rootView.findViewById(id);
      if (tvSelect == null) {
        break missingId;
      }

      id = R.id.rvPhotos;
      RecyclerView rvPhotos = rootView.findViewById(id);
      if (rvPhotos == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = rootView.findViewById(id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // Must be a ProgressBar or a subclass of it for this cast to pass.
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.layoutFlickr;
      LinearLayout layoutFlickr = rootView.findViewById(id);
      if (layoutFlickr == null) {
        break missingId;
      }

      id = R.id.btnFlickr;
      Button btnFlickr = rootView.findViewById(id);
      if (btnFlickr == null) {
        break missingId;
      }

      id = R.id.layoutActions;
      LinearLayout layoutActions = rootView.findViewById(id);
      if (layoutActions == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      Button btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnDownload;
      Button btnDownload = rootView.findViewById(id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.lvAlbums;
      // Last lookup; lvAlbums is the id reported missing only when all thirteen earlier views
      // exist.
      ListView lvAlbums = rootView.findViewById(id);
      if (lvAlbums == null) {
        break missingId;
      }

      // Arguments must match the constructor's parameter order; the three Buttons and four
      // LinearLayouts share types, so swapping any two would compile but bind the wrong views.
      return new FragmentRcmPhotoBinding((LinearLayout) rootView, layoutAlbum, tvAlbumTitle, ivArrow, layoutSelect, tvSelect, rvPhotos, tvEmpty, progressBar, layoutFlickr, btnFlickr, layoutActions, btnCancel, btnDownload, lvAlbums);
    }
    // Reached only by a break; getResourceName expands the numeric id into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
