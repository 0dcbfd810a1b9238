/*
 * Finds the four text buttons of the detail footer under one LinearLayout root and keeps them as
 * fields, so callers need not look them up again. inflate builds the layout and hands its root to
 * bind. bind looks up each id in turn and either builds the binding or throws, naming the first id
 * it could not find.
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
 * View binding of res/layout/detail_footer.xml, in the shape of the class the view binding compiler
 * makes: one field per view with an id, the id as the field name.
 */
public final class DetailFooterBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView favoriteButton;

  @NonNull
  public final TextView cropButton;

  @NonNull
  public final TextView applyButton;

  @NonNull
  public final TextView menuButton;

  private DetailFooterBinding(@NonNull LinearLayout rootView,
      @NonNull TextView favoriteButton,
      @NonNull TextView cropButton,
      @NonNull TextView applyButton,
      @NonNull TextView menuButton) {
    this.rootView = rootView;
    this.favoriteButton = favoriteButton;
    this.cropButton = cropButton;
    this.applyButton = applyButton;
    this.menuButton = menuButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailFooterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's own root, not the parent, so bind
    // gets the right view. The parent still supplies the layout params.
    View root = inflater.inflate(R.layout.detail_footer, parent, false);
    // parent is @Nullable, but addView on a null parent throws, so a parent is needed whenever
    // attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailFooterBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set to the view that was not
    // found, and the code below names that view.
    missingId: {
      id = R.id.favoriteButton;
      TextView favoriteButton = rootView.findViewById(id);
      if (favoriteButton == null) {
        break missingId;
      }

      id = R.id.cropButton;
      TextView cropButton = rootView.findViewById(id);
      if (cropButton == null) {
        break missingId;
      }

      id = R.id.applyButton;
      TextView applyButton = rootView.findViewById(id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.menuButton;
      TextView menuButton = rootView.findViewById(id);
      if (menuButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so handing bind a view of another type throws
      // ClassCastException.
      return new DetailFooterBinding((LinearLayout) rootView, favoriteButton, cropButton, applyButton, menuButton);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
