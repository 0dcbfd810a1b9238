/*
 * A reflective task that invokes a resolved static method with the source's context and records
 * the Boolean result on the shared builder as a numeric state.
 */
package viet.dev.apps.lwpchanger;

import java.lang.reflect.InvocationTargetException;

public final class ChangeLogTask extends ReflectionTask {
    public ChangeLogTask(AdSignalSource adInstance, String methodString, String methodString2, SignalBuilder coreInfo, int attempts, int numberOfInvokations) {
        super(adInstance, "1vYYgGa1kSZn3v+ZOQuFaiTzDZd9yTFr5T4txRDl4On2u8cPqYe1RveVsleWcOe5", "9xUiBAiiy8Ja1KXne+aVhWFydz8zlt4gmIBXdZB7YyQ=", coreInfo, attempts, 48);
    }

    @Override
    public final void invokeReflected() throws IllegalAccessException, InvocationTargetException {
        // State 3 is set before the call, so it remains if invoke throws; on success it becomes 2
        // for true or 1 for false.
        this.builder.setState(3);
        boolean enabled = (Boolean) this.method. invoke(null, source.getContext());
        synchronized (this.builder) {
            if (enabled) {
                this.builder.setState(2);
            } else {
                this.builder.setState(1);
            }
        }
    }
}
