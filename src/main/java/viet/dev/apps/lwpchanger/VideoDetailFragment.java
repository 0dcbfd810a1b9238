package viet.dev.apps.lwpchanger;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The video detail screen (page code 3). It keeps the state it is given and returns it from saveState.
 */
public class VideoDetailFragment extends BaseFragment {

    public static VideoDetailFragment newInstance(Bundle state) {
        VideoDetailFragment fragment = new VideoDetailFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createSimpleView(getString(R.string.screen_title_video_detail), null);
    }

    public Bundle saveState() {
        return getArguments() != null ? new Bundle(getArguments()) : new Bundle();
    }
}
