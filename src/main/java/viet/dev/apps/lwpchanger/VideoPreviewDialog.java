package viet.dev.apps.lwpchanger;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

/**
 * Plays a recommended video from its address, in a loop, with its name on top.
 */
public class VideoPreviewDialog extends Fragment {
    public static final String EXTRA_URL = "extraUrl";
    public static final String EXTRA_NAME = "extraName";

    public VideoView videoView;

    public static VideoPreviewDialog newInstance(VideoItem item) {
        VideoPreviewDialog fragment = new VideoPreviewDialog();
        Bundle args = new Bundle();
        if (item != null) {
            args.putString(EXTRA_URL, item.url);
            args.putString(EXTRA_NAME, item.name);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_video_preview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        String url = args != null ? args.getString(EXTRA_URL) : null;
        TextView title = view.findViewById(R.id.previewTitle);
        title.setText(args != null ? args.getString(EXTRA_NAME) : null);
        videoView = view.findViewById(R.id.previewVideo);
        if (!TextUtils.isEmpty(url)) {
            videoView.setOnPreparedListener(player -> player.setLooping(true));
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
        }
    }

    @Override
    public void onDestroyView() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroyView();
    }
}
