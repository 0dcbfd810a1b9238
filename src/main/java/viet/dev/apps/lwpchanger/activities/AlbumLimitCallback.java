/*
 * Holds the activity and the caller's album callback until the prompt is answered. The callback is
 * handed on untouched to showCreateAlbumDialog, so the created album reaches the original caller.
 */
package viet.dev.apps.lwpchanger.activities;

import viet.dev.apps.lwpchanger.ConfirmCallback;
import viet.dev.apps.lwpchanger.AlbumSettings;
import viet.dev.apps.lwpchanger.ResultCallback;

/**
 * The answer to the album-limit prompt: once the rewarded ad unlocked another album, the
 * create-album dialog opens with the caller's callback; a cancel leaves things as they are.
 */
public class AlbumLimitCallback implements ConfirmCallback {
    private final MainActivity activity;

    private final ResultCallback<AlbumSettings> callback;

    public AlbumLimitCallback(MainActivity activity, ResultCallback<AlbumSettings> callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onConfirm() {
        activity.showCreateAlbumDialog(callback);
    }

    @Override
    public void onCancel() {
    }
}
