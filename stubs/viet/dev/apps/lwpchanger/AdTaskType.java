// Stand-in for a piece of the Play services ads SDK: the task types.
package viet.dev.apps.lwpchanger;

public enum AdTaskType {
    GMS_SIGNALS
}
