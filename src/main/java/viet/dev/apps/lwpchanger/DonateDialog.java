/*
 * Builds a dialog in code, with no layout file: a vertical column with the title text and one
 * button for each product id, labelled from the matching string. A click dismisses the dialog and
 * then passes that button's product id to the listener set through show(Listener). The
 * one-argument constructor uses the donation lists.
 */
package viet.dev.apps.lwpchanger;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Lets the user pick a donation. Donations are consumable products: any product other than the
 * premium ones (see AppStatus). With the premium products it is the premium screen.
 */
public class DonateDialog extends Dialog {
    /**
     * Each id array runs parallel to its label array: index i of DONATE_SKUS is labelled by index
     * i of DONATE_LABELS.
     */
    public static final String[] DONATE_SKUS = new String[]{"donate_small", "donate_medium", "donate_large"};
    public static final int[] DONATE_LABELS = new int[]{R.string.lbl_donate_small, R.string.lbl_donate_medium, R.string.lbl_donate_large};
    public static final String[] PREMIUM_SKUS = new String[]{AppStatus.SKU_MONTHLY, AppStatus.SKU_YEARLY, AppStatus.SKU_PREMIUM};
    public static final int[] PREMIUM_LABELS = new int[]{R.string.lbl_premium_monthly, R.string.lbl_premium_yearly, R.string.lbl_premium_lifetime};

    /**
     * Told which product the user picked.
     */
    public interface Listener {
        void onItemSelected(String sku);
    }

    public Listener listener;

    public DonateDialog(Activity activity) {
        this(activity, R.string.lbl_donate, DONATE_SKUS, DONATE_LABELS);
    }

    /**
     * A button for each of the products, labelled by labels.
     */
    public DonateDialog(Activity activity, int title, String[] skus, int[] labels) {
        super(activity);
        setTitle(title);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16dp in pixels: density 2.0 gives 32px and 1.5 gives 24px, with the cast truncating any
        // fraction.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        TextView message = new TextView(activity);
        // The same title resource is shown again as the first line of the body.
        message.setText(title);
        layout.addView(message);
        // labels needs at least skus.length entries, or labels[i] throws
        // ArrayIndexOutOfBoundsException. Extra labels are ignored.
        for (int i = 0; i < skus.length; i++) {
            // Each button's lambda captures its own copy of the product id.
            final String sku = skus[i];
            Button button = new Button(activity);
            button.setText(labels[i]);
            button.setOnClickListener(v -> onItemClick(sku));
            layout.addView(button);
        }
        setContentView(layout);
    }

    private void onItemClick(String sku) {
        // The dialog closes before the listener runs, so whatever the listener opens starts with
        // this dialog gone.
        dismiss();
        // The listener is null when the dialog was opened with plain show(), and a click then only
        // dismisses.
        if (listener != null) {
            listener.onItemSelected(sku);
        }
    }

    public void show(Listener listener) {
        this.listener = listener;
        show();
    }
}
