/*
 * Lets the user choose a crop of a bitmap on screen. layoutImage fits the bitmap into the padded
 * view, less a margin, and records the scale; placeCrop and fitRatio turn an incoming CropRegion
 * into cropRect in view pixels, and getCroppedData divides by the same scale to hand a region
 * back. onTouchEvent picks a corner or the inside on the down event, then resizes or moves
 * cropRect until the finger lifts. imageRect, imageScale and cropRect are shared by all of these,
 * so every new layout must be followed by placing the crop again, as onSizeChanged and setImage
 * do.
 */
package viet.dev.apps.lwpchanger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted in the view with a crop rectangle of a fixed aspect ratio over it. The
 * rectangle is moved by dragging inside it and resized by dragging a corner; it always stays on
 * the picture. Regions go in and out in the bitmap's pixels (CropRegion, with the bitmap's size as
 * the source size).
 */
public class CropImageView extends View {

    /**
     * Told once, when the view first has a size, so a bitmap can be loaded for it.
     */
    public interface OnInitializedListener {
        void onInitialized();
    }

    /**
     * NONE and MOVE lie outside the corner indices 0 to 3, so one int can hold the drag mode and
     * the corner.
     */
    private static final int NONE = -1;
    private static final int MOVE = 4;

    private Bitmap bitmap;
    // Where the bitmap is drawn and how many view pixels one bitmap pixel takes.
    private final RectF imageRect = new RectF();
    private float imageScale = 1f;
    // The crop rectangle in view pixels.
    private final RectF cropRect = new RectF();
    // Width / height of the crop rectangle; 0 until a region sets it.
    private float aspectRatio = 0f;

    private OnInitializedListener onInitializedListener;
    /**
     * Set once, on the first non-zero size; it is never cleared.
     */
    private boolean initialized = false;

    // The corner being dragged (0 top left, 1 top right, 2 bottom right, 3 bottom left), MOVE or NONE.
    private int touchMode = NONE;
    private float lastX, lastY;

    /**
     * These are in dp and are multiplied by the screen density in the constructor: 16, 24 and 40
     * dp.
     */
    private final float margin;
    private final float handleRadius;
    /**
     * The smallest side a corner drag may leave, unless the picture has less room than this.
     */
    private final float minCropSize;

    private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        margin = 16 * density;
        handleRadius = 24 * density;
        minCropSize = 40 * density;
        shadePaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        guidePaint.setColor(0x88FFFFFF);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(1 * density);
        handlePaint.setColor(Color.WHITE);
        handlePaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Called at once (on the next frame) when the view already has a size.
     */
    public void setOnInitializedListener(OnInitializedListener listener) {
        onInitializedListener = listener;
        // A view that already has a size will not call onSizeChanged again, so the callback is
        // posted instead. The check inside skips it if another listener was set before it ran.
        if (initialized && listener != null) {
            post(() -> {
                if (onInitializedListener == listener) {
                    listener.onInitialized();
                }
            });
        }
    }

    /**
     * Shows the bitmap with the crop rectangle at the region (see setAspectRatio).
     */
    public void setImage(Bitmap bitmap, CropRegion region) {
        this.bitmap = bitmap;
        // The layout must come first: placeCrop needs imageRect and imageScale for the new bitmap.
        layoutImage();
        setAspectRatio(region);
    }

    /**
     * The crop rectangle takes the region's aspect ratio and place. A region that does not fit
     * the picture gives the largest rectangle of its ratio, centred. An empty region keeps the
     * ratio held.
     */
    public void setAspectRatio(CropRegion region) {
        if (region != null && region.cropWidth > 0 && region.cropHeight > 0) {
            // Example: a 1080x1920 region gives a ratio of 0.5625. A region with no size leaves
            // the old ratio, and while the ratio is 0, fitRatio keeps the rectangle's shape.
            aspectRatio = region.cropWidth / (float) region.cropHeight;
        }
        if (bitmap != null) {
            placeCrop(region);
        }
        invalidate();
    }

    /**
     * The crop rectangle in the bitmap's pixels, or null while there is no bitmap.
     */
    public CropRegion getCroppedData() {
        // An empty imageRect means the view has no room yet, so a region read before layout is
        // null.
        if (bitmap == null || imageRect.isEmpty() || cropRect.isEmpty()) {
            return null;
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        CropRegion region = new CropRegion();
        // View pixels are turned back into bitmap pixels. Example: crop left 200, image left 32,
        // scale 0.254 gives round(168 / 0.254) = 661. The clamps keep the origin inside the bitmap
        // and the size at least 1 and within the bitmap's edge.
        region.cropX = clamp(Math.round((cropRect.left - imageRect.left) / imageScale), 0, bitmapWidth - 1);
        region.cropY = clamp(Math.round((cropRect.top - imageRect.top) / imageScale), 0, bitmapHeight - 1);
        region.cropWidth = clamp(Math.round(cropRect.width() / imageScale), 1, bitmapWidth - region.cropX);
        region.cropHeight = clamp(Math.round(cropRect.height() / imageScale), 1, bitmapHeight - region.cropY);
        // The source size is the bitmap's, so placeCrop maps this region back with scale 1.
        region.sourceWidth = bitmapWidth;
        region.sourceHeight = bitmapHeight;
        return region;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The same part of the picture stays selected when the view changes size.
        CropRegion current = getCroppedData();
        layoutImage();
        if (bitmap != null) {
            placeCrop(current);
        }
        // The listener is told synchronously here; setOnInitializedListener covers a listener that
        // arrives after this point.
        if (!initialized && w > 0 && h > 0) {
            initialized = true;
            if (onInitializedListener != null) {
                onInitializedListener.onInitialized();
            }
        }
    }

    private void layoutImage() {
        imageRect.setEmpty();
        // imageRect is cleared first, so every early return leaves it empty, and onDraw, touch
        // handling and getCroppedData then do nothing.
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return;
        }
        float availableWidth = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * margin;
        float availableHeight = getHeight() - getPaddingTop() - getPaddingBottom() - 2 * margin;
        if (availableWidth <= 0 || availableHeight <= 0) {
            return;
        }
        // Example: a 1080x1920 view with no padding at density 2 has a margin of 32, so the room
        // is 1016x1856. A 4000x3000 bitmap gets scale min(0.254, 0.619) = 0.254 and is drawn
        // 1016x762 at left 32, top 32 + (1856 - 762) / 2 = 579.
        imageScale = Math.min(availableWidth / bitmap.getWidth(), availableHeight / bitmap.getHeight());
        float width = bitmap.getWidth() * imageScale;
        float height = bitmap.getHeight() * imageScale;
        float left = getPaddingLeft() + margin + (availableWidth - width) / 2f;
        float top = getPaddingTop() + margin + (availableHeight - height) / 2f;
        imageRect.set(left, top, left + width, top + height);
    }

    /**
     * Puts the crop rectangle at the region, scaled from the region's source size to the bitmap,
     * then trims it to the aspect ratio and the picture.
     */
    private void placeCrop(CropRegion region) {
        if (imageRect.isEmpty()) {
            cropRect.setEmpty();
            return;
        }
        if (region != null && region.cropWidth > 0 && region.cropHeight > 0) {
            // A region saved against a different source size is rescaled. Example: source 4000
            // wide on a 1000-wide bitmap gives scaleX 0.25. A source size of 0 is taken as already
            // matching.
            float scaleX = region.sourceWidth > 0 ? bitmap.getWidth() / (float) region.sourceWidth : 1f;
            float scaleY = region.sourceHeight > 0 ? bitmap.getHeight() / (float) region.sourceHeight : 1f;
            float left = imageRect.left + region.cropX * scaleX * imageScale;
            float top = imageRect.top + region.cropY * scaleY * imageScale;
            cropRect.set(left, top, left + region.cropWidth * scaleX * imageScale, top + region.cropHeight * scaleY * imageScale);
            // intersect clips the rectangle to the picture; a rectangle that misses the picture
            // entirely becomes the whole picture instead.
            if (!cropRect.intersect(imageRect)) {
                cropRect.set(imageRect);
            }
        } else {
            cropRect.set(imageRect);
        }
        // Runs on every path, so the placed rectangle always has the aspect ratio, when one is
        // set, and lies on the picture.
        fitRatio(cropRect);
    }

    /**
     * Shrinks the rectangle about its centre to the aspect ratio, then moves it back onto the
     * picture.
     */
    private void fitRatio(RectF rect) {
        if (aspectRatio > 0) {
            float width = rect.width();
            float height = rect.height();
            // Example: 800x600 at ratio 0.5625: 800 / 600 is above the ratio, so the width becomes
            // 600 x 0.5625 = 337.5 and the height stays 600.
            if (width / height > aspectRatio) {
                width = height * aspectRatio;
            } else {
                height = width / aspectRatio;
            }
            // Never larger than the picture at this ratio.
            if (width > imageRect.width()) {
                width = imageRect.width();
                height = width / aspectRatio;
            }
            if (height > imageRect.height()) {
                height = imageRect.height();
                width = height * aspectRatio;
            }
            float centerX = rect.centerX();
            float centerY = rect.centerY();
            rect.set(centerX - width / 2f, centerY - height / 2f, centerX + width / 2f, centerY + height / 2f);
        }
        // Recentring can push the rectangle past an edge; this shifts it back without resizing,
        // which works because its size is already no larger than the picture.
        rect.offset(shiftInto(rect.left, rect.right, imageRect.left, imageRect.right), shiftInto(rect.top, rect.bottom, imageRect.top, imageRect.bottom));
    }

    private static float shiftInto(float start, float end, float min, float max) {
        // Only one edge can stick out once the size fits, so moving that edge back to its limit is
        // enough.
        if (start < min) {
            return min - start;
        }
        if (end > max) {
            return max - end;
        }
        return 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || imageRect.isEmpty()) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, imagePaint);
        if (cropRect.isEmpty()) {
            return;
        }
        // The picture outside the crop is shaded.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, shadePaint);
        canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, shadePaint);
        // Rule-of-thirds guides, the border and the corner handles.
        for (int i = 1; i < 3; i++) {
            float x = cropRect.left + cropRect.width() * i / 3f;
            float y = cropRect.top + cropRect.height() * i / 3f;
            canvas.drawLine(x, cropRect.top, x, cropRect.bottom, guidePaint);
            canvas.drawLine(cropRect.left, y, cropRect.right, y, guidePaint);
        }
        canvas.drawRect(cropRect, borderPaint);
        // The dots are drawn at a quarter of handleRadius, but findCorner accepts touches within
        // the full handleRadius of a corner.
        float dot = handleRadius / 4f;
        canvas.drawCircle(cropRect.left, cropRect.top, dot, handlePaint);
        canvas.drawCircle(cropRect.right, cropRect.top, dot, handlePaint);
        canvas.drawCircle(cropRect.right, cropRect.bottom, dot, handlePaint);
        canvas.drawCircle(cropRect.left, cropRect.bottom, dot, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a crop, the event goes to the base View, so this view does not claim the
        // gesture.
        if (bitmap == null || cropRect.isEmpty()) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = findCorner(x, y);
                if (touchMode == NONE && cropRect.contains(x, y)) {
                    touchMode = MOVE;
                }
                lastX = x;
                lastY = y;
                // Stops a scrolling parent from taking over the gesture while the crop is being
                // dragged.
                if (touchMode != NONE && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning false for a down outside the crop and its corners means the rest of
                // that gesture is not sent to this view.
                return touchMode != NONE;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == MOVE) {
                    cropRect.offset(x - lastX, y - lastY);
                    // A move is clamped after the offset, so dragging past an edge pins the
                    // rectangle there rather than moving it off the picture.
                    cropRect.offset(shiftInto(cropRect.left, cropRect.right, imageRect.left, imageRect.right), shiftInto(cropRect.top, cropRect.bottom, imageRect.top, imageRect.bottom));
                } else if (touchMode != NONE) {
                    resizeFromCorner(touchMode, x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (touchMode != NONE) {
                    // A finished drag counts as a click, so click listeners and accessibility
                    // services are told.
                    performClick();
                }
                touchMode = NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                touchMode = NONE;
                return true;
            default:
                // Other actions, such as a second finger, are claimed only while a drag is in
                // progress.
                return touchMode != NONE;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private int findCorner(float x, float y) {
        // Order matters: a touch within reach of two corners, as on a small crop, takes the first
        // one that matches. The test uses a square, not a circle.
        float[][] corners = {{cropRect.left, cropRect.top}, {cropRect.right, cropRect.top}, {cropRect.right, cropRect.bottom}, {cropRect.left, cropRect.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(x - corners[i][0]) <= handleRadius && Math.abs(y - corners[i][1]) <= handleRadius) {
                return i;
            }
        }
        return NONE;
    }

    /**
     * The opposite corner stays put; the dragged one follows the finger at the aspect ratio,
     * within the picture and no smaller than the minimum size.
     */
    private void resizeFromCorner(int corner, float x, float y) {
        boolean right = corner == 1 || corner == 2;
        boolean bottom = corner == 2 || corner == 3;
        float anchorX = right ? cropRect.left : cropRect.right;
        float anchorY = bottom ? cropRect.top : cropRect.bottom;
        // With no ratio set, the rectangle's current shape is used as its ratio.
        float ratio = aspectRatio > 0 ? aspectRatio : cropRect.width() / cropRect.height();
        float maxWidth = right ? imageRect.right - anchorX : anchorX - imageRect.left;
        float maxHeight = bottom ? imageRect.bottom - anchorY : anchorY - imageRect.top;
        float width = Math.abs(x - anchorX);
        float height = Math.abs(y - anchorY);
        // Math.max keeps the division safe when the finger is level with the anchor.
        if (width / Math.max(height, 1f) > ratio) {
            height = width / ratio;
        } else {
            width = height * ratio;
        }
        if (width > maxWidth) {
            width = maxWidth;
            height = width / ratio;
        }
        if (height > maxHeight) {
            height = maxHeight;
            width = height * ratio;
        }
        // The minimum is capped by the room between the anchor and the picture's edges, so forcing
        // the minimum size can never push past them. Height = width / ratio then stays within
        // maxHeight.
        float minWidth = Math.min(minCropSize, Math.min(maxWidth, maxHeight * ratio));
        if (width < minWidth) {
            width = minWidth;
            height = width / ratio;
        }
        // The rectangle stays on its first side of the anchor; a finger that crosses the anchor
        // only sets the size. Example: corner 2, anchor (100,100), finger (300,350), ratio 0.5:
        // the height becomes 400, is capped to 300 if the picture ends at y 400, and the width
        // becomes 150.
        float left = right ? anchorX : anchorX - width;
        float top = bottom ? anchorY : anchorY - height;
        cropRect.set(left, top, left + width, top + height);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
