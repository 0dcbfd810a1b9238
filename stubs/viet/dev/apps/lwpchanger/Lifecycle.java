// Stand-in for a piece of an unidentified library: the marker interface of NoOpMediaListener (not androidx's Lifecycle; no members are used).
package viet.dev.apps.lwpchanger;

public interface Lifecycle {
}
