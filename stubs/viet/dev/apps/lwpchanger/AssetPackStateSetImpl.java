// Stand-in for a piece of Play Core asset delivery: the asset pack states and their total download size.
package viet.dev.apps.lwpchanger;

import com.google.android.play.core.assetpacks.AssetPackState;

import java.util.Map;

public final class AssetPackStateSetImpl extends AssetPackStateSet {
    public final long totalBytes;
    public final Map<String, AssetPackState> packStates;

    public AssetPackStateSetImpl(long totalBytes, Map<String, AssetPackState> packStates) {
        this.totalBytes = totalBytes;
        this.packStates = packStates;
    }

    @Override
    public Map<String, AssetPackState> getPackStates() {
        return packStates;
    }

    @Override
    public long getTotalBytes() {
        return totalBytes;
    }
}
