// Stand-in for a piece of the Play services ads SDK: its signals component.
package viet.dev.apps.lwpchanger;

public interface AdSignals {
}
