/*
 * Gives typed access to the select, crop, set-wallpaper and remove text views of the photo actions
 * layout. inflate builds the layout and may attach it, and bind finds each view by id and throws
 * if any is absent, so a binding always holds all four.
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
 * View binding of res/layout/photo_actions.xml, in the shape of the class the view binding compiler
 * makes: one field per view with an id, the id as the field name.
 */
public final class PhotoActionsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView selectButton;

  @NonNull
  public final TextView cropButton;

  @NonNull
  public final TextView setWallpaperButton;

  @NonNull
  public final TextView removeButton;

  private PhotoActionsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView selectButton,
      @NonNull TextView cropButton,
      @NonNull TextView setWallpaperButton,
      @NonNull TextView removeButton) {
    this.rootView = rootView;
    this.selectButton = selectButton;
    this.cropButton = cropButton;
    this.setWallpaperButton = setWallpaperButton;
    this.removeButton = removeButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoActionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so the root gets the parent's layout params; attaching is done by
    // hand below.
    View root = inflater.inflate(R.layout.photo_actions, parent, false);
    // When attachToParent is true, a null parent fails here with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoActionsBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id just searched, so a break leaves it naming the first missing view;
    // views are checked in the order the fields are declared.
    missingId: {
      id = R.id.selectButton;
      TextView selectButton = rootView.findViewById(id);
      if (selectButton == null) {
        break missingId;
      }

      id = R.id.cropButton;
      TextView cropButton = rootView.findViewById(id);
      if (cropButton == null) {
        break missingId;
      }

      id = R.id.setWallpaperButton;
      TextView setWallpaperButton = rootView.findViewById(id);
      if (setWallpaperButton == null) {
        break missingId;
      }

      id = R.id.removeButton;
      TextView removeButton = rootView.findViewById(id);
      if (removeButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout with another root type fails here with a
      // ClassCastException.
      return new PhotoActionsBinding((LinearLayout) rootView, selectButton, cropButton, setWallpaperButton, removeButton);
    }
    // getResourceName turns the numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
