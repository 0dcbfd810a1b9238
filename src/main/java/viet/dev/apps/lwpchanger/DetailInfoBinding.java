/*
 * Holds the title, description and current-mark views of a detail info layout under its
 * LinearLayout root. inflate builds the layout and passes its root to bind. bind checks the three
 * ids in order and throws naming the first that is absent, so a binding never holds a null view.
 */
package viet.dev.apps.lwpchanger;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * View binding of res/layout/detail_info.xml, in the shape of the class the view binding compiler
 * makes: one field per view with an id, the id as the field name.
 */
public final class DetailInfoBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final ImageView currentMark;

  private DetailInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView titleText,
      @NonNull TextView descriptionText,
      @NonNull ImageView currentMark) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.descriptionText = descriptionText;
    this.currentMark = currentMark;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The root comes back unattached, so the lookups below run inside the new layout, not inside
    // the parent.
    View root = inflater.inflate(R.layout.detail_info, parent, false);
    // Attaching needs a non-null parent even though the parameter allows null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailInfoBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id on the view that failed, which the error message reports.
    missingId: {
      id = R.id.titleText;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.descriptionText;
      TextView descriptionText = rootView.findViewById(id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.currentMark;
      ImageView currentMark = rootView.findViewById(id);
      if (currentMark == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with ClassCastException.
      return new DetailInfoBinding((LinearLayout) rootView, titleText, descriptionText, currentMark);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
