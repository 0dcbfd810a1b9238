/*
 * Plain holder of blur settings; a radius under 1 skips blurring.
 */
package viet.dev.apps.lwpchanger;

/**
 * How BlurUtils blurs a bitmap: the blur radius in pixels, and the size of the result
 * (0 keeps the source's width or height).
 */
public class BlurOptions {
    public int radius;
    public int width;
    public int height;
}
