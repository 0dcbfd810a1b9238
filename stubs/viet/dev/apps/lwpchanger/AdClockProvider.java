// Stand-in for a piece of the Play services ads SDK: the provider of its clock.
package viet.dev.apps.lwpchanger;

public interface AdClockProvider extends AdsProvider {
    Object getClock();
}
