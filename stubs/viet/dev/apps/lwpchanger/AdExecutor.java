// Stand-in for a piece of the Play services ads SDK: its executor component.
package viet.dev.apps.lwpchanger;

public interface AdExecutor {
}
