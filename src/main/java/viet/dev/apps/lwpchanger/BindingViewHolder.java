/*
 * Keeps a row's view binding next to its view, so binding code can reach the row's views without
 * looking them up again.
 */
package viet.dev.apps.lwpchanger;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row that keeps the view binding it was made from. Users cast binding to the binding
 * class of the row.
 */
public class BindingViewHolder extends RecyclerView.ViewHolder {
    public final Object binding;

    public BindingViewHolder(View itemView, Object binding) {
        super(itemView);
        this.binding = binding;
    }
}
