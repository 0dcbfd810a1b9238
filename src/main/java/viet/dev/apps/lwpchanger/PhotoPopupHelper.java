/*
 * Turns the list's raw scroll callbacks into two signals for the screen: a user drag starting, and
 * a downward scroll near the end. The near-end test takes the item count from the listener, not
 * from the adapter.
 */
package viet.dev.apps.lwpchanger;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import viet.dev.apps.lwpchanger.activities.MainActivity;

/**
 * Follows the scrolling of a screen's photo list for the screen: the listener hears when the user
 * starts dragging the list, and when a downward scroll has less than one screen of items left
 * below it, so the screen can load its next page. stop() halts a running fling, for example
 * before a popup is anchored to a row or the list is reloaded.
 */
public class PhotoPopupHelper {

    public interface PopupListener {
        void onLoadMore();

        void onUserScroll();

        int getItemCount();
    }

    private final RecyclerView recyclerView;

    private final PopupListener listener;

    public PhotoPopupHelper(MainActivity activity, View root, RecyclerView recyclerView, PopupListener listener) {
        this.recyclerView = recyclerView;
        this.listener = listener;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    PhotoPopupHelper.this.listener.onUserScroll();
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Only downward scrolls ask for more, and every such event near the end asks
                // again, so one page may see several calls.
                if (dy > 0 && isNearEnd()) {
                    PhotoPopupHelper.this.listener.onLoadMore();
                }
            }
        });
    }

    private boolean isNearEnd() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Other layout managers never trigger paging, since only a LinearLayoutManager or a
        // subclass reports the last visible row.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return false;
        }
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // Example: 40 items with 8 rows attached gives 40 - 1 - 8 = 31, so paging starts once item
        // 31 is visible; an empty or unlaid list gives NO_POSITION and never counts.
        return lastVisible != RecyclerView.NO_POSITION
                && lastVisible >= listener.getItemCount() - 1 - recyclerView.getChildCount();
    }

    public void stop() {
        recyclerView.stopScroll();
    }
}
