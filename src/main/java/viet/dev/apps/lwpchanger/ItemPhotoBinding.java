/*
 * Holds the six id'd views of an inflated item_photo cell plus two alias fields. bind looks the
 * views up in a fixed order and builds the object only when all six are found; otherwise it throws
 * with the first missing id. inflate inflates the layout, optionally attaches it, and then
 * delegates to bind.
 */
package viet.dev.apps.lwpchanger;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * View binding of res/layout/item_photo.xml, in the shape of the class the view binding compiler
 * makes: one field per view with an id, the id as the field name.
 * The code reads some views under a second name; those fields are the same views:
 * ivCrop = ivCropped.
 * ivSelected = ivCurrent.
 */
public final class ItemPhotoBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivPhoto;

  @NonNull
  public final LinearLayout layoutPosition;

  @NonNull
  public final TextView tvPosition;

  @NonNull
  public final ImageView ivCurrent;

  @NonNull
  public final ImageView ivCropped;

  @NonNull
  public final ImageView btnMenu;

  /** The same view as {@link #ivCropped}. */
  @NonNull
  public final ImageView ivCrop;

  /** The same view as {@link #ivCurrent}. */
  @NonNull
  public final ImageView ivSelected;

  private ItemPhotoBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivPhoto,
      @NonNull LinearLayout layoutPosition,
      @NonNull TextView tvPosition,
      @NonNull ImageView ivCurrent,
      @NonNull ImageView ivCropped,
      @NonNull ImageView btnMenu) {
    this.rootView = rootView;
    this.ivPhoto = ivPhoto;
    this.layoutPosition = layoutPosition;
    this.tvPosition = tvPosition;
    this.ivCurrent = ivCurrent;
    this.ivCropped = ivCropped;
    this.btnMenu = btnMenu;
    // The aliases are assigned from the same arguments as ivCropped and ivCurrent, so each alias
    // and its field always point at one view object, and state set through one shows through the
    // other.
    this.ivCrop = ivCropped;
    this.ivSelected = ivCurrent;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPhotoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is used only for layout parameters; attachToParent true adds the view afterwards
    // and then requires a non-null parent.
    View root = inflater.inflate(R.layout.item_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPhotoBinding bind(@NonNull View rootView) {
    // Lookups run ivPhoto, layoutPosition, tvPosition, ivCurrent, ivCropped, btnMenu, and id is
    // updated before each one. If tvPosition is missing, the error names tvPosition even when
    // later views are missing too.
    int id;
    missingId: {
      id = R.id.ivPhoto;
      ImageView ivPhoto = rootView.findViewById(id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.layoutPosition;
      LinearLayout layoutPosition = rootView.findViewById(id);
      if (layoutPosition == null) {
        break missingId;
      }

      id = R.id.tvPosition;
      TextView tvPosition = rootView.findViewById(id);
      if (tvPosition == null) {
        break missingId;
      }

      id = R.id.ivCurrent;
      ImageView ivCurrent = rootView.findViewById(id);
      if (ivCurrent == null) {
        break missingId;
      }

      id = R.id.ivCropped;
      ImageView ivCropped = rootView.findViewById(id);
      if (ivCropped == null) {
        break missingId;
      }

      id = R.id.btnMenu;
      ImageView btnMenu = rootView.findViewById(id);
      if (btnMenu == null) {
        break missingId;
      }

      // The cast fails with ClassCastException when the layout root isn't a FrameLayout; the
      // aliases need no lookup of their own.
      return new ItemPhotoBinding((FrameLayout) rootView, ivPhoto, layoutPosition, tvPosition, ivCurrent, ivCropped, btnMenu);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
