/*
 * Lets the code that opens a confirm dialog react to its outcome.
 */
package viet.dev.apps.lwpchanger;

/**
 * The answer to a confirm dialog: the positive button, or the negative button / back key.
 */
public interface ConfirmCallback {
    void onConfirm();

    void onCancel();
}
