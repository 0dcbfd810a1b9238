/*
 * Gives every screen and page of the app one base on top of Fragment. onAttach keeps the host
 * MainActivity, and most helpers then forward to it: loading dialog, interstitial ads, background
 * jobs, premium state and status bar. While no MainActivity is attached, those helpers quietly do
 * nothing. A subclass either names a layout in getLayoutId or builds its own view, for example
 * with createSimpleView. On resume, a screen of the main frame that has a page code reports its
 * name and code to the host. Ad-gated actions go through interceptAction, which keeps the position
 * and later calls onActionSelected with the paired resume code.
 */
package viet.dev.apps.lwpchanger;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import kotlinx.coroutines.Job;

import viet.dev.apps.lwpchanger.activities.MainActivity;

/**
 * Root of the app's screens and pages. A screen sits in MainActivity's main frame; a page sits
 * inside another fragment (MainFragment's tabs). The host activity is kept in mainActivity.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Null until onAttach sees a MainActivity, and it stays null under any other host, which is
     * why the helpers below check it before each use.
     */
    public MainActivity mainActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a MainActivity host is kept; any other context leaves mainActivity as it was.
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
        // With no layout the call falls through to Fragment's own onCreateView, so a subclass that
        // returns 0 here must override onCreateView and build its view itself.
        if (layoutId == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; true would attach it here and return container instead of the new view.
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
        if (mainActivity != null && isAnalyticsEnabled()) {
            mainActivity.setCurrentSource(getScreenName(), getScreenType());
        }
    }

    /**
     * Back key on this screen. Returns true when the key is used up.
     */
    public boolean handleBack() {
        // By default every back press leaves for the main page through goBack and reports the key
        // as used up.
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

    /**
     * A null view is ignored, so a screen can wire optional views without checking each one.
     */
    public void setClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void showToast(int resId) {
        // getContext is null once the fragment is detached; the toast is then dropped instead of
        // failing.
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
        // requireContext throws when the fragment is not attached, so call this only while
        // attached, for example from onCreateView.
        Context context = requireContext();
        float density = context.getResources().getDisplayMetrics().density;
        // 16 dp in pixels: at density 2.5 this is 40 px, used as the outer padding, the gap under
        // the back button and the gap above the text.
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
        // A null content gives a page with only the back button and the title.
        if (content != null) {
            TextView contentText = new TextView(context);
            contentText.setText(content);
            contentText.setPadding(0, padding, 0, 0);
            layout.addView(contentText);
        }
        return layout;
    }

    /**
     * The position an ad-gated action was asked for; onActionSelected reads it once the ad closed.
     */
    public int pendingActionPosition = -1;

    /**
     * The screen's ad-gated actions: each request code with the code onActionSelected gets back.
     */
    public AdSize[] getAdSizes() {
        return null;
    }

    /**
     * Runs a gated action again after the interstitial closed, with the pair's resume code.
     */
    public void onActionSelected(int resumeCode) {
    }

    /**
     * Asks the ad gate before the action with this request code. When an interstitial is shown,
     * position is kept in pendingActionPosition, onActionSelected gets the paired resume code once
     * the ad closed, and true is returned: the caller stops. False means go on now.
     */
    public boolean interceptAction(int position, int requestCode) {
        // Without a MainActivity there is no ad gate, and false lets the caller go on at once.
        if (mainActivity == null) {
            return false;
        }
        AdSize[] sizes = getAdSizes();
        // A screen with no gated actions never intercepts.
        if (sizes == null) {
            return false;
        }
        // The first pair whose requestCode matches wins; a request code with no pair falls through
        // to false below.
        for (AdSize size : sizes) {
            if (size.requestCode == requestCode) {
                // Copied into a final local so the lambda can carry it until the ad closes.
                final int resumeCode = size.resumeCode;
                // Stored before the ad is asked for, so it holds this position even when
                // showInterstitial returns false and the caller goes on directly.
                pendingActionPosition = position;
                return mainActivity.showInterstitial(() -> {
                    // The ad may close after the fragment was removed; onActionSelected is then
                    // skipped.
                    if (isAdded()) {
                        onActionSelected(resumeCode);
                    }
                });
            }
        }
        return false;
    }

    /**
     * Whether the screen draws under a transparent status bar (full-screen pages); such a screen
     * switches the status bar icons with setLightStatusBar.
     */
    public boolean isTransparentStatusBar() {
        return false;
    }

    /**
     * Extra top padding of the screen's content, in pixels.
     */
    public int getExtraPadding() {
        return 0;
    }

    /**
     * Dark status bar icons (light) for a light page, light icons otherwise.
     */
    public void setLightStatusBar(boolean light) {
        if (mainActivity == null || mainActivity.getWindow() == null) {
            return;
        }
        View decorView = mainActivity.getWindow().getDecorView();
        // Read, change, write back: only the light status bar bit changes, and the other system UI
        // flags stay as they were.
        int flags = decorView.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * Whether the host's window draws under a translucent navigation bar.
     */
    public boolean hasTranslucentNavigation() {
        if (mainActivity == null || mainActivity.getWindow() == null) {
            return false;
        }
        return (mainActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0;
    }

    /**
     * The screen's content was scrolled to scrollY.
     */
    public void onScrollChanged(int scrollY) {
    }

    /**
     * True when the screen can no longer work: it lost its host activity or the host is closing.
     */
    public boolean shouldClose() {
        // Also true once the fragment is no longer added, even while the host is still open, so a
        // late job result can test this before touching views.
        return mainActivity == null || mainActivity.isFinishing() || !isAdded();
    }

    /**
     * True while the host shows its loading dialog; clicks wait until it is gone.
     */
    public boolean isBusy() {
        return mainActivity != null && mainActivity.isDialogShowing();
    }

    public void showConfirmDialog(String message, String negative, String positive, ConfirmCallback callback) {
        Context context = getContext();
        // The dialog needs a context, so it is not shown while detached.
        if (context != null) {
            new ConfirmDialog(context, null, message, negative, positive, callback).show();
        }
    }

    /**
     * Runs listener on the host's loader with param; the result comes back on the main thread.
     */
    public <P, T> Job runInBackground(P param, ParamJobListener<P, T> listener) {
        // Returns null instead of a Job when detached, so a caller that keeps the Job to cancel it
        // must allow for null.
        if (mainActivity == null) {
            return null;
        }
        return mainActivity.getLoader().startJob(param, listener);
    }

    /**
     * Runs listener on the host's loader; onComplete follows on the main thread.
     */
    public void runInBackground(SimpleJobListener listener) {
        // While detached the job is not started and onComplete never runs.
        if (mainActivity != null) {
            mainActivity.getLoader().startJobSimple(listener);
        }
    }

    /**
     * Runs listener on the host's loader with the params; the result comes back on the main thread.
     */
    @SafeVarargs
    public final <P, T> void executeTask(ArrayJobListener<P, T> listener, P... params) {
        if (mainActivity != null) {
            mainActivity.getLoader().startJobOnArray(listener, params);
        }
    }

    /**
     * Runs listener on the host's loader; the result comes back on the main thread.
     */
    public <T> void executeTask(ResultJobListener<T> listener) {
        if (mainActivity != null) {
            mainActivity.getLoader().startJobWithResult(listener);
        }
    }

    /**
     * A message with an OK button that runs action; the cancel button only closes it.
     */
    public void showActionMessage(String message, final Runnable action) {
        // Cancel is the negative button and OK the positive one; with a null action, OK does
        // nothing more than cancel does.
        showConfirmDialog(message, getString(R.string.btn_cancel), getString(R.string.btn_ok), new ConfirmCallback() {
            @Override
            public void onConfirm() {
                if (action != null) {
                    action.run();
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * A short message.
     */
    public void showMessage(String message) {
        showMessage(message, false);
    }

    public boolean isPremium() {
        // False while detached, so a screen reads as not premium until onAttach has run.
        return mainActivity != null && mainActivity.isPremiumUser();
    }

    /**
     * The screen's own back button: leaves the screen.
     */
    public void onBackPressed() {
        goBack();
    }

    /**
     * Whether onResume reports this screen to the host as the shown page (page code and screen
     * name for analytics): screens of the main frame with a page code.
     */
    public boolean isAnalyticsEnabled() {
        // Example: a MainFragment tab has a parent fragment and is never reported; a main-frame
        // screen with page code 3 is reported, and one keeping the default -1 is not.
        return getParentFragment() == null && getScreenType() >= 0;
    }
}
