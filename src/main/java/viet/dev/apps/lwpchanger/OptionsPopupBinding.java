/*
 * Holds typed references to the rename and remove-all text views of the options popup layout.
 * inflate builds the layout, and bind looks up each view and throws when one is absent.
 */
package viet.dev.apps.lwpchanger;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;

/**
 * View binding of res/layout/options_popup.xml, in the shape of the class the view binding compiler
 * makes: one field per view with an id, the id as the field name.
 */
public final class OptionsPopupBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnRename;

  @NonNull
  public final TextView btnRemoveAll;

  private OptionsPopupBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnRename,
      @NonNull TextView btnRemoveAll) {
    this.rootView = rootView;
    this.btnRename = btnRename;
    this.btnRemoveAll = btnRemoveAll;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionsPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // The layout is inflated with no parent, so the root gets no layout params from a container,
    // and attaching it is left to the caller.
    View root = inflater.inflate(R.layout.options_popup, null, false);
    return bind(root);
  }

  @NonNull
  public static OptionsPopupBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so breaking out of this block leaves id set to
    // the first view not found.
    missingId: {
      id = R.id.btnRename;
      TextView btnRename = rootView.findViewById(id);
      if (btnRename == null) {
        break missingId;
      }

      id = R.id.btnRemoveAll;
      TextView btnRemoveAll = rootView.findViewById(id);
      if (btnRemoveAll == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a layout whose root is another view type fails here with
      // a ClassCastException.
      return new OptionsPopupBinding((LinearLayout) rootView, btnRename, btnRemoveAll);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
