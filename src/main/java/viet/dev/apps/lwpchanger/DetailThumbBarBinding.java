/*
 * Binds the thumbnail bar: a FrameLayout root holding the thumbnail image, a left and a right
 * shade, and a frame view. There is no inflate, so callers pass the root of a layout they
 * inflated. bind checks the four ids in order and throws on the first missing one.
 */
package viet.dev.apps.lwpchanger;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;

/**
 * View binding of res/layout/detail_thumb_bar.xml, in the shape of the class the view binding compiler
 * makes: one field per view with an id, the id as the field name.
 */
public final class DetailThumbBarBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imgThumb;

  /**
   * The shades and the frame are typed only as View, so any widget class under these ids binds
   * without a cast error.
   */
  @NonNull
  public final View shadeLeft;

  @NonNull
  public final View shadeRight;

  @NonNull
  public final View frame;

  private DetailThumbBarBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView imgThumb,
      @NonNull View shadeLeft,
      @NonNull View shadeRight,
      @NonNull View frame) {
    this.rootView = rootView;
    this.imgThumb = imgThumb;
    this.shadeLeft = shadeLeft;
    this.shadeRight = shadeRight;
    this.frame = frame;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailThumbBarBinding bind(@NonNull View rootView) {
    int id;
    // The label lets any failed lookup jump past the constructor to the throw, carrying the failed
    // id.
    missingId: {
      id = R.id.imgThumb;
      ImageView imgThumb = rootView.findViewById(id);
      if (imgThumb == null) {
        break missingId;
      }

      id = R.id.shadeLeft;
      View shadeLeft = rootView.findViewById(id);
      if (shadeLeft == null) {
        break missingId;
      }

      id = R.id.shadeRight;
      View shadeRight = rootView.findViewById(id);
      if (shadeRight == null) {
        break missingId;
      }

      id = R.id.frame;
      View frame = rootView.findViewById(id);
      if (frame == null) {
        break missingId;
      }

      // The cast requires the root itself to be a FrameLayout.
      return new DetailThumbBarBinding((FrameLayout) rootView, imgThumb, shadeLeft, shadeRight, frame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
