/*
 * Tracks progress along a photo list to decide where ad slots go. nextSlot is called once per
 * added item, matches restores the state by walking an existing list backward, and slotFor carries
 * it over to a next page. getSlotPosition works from the formula alone, not from the walked state.
 */
package viet.dev.apps.lwpchanger;

/**
 * Where ad slots go in a list of photos: the first slot after firstSlot items, then one after
 * every interval items. The slot types are handed out in turn. A layout is walked along the list
 * once, item by item; a fresh layout starts at the top of the list.
 */
public class PhotoLayout {
    private final int firstSlot;

    /**
     * The number of items between two slots: a slot and the next one stand slotInterval + 1
     * positions apart.
     */
    public final int slotInterval;

    private final int[] slotTypes;

    // Items since the last slot (or since the top when no slot was placed yet).
    private int count;

    private boolean slotPlaced;

    private int nextTypeIndex;

    public PhotoLayout(int firstSlot, int interval, int... slotTypes) {
        this.firstSlot = firstSlot;
        this.slotInterval = interval;
        this.slotTypes = slotTypes;
    }

    private boolean isOff() {
        return slotInterval <= 0 || slotTypes == null || slotTypes.length == 0;
    }

    private boolean isDue() {
        // Before any slot the layout waits firstSlot items, and after one it waits slotInterval
        // items. With firstSlot 3 and interval 5, slots follow the 3rd item and then every 5
        // items.
        return count >= (slotPlaced ? slotInterval : firstSlot);
    }

    private int placeSlot() {
        count = 0;
        slotPlaced = true;
        // Types are handed out in turn: with types {A, B}, slots get A, B, A and so on.
        int slotType = slotTypes[nextTypeIndex % slotTypes.length];
        nextTypeIndex = (nextTypeIndex + 1) % slotTypes.length;
        return slotType;
    }

    /**
     * Called after each item is added. Returns the type of the slot to add after it, or -1.
     */
    public int nextSlot() {
        if (isOff()) {
            return -1;
        }
        count++;
        return isDue() ? placeSlot() : -1;
    }

    /**
     * Walks a list back from its end, one entry per call: an item is counted, and the last slot
     * found sets where the layout stands. Returns true at that slot, where the walk stops.
     */
    public boolean matches(boolean isSlot, int slotType) {
        // A slot that is found marks the layout as having placed one, and the next type becomes
        // the one after it; a type not in slotTypes leaves the rotation as it was.
        if (isSlot) {
            slotPlaced = true;
            if (slotTypes != null) {
                for (int i = 0; i < slotTypes.length; i++) {
                    if (slotTypes[i] == slotType) {
                        nextTypeIndex = (i + 1) % slotTypes.length;
                        break;
                    }
                }
            }
            return true;
        }
        count++;
        return false;
    }

    /**
     * For a list that already shows count entries, returns the type of a slot to put first on the
     * next page, or -1.
     */
    public int slotFor(int count) {
        // The count argument only rejects an empty list; the due check uses the count the layout
        // walked itself.
        if (isOff() || count <= 0) {
            return -1;
        }
        return isDue() ? placeSlot() : -1;
    }

    /**
     * For a list laid out from its top by this layout, returns where the first slot after position
     * stands once one item before it was removed (its position minus one). With slots off there
     * is no such slot and Integer.MAX_VALUE is returned.
     */
    public int getSlotPosition(int position) {
        if (isOff()) {
            return Integer.MAX_VALUE;
        }
        // first is the first slot's position: with firstSlot 0, nextSlot still counts one item
        // first, so that slot lands at position 1.
        int first = Math.max(firstSlot, 1);
        if (position < first) {
            return first - 1;
        }
        int step = slotInterval + 1;
        // With first 3 and interval 5, slots stand at 3, 9, 15, ... Position 5 gives 3 + (2 / 6 +
        // 1) * 6 - 1 = 8, which is the slot at 9 moved up by one.
        return first + ((position - first) / step + 1) * step - 1;
    }
}
