/*
 * Shows a full-screen message page. The string resource passed to newInstance travels in the
 * arguments bundle under EXTRA_TYPE and is read back once the view exists; OK behaves like the
 * back key.
 */
package viet.dev.apps.lwpchanger;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * A page with one message and an OK button that goes back. The int it is opened with is the
 * message's string resource.
 */
public class InfoDialog extends Fragment {
    public static final String EXTRA_TYPE = "extraType";

    public static InfoDialog newInstance(int type) {
        InfoDialog fragment = new InfoDialog();
        fragment.setArguments(typeArguments(type));
        return fragment;
    }

    /**
     * Builds the arguments bundle that newInstance attaches; a caller can also use it to set
     * arguments on its own.
     */
    static Bundle typeArguments(int type) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_TYPE, type);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_message_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments the type is 0, and a type of 0 leaves the layout's own text in place
        // instead of calling setText with resource 0.
        int type = getArguments() != null ? getArguments().getInt(EXTRA_TYPE) : 0;
        TextView message = view.findViewById(R.id.dialogMessage);
        if (type != 0) {
            message.setText(type);
        }
        view.findViewById(R.id.dialogOkButton).setOnClickListener(v -> requireActivity().onBackPressed());
    }
}
