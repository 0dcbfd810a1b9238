// Stand-in for a piece of the Play services ads SDK: the result of an ad load, set once with a value or an error.
package viet.dev.apps.lwpchanger;

public final class AdLoadResult extends PendingResult<Object> {
}
