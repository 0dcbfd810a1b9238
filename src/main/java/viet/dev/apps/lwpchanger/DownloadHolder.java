/*
 * Keeps a Flickr photo cell's binding so the adapter reaches its views without looking them up
 * again.
 */
package viet.dev.apps.lwpchanger;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A Flickr photo cell.
 */
public class DownloadHolder extends RecyclerView.ViewHolder {
    public final ItemFlickrPhotoBinding binding;

    public DownloadHolder(ItemFlickrPhotoBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
