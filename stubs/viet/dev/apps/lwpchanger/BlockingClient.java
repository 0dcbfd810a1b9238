// Stand-in for a piece of Dagger-generated Play services code: the blocking client of a ServiceComponent.
package viet.dev.apps.lwpchanger;

public interface BlockingClient {
}
