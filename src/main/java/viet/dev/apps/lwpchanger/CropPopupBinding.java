/*
 * Finds the five action buttons of the crop popup once and keeps them in final fields. inflate
 * builds the layout without a parent and hands it to bind. bind looks up each required id in order
 * and throws on the first one that is missing, naming it.
 */
package viet.dev.apps.lwpchanger;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;

/**
 * View binding of res/layout/crop_popup.xml, in the shape of the class the view binding compiler
 * makes: one field per view with an id, the id as the field name.
 */
public final class CropPopupBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnSetNow;

  @NonNull
  public final TextView btnCrop;

  @NonNull
  public final TextView btnClearCrop;

  @NonNull
  public final TextView btnOpenFolder;

  @NonNull
  public final TextView btnDelete;

  private CropPopupBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnSetNow,
      @NonNull TextView btnCrop,
      @NonNull TextView btnClearCrop,
      @NonNull TextView btnOpenFolder,
      @NonNull TextView btnDelete) {
    this.rootView = rootView;
    this.btnSetNow = btnSetNow;
    this.btnCrop = btnCrop;
    this.btnClearCrop = btnClearCrop;
    this.btnOpenFolder = btnOpenFolder;
    this.btnDelete = btnDelete;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CropPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is returned unattached, so the caller must put it in a popup or a window.
    View root = inflater.inflate(R.layout.crop_popup, null, false);
    return bind(root);
  }

  @NonNull
  public static CropPopupBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id tried, so breaking out of the labelled block leaves it naming
    // the missing view for the exception.
    missingId: {
      id = R.id.btnSetNow;
      TextView btnSetNow = rootView.findViewById(id);
      if (btnSetNow == null) {
        break missingId;
      }

      id = R.id.btnCrop;
      TextView btnCrop = rootView.findViewById(id);
      if (btnCrop == null) {
        break missingId;
      }

      id = R.id.btnClearCrop;
      TextView btnClearCrop = rootView.findViewById(id);
      if (btnClearCrop == null) {
        break missingId;
      }

      id = R.id.btnOpenFolder;
      TextView btnOpenFolder = rootView.findViewById(id);
      if (btnOpenFolder == null) {
        break missingId;
      }

      id = R.id.btnDelete;
      TextView btnDelete = rootView.findViewById(id);
      if (btnDelete == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root throws
      // ClassCastException.
      return new CropPopupBinding((LinearLayout) rootView, btnSetNow, btnCrop, btnClearCrop, btnOpenFolder, btnDelete);
    }
    // getResourceName turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
