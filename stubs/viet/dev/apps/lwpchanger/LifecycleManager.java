// Stand-in for a piece of Dagger-generated Play services code: the lifecycle manager of a ServiceComponent.
package viet.dev.apps.lwpchanger;

public interface LifecycleManager {
}
