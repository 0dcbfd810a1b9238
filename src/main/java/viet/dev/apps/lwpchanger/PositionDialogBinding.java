/*
 * Gives the position dialog typed access to its views. inflate builds the layout without a parent
 * and passes the root to bind, which looks up each required view by id and stops at the first one
 * that is absent. The nested buttons view gets its own DialogButtonsBinding.
 */
package viet.dev.apps.lwpchanger;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;

/**
 * View binding of res/layout/position_dialog.xml, in the shape of the class the view binding compiler
 * makes: one field per view with an id, the id as the field name.
 */
public final class PositionDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAlbumName;

  @NonNull
  public final TextView tvPhotoCount;

  @NonNull
  public final TextView tvCurrentPosition;

  @NonNull
  public final EditText etPosition;

  @NonNull
  public final DialogButtonsBinding buttons;

  private PositionDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvAlbumName,
      @NonNull TextView tvPhotoCount,
      @NonNull TextView tvCurrentPosition,
      @NonNull EditText etPosition,
      @NonNull DialogButtonsBinding buttons) {
    this.rootView = rootView;
    this.tvAlbumName = tvAlbumName;
    this.tvPhotoCount = tvPhotoCount;
    this.tvCurrentPosition = tvCurrentPosition;
    this.etPosition = etPosition;
    this.buttons = buttons;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PositionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated without a parent, so the root's layout attributes have no container until the
    // caller adds it, for example as dialog content.
    View root = inflater.inflate(R.layout.position_dialog, null, false);
    return bind(root);
  }

  @NonNull
  public static PositionDialogBinding bind(@NonNull View rootView) {
    // id always holds the id being looked up, so after a break it names the view that was missing.
    int id;
    // A null lookup breaks out of this labeled block; reaching the return means every view was
    // found.
    missingId: {
      id = R.id.tvAlbumName;
      TextView tvAlbumName = rootView.findViewById(id);
      if (tvAlbumName == null) {
        break missingId;
      }

      id = R.id.tvPhotoCount;
      TextView tvPhotoCount = rootView.findViewById(id);
      if (tvPhotoCount == null) {
        break missingId;
      }

      id = R.id.tvCurrentPosition;
      TextView tvCurrentPosition = rootView.findViewById(id);
      if (tvCurrentPosition == null) {
        break missingId;
      }

      id = R.id.etPosition;
      EditText etPosition = rootView.findViewById(id);
      if (etPosition == null) {
        break missingId;
      }

      id = R.id.buttons;
      View buttons = rootView.findViewById(id);
      if (buttons == null) {
        break missingId;
      }
      DialogButtonsBinding binding_buttons = DialogButtonsBinding.bind(buttons);

      // The root must be a LinearLayout; any other root type throws ClassCastException here.
      return new PositionDialogBinding((LinearLayout) rootView, tvAlbumName, tvPhotoCount, tvCurrentPosition, etPosition, binding_buttons);
    }
    // Example: a layout lacking etPosition stops at that lookup, and the message ends with its
    // resource name, such as "package:id/etPosition".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
