/*
 * Finds the ad container and the loading spinner in an inflated item_detail_ad layout and keeps
 * them in final fields. inflate and bind both end in bind, which checks every view before building
 * the object.
 */
package viet.dev.apps.lwpchanger;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * View binding of res/layout/item_detail_ad.xml, in the shape of the class the view binding compiler
 * makes: one field per view with an id, the id as the field name.
 */
public final class ItemDetailAdBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final ProgressBar loadingView;

  private ItemDetailAdBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout adContainer,
      @NonNull ProgressBar loadingView) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.loadingView = loadingView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDetailAdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only for layout parameters; the view is added by hand when
    // attachToParent is true, and that step then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_detail_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDetailAdBinding bind(@NonNull View rootView) {
    // id holds the last id looked up, so when a break leaves the labeled block the error names the
    // first missing view; for example, it names loadingView when only adContainer was found.
    int id;
    missingId: {
      id = R.id.adContainer;
      FrameLayout adContainer = rootView.findViewById(id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.loadingView;
      ProgressBar loadingView = rootView.findViewById(id);
      if (loadingView == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a root of any other type fails with
      // ClassCastException.
      return new ItemDetailAdBinding((FrameLayout) rootView, adContainer, loadingView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
