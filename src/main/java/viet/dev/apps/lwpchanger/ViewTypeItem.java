/*
 * Marks a list position as an ad slot rather than a photo. isViewType always answers true, and the
 * slot type is fixed at construction.
 */
package viet.dev.apps.lwpchanger;

/**
 * An ad slot in a list of album photos. viewType is the slot type given by the PhotoLayout.
 */
public class ViewTypeItem extends AlbumItem {
    public final int viewType;

    public ViewTypeItem(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

    @Override
    public boolean isViewType() {
        return true;
    }
}
