/*
 * Keeps a download time for each id and one refresh time, all under the object's lock, and answers
 * whether any download is newer than the last refresh.
 */
package viet.dev.apps.lwpchanger;

import android.content.Context;

import java.util.HashMap;

/**
 * The last download time of each item (by id), and when the lists were last refreshed for them:
 * a refresh is due once a download is newer than the last refresh.
 */
public class DownloadTimes {
    public final HashMap<Integer, Long> entries = new HashMap<>();

    private long refreshedTime;

    public synchronized void put(int key, long time) {
        entries.put(key, time);
    }

    public synchronized boolean shouldRefresh(Context context) {
        for (Long time : entries.values()) {
            // The test is strictly newer, so a download stamped in the same millisecond as the
            // refresh does not count. With no entries the answer is false.
            if (time != null && time > refreshedTime) {
                return true;
            }
        }
        return false;
    }

    public synchronized void markRefreshed(Context context) {
        // Wall-clock time, so download times must come from the same clock for the comparison to
        // hold.
        refreshedTime = System.currentTimeMillis();
    }
}
