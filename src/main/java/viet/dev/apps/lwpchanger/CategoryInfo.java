/*
 * Carries one Flickr search and its paging state. copy steps to the next page and keeps the totals
 * Flickr reported, and isComplete says when paging must stop.
 */
package viet.dev.apps.lwpchanger;

/**
 * One Flickr query: a typed search (0 Flickr id, 1 user name, 2 text, 3 group id) and the page
 * it has reached. A recommended category from the config is a query too; it is marked fromCache,
 * shows its text in the search field and is not recorded in the search history.
 */
public class CategoryInfo {
    public int type;

    /** The Flickr user or group id (types 0 and 3, and type 1 once the name is looked up). */
    public String value;

    /** The user name (type 1), the search words (type 2), or a recommended category's name. */
    public String text;

    /** True for a recommended category. */
    public boolean fromCache;

    /** The last page a recommended category may load; 0 means no limit. */
    public int maxPage;

    /** Pages start at 1. */
    public int page = 1;

    /** The page count and photo count Flickr reported for this query. */
    public int totalPages;

    public int totalCount;

    /**
     * True once the page reached is the last one Flickr reported, or the category's own limit.
     */
    public boolean isComplete() {
        // Example: totalPages 5 at page 5 is complete. totalPages 0 (not yet known) with maxPage 0
        // never is. maxPage 3 stops at page 3 whatever Flickr reports.
        return (totalPages > 0 && page >= totalPages) || (maxPage > 0 && page >= maxPage);
    }

    /**
     * The same query moved on to the next page.
     */
    public CategoryInfo copy() {
        CategoryInfo next = new CategoryInfo();
        next.type = type;
        next.value = value;
        next.text = text;
        next.fromCache = fromCache;
        next.maxPage = maxPage;
        // Only page moves on; the reported totals are carried over as they were.
        next.page = page + 1;
        next.totalPages = totalPages;
        next.totalCount = totalCount;
        return next;
    }
}
