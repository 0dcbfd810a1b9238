package viet.dev.apps.lwpchanger;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;

/**
 * View binding of res/layout/activity_main.xml, in the shape of the class the view binding compiler
 * makes: one field per view with an id, the id as the field name.
 */
public final class MainBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final FrameLayout preview;

  @NonNull
  public final FrameLayout mainFrameContent;

  @NonNull
  public final FrameLayout dialogFrameContent;

  @NonNull
  public final LinearLayout llAds;

  @NonNull
  public final LinearLayout llContainerAd;

  private MainBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container,
      @NonNull FrameLayout preview,
      @NonNull FrameLayout mainFrameContent,
      @NonNull FrameLayout dialogFrameContent,
      @NonNull LinearLayout llAds,
      @NonNull LinearLayout llContainerAd) {
    this.rootView = rootView;
    this.container = container;
    this.preview = preview;
    this.mainFrameContent = mainFrameContent;
    this.dialogFrameContent = dialogFrameContent;
    this.llAds = llAds;
    this.llContainerAd = llContainerAd;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.activity_main, null, false);
    return bind(root);
  }

  @NonNull
  public static MainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.preview;
      FrameLayout preview = rootView.findViewById(id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.mainFrameContent;
      FrameLayout mainFrameContent = rootView.findViewById(id);
      if (mainFrameContent == null) {
        break missingId;
      }

      id = R.id.dialogFrameContent;
      FrameLayout dialogFrameContent = rootView.findViewById(id);
      if (dialogFrameContent == null) {
        break missingId;
      }

      id = R.id.llAds;
      LinearLayout llAds = rootView.findViewById(id);
      if (llAds == null) {
        break missingId;
      }

      id = R.id.llContainerAd;
      LinearLayout llContainerAd = rootView.findViewById(id);
      if (llContainerAd == null) {
        break missingId;
      }

      return new MainBinding((LinearLayout) rootView, container, preview, mainFrameContent, dialogFrameContent, llAds, llContainerAd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
