/*
 * Parses, builds and re-serialises one photo's crop. The text constructor reads JSON and leaves
 * fields null on missing or bad input. The field constructor and toJson always rewrite cropData,
 * so cropData follows every change made through this class. Changes made directly to the public
 * region fields are not picked up until toJson runs. fitsScreen reshapes both regions through
 * CropRegion.fitToRatio and writes the text again only when a region really changed.
 */
package viet.dev.apps.lwpchanger;

import android.graphics.Point;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A saved crop of one photo (a row of tblCropData): the photo's folder and file name and a crop
 * region for a portrait and for a landscape screen. cropData is the crop as stored text (JSON);
 * the same text stands for the cropped photo wherever a photo path is kept.
 */
public class CropData {
    /**
     * -1 unless the field constructor is given an id; the text constructor never sets it, and the
     * id is not part of the JSON.
     */
    public int id = -1;

    public String fileName;

    public String folderPath;

    public CropRegion portraitRegion;

    public CropRegion landscapeRegion;

    public String cropData;

    /**
     * Reads the stored text. A null or unreadable text gives a crop that is not valid.
     */
    public CropData(String cropJson) {
        this.cropData = cropJson;
        // Empty or null text leaves every field null, so isValid returns false; cropData keeps the
        // text as given.
        if (TextUtils.isEmpty(cropJson)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(cropJson);
            // The null fallback keeps a missing key as null rather than an empty string, which
            // isValid rejects.
            fileName = object.optString("fileName", null);
            folderPath = object.optString("folderPath", null);
            portraitRegion = CropRegion.fromJsonObject(object.optJSONObject("portrait"));
            landscapeRegion = CropRegion.fromJsonObject(object.optJSONObject("landscape"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CropData(int id, String fileName, String folderPath, CropRegion portraitRegion, CropRegion landscapeRegion) {
        this.id = id;
        this.fileName = fileName;
        this.folderPath = folderPath;
        this.portraitRegion = portraitRegion;
        this.landscapeRegion = landscapeRegion;
        // The stored text is built at once, so a freshly made crop always has cropData to save.
        this.cropData = toJson();
    }

    public CropData copy() {
        // The regions are duplicated, so editing the copy's regions leaves this crop untouched;
        // the strings are shared, which is harmless because they cannot change.
        CropData copy = new CropData(id, fileName, folderPath, portraitRegion == null ? null : portraitRegion.copy(), landscapeRegion == null ? null : landscapeRegion.copy());
        return copy;
    }

    public boolean hasValidPortrait() {
        return portraitRegion != null && portraitRegion.isValid();
    }

    public boolean hasValidLandscape() {
        return landscapeRegion != null && landscapeRegion.isValid();
    }

    /**
     * A crop is valid when it names its photo and has at least one usable region.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(folderPath) && (hasValidPortrait() || hasValidLandscape());
    }

    /**
     * The path of the photo the crop belongs to.
     */
    public String getPath() {
        // The slash is always added, so a folderPath ending in "/" gives a double slash.
        return folderPath + "/" + fileName;
    }

    /**
     * The file path of a lock-screen photo value, which is either a file path or the crop text of
     * a cropped photo.
     */
    public static String pathOf(String photoText) {
        // Only text beginning with "{" is read as crop JSON; a crop that does not name both folder
        // and file falls through and returns the text unchanged.
        if (!TextUtils.isEmpty(photoText) && photoText.startsWith("{")) {
            CropData crop = new CropData(photoText);
            if (!TextUtils.isEmpty(crop.fileName) && !TextUtils.isEmpty(crop.folderPath)) {
                return crop.getPath();
            }
        }
        return photoText;
    }

    /**
     * The crop as text, without the row id. The text is kept in cropData too, so a crop whose
     * regions were edited after it was made (the crop editor does that) carries the saved text.
     */
    public String toJson() {
        try {
            JSONObject object = new JSONObject();
            object.put("fileName", fileName);
            object.put("folderPath", folderPath);
            if (portraitRegion != null) {
                object.put("portrait", portraitRegion.toJsonObject());
            }
            if (landscapeRegion != null) {
                object.put("landscape", landscapeRegion.toJsonObject());
            }
            // The result is kept as well as returned, which is how the edited regions reach the
            // stored text.
            cropData = object.toString();
            return cropData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Brings both regions to the aspect ratio of this screen (portrait: the short side across;
     * landscape: the long side across), each kept centred on its old place. Returns true when a
     * region changed; cropData then holds the new text, which should be stored again.
     */
    public boolean fitsScreen(Point screen) {
        if (screen == null || screen.x <= 0 || screen.y <= 0) {
            return false;
        }
        // Example: screen 1080x2340 gives short 1080 and long 2340. A portrait region of 1000x1000
        // at x 0 becomes fitToRatio(1080, 2340): the height would be 2167, which is too tall, so
        // the height stays 1000 and the width becomes 462, with cropX = (1000 - 462) / 2 = 269.
        int shortSide = Math.min(screen.x, screen.y);
        int longSide = Math.max(screen.x, screen.y);
        boolean changed = false;
        if (hasValidPortrait()) {
            CropRegion region = portraitRegion.fitToRatio(shortSide, longSide);
            if (!isCloseTo(region, portraitRegion)) {
                portraitRegion = region;
                changed = true;
            }
        }
        if (hasValidLandscape()) {
            CropRegion region = landscapeRegion.fitToRatio(longSide, shortSide);
            if (!isCloseTo(region, landscapeRegion)) {
                landscapeRegion = region;
                changed = true;
            }
        }
        if (changed) {
            // The new text is rebuilt only on change; an unchanged crop keeps its old cropData
            // exactly.
            cropData = toJson();
        }
        return changed;
    }

    // A region already at the ratio may come back a pixel off from rounding; that is no change.
    private static boolean isCloseTo(CropRegion a, CropRegion b) {
        // Only the sizes are compared, because fitToRatio moves a region only when it also changes
        // the size.
        return Math.abs(a.cropWidth - b.cropWidth) <= 1 && Math.abs(a.cropHeight - b.cropHeight) <= 1;
    }
}
