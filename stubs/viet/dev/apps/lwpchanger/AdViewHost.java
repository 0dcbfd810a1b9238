// Stand-in for a piece of the Play services ads SDK: the view that hosts an ad overlay.
package viet.dev.apps.lwpchanger;

public interface AdViewHost {
}
