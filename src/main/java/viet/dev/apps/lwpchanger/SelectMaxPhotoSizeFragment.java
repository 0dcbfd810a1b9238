/*
 * A screen fragment whose only content is a title and the maximum size passed to newInstance. The
 * size travels in the arguments, so it survives recreation of the fragment.
 */
package viet.dev.apps.lwpchanger;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The screen for the maximum photo size; it shows the size it is opened with.
 */
public class SelectMaxPhotoSizeFragment extends BaseFragment {

    public static SelectMaxPhotoSizeFragment newInstance(int maxSize) {
        SelectMaxPhotoSizeFragment fragment = new SelectMaxPhotoSizeFragment();
        Bundle args = new Bundle();
        // Stored in the arguments under the key that onCreateView reads back, so the platform
        // restores the size when it recreates the fragment.
        args.putInt("extraMaxPhotoSize", maxSize);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getScreenName() {
        return "SelectMaxPhotoSize";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shows 0 when there are no arguments or no stored key.
        int maxSize = getArguments() != null ? getArguments().getInt("extraMaxPhotoSize", 0) : 0;
        return createSimpleView(getString(R.string.screen_title_max_photo_size), String.valueOf(maxSize));
    }
}
