/*
 * When the view is created, reads url and name from the arguments and plays the url in the
 * VideoView. Playback loops once the player is prepared, and the back and download buttons are
 * wired up. download builds a VideoItem from the same arguments and hands it to
 * MainActivity.downloadVideo. Its progress callbacks become the percent label, plus a toast at 100
 * or on error. onDestroyView stops playback so the player does not outlast the view.
 */
package viet.dev.apps.lwpchanger;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;

/**
 * The video screen (page code 3) of a recommended video, opened by MainActivity.showVideoPreview
 * (VideoPreviewDialog): it plays the video from its address in a loop, with its name on top, and
 * downloads it through MainActivity.downloadVideo. It keeps the video in its arguments, which
 * saveState returns; Back returns to the home page as showVideoPreviewLater saved it.
 */
public class VideoDetailFragment extends BaseFragment {
    /**
     * Keys of the arguments Bundle; callers that build the state for newInstance must use these
     * names.
     */
    public static final String EXTRA_URL = "extraUrl";
    public static final String EXTRA_NAME = "extraName";
    public static final String EXTRA_LENGTH = "extraLength";

    public VideoView videoView;
    public TextView tvProgress;

    public static VideoDetailFragment newInstance(Bundle state) {
        VideoDetailFragment fragment = new VideoDetailFragment();
        // A null state leaves the fragment without arguments; onViewCreated then shows no title
        // and plays nothing.
        if (state != null) {
            fragment.setArguments(state);
        }
        return fragment;
    }

    @Override
    public String getScreenName() {
        return "VideoDetail";
    }

    @Override
    public int getScreenType() {
        return 3;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_video_preview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no arguments an empty Bundle is read, so the lookups below give null instead of
        // throwing.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String url = args.getString(EXTRA_URL);
        ((TextView) view.findViewById(R.id.previewTitle)).setText(args.getString(EXTRA_NAME));
        tvProgress = view.findViewById(R.id.previewProgress);
        setClickListener(view.findViewById(R.id.previewBack), v -> goBack());
        setClickListener(view.findViewById(R.id.previewDownload), v -> download());
        videoView = view.findViewById(R.id.previewVideo);
        // With no url the player stays idle: no prepared listener, no source and no start.
        if (!TextUtils.isEmpty(url)) {
            // Looping is set in the prepared callback, because the MediaPlayer exists only once
            // VideoView has prepared it.
            videoView.setOnPreparedListener(player -> player.setLooping(true));
            videoView.setVideoURI(Uri.parse(url));
            // start may come before preparation ends; VideoView begins playback once the player is
            // prepared.
            videoView.start();
        }
    }

    /** Downloads the video into the app's video folder, showing its progress. */
    public final void download() {
        VideoItem video = new VideoItem();
        video.url = getArguments().getString(EXTRA_URL);
        video.name = getArguments().getString(EXTRA_NAME);
        // Reads the arguments directly, so it expects the ones set by newInstance; a missing
        // length reads as 0.
        video.length = getArguments().getInt(EXTRA_LENGTH);
        mainActivity.downloadVideo(video, new DownloadCallback() {
            @Override
            public void onResult(int percent) {
                // Negative values mean failure and are not shown in the label. tvProgress stays
                // null until onViewCreated has run.
                if (percent >= 0 && tvProgress != null) {
                    tvProgress.setText(percent + "%");
                }
                // 100 shows the completion toast and a negative value the error toast; any other
                // value only updates the label.
                if (percent == 100) {
                    showToast(R.string.msg_video_downloaded);
                } else if (percent < 0) {
                    showToast(R.string.msg_has_error);
                }
            }

            @Override
            public void onPhotosLoaded(ArrayList<PhotoItem> items, boolean nextPage) {
            }
        });
    }

    public Bundle saveState() {
        // Returns a copy, so the caller cannot change the fragment's own arguments through it.
        return getArguments() != null ? new Bundle(getArguments()) : new Bundle();
    }

    @Override
    public void onDestroyView() {
        if (videoView != null) {
            // Stops and releases the player before the view goes, so playback does not go on off
            // screen.
            videoView.stopPlayback();
        }
        super.onDestroyView();
    }
}
