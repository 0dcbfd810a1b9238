/*
 * Shows a three-button AlertDialog and reports the user's answer as one of three int choices. Each
 * show call builds a new dialog with its own answered flag. Every button and the cancel listener
 * go through answer, so a click followed by a cancel cannot report twice. The latest dialog is
 * kept in a field so the next show can cancel it.
 */
package viet.dev.apps.lwpchanger;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The choice shown when a free user reaches a limit: upgrade to premium (choice 1), watch a
 * rewarded ad (choice 2) or cancel (choice 0, also for the back key). The listener gets exactly
 * one choice per dialog.
 */
public class ImagePickerHelper {

    private static final int CHOICE_CANCEL = 0;
    private static final int CHOICE_UPGRADE = 1;
    private static final int CHOICE_REWARDED_AD = 2;

    public interface Listener {
        void onChoice(int choice);
    }

    private final Activity activity;
    /**
     * The dialog from the latest show call; it is read only to cancel that dialog when show is
     * called again.
     */
    private AlertDialog dialog;

    public ImagePickerHelper(Activity activity) {
        this.activity = activity;
    }

    public void show(Context host, int titleRes, int messageRes, final Listener listener) {
        // A dialog still open from an earlier call is cancelled first (its listener gets choice 0),
        // so only one is showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        // A one-element array lets the anonymous listeners set a flag that belongs to this dialog
        // alone; each call gets a fresh one, so an earlier dialog's answer never silences this
        // one.
        final boolean[] answered = new boolean[1];
        // A null host falls back to the activity for the dialog's context, while the button labels
        // always come from the activity's resources.
        final AlertDialog choiceDialog = new AlertDialog.Builder(host != null ? host : activity)
                .setTitle(titleRes)
                .setMessage(messageRes)
                .create();
        choiceDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.btn_upgrade_premium),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        answer(answered, listener, CHOICE_UPGRADE);
                    }
                });
        choiceDialog.setButton(DialogInterface.BUTTON_NEUTRAL, activity.getString(R.string.btn_watch_video_unlock),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        answer(answered, listener, CHOICE_REWARDED_AD);
                    }
                });
        choiceDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        answer(answered, listener, CHOICE_CANCEL);
                    }
                });
        choiceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                answer(answered, listener, CHOICE_CANCEL);
            }
        });
        dialog = choiceDialog;
        choiceDialog.show();
    }

    /**
     * Reports the first choice for a dialog and ignores the rest; for example, a click on Upgrade
     * delivers 1, and any cancel that follows it is dropped.
     */
    private static void answer(boolean[] answered, Listener listener, int choice) {
        if (answered[0]) {
            return;
        }
        answered[0] = true;
        listener.onChoice(choice);
    }
}
