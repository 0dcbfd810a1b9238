/*
 * Does the integer geometry and JSON for one crop rectangle. fitToSize and fitToRatio both use
 * centredIn, which finds the largest rectangle of a ratio inside a box, centred, with rounding to
 * whole pixels. The JSON pair round-trips every field; a missing key reads as 0, which isValid
 * rejects.
 */
package viet.dev.apps.lwpchanger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A crop rectangle in the pixels of the source image (cropX, cropY, cropWidth, cropHeight),
 * with the size of that source image (sourceWidth, sourceHeight).
 */
public class CropRegion {
    public int cropX;

    public int cropY;

    public int cropWidth;

    public int cropHeight;

    public int sourceWidth;

    public int sourceHeight;

    /**
     * All fields 0, so the region is not valid until they are set.
     */
    public CropRegion() {
    }

    /**
     * The whole of a width x height source.
     */
    public CropRegion(int width, int height) {
        // The origin stays at 0,0.
        this.cropWidth = width;
        this.cropHeight = height;
        this.sourceWidth = width;
        this.sourceHeight = height;
    }

    public CropRegion copy() {
        CropRegion region = new CropRegion();
        region.cropX = cropX;
        region.cropY = cropY;
        region.cropWidth = cropWidth;
        region.cropHeight = cropHeight;
        region.sourceWidth = sourceWidth;
        region.sourceHeight = sourceHeight;
        return region;
    }

    /**
     * All six fields must match, so the same rectangle against a different source size counts as
     * different.
     */
    public boolean isSameAs(CropRegion other) {
        return other != null && cropX == other.cropX && cropY == other.cropY && cropWidth == other.cropWidth && cropHeight == other.cropHeight && sourceWidth == other.sourceWidth && sourceHeight == other.sourceHeight;
    }

    /**
     * The crop's aspect ratio in lowest terms, such as "9:16", for analytics text.
     */
    public String getLabel() {
        if (cropWidth <= 0 || cropHeight <= 0) {
            return "";
        }
        int a = cropWidth;
        int b = cropHeight;
        // Euclid's algorithm finds the greatest common divisor. Example: 1080 and 1920 give 120,
        // so the label is "9:16".
        while (b != 0) {
            int t = a % b;
            a = b;
            b = t;
        }
        return (cropWidth / a) + ":" + (cropHeight / a);
    }

    /**
     * The crop rectangle as text, such as "0_120_1080x1920", for analytics text.
     */
    public String getValue() {
        return cropX + "_" + cropY + "_" + cropWidth + "x" + cropHeight;
    }

    public boolean isValid() {
        return cropWidth > 0 && cropHeight > 0 && sourceWidth > 0 && sourceHeight > 0;
    }

    /**
     * The largest region with this region's aspect ratio that fits a width x height source,
     * centred in it.
     */
    public CropRegion fitToSize(int width, int height) {
        // Here this region supplies only the ratio. Example: 1080x1920 into 4000x3000: the height
        // would be 7111, so the height becomes 3000 and the width round(1687.5) = 1688, at cropX
        // (4000 - 1688) / 2 = 1156.
        CropRegion region = centredIn(0, 0, width, height, cropWidth, cropHeight);
        region.sourceWidth = width;
        region.sourceHeight = height;
        return region;
    }

    /**
     * The largest region with the ratio ratioWidth : ratioHeight inside this crop, centred on it,
     * in the same source.
     */
    public CropRegion fitToRatio(int ratioWidth, int ratioHeight) {
        // Only the shape changes; the source size is kept, so the result stays in this region's
        // pixels.
        CropRegion region = centredIn(cropX, cropY, cropWidth, cropHeight, ratioWidth, ratioHeight);
        region.sourceWidth = sourceWidth;
        region.sourceHeight = sourceHeight;
        return region;
    }

    private static CropRegion centredIn(int left, int top, int width, int height, int ratioWidth, int ratioHeight) {
        CropRegion region = new CropRegion();
        // A ratio or box with no size returns the box unchanged, so callers never divide by zero.
        if (ratioWidth <= 0 || ratioHeight <= 0 || width <= 0 || height <= 0) {
            region.cropX = left;
            region.cropY = top;
            region.cropWidth = width;
            region.cropHeight = height;
            return region;
        }
        int newWidth = width;
        // The full width is tried first; when the matching height does not fit, the height is used
        // in full and the width is taken from it, capped so rounding cannot push it past the box.
        int newHeight = Math.round(width * (float) ratioHeight / ratioWidth);
        if (newHeight > height) {
            newHeight = height;
            newWidth = Math.min(width, Math.round(height * (float) ratioWidth / ratioHeight));
        }
        // Integer division gives up a pixel on odd leftovers, so the result can sit one pixel left
        // of or above the exact centre.
        region.cropX = left + (width - newWidth) / 2;
        region.cropY = top + (height - newHeight) / 2;
        region.cropWidth = newWidth;
        region.cropHeight = newHeight;
        return region;
    }

    public JSONObject toJsonObject() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("cropX", cropX);
        object.put("cropY", cropY);
        object.put("cropWidth", cropWidth);
        object.put("cropHeight", cropHeight);
        object.put("sourceWidth", sourceWidth);
        object.put("sourceHeight", sourceHeight);
        return object;
    }

    public static CropRegion fromJsonObject(JSONObject object) {
        if (object == null) {
            return null;
        }
        CropRegion region = new CropRegion();
        // optInt gives 0 for a missing or non-numeric key, so a partial object yields a region
        // that isValid rejects rather than an exception.
        region.cropX = object.optInt("cropX");
        region.cropY = object.optInt("cropY");
        region.cropWidth = object.optInt("cropWidth");
        region.cropHeight = object.optInt("cropHeight");
        region.sourceWidth = object.optInt("sourceWidth");
        region.sourceHeight = object.optInt("sourceHeight");
        return region;
    }
}
