// Stand-in for a piece of Google datatransport (cct): the mobile network subtype enum (no constants are used).
package viet.dev.apps.lwpchanger;

public enum MobileSubtype {
}
