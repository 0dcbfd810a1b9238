/*
 * Binds the screen for a single folder: back button, title, count, sort and refresh buttons, the
 * file list and an empty-state text. There is no inflate, so callers pass the root of a layout
 * they inflated. bind checks the seven ids in order and throws naming the first missing one, so
 * every field of a returned binding is non-null.
 */
package viet.dev.apps.lwpchanger;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View binding of res/layout/fragment_edit_one_folder.xml, in the shape of the class the view binding compiler
 * makes: one field per view with an id, the id as the field name.
 */
public final class EditOneFolderBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final ImageView btnSort;

  @NonNull
  public final ImageView btnRefresh;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView emptyView;

  private EditOneFolderBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnBack,
      @NonNull TextView tvTitle,
      @NonNull TextView tvCount,
      @NonNull ImageView btnSort,
      @NonNull ImageView btnRefresh,
      @NonNull RecyclerView recyclerView,
      @NonNull TextView emptyView) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.tvTitle = tvTitle;
    this.tvCount = tvCount;
    this.btnSort = btnSort;
    this.btnRefresh = btnRefresh;
    this.recyclerView = recyclerView;
    this.emptyView = emptyView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditOneFolderBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block gives one exit path for all seven lookups, and id always holds the last
    // id tried.
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvCount;
      TextView tvCount = rootView.findViewById(id);
      if (tvCount == null) {
        break missingId;
      }

      // Sort and refresh are looked up as ImageView; another widget class under these ids throws
      // ClassCastException during the assignment.
      id = R.id.btnSort;
      ImageView btnSort = rootView.findViewById(id);
      if (btnSort == null) {
        break missingId;
      }

      id = R.id.btnRefresh;
      ImageView btnRefresh = rootView.findViewById(id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      // Without a RecyclerView under this id, binding stops here and the message names
      // recyclerView.
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.emptyView;
      TextView emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }

      // A root other than a LinearLayout fails this cast even when every child was found.
      return new EditOneFolderBinding((LinearLayout) rootView, btnBack, tvTitle, tvCount, btnSort, btnRefresh, recyclerView, emptyView);
    }
    // Only a break reaches here, so id is always the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
