package viet.dev.apps.lwpchanger;

/**
 * A page of the main screen.
 */
public interface MainPageListener {
    /** The premium state changed. */
    void onPremiumChanged();

    /** The page was shown (isExecuted) or hidden; isReuse when it was shown before. */
    void onVisibilityChanged(boolean isExecuted, boolean isReuse);

    /** True when the page is kept while other pages are shown. */
    boolean keepAlive();
}
