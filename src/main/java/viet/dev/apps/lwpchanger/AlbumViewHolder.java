/*
 * Wraps one album row binding. The constructor resizes the four action buttons to one square size
 * and shows or hides the photo count. This runs once per holder, so recycled rows keep those
 * settings.
 */
package viet.dev.apps.lwpchanger;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One album row of the album lists. The play, pause, next and delete buttons are iconSize
 * square. A folder album row shows the folder name only, so its photo count line is hidden.
 * thumbWidth is the width the list computed for a thumbnail; the row's cover fills the row.
 */
public class AlbumViewHolder extends RecyclerView.ViewHolder {
    public final AlbumItemBinding binding;

    public AlbumViewHolder(AlbumItemBinding binding, int thumbWidth, int iconSize, boolean folder) {
        super(binding.getRoot());
        this.binding = binding;
        setSize(binding.playButton, iconSize);
        setSize(binding.pauseButton, iconSize);
        setSize(binding.nextButton, iconSize);
        setSize(binding.deleteButton, iconSize);
        binding.photoCountText.setVisibility(folder ? View.GONE : View.VISIBLE);
    }

    private static void setSize(View view, int size) {
        // Changes the existing layout params and sets them back, which makes the view request a
        // new layout at the new size.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = size;
        params.height = size;
        view.setLayoutParams(params);
    }
}
