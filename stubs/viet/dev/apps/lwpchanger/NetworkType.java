// Stand-in for a piece of Google datatransport (cct): the network type enum (no constants are used).
package viet.dev.apps.lwpchanger;

public enum NetworkType {
}
