/*
 * Shows nothing: the page's view is an empty FrameLayout built in code from the inflater's
 * context, with no layout resource.
 */
package viet.dev.apps.lwpchanger;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A blank page for the main frame.
 */
public class EmptyFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
