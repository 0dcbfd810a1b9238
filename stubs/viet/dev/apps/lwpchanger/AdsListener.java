// Stand-in for a piece of the Play services ads SDK: a listener marker that AdsSettingsWrapper implements.
package viet.dev.apps.lwpchanger;

public interface AdsListener {
}
