/*
 * Builds a single-choice popup menu whose item ids are the array indexes, so the id the user picks
 * is the sort code itself. The open menu is held in popupMenu. show cancels any earlier menu
 * first, and the dismiss listener clears the field only when it still holds the menu being
 * dismissed.
 */
package viet.dev.apps.lwpchanger;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import viet.dev.apps.lwpchanger.activities.MainActivity;

/**
 * The sort choice of a folder album: a popup menu at the sort button that lists the sort types
 * (the codes of FileLoader.sortPhotoList, 0 to 6, labelled by R.array.sort_types in code order)
 * with the album's current one checked. The chosen code goes to the callback. One menu is open at
 * a time; cancel closes it.
 */
public class SortTask {
    private PopupMenu popupMenu;

    public void show(MainActivity activity, View anchor, int currentSort, final ResultCallback<Integer> callback) {
        cancel();
        PopupMenu menu = new PopupMenu(activity, anchor);
        Menu items = menu.getMenu();
        String[] labels = activity.getResources().getStringArray(R.array.sort_types);
        for (int i = 0; i < labels.length; i++) {
            // Group 0, id i, order i: the item id is the sort code, so the labels must stay in
            // code order.
            items.add(0, i, i, labels[i]);
        }
        // An exclusive checkable group, so checking one item unchecks the others and the list
        // shows as radio choices.
        items.setGroupCheckable(0, true, true);
        // A code with no matching item, such as 7 with seven labels, finds nothing and leaves
        // every item unchecked.
        MenuItem current = items.findItem(currentSort);
        if (current != null) {
            current.setChecked(true);
        }
        menu.setOnMenuItemClickListener(item -> {
            callback.onResult(item.getItemId());
            return true;
        });
        menu.setOnDismissListener(dismissed -> {
            // cancel clears the field before dismissing, and a newer menu may already be stored,
            // so only the current menu clears it.
            if (popupMenu == dismissed) {
                popupMenu = null;
            }
        });
        popupMenu = menu;
        menu.show();
    }

    public void cancel() {
        // Clears the field before dismiss, so the dismiss listener finds nothing of its own to
        // clear.
        PopupMenu menu = popupMenu;
        popupMenu = null;
        if (menu != null) {
            menu.dismiss();
        }
    }
}
