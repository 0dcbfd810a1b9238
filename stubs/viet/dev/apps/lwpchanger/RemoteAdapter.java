// Stand-in for a piece of the Play services ads SDK: a remote mediation adapter.
package viet.dev.apps.lwpchanger;

public interface RemoteAdapter {
}
