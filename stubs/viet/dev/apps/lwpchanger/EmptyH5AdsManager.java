// Stand-in for a piece of the Play services ads SDK: the H5 ads manager used when no other can be had.
package viet.dev.apps.lwpchanger;

public final class EmptyH5AdsManager {
}
