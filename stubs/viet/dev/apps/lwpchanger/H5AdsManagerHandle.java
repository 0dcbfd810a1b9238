// Stand-in for a piece of the Play services ads SDK: a created H5 ads manager.
package viet.dev.apps.lwpchanger;

public interface H5AdsManagerHandle {
}
