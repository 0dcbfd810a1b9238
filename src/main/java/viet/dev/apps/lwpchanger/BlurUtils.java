/*
 * Makes a blurred copy of a bitmap. The source is first scaled to the asked size if needed and
 * copied into a mutable ARGB_8888 bitmap. The pixels then go back and forth between two int arrays
 * through boxBlur, across into a buffer and down back, three times over.
 */
package viet.dev.apps.lwpchanger;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs bitmaps on the calling thread: three box blur passes (each across and then down), which
 * come close to a Gaussian blur of the given radius.
 */
public class BlurUtils {

    /**
     * A new blurred bitmap of options' size; the source is left as it is. Null for a null source.
     */
    public static Bitmap blur(Context context, Bitmap source, BlurOptions options) {
        if (source == null) {
            return null;
        }
        int width = options != null && options.width > 0 ? options.width : source.getWidth();
        int height = options != null && options.height > 0 ? options.height : source.getHeight();
        Bitmap bitmap;
        if (width == source.getWidth() && height == source.getHeight()) {
            // copy gives a separate mutable bitmap, so setPixels below never writes into the
            // caller's source.
            bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        } else {
            Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
            bitmap = scaled.copy(Bitmap.Config.ARGB_8888, true);
            // The scaled bitmap is only a step before the copy and can be freed; the check keeps
            // the source itself from being recycled.
            if (scaled != source) {
                scaled.recycle();
            }
        }
        int radius = options != null ? options.radius : 0;
        if (radius < 1) {
            return bitmap;
        }
        // Three passes of a box this wide spread each pixel about as far as the radius asks.
        int boxRadius = Math.max(1, radius / 3);
        // For radius 9 the box radius is 3, a 7 pixel window; radius 1 or 2 divides to 0 and is
        // raised to 1.
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, boxRadius, true);
            // Each pass reads pixels across into buffer and back down into pixels, so the finished
            // result always ends up in pixels for setPixels.
            boxBlur(buffer, pixels, width, height, boxRadius, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * One box pass along rows (across) or columns. Pixels past the edges repeat the edge pixel.
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean across) {
        int lines = across ? height : width;
        int length = across ? width : height;
        int step = across ? 1 : width;
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = across ? line * width : line;
            // The sums start over the window centred on pixel 0, with the positions before the
            // edge clamped to pixel 0.
            int sumA = 0, sumR = 0, sumG = 0, sumB = 0;
            for (int i = -radius; i <= radius; i++) {
                int pixel = in[start + clamp(i, length) * step];
                // >>> keeps alpha unsigned; a signed shift would turn alpha values above 127
                // negative.
                sumA += pixel >>> 24;
                sumR += (pixel >> 16) & 0xFF;
                sumG += (pixel >> 8) & 0xFF;
                sumB += pixel & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                // Each channel is the window's integer average, at most 255, so the four channels
                // fit back into one ARGB int without spilling into each other.
                out[start + i * step] = ((sumA / window) << 24) | ((sumR / window) << 16) | ((sumG / window) << 8) | (sumB / window);
                // Then the window slides one step: the pixel at i minus radius leaves and the one
                // at i plus radius plus one enters, so the sums cover the window of i + 1 without
                // summing again.
                int leaving = in[start + clamp(i - radius, length) * step];
                int entering = in[start + clamp(i + radius + 1, length) * step];
                sumA += (entering >>> 24) - (leaving >>> 24);
                sumR += ((entering >> 16) & 0xFF) - ((leaving >> 16) & 0xFF);
                sumG += ((entering >> 8) & 0xFF) - ((leaving >> 8) & 0xFF);
                sumB += (entering & 0xFF) - (leaving & 0xFF);
            }
        }
    }

    private static int clamp(int index, int length) {
        // Example with length 100: index -2 reads 0 and index 101 reads 99.
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }
}
