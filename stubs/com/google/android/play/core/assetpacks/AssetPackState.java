// Stand-in for Play Core asset delivery's AssetPackState (not served here): a pack's download state, with the two
// obfuscated factories AssetPackStateSet calls, h (from values) and i (from a service bundle).
package com.google.android.play.core.assetpacks;

import android.os.Bundle;

import viet.dev.apps.lwpchanger.PackStateCache;
import viet.dev.apps.lwpchanger.PackStateMapper;
import viet.dev.apps.lwpchanger.PackStateReader;

/**
 * Concrete here with public final fields; Play Core's AssetPackState is abstract and gives its
 * values through methods such as name(), status() and bytesDownloaded().
 */
public class AssetPackState {
    public final String name;
    public final int status;
    public final int errorCode;
    public final long bytesDownloaded;
    public final long totalBytesToDownload;
    public final double transferProgress;
    public final int updateAvailability;
    public final String availableVersionTag;
    public final String installedVersionTag;

    public AssetPackState(String name, int status, int errorCode, long bytesDownloaded, long totalBytesToDownload,
            double transferProgress, int updateAvailability, String availableVersionTag, String installedVersionTag) {
        this.name = name;
        this.status = status;
        this.errorCode = errorCode;
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytesToDownload = totalBytesToDownload;
        this.transferProgress = transferProgress;
        this.updateAvailability = updateAvailability;
        this.availableVersionTag = availableVersionTag;
        this.installedVersionTag = installedVersionTag;
    }

    public static AssetPackState h(String name, int status, int errorCode, long bytesDownloaded, long totalBytesToDownload,
            double transferProgress, int updateAvailability, String availableVersionTag, String installedVersionTag) {
        return new AssetPackState(name, status, errorCode, bytesDownloaded, totalBytesToDownload, transferProgress,
                updateAvailability, availableVersionTag, installedVersionTag);
    }

    /** Reads one pack's values from the bundle, where each key is the value's name, ':' and the pack name. */
    public static AssetPackState i(Bundle bundle, String name, PackStateReader reader, PackStateCache cache, PackStateMapper mapper) {
        long bytesDownloaded = bundle.getLong("bytes_downloaded:" + name);
        long totalBytesToDownload = bundle.getLong("total_bytes_to_download:" + name);
        double transferProgress = totalBytesToDownload == 0 ? 0.0 : bytesDownloaded * 100.0 / totalBytesToDownload;
        return h(name, bundle.getInt("status:" + name), bundle.getInt("error_code:" + name), bytesDownloaded,
                totalBytesToDownload, transferProgress, bundle.getInt("update_availability:" + name),
                bundle.getString("available_version_tag:" + name, ""), bundle.getString("installed_version_tag:" + name, ""));
    }
}
