/*
 * A plain RatingBar subclass that only forwards the three standard view constructors, so it can be
 * created in code or inflated from XML with or without a default style attribute.
 */
package viet.dev.apps.lwpchanger.views.rating;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * The star bar of the rate-us dialog (R.id.ratingBar in dialog_rate_us); MainActivity reads its
 * rating with getRating().
 */
public class MyRatingBar extends RatingBar {

    public MyRatingBar(Context context) {
        super(context);
    }

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
