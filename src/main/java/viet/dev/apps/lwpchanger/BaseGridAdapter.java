/*
 * Backs one RecyclerView screen with an ArrayList of items. setItems and clearItems replace the
 * list and addItems grows it, each followed by the adapter's notify call and the onItemsReset,
 * onDataChanged and onItemsShown hooks. getItemViewType splits positions into ad slots and
 * ordinary items. onCreateViewHolder and onBindViewHolder then send each one to the slot code here
 * or to the subclass's createItemViewHolder and onBindItem. Ad slots span a full grid row through
 * createSpanSizeLookup, and they take native ads from one lazily made NativeAdLoader, rebinding
 * once a late ad arrives. Grid mode also sets itemSize from the screen width.
 */
package viet.dev.apps.lwpchanger;

import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The items of one screen's list or grid. A subclass makes and binds the item rows
 * (createItemViewHolder and onBindItem, or RecyclerView's own onCreateViewHolder and
 * onBindViewHolder). Items for which isHeader is true are ad slots: they fill a whole grid row
 * and show a native ad, the slot type from getItemType choosing which one.
 */
public abstract class BaseGridAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Columns of the grid; itemSize divides the screen width by this.
     */
    public static final int SPAN_COUNT = 3;

    public static final int VIEW_TYPE_ITEM = 0;

    /**
     * View type of ad slot rows; every other item uses VIEW_TYPE_ITEM.
     */
    public static final int VIEW_TYPE_SLOT = 1;

    public final ActivityBase activity;

    public final RecyclerView recyclerView;

    /**
     * True for a list of rows, false for a grid of cells.
     */
    public final boolean linear;

    /**
     * True for a list that loads more pages: each bind reports its position to onBindPosition.
     */
    public final boolean pagedList;

    /**
     * setItems and clearItems replace this list rather than clearing it in place, so a reference
     * held outside goes stale after those calls.
     */
    public ArrayList<T> items = new ArrayList<>();

    public int activePosition = -1;

    /**
     * Shown while an image loads.
     */
    public Drawable placeholder;

    /**
     * The size images are loaded at: a grid cell, or null in a list of rows.
     */
    public Point itemSize;

    /**
     * Drawn over a cell picked in select mode, and over a cell whose photo is already downloaded.
     */
    public Drawable selectedOverlay;

    public Drawable downloadedOverlay;

    public NativeAdLoader nativeAds;

    public BaseGridAdapter(ActivityBase activity, RecyclerView recyclerView, boolean linear, boolean pagedList) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.linear = linear;
        this.pagedList = pagedList;
        this.placeholder = new ColorDrawable(ColorHelper.getColor(activity, R.color.photo_placeholder));
        // Masking with 0x80FFFFFF keeps the colour's RGB and cuts its alpha: an opaque alpha of
        // 0xFF becomes 0x80, so the overlay is about half see-through.
        this.selectedOverlay = new ColorDrawable(ColorHelper.getColor(activity, R.color.bg_selected) & 0x80FFFFFF);
        this.downloadedOverlay = new ColorDrawable(ColorHelper.getColor(activity, R.color.bg_overlay));
        if (!linear) {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            // A cell is a third of the screen width by the grid_cell_h height: on a screen 1080 px
            // wide the width is 360 px.
            this.itemSize = new Point(metrics.widthPixels / SPAN_COUNT,
                    activity.getResources().getDimensionPixelSize(R.dimen.grid_cell_h));
        }
    }

    /**
     * A grid of SPAN_COUNT columns on the list, with the scroll listener when one is given.
     */
    public static GridLayoutManager setupGrid(ActivityBase activity, RecyclerView recyclerView,
                                              RecyclerView.OnScrollListener listener) {
        GridLayoutManager layoutManager = new GridLayoutManager(activity, SPAN_COUNT);
        recyclerView.setLayoutManager(layoutManager);
        if (listener != null) {
            recyclerView.addOnScrollListener(listener);
        }
        return layoutManager;
    }

    /**
     * An ad slot takes the whole row; an item takes one cell.
     */
    public GridLayoutManager.SpanSizeLookup createSpanSizeLookup() {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (isHeader(getItem(position))) {
                    // The span count is read from the attached layout manager rather than from
                    // SPAN_COUNT, so a slot still fills the row if the grid uses another count.
                    return ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
                }
                return 1;
            }
        };
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(getItem(position)) ? VIEW_TYPE_SLOT : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_SLOT) {
            return createSlotHolder(parent);
        }
        // viewType is passed on so a subclass can make more than one kind of item row.
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Runs before the row is bound and for slot rows too, so every bound position is reported,
        // slots included.
        if (pagedList) {
            onBindPosition(position);
        }
        if (holder instanceof SlotHolder) {
            bindSlot((SlotHolder) holder, position);
        } else {
            onBindItem(holder, position);
        }
    }

    /**
     * Makes an item row. A subclass that overrides onCreateViewHolder does not need it.
     */
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    /**
     * Binds an item row. A subclass that overrides onBindViewHolder does not need it.
     */
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
    }

    /**
     * Whether the item is an ad slot.
     */
    public boolean isHeader(T item) {
        return false;
    }

    /**
     * The slot type of an ad slot item.
     */
    public int getItemType(T item) {
        return 0;
    }

    /**
     * Called after the items were set, added or cleared.
     */
    public void onDataChanged() {
    }

    /**
     * Called after items were set or added, when there is at least one.
     */
    public void onItemsShown() {
    }

    /**
     * Called when the items are replaced or cleared, before the list is redrawn.
     */
    public void onItemsReset() {
    }

    /**
     * Called on each bind of a paged list.
     */
    public void onBindPosition(int position) {
    }

    /**
     * Shows a copy of the list, scrolled to position with its top offset pixels from the list's
     * top.
     */
    public void setItems(ArrayList<T> list, int position, int offset) {
        // A null list becomes empty; otherwise the list is copied, so the caller's list can change
        // later without touching the adapter.
        items = list == null ? new ArrayList<>() : new ArrayList<>(list);
        onItemsReset();
        notifyDataSetChanged();
        onDataChanged();
        if (!items.isEmpty()) {
            onItemsShown();
        }
        // Position 0 with offset 0 keeps the list's default top. The cast also holds for grids,
        // because GridLayoutManager extends LinearLayoutManager.
        if (position > 0 || offset != 0) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, offset);
        }
    }

    public void addItems(ArrayList<T> list) {
        // The old size is where the new rows start: with 30 items and 15 added, rows 30 to 44 are
        // inserted.
        int start = items.size();
        items.addAll(list);
        notifyItemRangeInserted(start, list.size());
        onDataChanged();
        // Also true when list is empty but earlier items exist, so onItemsShown can run with
        // nothing new added.
        if (!items.isEmpty()) {
            onItemsShown();
        }
    }

    public void clearItems() {
        // Unlike setItems, this neither calls onItemsShown nor scrolls.
        items = new ArrayList<>();
        onItemsReset();
        notifyDataSetChanged();
        onDataChanged();
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    public void scrollTo(int position) {
        recyclerView.scrollToPosition(position);
    }

    public SlotHolder createSlotHolder(ViewGroup parent) {
        ItemDetailAdBinding slotBinding = ItemDetailAdBinding.inflate(LayoutInflater.from(activity), parent, false);
        ViewGroup.LayoutParams params = slotBinding.getRoot().getLayoutParams();
        // A slot is as tall as a grid cell, or wraps its content in a list, where itemSize is
        // null.
        params.height = itemSize != null ? itemSize.y : ViewGroup.LayoutParams.WRAP_CONTENT;
        slotBinding.getRoot().setLayoutParams(params);
        return new SlotHolder(slotBinding);
    }

    /**
     * Puts the slot's native ad in the row, or shows the loading view while it is not loaded.
     */
    public void bindSlot(SlotHolder holder, int position) {
        // A recycled slot may still hold the ad of an earlier position, so the container is
        // emptied first.
        holder.binding.adContainer.removeAllViews();
        if (nativeAds == null) {
            // Made on the first bound slot and then shared by all slots of this adapter, using the
            // native ad unit id from the config.
            nativeAds = new NativeAdLoader(activity, activity.getConfigString(ConfigKey.ERC_GG_NATIVE_ID));
        }
        // The item's slot type picks which ad entry this row shows.
        NativeAdEntry entry = nativeAds.get(getItemType(getItem(position)), false);
        View adView = entry.createView(activity);
        if (adView != null) {
            holder.binding.loadingView.setVisibility(View.GONE);
            holder.binding.adContainer.addView(adView);
        } else {
            holder.binding.loadingView.setVisibility(View.VISIBLE);
            // When the ad arrives later, notifyItemChanged rebinds the row, which reaches this
            // method again with the ad view now ready.
            entry.onLoaded = () -> {
                // NO_POSITION means the row was removed or the data reset since binding, so there
                // is no row to refresh.
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    notifyItemChanged(holder.getAdapterPosition());
                }
            };
        }
    }

    public static class SlotHolder extends RecyclerView.ViewHolder {
        public final ItemDetailAdBinding binding;

        public SlotHolder(ItemDetailAdBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
