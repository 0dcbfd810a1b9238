// Stand-in for a piece of Dagger-generated Play services code: the provider of the LifecycleManager.
package viet.dev.apps.lwpchanger;

public interface LifecycleManagerProvider extends ProviderFactory {
    @Override
    LifecycleManager get();
}
