/*
 * start hands the url to the loader as a background job. The job streams the url into a temporary
 * file, posts each new percent to the main thread through a Handler, then renames the file.
 * onResult removes the tag from tasks and reports 100 or -1. The Job the loader returns is stored
 * in tasks under tag, and the copy loop checks that entry after every read. tasks is locked on
 * every access, because the job thread and the caller share it.
 */
package viet.dev.apps.lwpchanger;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;

import kotlinx.coroutines.Job;

/**
 * Downloads one video file on the loader: into dir as "tmp_" + fileName, renamed to fileName once
 * complete. The callback gets the progress in percent of length (the expected size in bytes) on
 * the main thread as it changes, 100 when the file is in place, and -1 when the download failed
 * or was cancelled. The task is kept in tasks under tag while it runs; cancelling that Job stops
 * the download.
 */
public class VideoDownloader {
    /**
     * 16 KiB per read; cancellation and progress are checked once per chunk.
     */
    private static final int BUFFER_SIZE = 16384;

    public static void start(MyLoader loader, final LinkedHashMap<String, Job> tasks, String url, final File dir, final String fileName, final int length, final String tag, final DownloadCallback callback) {
        // Bound to the main looper here, so posts from the job thread run on the UI thread
        // whatever thread calls start.
        final Handler handler = new Handler(Looper.getMainLooper());
        Job job = loader.startJob(url, new ParamJobListener<String, Boolean>() {
            @Override
            public Boolean doInBackground(String address) {
                File tmpFile = new File(dir, "tmp_" + fileName);
                try {
                    // A null stream means the connection failed; returning false makes onResult
                    // report -1 without creating the file.
                    InputStream input = AppUtils.openHttpStreamFollowingRedirects(address, 0, 0, tag);
                    if (input == null) {
                        return false;
                    }
                    // A leftover partial file from an earlier try is removed before writing anew.
                    if (tmpFile.exists()) {
                        tmpFile.delete();
                    }
                    OutputStream output = new FileOutputStream(tmpFile);
                    try {
                        byte[] buffer = new byte[BUFFER_SIZE];
                        long done = 0;
                        int shown = 0;
                        int count;
                        while ((count = input.read(buffer)) != -1) {
                            // A tag with no entry counts as not cancelled, so the loop also runs
                            // in the moment before start stores the Job.
                            if (isCancelled(tasks, tag)) {
                                return false;
                            }
                            output.write(buffer, 0, count);
                            done += count;
                            // Capped at 99, so 100 is left for onResult once the rename succeeds;
                            // a length of 0 or less keeps the value at 0. Example: length 1000000
                            // and 250000 bytes done give 25; 1200000 bytes done still give 99.
                            final int percent = length > 0 ? (int) Math.min(99, done * 100 / length) : 0;
                            // Only a change is posted, so a chunk that leaves the percent as it
                            // was sends nothing to the main thread.
                            if (percent != shown) {
                                shown = percent;
                                // percent is final and captured for each post, so every Runnable
                                // reports the value from its own chunk.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.onResult(percent);
                                        }
                                    }
                                });
                            }
                        }
                        output.flush();
                    } finally {
                        // Closed in finally, so both streams are released on a normal end, on a
                        // cancel return and on a failed write.
                        output.close();
                        input.close();
                    }
                    File file = new File(dir, fileName);
                    // Counts as done only when the rename worked and the final file exists.
                    return tmpFile.renameTo(file) && file.exists();
                } catch (Throwable e) {
                    e.printStackTrace();
                    // Any exception removes the temporary file and reports failure.
                    tmpFile.delete();
                    return false;
                }
            }

            @Override
            public void onResult(Boolean done) {
                synchronized (tasks) {
                    // The tag is removed before the callback, so the entry is gone by the time the
                    // caller learns the result.
                    tasks.remove(tag);
                }
                if (callback != null) {
                    // A null result counts as failure, so the callback only gets 100 or -1 here.
                    callback.onResult(done != null && done ? 100 : -1);
                }
            }
        });
        // With a null Job nothing is stored under tag, and the copy loop then never sees a cancel.
        if (job != null) {
            synchronized (tasks) {
                tasks.put(tag, job);
            }
        }
    }

    private static boolean isCancelled(LinkedHashMap<String, Job> tasks, String tag) {
        synchronized (tasks) {
            Job job = tasks.get(tag);
            // Cancelled means a Job is stored under tag and is no longer active.
            return job != null && !job.isActive();
        }
    }
}
