/*
 * Both constructors call init before setContentView, because a window feature must be requested
 * before content is added or requestWindowFeature throws.
 */
package viet.dev.apps.lwpchanger;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

/**
 * A dialog without a title bar that shows the given content, a view or a layout. The flag says
 * whether the back key and a touch outside may close it.
 */
public class ThemedDialog extends Dialog {

    public ThemedDialog(Context context, View content, boolean cancelable) {
        super(context);
        init(cancelable);
        setContentView(content);
    }

    public ThemedDialog(Context context, int layoutRes, boolean cancelable) {
        super(context);
        init(cancelable);
        setContentView(layoutRes);
    }

    private void init(boolean cancelable) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        // When getWindow returns null, the default window background is kept.
        if (window != null) {
            // The content draws its own background (bg_dialog).
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Both settings follow the one flag: setCancelable covers the back key, and
        // setCanceledOnTouchOutside covers a touch outside the window.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }
}
