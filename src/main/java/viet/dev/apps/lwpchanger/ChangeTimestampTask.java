/*
 * A reflective task that reads a long from a resolved static method and stores it on the shared
 * builder as the current time. When a start timestamp was given, it also stores the elapsed time
 * since that timestamp.
 */
package viet.dev.apps.lwpchanger;

import java.lang.reflect.InvocationTargetException;

public final class ChangeTimestampTask extends ReflectionTask {
	public final long timestamp;

    public ChangeTimestampTask(AdSignalSource adInstance, String methodString, String methodString2, SignalBuilder coreInfo, long timestamp, int attempts, int numberOfInvokations) {
        super(adInstance, "xTgGP9w4lMQ/WjLtAFn2v1JjPdma/PcJXQX8pyq+xajYX2HDrjKBZ5k/anX+M/Bo", "vRn7geI+WCeFJoZ7qQQ1ZFwlsU3+f9F9Kf66GT9NZts=", coreInfo, attempts, 25);
		this.timestamp = timestamp;
	}

	@Override
	public final void invokeReflected() throws IllegalAccessException, InvocationTargetException {
        long lastRequestTime = (Long) method.invoke(null);
        synchronized (builder) {
            builder.setCurrentTime(lastRequestTime);
			// A timestamp of 0 means none was supplied, and only the current time is set. Example:
			// a result of 5000 with timestamp 3000 sets elapsed 2000 and start 3000.
			if (this.timestamp != 0) {
                builder.setElapsedTime(lastRequestTime - this.timestamp);
                builder.setStartTime(this.timestamp);
			}
		}
	}
}
