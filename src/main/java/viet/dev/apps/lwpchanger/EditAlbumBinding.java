/*
 * Binds the album editing screen: a header with back, name, photo count, an edit-mode checkbox and
 * a menu button, then the photo list, an empty-state text and an add-photos button. Callers
 * inflate the layout and pass its root. bind looks up the eight ids in field order and builds the
 * binding only when every one is found; otherwise it throws naming the first missing id, so no
 * field is ever null.
 */
package viet.dev.apps.lwpchanger;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View binding of res/layout/fragment_edit_album.xml, in the shape of the class the view binding compiler
 * makes: one field per view with an id, the id as the field name.
 */
public final class EditAlbumBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView tvAlbumName;

  @NonNull
  public final TextView tvPhotoCount;

  @NonNull
  public final CheckBox cbEditMode;

  @NonNull
  public final ImageView btnMore;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final Button btnAddPhotos;

  private EditAlbumBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnBack,
      @NonNull TextView tvAlbumName,
      @NonNull TextView tvPhotoCount,
      @NonNull CheckBox cbEditMode,
      @NonNull ImageView btnMore,
      @NonNull RecyclerView recyclerView,
      @NonNull TextView emptyView,
      @NonNull Button btnAddPhotos) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.tvAlbumName = tvAlbumName;
    this.tvPhotoCount = tvPhotoCount;
    this.cbEditMode = cbEditMode;
    this.btnMore = btnMore;
    this.recyclerView = recyclerView;
    this.emptyView = emptyView;
    this.btnAddPhotos = btnAddPhotos;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditAlbumBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks out here, leaving id on the view that failed so the message after
    // the block can name it.
    missingId: {
      // Lookups run in field order, so when several views are missing the error names the earliest
      // one, starting with btnBack.
      id = R.id.btnBack;
      ImageView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.tvAlbumName;
      TextView tvAlbumName = rootView.findViewById(id);
      if (tvAlbumName == null) {
        break missingId;
      }

      id = R.id.tvPhotoCount;
      TextView tvPhotoCount = rootView.findViewById(id);
      if (tvPhotoCount == null) {
        break missingId;
      }

      id = R.id.cbEditMode;
      // This is typed as CheckBox; a different widget under cbEditMode fails with
      // ClassCastException, not the missing-id message.
      CheckBox cbEditMode = rootView.findViewById(id);
      if (cbEditMode == null) {
        break missingId;
      }

      id = R.id.btnMore;
      ImageView btnMore = rootView.findViewById(id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.emptyView;
      // The empty-state text is required too, so a layout without it cannot be bound at all.
      TextView emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.btnAddPhotos;
      Button btnAddPhotos = rootView.findViewById(id);
      if (btnAddPhotos == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout, or this cast throws.
      return new EditAlbumBinding((LinearLayout) rootView, btnBack, tvAlbumName, tvPhotoCount, cbEditMode, btnMore, recyclerView, emptyView, btnAddPhotos);
    }
    // Reached only after a break; getResourceName gives the readable name of the id that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
