/*
 * Builds an AlertDialog whose two buttons and cancel path all lead to one ConfirmCallback; with a
 * null callback, every outcome does nothing. The title and message are set only when given, so the
 * short constructor shows just the two buttons with the platform's labels.
 */
package viet.dev.apps.lwpchanger;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A yes/no dialog. The positive button calls onConfirm; the negative button and the back key call
 * onCancel. Texts that are not given fall back to the system's OK and Cancel.
 */
public class ConfirmDialog extends AlertDialog {

    public ConfirmDialog(Context context, ConfirmCallback callback) {
        // All texts null: no title, no message, and the OK and Cancel labels from the platform's
        // resources.
        this(context, null, null, null, null, callback);
    }

    public ConfirmDialog(Context context, CharSequence title, CharSequence message, CharSequence negative,
            CharSequence positive, final ConfirmCallback callback) {
        super(context);
        if (title != null) {
            setTitle(title);
        }
        if (message != null) {
            setMessage(message);
        }
        // A null positive text is replaced here, at build time, with the android.R.string.ok
        // resource read through this context.
        setButton(BUTTON_POSITIVE, positive != null ? positive : context.getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                });
        setButton(BUTTON_NEGATIVE, negative != null ? negative : context.getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                });
        // A button press dismisses the dialog rather than cancelling it, so the negative button
        // reaches onCancel once, through its own listener; this listener covers the back key and
        // other cancels.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }
}
