/*
 * Hands all parsing to CropData and keeps only its file name; a new CropData is built on every
 * call.
 */
package viet.dev.apps.lwpchanger;

/**
 * Reads the photo's file name out of a crop's text (see CropData).
 */
public class PhotoInfoParser {
    /**
     * Returns null when the text names no file.
     */
    public static String parse(String value) {
        return new CropData(value).fileName;
    }
}
