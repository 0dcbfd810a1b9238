// Stand-in for a piece of an unidentified library: the marker interface of ContentHolderB (no members are used).
package viet.dev.apps.lwpchanger;

public interface ContentHolder {
}
