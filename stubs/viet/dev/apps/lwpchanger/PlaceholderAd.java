// Stand-in for the mobile ads SDK (Google Play services ads is not served here): a plain
// placeholder ad that loads when the device is online, shows a labelled view (banner, native) or
// a dialog (interstitial, rewarded), and reports load, show, click, reward and close to its
// callback on the main thread, as an ads SDK does.
package viet.dev.apps.lwpchanger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Simulates an ad with no ad server: a load succeeds whenever a network is connected, banner and
 * native formats render a grey labelled TextView, interstitial and rewarded formats open a
 * full-screen dialog, and load, show, click, reward and close are reported to the callback.
 */
public class PlaceholderAd {
    public static final int FORMAT_BANNER = 0;
    public static final int FORMAT_INTERSTITIAL = 1;
    public static final int FORMAT_REWARDED = 2;
    public static final int FORMAT_NATIVE = 3;

    public static final int ERROR_NETWORK = 2;
    public static final int ERROR_ALREADY_DESTROYED = 4;

    /**
     * Ad events, all on the main thread.
     */
    public interface Callback {
        void onAdLoaded(PlaceholderAd ad);

        void onAdFailedToLoad(PlaceholderAd ad, int errorCode);

        default void onAdShown(PlaceholderAd ad) {
        }

        default void onAdClicked(PlaceholderAd ad) {
        }

        default void onRewarded(PlaceholderAd ad) {
        }

        default void onAdClosed(PlaceholderAd ad) {
        }
    }

    public final Context context;
    public final String unitId;
    public final int format;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Callback callback;
    private boolean loaded = false;
    private boolean destroyed = false;
    private boolean paused = false;
    private Dialog dialog;

    public PlaceholderAd(Context context, String unitId, int format) {
        this.context = context;
        this.unitId = unitId;
        this.format = format;
    }

    /**
     * Loads asynchronously; fails with ERROR_NETWORK when there is no connected network.
     */
    public void load(Callback callback) {
        this.callback = callback;
        // Unlike the Google Mobile Ads SDK, which requests an ad from its servers, this load sends
        // no request and only checks for a connected network, so the result depends on
        // connectivity alone.
        mainHandler.post(() -> {
            if (destroyed) {
                if (this.callback != null) {
                    this.callback.onAdFailedToLoad(this, ERROR_ALREADY_DESTROYED);
                }
                return;
            }
            if (!isOnline()) {
                loaded = false;
                if (this.callback != null) {
                    this.callback.onAdFailedToLoad(this, ERROR_NETWORK);
                }
                return;
            }
            loaded = true;
            if (this.callback != null) {
                this.callback.onAdLoaded(this);
            }
        });
    }

    private boolean isOnline() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isLoaded() {
        return loaded && !destroyed;
    }

    private TextView createLabel(Context viewContext) {
        TextView label = new TextView(viewContext);
        label.setText(format == FORMAT_NATIVE ? "Ad · native placeholder" : "Ad · placeholder");
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.DKGRAY);
        label.setBackgroundColor(Color.rgb(235, 235, 235));
        int padding = (int) (12 * viewContext.getResources().getDisplayMetrics().density);
        label.setPadding(padding, padding, padding, padding);
        label.setOnClickListener(v -> {
            if (callback != null && !destroyed) {
                callback.onAdClicked(this);
            }
        });
        return label;
    }

    /**
     * The view of a loaded banner or native ad, or null when not loaded. Shown is reported when
     * the view is attached.
     */
    public View createView(Context viewContext) {
        if (!isLoaded()) {
            return null;
        }
        TextView label = createLabel(viewContext);
        label.setMinHeight((int) ((format == FORMAT_NATIVE ? 120 : 50) * viewContext.getResources().getDisplayMetrics().density));
        label.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        label.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (callback != null && !destroyed && !paused) {
                    callback.onAdShown(PlaceholderAd.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return label;
    }

    /**
     * Shows a loaded interstitial or rewarded ad as a full-screen dialog. Closing a rewarded ad
     * after it was shown earns the reward. A shown ad is used up. Returns false when not loaded.
     */
    public boolean show(Activity activity) {
        if (!isLoaded() || activity == null || activity.isFinishing()) {
            return false;
        }
        loaded = false;
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.WHITE);
        root.addView(createLabel(activity), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Button close = new Button(activity);
        close.setText(android.R.string.ok);
        close.setOnClickListener(v -> dialog.dismiss());
        root.addView(close, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(root);
        dialog.setOnDismissListener(d -> {
            dialog = null;
            if (callback == null) {
                return;
            }
            // A rewarded dialog grants the reward on any dismissal, however soon OK is pressed,
            // whereas the Google Mobile Ads SDK reports a reward only once the user has earned it.
            if (format == FORMAT_REWARDED) {
                callback.onRewarded(this);
            }
            callback.onAdClosed(this);
        });
        dialog.show();
        if (callback != null) {
            callback.onAdShown(this);
        }
        return true;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        mainHandler.removeCallbacksAndMessages(null);
        if (dialog != null) {
            Dialog shown = dialog;
            dialog = null;
            shown.setOnDismissListener(null);
            shown.dismiss();
        }
        callback = null;
    }
}
