/*
 * Sets up a ViewPager2 so neighbouring pages show at the sides, using padding on its inner
 * RecyclerView and a margin page transformer.
 */
package viet.dev.apps.lwpchanger;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Page layout of a ViewPager2 that shows the edges of its neighbour pages.
 */
public class PagerDecorator {

    /**
     * Each page is inset by offset on both sides, so the neighbour pages show in that room, and
     * pages are pageMargin apart. For example offset 112 and pageMargin 90 leave 22 pixels of each
     * neighbour in view.
     */
    public static void applyPageSpacing(ViewPager2 viewPager, int pageMargin, int offset) {
        View child = viewPager.getChildAt(0);
        // ViewPager2 keeps its pages in a RecyclerView as its first child; padding that view with
        // clipToPadding off lets pages draw into the padded edges.
        if (child instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) child;
            recyclerView.setPadding(offset, 0, offset, 0);
            recyclerView.setClipToPadding(false);
        }
        // Keeping one page built on each side means the neighbours in view are already laid out.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setPageTransformer(new MarginPageTransformer(pageMargin));
    }
}
