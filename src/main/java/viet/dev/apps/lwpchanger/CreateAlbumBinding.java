/*
 * Finds the views of the create-album layout once and keeps them in final fields, so callers use
 * them without repeated lookups. inflate builds the layout without a parent and hands it to bind.
 * bind looks up each required id in turn and throws on the first one that is missing. The nested
 * buttons view is passed to DialogButtonsBinding.bind, so that binding's own views are found too.
 */
package viet.dev.apps.lwpchanger;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;

/**
 * View binding of res/layout/create_album.xml, in the shape of the class the view binding compiler
 * makes: one field per view with an id, the id as the field name.
 * The code reads some views under a second name; those fields are the same views:
 * etAlbumName = albumNameInput.
 * dialogButtons = buttons.
 */
public final class CreateAlbumBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final EditText albumNameInput;

  @NonNull
  public final DialogButtonsBinding buttons;

  /** The same view as {@link #albumNameInput}. */
  @NonNull
  public final EditText etAlbumName;

  /** The same view as {@link #buttons}. */
  @NonNull
  public final DialogButtonsBinding dialogButtons;

  private CreateAlbumBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvTitle,
      @NonNull EditText albumNameInput,
      @NonNull DialogButtonsBinding buttons) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.albumNameInput = albumNameInput;
    this.buttons = buttons;
    this.etAlbumName = albumNameInput;
    this.dialogButtons = buttons;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToRoot false returns the root unattached; it must still be added to
    // a window or dialog by the caller.
    View root = inflater.inflate(R.layout.create_album, null, false);
    return bind(root);
  }

  @NonNull
  public static CreateAlbumBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id tried, so breaking out of the labelled block leaves it naming
    // the missing view for the error message.
    missingId: {
      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.albumNameInput;
      EditText albumNameInput = rootView.findViewById(id);
      if (albumNameInput == null) {
        break missingId;
      }

      id = R.id.buttons;
      View buttons = rootView.findViewById(id);
      if (buttons == null) {
        break missingId;
      }
      // The buttons view is only confirmed to exist here; the nested binding does its own checks
      // and can throw for its own children.
      DialogButtonsBinding binding_buttons = DialogButtonsBinding.bind(buttons);

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new CreateAlbumBinding((LinearLayout) rootView, tvTitle, albumNameInput, binding_buttons);
    }
    // getResourceName turns the numeric id into its resource name, so the message names the view
    // rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
