package viet.dev.apps.lwpchanger;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Lets the user pick a donation. Donations are consumable products: any product other than the
 * premium ones (see AppStatus).
 */
public class DonateDialog extends Dialog {
    public static final String[] DONATE_SKUS = new String[]{"donate_small", "donate_medium", "donate_large"};
    public static final int[] DONATE_LABELS = new int[]{R.string.lbl_donate_small, R.string.lbl_donate_medium, R.string.lbl_donate_large};

    /**
     * Told which product the user picked.
     */
    public interface Listener {
        void onItemSelected(String sku);
    }

    public Listener listener;

    public DonateDialog(Activity activity) {
        super(activity);
        setTitle(R.string.lbl_donate);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        TextView message = new TextView(activity);
        message.setText(R.string.lbl_donate);
        layout.addView(message);
        for (int i = 0; i < DONATE_SKUS.length; i++) {
            final String sku = DONATE_SKUS[i];
            Button button = new Button(activity);
            button.setText(DONATE_LABELS[i]);
            button.setOnClickListener(v -> onItemClick(sku));
            layout.addView(button);
        }
        setContentView(layout);
    }

    private void onItemClick(String sku) {
        dismiss();
        if (listener != null) {
            listener.onItemSelected(sku);
        }
    }

    public void show(Listener listener) {
        this.listener = listener;
        show();
    }
}
