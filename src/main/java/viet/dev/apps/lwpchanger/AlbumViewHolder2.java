/*
 * Holds the picker row binding so the adapter can reach the row's views when it binds data to a
 * recycled row.
 */
package viet.dev.apps.lwpchanger;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of the album picker list (album_picker_item).
 */
public class AlbumViewHolder2 extends RecyclerView.ViewHolder {
    public final AlbumItemBinding2 binding;

    public AlbumViewHolder2(AlbumItemBinding2 binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
