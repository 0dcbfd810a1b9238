/*
 * Keeps a grid cell's ItemPhotoBinding beside the RecyclerView holder built on its root, so
 * adapters reach the cell's views directly.
 */
package viet.dev.apps.lwpchanger;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One photo cell of an album editor grid.
 */
public class GridViewHolder extends RecyclerView.ViewHolder {
    public final ItemPhotoBinding binding;

    public GridViewHolder(ItemPhotoBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
