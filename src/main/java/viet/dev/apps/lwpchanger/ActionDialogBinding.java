/*
 * Finds the three buttons of the inflated action dialog by id and keeps them, with the root, in
 * final fields; inflate builds the view tree and hands it to bind, which throws if any button is
 * absent, so a built binding always holds three non-null buttons.
 */
package viet.dev.apps.lwpchanger;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;

/**
 * View binding of res/layout/action_dialog.xml, in the shape of the class the view binding compiler
 * makes: one field per view with an id, the id as the field name.
 * The code reads some views under a second name; those fields are the same views:
 * nextButton = btnAlbum.
 * addFolderButton = btnFlickr.
 * cancelButton = btnCancel.
 */
public final class ActionDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAlbum;

  @NonNull
  public final Button btnFlickr;

  @NonNull
  public final Button btnCancel;

  /** The same view as {@link #btnAlbum}. */
  @NonNull
  public final Button nextButton;

  /** The same view as {@link #btnFlickr}. */
  @NonNull
  public final Button addFolderButton;

  /** The same view as {@link #btnCancel}. */
  @NonNull
  public final Button cancelButton;

  private ActionDialogBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnAlbum,
      @NonNull Button btnFlickr,
      @NonNull Button btnCancel) {
    this.rootView = rootView;
    this.btnAlbum = btnAlbum;
    this.btnFlickr = btnFlickr;
    this.btnCancel = btnCancel;
    // The second names are filled from the same arguments, so each pair always points to one
    // Button, and a listener set through either name replaces the one set through the other.
    this.nextButton = btnAlbum;
    this.addFolderButton = btnFlickr;
    this.cancelButton = btnCancel;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.action_dialog, null, false);
    return bind(root);
  }

  @NonNull
  public static ActionDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id, so breaking out of this block leaves id on the first button
    // that was not found, and the thrown message names that one.
    missingId: {
      id = R.id.btnAlbum;
      Button btnAlbum = rootView.findViewById(id);
      if (btnAlbum == null) {
        break missingId;
      }

      id = R.id.btnFlickr;
      Button btnFlickr = rootView.findViewById(id);
      if (btnFlickr == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      Button btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      // The root is cast without a check; a layout whose root is not a LinearLayout fails here
      // with ClassCastException.
      return new ActionDialogBinding((LinearLayout) rootView, btnAlbum, btnFlickr, btnCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
