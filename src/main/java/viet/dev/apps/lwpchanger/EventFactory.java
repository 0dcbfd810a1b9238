package viet.dev.apps.lwpchanger;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Shows one photo item whole, with its name. Like the crop page it keeps the page it was opened
 * from (EXTRA_FROM_FRAGMENT) and that page's state (EXTRA_SAVE_INSTANCE_STATE), so MainActivity
 * can return there.
 */
public class EventFactory extends Fragment {
    public static final String EXTRA_URL = "extraUrl";
    public static final String EXTRA_NAME = "extraName";

    public static EventFactory newInstance(Bundle state, PhotoItem item, int fromFragment) {
        EventFactory fragment = new EventFactory();
        Bundle args = new Bundle();
        if (item != null) {
            args.putString(EXTRA_URL, item.url);
            args.putString(EXTRA_NAME, item.getName());
        }
        args.putInt("EXTRA_FROM_FRAGMENT", fromFragment);
        if (state != null) {
            args.putBundle("EXTRA_SAVE_INSTANCE_STATE", state);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_photo_item, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        ((TextView) view.findViewById(R.id.itemPhotoName)).setText(args.getString(EXTRA_NAME));
        String url = args.getString(EXTRA_URL);
        if (!TextUtils.isEmpty(url)) {
            GlideLoader.load((ImageView) view.findViewById(R.id.itemPhoto), url);
        }
    }
}
