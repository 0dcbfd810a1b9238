// Stand-in for a piece of Dagger-generated Play services code: dispatches work with its configuration on an executor.
package viet.dev.apps.lwpchanger;

public final class ObjectDispatcher {
    public final ConfigValue configValue;
    public final TaskExecutor executor;

    public ObjectDispatcher(ConfigValue configValue, TaskExecutor executor) {
        this.configValue = configValue;
        this.executor = executor;
    }
}
