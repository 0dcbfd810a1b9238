package viet.dev.apps.lwpchanger;

/**
 * A screen that lists photos opened from the home page. The back key returns to the home page
 * with its saved state.
 */
public abstract class PhotoListFragment extends BaseFragment {
}
