/*
 * Carries the result of the thumbnail job back to the page: two bitmaps and five ints, set once in
 * the constructor and read through getters.
 */
package viet.dev.apps.lwpchanger;

import android.graphics.Bitmap;

/**
 * The thumbnail bar of a detail page: the scaled thumbnail, its blurred copy for the backdrop,
 * the page's position, and the sizes of the viewport frame (viewportWidth x height) and of the
 * shades at its sides (sideWidth wide, sideMargin from the edges).
 */
public class ThumbResult {
    /**
     * The bitmaps are held by reference, so recycling either one elsewhere also affects this
     * result.
     */
    private final Bitmap thumb;
    private final Bitmap blurred;
    private final int position;
    private final int viewportWidth;
    private final int height;
    private final int sideWidth;
    private final int sideMargin;

    /**
     * Five of the arguments are ints, in this order: position, viewportWidth, height, sideWidth,
     * sideMargin. Two of them swapped still compiles, so callers must keep the order.
     */
    public ThumbResult(Bitmap thumb, Bitmap blurred, int position, int viewportWidth, int height, int sideWidth, int sideMargin) {
        this.thumb = thumb;
        this.blurred = blurred;
        this.position = position;
        this.viewportWidth = viewportWidth;
        this.height = height;
        this.sideWidth = sideWidth;
        this.sideMargin = sideMargin;
    }

    public Bitmap getThumb() {
        return thumb;
    }

    public Bitmap getBlurred() {
        return blurred;
    }

    public int getPosition() {
        return position;
    }

    public int getViewportWidth() {
        return viewportWidth;
    }

    public int getHeight() {
        return height;
    }

    public int getSideWidth() {
        return sideWidth;
    }

    public int getSideMargin() {
        return sideMargin;
    }
}
