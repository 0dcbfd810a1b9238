/*
 * Builds the whole dialog in the constructor: a title, a message chosen by force, and an update
 * button that is always present. Only when force is false are a later button and a cancel listener
 * added, and both call onCancel. With force true, no path in the dialog calls onCancel.
 */
package viet.dev.apps.lwpchanger;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Asks the user to install a newer version. The update button calls onUpdate with the force flag.
 * A forced update can't be put off: there is no later button and the back key does nothing.
 * Otherwise the later button and the back key call onCancel.
 */
public class UpdateDialog extends AlertDialog {

    public interface Listener {
        void onUpdate(boolean force);

        void onCancel();
    }

    public UpdateDialog(Activity activity, final boolean force, final Listener listener) {
        super(activity);
        setTitle(R.string.title_update_app);
        setMessage(activity.getString(force ? R.string.msg_update_app_required : R.string.msg_update_app));
        // An AlertDialog button closes the dialog after its handler runs, even when the update is
        // forced, so keeping the user there is up to the listener.
        setButton(BUTTON_POSITIVE, activity.getString(R.string.btn_update_now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onUpdate(force);
            }
        });
        // With force true this also blocks closing by a touch outside, since Dialog checks the
        // cancelable flag before that check.
        setCancelable(!force);
        if (!force) {
            setButton(BUTTON_NEGATIVE, activity.getString(R.string.btn_later), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onCancel();
                }
            });
            // A cancel by the back key or an outside touch reaches onCancel as well, not only the
            // later button.
            setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    listener.onCancel();
                }
            });
        }
    }
}
