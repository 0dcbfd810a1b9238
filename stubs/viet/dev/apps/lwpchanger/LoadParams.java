// Stand-in for a piece of the Play services ads SDK: the parameters of one ad load.
package viet.dev.apps.lwpchanger;

public final class LoadParams {
}
