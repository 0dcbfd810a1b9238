package viet.dev.apps.lwpchanger;

/**
 * A screen that edits a list (an album's photos and the like). The back key leaves it for the
 * main page.
 */
public abstract class EditListFragment extends BaseFragment {
}
