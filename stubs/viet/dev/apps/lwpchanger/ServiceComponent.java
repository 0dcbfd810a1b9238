// Stand-in for a piece of Dagger-generated Play services code: a service made of its auth delegate, executor handle, lifecycle manager and blocking client.
package viet.dev.apps.lwpchanger;

public final class ServiceComponent {
    public final AuthDelegate authDelegate;
    public final ProviderHandle handle;
    public final LifecycleManager lifecycleManager;
    public final BlockingClient blockingClient;

    public ServiceComponent(AuthDelegate authDelegate, ProviderHandle handle, LifecycleManager lifecycleManager,
            BlockingClient blockingClient) {
        this.authDelegate = authDelegate;
        this.handle = handle;
        this.lifecycleManager = lifecycleManager;
        this.blockingClient = blockingClient;
    }
}
