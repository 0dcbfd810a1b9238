// Stand-in for a piece of an unidentified library: the error listener PublishResultTask passes along (no members are used).
package viet.dev.apps.lwpchanger;

public interface ErrorListener {
}
