/*
 * Keeps its state in the fragment arguments: newInstance stores the given bundle there and
 * saveState hands back a copy, so the state survives recreation with the fragment.
 */
package viet.dev.apps.lwpchanger;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The list of a provider's files (page code 18). It keeps the state it is given and returns it from saveState.
 */
public class ProviderFileListFragment extends BaseFragment {

    public static ProviderFileListFragment newInstance(Bundle state) {
        ProviderFileListFragment fragment = new ProviderFileListFragment();
        // A null state leaves the arguments unset, and saveState then returns an empty bundle.
        if (state != null) {
            fragment.setArguments(state);
        }
        return fragment;
    }

    @Override
    public String getScreenName() {
        return "ProviderFileList";
    }

    @Override
    public int getScreenType() {
        return 18;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createSimpleView(getString(R.string.screen_title_provider_files), null);
    }

    public Bundle saveState() {
        // A new Bundle is returned, so adding or removing entries in it leaves the arguments
        // unchanged.
        return getArguments() != null ? new Bundle(getArguments()) : new Bundle();
    }
}
