/*
 * Keeps a recommended-photo row's binding so the adapter reaches its views directly; the binding's
 * root is the row view.
 */
package viet.dev.apps.lwpchanger;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A recommended photo cell.
 */
public class PhotoViewHolder extends RecyclerView.ViewHolder {
    public final ItemListRcmFlickrBinding binding;

    public PhotoViewHolder(ItemListRcmFlickrBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
