// Stand-in for a piece of the Play services ads SDK: a signal task that calls a hidden method by reflection. The class and method names stay hidden (nothing is decoded here), so method is left unset.
package viet.dev.apps.lwpchanger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class ReflectionTask {
    protected final AdSignalSource source;
    protected final String className;
    protected final String methodName;
    protected final SignalBuilder builder;
    protected final int attempts;
    protected final int signalId;
    protected Method method;

    public ReflectionTask(AdSignalSource source, String className, String methodName, SignalBuilder builder,
            int attempts, int signalId) {
        this.source = source;
        this.className = className;
        this.methodName = methodName;
        this.builder = builder;
        this.attempts = attempts;
        this.signalId = signalId;
    }

    public abstract void invokeReflected() throws IllegalAccessException, InvocationTargetException;
}
