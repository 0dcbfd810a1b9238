/*
 * Keeps the activity so that openStore can be called when the prompt is confirmed; the cancel path
 * has no action.
 */
package viet.dev.apps.lwpchanger.activities;

import viet.dev.apps.lwpchanger.ConfirmCallback;

/**
 * The answer to MainActivity's store prompt: confirming opens the app's store page (the same page
 * the fallback opens when the dialog cannot be shown); cancelling leaves things as they are. The
 * flag is kept but not used.
 */
public class ConfirmDialogCallback implements ConfirmCallback {
    private final MainActivity activity;

    private final boolean flag;

    public ConfirmDialogCallback(MainActivity activity, boolean flag) {
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public void onConfirm() {
        activity.openStore();
    }

    @Override
    public void onCancel() {
    }
}
