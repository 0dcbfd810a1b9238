// Stand-in for a piece of Dagger-generated Play services code: the implementation of ProvidedService.
package viet.dev.apps.lwpchanger;

public final class ProvidedServiceImpl implements ProvidedService {
}
