/*
 * Builds a snapshot of asset pack states from a Bundle. Each name in its pack_names list gets a
 * state read from the Bundle through the given reader, cache and mapper, and each extra name gets
 * a fixed state. The result pairs that map with the Bundle's total_bytes_to_download.
 */
package viet.dev.apps.lwpchanger;

import android.os.Bundle;

import com.google.android.play.core.assetpacks.AssetPackState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AssetPackStateSet
{
    public static AssetPackStateSet parse(final Bundle bundle, final PackStateReader reader, final PackStateCache cache) {
        // With an empty extra list and the default mapper, only the names in pack_names end up in
        // the map.
        return parseWithExtraPacks(bundle, reader, cache, new ArrayList(), DefaultPackStateMapper.INSTANCE);
    }

    public static AssetPackStateSet parseWithExtraPacks(final Bundle bundle, final PackStateReader reader, final PackStateCache cache, final List extraPackNames, final PackStateMapper mapper) {
        final List stringArrayList = bundle.getStringArrayList("pack_names");
        final HashMap<String, AssetPackState> hashMap = new HashMap<String, AssetPackState>();

        for (int size = stringArrayList.size(), i = 0; i < size; ++i) {
            final String s = (String)stringArrayList.get(i);
            hashMap.put(s, AssetPackState.i(bundle, s, reader, cache, mapper));
        }

        // Extra packs get a fixed state with status 4 and no sizes.
        for (final String s2 : (List<String>) extraPackNames) {
            // These puts run after the loop, so an extra name that also appears in pack_names
            // replaces the state read from the Bundle.
            hashMap.put(s2, AssetPackState.h(s2, 4, 0, 0L, 0L, 0.0, 1, "", ""));
        }

        return new AssetPackStateSetImpl(bundle.getLong("total_bytes_to_download"), hashMap);
    }

    public abstract Map<String, AssetPackState> getPackStates();

    public abstract long getTotalBytes();
}
