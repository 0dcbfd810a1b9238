// Stand-in for a piece of the Play services ads SDK: its request handler component.
package viet.dev.apps.lwpchanger;

public interface AdRequestHandler {
}
