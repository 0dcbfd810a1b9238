/*
 * Builds its page entirely through the base class's simple view with the preview title, and gives
 * BaseFragment its name and page code.
 */
package viet.dev.apps.lwpchanger;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The preview screen (page code 5). It keeps no state.
 */
public class PreviewFragment extends BaseFragment {

    public static PreviewFragment newInstance() {
        return new PreviewFragment();
    }

    @Override
    public String getScreenName() {
        return "Preview";
    }

    @Override
    public int getScreenType() {
        // The page code for this screen; other pages use their own, such as 18 for the provider
        // file list.
        return 5;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createSimpleView(getString(R.string.screen_title_preview), null);
    }

    /**
     * Back key: true lets MainActivity return to the main page.
     */
    @Override
    public boolean handleBack() {
        return true;
    }
}
