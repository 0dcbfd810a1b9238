// Stand-in for a piece of Dagger-generated Play services code: the token ExecutorServiceFactory is made with.
package viet.dev.apps.lwpchanger;

public final class FactoryToken {
}
