// Stand-in for a piece of Tink (shaded in Firebase Auth): the constructor token KeyInfoBuilder accepts (no members are used).
package viet.dev.apps.lwpchanger;

public final class KeyInfoBuilderAccess {
}
