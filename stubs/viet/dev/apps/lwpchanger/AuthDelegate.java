// Stand-in for a piece of Dagger-generated Play services code: the auth delegate of a ServiceComponent.
package viet.dev.apps.lwpchanger;

public interface AuthDelegate {
}
