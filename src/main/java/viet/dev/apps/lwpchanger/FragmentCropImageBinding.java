/*
 * Holds typed references to the views of the crop-image layout, so the fragment reads them as
 * fields instead of searching the tree each time. bind looks up every id in a fixed order. It then
 * either builds the holder with the root cast to LinearLayout, or throws a NullPointerException
 * naming the first id it did not find. getRoot returns that root for the caller to display.
 */
package viet.dev.apps.lwpchanger;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;

/**
 * View binding of res/layout/fragment_crop_image.xml, in the shape of the class the view binding compiler
 * makes: one field per view with an id, the id as the field name.
 */
public final class FragmentCropImageBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final CropImageView cropView;

  @NonNull
  public final TextView btnPortrait;

  @NonNull
  public final View portraitIndicator;

  @NonNull
  public final TextView btnLandscape;

  @NonNull
  public final View landscapeIndicator;

  @NonNull
  public final TextView btnReset;

  /**
   * Private, so an instance only comes from bind after every view was found, which keeps every
   * field non-null.
   */
  private FragmentCropImageBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnClose,
      @NonNull Button btnSave,
      @NonNull CropImageView cropView,
      @NonNull TextView btnPortrait,
      @NonNull View portraitIndicator,
      @NonNull TextView btnLandscape,
      @NonNull View landscapeIndicator,
      @NonNull TextView btnReset) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnSave = btnSave;
    this.cropView = cropView;
    this.btnPortrait = btnPortrait;
    this.portraitIndicator = portraitIndicator;
    this.btnLandscape = btnLandscape;
    this.landscapeIndicator = landscapeIndicator;
    this.btnReset = btnReset;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCropImageBinding bind(@NonNull View rootView) {
    // Holds the id being checked, so after a break it is the id of the first view that was not
    // found.
    int id;
    // Breaking out of this labelled block skips the constructor and falls through to the error
    // report below it.
    missingId: {
      id = R.id.btnClose;
      // findViewById is generic, so its result is cast to the variable's type here; a view with
      // this id but of another class throws ClassCastException on this line, not the missing-view
      // error.
      ImageView btnClose = rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnSave;
      Button btnSave = rootView.findViewById(id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.cropView;
      CropImageView cropView = rootView.findViewById(id);
      if (cropView == null) {
        break missingId;
      }

      id = R.id.btnPortrait;
      TextView btnPortrait = rootView.findViewById(id);
      if (btnPortrait == null) {
        break missingId;
      }

      id = R.id.portraitIndicator;
      View portraitIndicator = rootView.findViewById(id);
      if (portraitIndicator == null) {
        break missingId;
      }

      id = R.id.btnLandscape;
      TextView btnLandscape = rootView.findViewById(id);
      if (btnLandscape == null) {
        break missingId;
      }

      id = R.id.landscapeIndicator;
      View landscapeIndicator = rootView.findViewById(id);
      if (landscapeIndicator == null) {
        break missingId;
      }

      id = R.id.btnReset;
      TextView btnReset = rootView.findViewById(id);
      if (btnReset == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; the cast throws ClassCastException if the
      // root passed in is not a LinearLayout.
      return new FragmentCropImageBinding((LinearLayout) rootView, btnClose, btnSave, cropView, btnPortrait, portraitIndicator, btnLandscape, landscapeIndicator, btnReset);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
