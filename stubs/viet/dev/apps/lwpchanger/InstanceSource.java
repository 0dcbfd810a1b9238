// Stand-in for a piece of the Kotlin/Dagger runtime: the marker interface of InstanceHolder (no members are used).
package viet.dev.apps.lwpchanger;

public interface InstanceSource {
}
