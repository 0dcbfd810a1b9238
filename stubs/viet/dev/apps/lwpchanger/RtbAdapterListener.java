// Stand-in for a piece of the Play services ads SDK: the RTB adapter's listener of a slot.
package viet.dev.apps.lwpchanger;

public interface RtbAdapterListener {
}
