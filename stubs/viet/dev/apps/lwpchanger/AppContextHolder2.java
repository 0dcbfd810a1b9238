// Stand-in for a piece of an unidentified library: the holder BaseWrapper is made from (no members are used).
package viet.dev.apps.lwpchanger;

public final class AppContextHolder2 {
}
