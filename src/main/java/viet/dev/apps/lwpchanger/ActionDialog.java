/*
 * A thin subclass that passes the content view to ThemedDialog with true as the third argument;
 * all behaviour comes from ThemedDialog.
 */
package viet.dev.apps.lwpchanger;

import android.content.Context;
import android.view.View;

/**
 * The dialog of a screen's choice buttons (action_dialog: where to add photos from, or how to add
 * a folder album). The screen wires the buttons of the given content and keeps the dialog to show
 * it again; the back key and a touch outside close it.
 */
public class ActionDialog extends ThemedDialog {

    public ActionDialog(Context context, View content) {
        super(context, content, true);
    }
}
