// Stand-in for a piece of the Play services ads SDK: the ad view's parameters, passed to AdViewClickHandler and not read.
package viet.dev.apps.lwpchanger;

public final class AdViewParams {
}
