/*
 * Draws the picture through an image matrix built from two parts. baseMatrix fits the drawable's
 * intrinsic size into the padded view, and zoomMatrix holds the user's pinch, double tap and drag
 * on top. Every image or size change rebuilds the base. keepInView then moves zoomMatrix so the
 * picture stays centred or edge to edge, and applyMatrix combines both parts into drawMatrix.
 * Touch events feed both gesture detectors, and while the picture is zoomed in the parent is told
 * not to intercept, so drags move the picture.
 */
package viet.dev.apps.lwpchanger;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view for the full-screen photo: the picture is fitted in the view and centred, can be
 * pinched in up to four times, moved while zoomed, and zoomed in or out by a double tap.
 */
public class ZoomImageView extends ImageView {
    /**
     * Upper bound of the zoom on top of the fitted picture; the lower bound, 1, is the fitted
     * picture itself.
     */
    private static final float MAX_SCALE = 4f;

    private static final float DOUBLE_TAP_SCALE = 2f;

    // The drawable fitted in the view, then the user's zoom and move on top.
    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    /**
     * drawMatrix and drawRect are reused by keepInView and applyMatrix on every gesture event
     * rather than allocated each time.
     */
    private final Matrix drawMatrix = new Matrix();
    private final RectF drawRect = new RectF();
    /**
     * Scratch array for reading zoomMatrix's scale.
     */
    private final float[] values = new float[9];

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        super(context);
        init(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The MATRIX scale type is what makes setImageMatrix take effect.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector go on to report scrolls and double
                // taps.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At the fitted size a drag moves nothing.
                if (getScale() <= 1f) {
                    return false;
                }
                // The distances are the last position minus the current one, hence the negation to
                // follow the finger.
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                keepInView();
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap toggles: any zoom above 1 goes back to the fitted picture,
                // otherwise the picture doubles around the tap point.
                if (getScale() > 1f) {
                    resetScale();
                } else {
                    zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A single tap becomes the view's click, so a click listener set on this view
                // still fires.
                return performClick();
            }
        });
    }

    /**
     * Back to the whole picture fitted in the view.
     */
    public void resetScale() {
        zoomMatrix.reset();
        applyMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor may set an image before this class's fields exist.
        if (zoomMatrix == null) {
            return;
        }
        // A new image always starts at the fitted size.
        zoomMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // ImageView's constructor may set an image before this class's fields exist.
        if (zoomMatrix == null) {
            return;
        }
        zoomMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        // ImageView's constructor may set an image before this class's fields exist.
        if (zoomMatrix == null) {
            return;
        }
        zoomMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so it is redone; the zoom is kept and clamped again by
        // keepInView.
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no picture, the plain ImageView touch handling applies.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // Both detectors see every event: the scale detector handles pinches, and the gesture
        // detector handles drags and taps.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // The parent loses interception only while the picture is zoomed in; at the fitted size a
        // parent can still take the swipe.
        if (getScale() > 1f && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Always consumed, so this view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * The zoom on top of the fitted picture: 1 shows the whole picture.
     */
    private float getScale() {
        // The scale is read from the x scale alone, since zoomBy always scales x and y alike.
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        // The target is clamped to 1..4, and the matrix is scaled by target over current. For
        // example, at 3 with factor 2 the target is 4 and the step is 4/3.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        zoomMatrix.postScale(target / scale, target / scale, focusX, focusY);
        // Zooming around a focus near an edge can open a gap, which keepInView closes.
        keepInView();
        applyMatrix();
    }

    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        baseMatrix.reset();
        // With no drawable, an unmeasured view or a drawable with no intrinsic size, the base
        // stays the identity.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF target = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER keeps the aspect ratio and fits the whole picture, centred. For example, a
            // 2000x1000 picture in a 1000x1500 view is scaled by 0.5 to 1000x500 and moved down by
            // (1500-500)/2 = 500.
            baseMatrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
        }
        keepInView();
        applyMatrix();
    }

    /**
     * A picture smaller than the view stays centred; a larger one is moved so no gap shows at its
     * edges.
     */
    private void keepInView() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // The base and the zoom combined map the drawable's bounds to where the picture would be
        // drawn now.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        drawRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.mapRect(drawRect);
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The offsets are post-applied to zoomMatrix, so they move the picture after all scaling.
        zoomMatrix.postTranslate(shift(drawRect.left, drawRect.right, viewWidth), shift(drawRect.top, drawRect.bottom, viewHeight));
    }

    private static float shift(float start, float end, int viewSize) {
        float size = end - start;
        if (size <= viewSize) {
            // For example, a 500-wide picture at left 100 in a 1000-wide view gets (1000-500)/2 -
            // 100 = 150, which moves its left edge to 250.
            return (viewSize - size) / 2f - start;
        }
        // A larger picture with a gap on its start side is moved back to 0, one with a gap at its
        // end is moved so its end meets the view's edge, and otherwise it stays put.
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        // postConcat applies the base first and then the zoom, so the zoom acts in view
        // coordinates on the fitted picture.
        drawMatrix.postConcat(zoomMatrix);
        setImageMatrix(drawMatrix);
    }
}
