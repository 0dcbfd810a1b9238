// Stand-in for a piece of Dagger-generated Play services code: the provider of the BlockingClient.
package viet.dev.apps.lwpchanger;

public interface BlockingClientProvider extends ProviderFactory {
    @Override
    BlockingClient get();
}
