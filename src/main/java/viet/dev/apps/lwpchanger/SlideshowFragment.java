/*
 * A screen that shows only its title. The Bundle given to newInstance becomes its arguments, and
 * saveState hands back a copy of them.
 */
package viet.dev.apps.lwpchanger;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The slideshow screen (page code 19). It keeps the state it is given and returns it from saveState.
 */
public class SlideshowFragment extends BaseFragment {

    public static SlideshowFragment newInstance(Bundle state) {
        SlideshowFragment fragment = new SlideshowFragment();
        // A null state leaves the fragment without arguments; saveState then returns an empty
        // Bundle.
        if (state != null) {
            fragment.setArguments(state);
        }
        return fragment;
    }

    @Override
    public String getScreenName() {
        return "Slideshow";
    }

    @Override
    public int getScreenType() {
        return 19;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createSimpleView(getString(R.string.screen_title_slideshow), null);
    }

    public Bundle saveState() {
        // Returns a copy, so the caller can add or remove entries without changing the fragment's
        // own arguments.
        return getArguments() != null ? new Bundle(getArguments()) : new Bundle();
    }
}
