/*
 * Carries only the id that ties a running download to the item it was started for.
 */
package viet.dev.apps.lwpchanger;

/**
 * The download running for a photo of a list; MainActivity detaches it from the item (by taskId)
 * once the task has ended.
 */
public class DownloadTask {
    public final int taskId;

    public DownloadTask(int taskId) {
        this.taskId = taskId;
    }
}
