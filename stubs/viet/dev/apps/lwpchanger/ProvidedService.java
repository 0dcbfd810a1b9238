// Stand-in for a piece of Dagger-generated Play services code: the service TypeProvider provides.
package viet.dev.apps.lwpchanger;

public interface ProvidedService {
}
