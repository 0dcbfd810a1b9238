// Stand-in for a piece of Dagger-generated Play services code: a module a provider is made with.
package viet.dev.apps.lwpchanger;

public final class ProviderModule {
}
