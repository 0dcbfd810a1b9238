/*
 * Fragment for the Flickr page that keeps its incoming Bundle as arguments, shows a plain titled
 * view, and hands back a copy of those arguments when asked to save state; goBack passes
 * navigation to the main activity.
 */
package viet.dev.apps.lwpchanger;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The Flickr screen (page code 15). It keeps the state it is given and returns it from saveState.
 */
public class FlickrFragment extends BaseFragment {

    public static FlickrFragment newInstance(Bundle state) {
        FlickrFragment fragment = new FlickrFragment();
        // With null state no arguments are set, so saveState later returns an empty Bundle.
        if (state != null) {
            fragment.setArguments(state);
        }
        return fragment;
    }

    @Override
    public String getScreenName() {
        return "Flickr";
    }

    @Override
    public int getScreenType() {
        return 15;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createSimpleView(getString(R.string.screen_title_flickr), null);
    }

    public Bundle saveState() {
        // Returns a new Bundle copied from the arguments, so the caller can change it without
        // touching the fragment's own arguments.
        return getArguments() != null ? new Bundle(getArguments()) : new Bundle();
    }

    /**
     * Back key: returns to the home page at the given page index.
     */
    public void goBack(int pageIndex) {
        // Does nothing while no main activity is set.
        if (mainActivity != null) {
            mainActivity.showPageIndex(pageIndex);
        }
    }
}
