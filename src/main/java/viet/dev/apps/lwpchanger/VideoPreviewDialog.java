/*
 * Builds a VideoDetailFragment from a recommended video by copying its url, name and length into
 * an arguments bundle.
 */
package viet.dev.apps.lwpchanger;

import android.os.Bundle;

/**
 * Opens a recommended video on the video screen (VideoDetailFragment, page code 3), which plays
 * and downloads it.
 */
public class VideoPreviewDialog {

    public static VideoDetailFragment newInstance(VideoItem item) {
        Bundle args = new Bundle();
        // A null item still yields a fragment, only with empty arguments.
        if (item != null) {
            args.putString(VideoDetailFragment.EXTRA_URL, item.url);
            args.putString(VideoDetailFragment.EXTRA_NAME, item.name);
            args.putInt(VideoDetailFragment.EXTRA_LENGTH, item.length);
        }
        return VideoDetailFragment.newInstance(args);
    }
}
