// Stand-in for a piece of Tink (shaded in Firebase Auth): the key data message set on a key (no members are used).
package viet.dev.apps.lwpchanger;

public final class KeyMaterial {
}
