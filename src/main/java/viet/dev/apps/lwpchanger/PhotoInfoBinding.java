/*
 * Gives typed access to the path text, info text and current badge image of the photo info layout.
 * inflate builds the layout and may attach it, and bind resolves each view and throws if one is
 * missing.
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
 * View binding of res/layout/photo_info.xml, in the shape of the class the view binding compiler
 * makes: one field per view with an id, the id as the field name.
 */
public final class PhotoInfoBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView pathText;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final ImageView currentBadge;

  private PhotoInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView pathText,
      @NonNull TextView infoText,
      @NonNull ImageView currentBadge) {
    this.rootView = rootView;
    this.pathText = pathText;
    this.infoText = infoText;
    this.currentBadge = currentBadge;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against the parent without attaching lets the root take the parent's layout
    // params, while attaching stays under the caller's flag.
    View root = inflater.inflate(R.layout.photo_info, parent, false);
    // A true flag with a null parent throws a NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoInfoBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so breaking out leaves id on the first absent view,
    // which the code after this block reports.
    missingId: {
      id = R.id.pathText;
      TextView pathText = rootView.findViewById(id);
      if (pathText == null) {
        break missingId;
      }

      id = R.id.infoText;
      TextView infoText = rootView.findViewById(id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.currentBadge;
      ImageView currentBadge = rootView.findViewById(id);
      if (currentBadge == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with a ClassCastException.
      return new PhotoInfoBinding((LinearLayout) rootView, pathText, infoText, currentBadge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
