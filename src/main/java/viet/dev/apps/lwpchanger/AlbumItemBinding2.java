/*
 * Binds a picker row's title, count and divider views once. bind looks up each id in order and
 * throws on the first that is missing, naming it in the message. inflate inflates the row without
 * attaching it, adds it to the parent when asked, and then binds it.
 */
package viet.dev.apps.lwpchanger;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * View binding of res/layout/album_picker_item.xml, in the shape of the class the view binding compiler
 * makes: one field per view with an id, the id as the field name.
 */
public final class AlbumItemBinding2 {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView countText;

  @NonNull
  public final View divider;

  private AlbumItemBinding2(@NonNull LinearLayout rootView,
      @NonNull TextView titleText,
      @NonNull TextView countText,
      @NonNull View divider) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.countText = countText;
    this.divider = divider;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbumItemBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attaching by hand keeps the row, not the parent, as the root that bind receives. A true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.album_picker_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbumItemBinding2 bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so the error after the block names the view that failed.
    missingId: {
      id = R.id.titleText;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.countText;
      TextView countText = rootView.findViewById(id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      // This is reached only when all three views were found. The root must be a LinearLayout, or
      // the cast throws.
      return new AlbumItemBinding2((LinearLayout) rootView, titleText, countText, divider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
