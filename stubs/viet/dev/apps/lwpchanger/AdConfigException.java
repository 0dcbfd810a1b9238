// Stand-in for a piece of the Play services ads SDK: an ad configuration failure.
package viet.dev.apps.lwpchanger;

public final class AdConfigException extends Exception {
}
