/*
 * Wraps an ItemDetailImageBinding, passing its root and the binding itself to BindingViewHolder.
 */
package viet.dev.apps.lwpchanger;

/**
 * An image page of the detail pager.
 */
public class ImageViewHolder extends BindingViewHolder {
    public ImageViewHolder(ItemDetailImageBinding binding) {
        super(binding.getRoot(), binding);
    }
}
