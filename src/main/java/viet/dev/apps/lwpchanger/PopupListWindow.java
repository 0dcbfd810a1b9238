/*
 * Adds nothing to ListPopupWindow; it gives the app its own type for that widget.
 */
package viet.dev.apps.lwpchanger;

import android.content.Context;
import android.widget.ListPopupWindow;

/**
 * A drop-down list anchored to a view.
 */
public class PopupListWindow extends ListPopupWindow {
    public PopupListWindow(Context context) {
        super(context);
    }
}
