package viet.dev.apps.lwpchanger;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import viet.dev.apps.lwpchanger.activities.MainActivity;

/**
 * Root of the app's screens and pages. A screen sits in MainActivity's main frame; a page sits
 * inside another fragment (MainFragment's tabs). The host activity is kept in mainActivity.
 */
public abstract class BaseFragment extends Fragment {
    public MainActivity mainActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        }
    }

    /**
     * The layout inflated by onCreateView; 0 means the screen builds its view itself.
     */
    public int getLayoutId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        if (layoutId == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        return inflater.inflate(layoutId, container, false);
    }

    /**
     * Name logged as the current screen.
     */
    public String getScreenName() {
        return getClass().getSimpleName();
    }

    /**
     * MainActivity's page code of this screen (0 main, 2 edit album, 3 video detail, ...), or -1
     * for a page inside another fragment.
     */
    public int getScreenType() {
        return -1;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a screen of the main frame tells the activity which page is shown.
        if (mainActivity != null && getParentFragment() == null && getScreenType() >= 0) {
            mainActivity.setCurrentSource(getScreenName(), getScreenType());
        }
    }

    /**
     * Back key on this screen. Returns true when the key is used up.
     */
    public boolean handleBack() {
        goBack();
        return true;
    }

    /**
     * Leaves this screen for the main page.
     */
    public void goBack() {
        if (mainActivity != null) {
            mainActivity.showMainPage();
        }
    }

    public void setClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void showToast(int resId) {
        Context context = getContext();
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A message shown as a toast, long when longDuration is set.
     */
    public void showMessage(String message, boolean longDuration) {
        Context context = getContext();
        if (context != null) {
            Toast.makeText(context, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }

    public void showLoading(String message, boolean cancelable) {
        if (mainActivity != null) {
            mainActivity.showLoading(message, cancelable);
        }
    }

    public void hideLoading() {
        if (mainActivity != null) {
            mainActivity.hideLoading();
        }
    }

    /**
     * A plain page for screens without a layout: a back button, the title and a text.
     */
    public View createSimpleView(String title, String content) {
        Context context = requireContext();
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        TextView backButton = new TextView(context);
        backButton.setText(R.string.screen_back);
        backButton.setPadding(0, 0, 0, padding);
        setClickListener(backButton, v -> goBack());
        layout.addView(backButton);
        TextView titleText = new TextView(context);
        titleText.setText(title);
        titleText.setTextSize(20);
        layout.addView(titleText);
        if (content != null) {
            TextView contentText = new TextView(context);
            contentText.setText(content);
            contentText.setPadding(0, padding, 0, 0);
            layout.addView(contentText);
        }
        return layout;
    }
}
