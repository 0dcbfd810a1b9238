/*
 * Provides the items, the per-item download and the acceptance test that
 * RcmDownloader.checkDlDataRcm drives, then receives a batch summary. What onResult returns
 * decides whether another round follows.
 */
package viet.dev.apps.lwpchanger;

import java.util.List;

/**
 * The item side of RcmDownloader.checkDlDataRcm. Every method is called in the background.
 */
public interface DlDataListener<T> {
    /** The items to download for the reason "from"; null or empty means nothing to do. */
    List<T> loadItems(String from);

    /** Downloads one item; null counts as neither accepted nor rejected. */
    RcmEntry downloadItem(T item);

    /**
     * Decides whether a downloaded entry goes into okList or noList.
     */
    boolean isAccepted(RcmEntry entry);

    /**
     * The batch summary: okList and noList hold "_type-id-name" for each accepted or rejected
     * entry. Returns true when more should be downloaded.
     */
    boolean onResult(int total, int okItems, String okList, String noList);
}
