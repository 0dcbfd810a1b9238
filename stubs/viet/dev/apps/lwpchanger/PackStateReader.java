// Stand-in for a piece of Play Core asset delivery: the pack state reader AssetPackStateSet passes along (no members are used).
package viet.dev.apps.lwpchanger;

public interface PackStateReader {
}
