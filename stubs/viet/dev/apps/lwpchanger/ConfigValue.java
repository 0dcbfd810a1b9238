// Stand-in for a piece of Dagger-generated Play services code: a configuration value.
package viet.dev.apps.lwpchanger;

public interface ConfigValue {
}
