// Stand-in for a piece of Dagger-generated Play services code: a provider of one value (the one type for the pieces' provider, factory and supplier names).
package viet.dev.apps.lwpchanger;

public interface ProviderFactory {
    Object get();
}
