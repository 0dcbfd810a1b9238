/*
 * A lazy singleton that mirrors its preferences file in the events map: the constructor and
 * loadForTime reload the map from disk, saveEvent writes both, and hasEvent reads only the map.
 * loadForTime prunes old entries and turns what is left into the host's filterFlag.
 */
package viet.dev.apps.lwpchanger;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers ad events (a click on an ad, by network key) for a day, in its own preferences file.
 * While any event is remembered, a host's filter is on, so banner configs marked "filter" are left
 * out of the rotation.
 */
public class AdStorage {
    public static final String PREFS_NAME = "ad_events";
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    public static final long EVENT_LIFETIME_MS = 24L * 60L * 60L * 1000L;

    private static AdStorage instance;

    public final SharedPreferences prefs;
    public final HashMap<String, Long> events = new HashMap<>();

    private AdStorage(Context context) {
        // The application context is taken so the singleton holds no Activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        readEvents();
    }

    public static synchronized AdStorage getInstance(Context context) {
        if (instance == null) {
            instance = new AdStorage(context);
        }
        return instance;
    }

    private void readEvents() {
        events.clear();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // Only Long values are taken; entries of any other type in the file are ignored.
            if (entry.getValue() instanceof Long) {
                events.put(entry.getKey(), (Long) entry.getValue());
            }
        }
    }

    /**
     * Records the event now.
     */
    public synchronized void saveEvent(Context context, String eventKey) {
        if (eventKey == null) {
            return;
        }
        long now = System.currentTimeMillis();
        // The map is updated before the asynchronous apply, so hasEvent sees the event at once.
        events.put(eventKey, now);
        prefs.edit().putLong(eventKey, now).apply();
    }

    /**
     * True when the event happened less than a day ago.
     */
    public synchronized boolean hasEvent(String eventKey) {
        Long time = events.get(eventKey);
        // Example: an event saved at 0 counts until 86,399,999 ms and no longer at 86,400,000.
        return time != null && System.currentTimeMillis() - time < EVENT_LIFETIME_MS;
    }

    /**
     * Forgets events more than a day older than timeMs and sets the host's filter when any event
     * is left. With applyNow, a host that already has its config list rebuilds it at once.
     * Returns the filter state.
     */
    public synchronized boolean loadForTime(BaseAdActivity host, long timeMs, boolean applyNow) {
        // Rereading first makes the map match the file before pruning.
        readEvents();
        SharedPreferences.Editor editor = prefs.edit();
        boolean changed = false;
        // The key set is copied so entries can be removed while iterating.
        for (String key : new HashMap<>(events).keySet()) {
            if (timeMs - events.get(key) >= EVENT_LIFETIME_MS) {
                events.remove(key);
                editor.remove(key);
                changed = true;
            }
        }
        if (changed) {
            editor.apply();
        }
        boolean filter = !events.isEmpty();
        boolean filterChanged = host.filterFlag != filter;
        host.filterFlag = filter;
        // The host rebuilds its list only when the filter flipped and the list was already loaded;
        // otherwise the new flag waits for the next build.
        if (applyNow && filterChanged && host.adConfigs != null) {
            host.loadAdConfigs();
        }
        return filter;
    }
}
