/*
 * A value object whose two flags are fixed at construction; the poster sets both and receivers can
 * only read them.
 */
package viet.dev.apps.lwpchanger;

/**
 * Posted on the event bus by the lock-screen service each time it has tried to change the
 * wallpaper. The first flag tells whether a photo was applied, the second whether the change was
 * the one a screen asked for (force now, start an album), so only then does it show its message.
 */
public class ActionEvent {
    private final boolean success;
    /**
     * Independent of success: a finished event may still carry a failure.
     */
    private final boolean finished;

    public ActionEvent(boolean success, boolean finished) {
        this.success = success;
        this.finished = finished;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isFinished() {
        return finished;
    }
}
