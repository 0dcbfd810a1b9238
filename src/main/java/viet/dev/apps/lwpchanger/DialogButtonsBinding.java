/*
 * Binds the two buttons of a dialog button row and also exposes each under a second field name.
 * bind looks up cancel, then ok, and throws naming the first one missing. The constructor fills
 * both names of each button from the same lookup.
 */
package viet.dev.apps.lwpchanger;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;

/**
 * View binding of res/layout/dialog_buttons.xml, in the shape of the class the view binding compiler
 * makes: one field per view with an id, the id as the field name.
 * The code reads some views under a second name; those fields are the same views:
 * cancelButton = btnCancel.
 * okButton = btnOk.
 */
public final class DialogButtonsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnOk;

  /** The same view as {@link #btnCancel}. */
  @NonNull
  public final Button cancelButton;

  /** The same view as {@link #btnOk}. */
  @NonNull
  public final Button okButton;

  private DialogButtonsBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCancel,
      @NonNull Button btnOk) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    // The aliases take the same references, so a listener set through either name acts on the one
    // button.
    this.cancelButton = btnCancel;
    this.okButton = btnOk;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogButtonsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cancel is looked up first, so if both buttons are missing the error names btnCancel.
      id = R.id.btnCancel;
      Button btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnOk;
      Button btnOk = rootView.findViewById(id);
      if (btnOk == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new DialogButtonsBinding((LinearLayout) rootView, btnCancel, btnOk);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
