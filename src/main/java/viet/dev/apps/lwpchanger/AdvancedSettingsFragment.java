/*
 * Shows a titled simple view for the advanced settings screen and carries a state bundle through
 * the fragment arguments. newInstance stores the bundle and saveState hands it back.
 */
package viet.dev.apps.lwpchanger;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The advanced settings screen (page code 13). It keeps the state it is given and returns it from saveState.
 */
public class AdvancedSettingsFragment extends BaseFragment {

    public static AdvancedSettingsFragment newInstance(Bundle state) {
        AdvancedSettingsFragment fragment = new AdvancedSettingsFragment();
        // A null state leaves the arguments unset, so saveState then returns an empty bundle.
        if (state != null) {
            fragment.setArguments(state);
        }
        return fragment;
    }

    @Override
    public String getScreenName() {
        return "AdvancedSettings";
    }

    @Override
    public int getScreenType() {
        return 13;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createSimpleView(getString(R.string.screen_title_advanced_settings), null);
    }

    public Bundle saveState() {
        // A new Bundle is returned, so adding or removing keys in it leaves the fragment's own
        // arguments unchanged.
        return getArguments() != null ? new Bundle(getArguments()) : new Bundle();
    }
}
