/*
 * Binds the full-screen image layout: its FrameLayout root, a blurred background, the zoomable
 * image, a progress bar and a close button. There is no inflate: callers inflate the layout
 * themselves and pass its root to bind, which looks up each id in order and throws, naming the
 * first one missing.
 */
package viet.dev.apps.lwpchanger;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;

/**
 * View binding of res/layout/detail_full_view.xml, in the shape of the class the view binding compiler
 * makes: one field per view with an id, the id as the field name.
 */
public final class DetailFullViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout fullLayout;

  @NonNull
  public final ImageView imgBlur;

  @NonNull
  public final ZoomImageView imgFull;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ImageView btnClose;

  private DetailFullViewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fullLayout,
      @NonNull ImageView imgBlur,
      @NonNull ZoomImageView imgFull,
      @NonNull ProgressBar progress,
      @NonNull ImageView btnClose) {
    this.rootView = rootView;
    this.fullLayout = fullLayout;
    this.imgBlur = imgBlur;
    this.imgFull = imgFull;
    this.progress = progress;
    this.btnClose = btnClose;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailFullViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // fullLayout is the root view itself, not a child found by id, so it can never be missing,
      // and it is the same view getRoot() returns.
      FrameLayout fullLayout = (FrameLayout) rootView;

      id = R.id.imgBlur;
      ImageView imgBlur = rootView.findViewById(id);
      if (imgBlur == null) {
        break missingId;
      }

      id = R.id.imgFull;
      // findViewById is generic, so the assignment casts. A view of another class under this id
      // throws ClassCastException instead of reaching the missing-id message.
      ZoomImageView imgFull = rootView.findViewById(id);
      if (imgFull == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageView btnClose = rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

      return new DetailFullViewBinding((FrameLayout) rootView, fullLayout, imgBlur, imgFull, progress, btnClose);
    }
    // This is reached only through a break, with id set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
