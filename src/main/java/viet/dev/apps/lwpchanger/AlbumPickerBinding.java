/*
 * Binds the album picker layout to typed fields. inflate builds the view tree without a parent,
 * and bind looks up each required child by id, stopping at the first one missing and naming it.
 * Callers then use the public fields, and getRoot as the content view.
 */
package viet.dev.apps.lwpchanger;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View binding of res/layout/album_picker.xml, in the shape of the class the view binding compiler
 * makes: one field per view with an id, the id as the field name.
 */
public final class AlbumPickerBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final Button createAlbumButton;

  private AlbumPickerBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout contentLayout,
      @NonNull RecyclerView recyclerView,
      @NonNull TextView emptyView,
      @NonNull Button createAlbumButton) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.recyclerView = recyclerView;
    this.emptyView = emptyView;
    this.createAlbumButton = createAlbumButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbumPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToRoot false gives a detached root, so the caller adds getRoot to
    // its window or container itself.
    View root = inflater.inflate(R.layout.album_picker, null, false);
    return bind(root);
  }

  @NonNull
  public static AlbumPickerBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup under way, so after a break it names the view that was
    // not found.
    int id;
    missingId: {
      id = R.id.contentLayout;
      FrameLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.emptyView;
      TextView emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.createAlbumButton;
      Button createAlbumButton = rootView.findViewById(id);
      if (createAlbumButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a layout whose root is another type fails here with a
      // ClassCastException instead of the missing-view error.
      return new AlbumPickerBinding((LinearLayout) rootView, contentLayout, recyclerView, emptyView, createAlbumButton);
    }
    // getResourceName gives the full package:id/name form, for example ending in id/emptyView when
    // that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
