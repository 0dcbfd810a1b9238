/*
 * Caches native ad entries by index for one ad unit. get creates an entry and starts its load on
 * first use or when reload is asked, find only looks, and destroy releases every entry and empties
 * the cache.
 */
package viet.dev.apps.lwpchanger;

import android.content.Context;
import android.util.SparseArray;

/**
 * Keeps one native ad entry per ad index for one ad unit.
 */
public class NativeAdLoader {
    public final Context context;
    public final String unitId;
    public final SparseArray<NativeAdEntry> entries = new SparseArray<>();

    public NativeAdLoader(Context context, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    /**
     * The entry for the index, made and loaded when missing; reload replaces the one held.
     */
    public NativeAdEntry get(int index, boolean reload) {
        NativeAdEntry entry = entries.get(index);
        // A reloaded entry is destroyed before it is replaced, so its old ad is released rather
        // than dropped while still held.
        if (entry != null && reload) {
            entry.destroy();
            entry = null;
        }
        if (entry == null) {
            entry = new NativeAdEntry(context, unitId, index);
            entries.put(index, entry);
        }
        return entry;
    }

    /**
     * The entry held for the index, or null.
     */
    public NativeAdEntry find(int index) {
        return entries.get(index);
    }

    public void destroy() {
        for (int i = 0; i < entries.size(); i++) {
            entries.valueAt(i).destroy();
        }
        entries.clear();
    }
}
