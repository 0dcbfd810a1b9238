package viet.dev.apps.lwpchanger;

/**
 * Plain data holder with public fields, set directly and never checked.
 */
public class AlbumSettings {
    public int id;

    public String title;

    public int photoCount;

    public double sortOrder;
}
