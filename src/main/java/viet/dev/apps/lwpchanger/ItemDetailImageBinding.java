/*
 * Finds the single image view in an inflated item_detail_image layout; inflate inflates the layout
 * and calls bind, which throws if the view is missing.
 */
package viet.dev.apps.lwpchanger;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * View binding of res/layout/item_detail_image.xml, in the shape of the class the view binding compiler
 * makes: one field per view with an id, the id as the field name.
 */
public final class ItemDetailImageBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView image;

  private ItemDetailImageBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView image) {
    this.rootView = rootView;
    this.image = image;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDetailImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated without attaching, so the parent only supplies layout parameters;
    // attachToParent true adds it afterwards and then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_detail_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDetailImageBinding bind(@NonNull View rootView) {
    // When image isn't found, the break skips the constructor and the NullPointerException carries
    // the resource name held in id.
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      // A root that isn't a FrameLayout fails here with ClassCastException.
      return new ItemDetailImageBinding((FrameLayout) rootView, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
