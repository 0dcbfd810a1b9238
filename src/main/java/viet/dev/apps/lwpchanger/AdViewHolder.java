/*
 * Keeps the root view of an ad page binding together with the binding itself.
 */
package viet.dev.apps.lwpchanger;

/**
 * A native ad page of the detail pager.
 */
public class AdViewHolder extends BindingViewHolder {
    public AdViewHolder(ItemDetailAdBinding binding) {
        super(binding.getRoot(), binding);
    }
}
