/*
 * Keeps one shared schedule list and a last-check time so that each schedule fires once per run
 * time. The service calls init at start, findNextPhoto to check for a due album switch, and
 * rotateAlbum to arm the next alarm. Schedules are read through loadSchedules, which reads them
 * again only when the stored modification stamp changes. Every method that reads or replaces the
 * list is synchronized on the single instance.
 */
package viet.dev.apps.lwpchanger;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

/**
 * Times the lock-screen changer: when the playing album's next photo is due, and the active
 * schedules (LwpDatabase.ScheduleDao) that switch the changer to another album at their time.
 */
public class AlbumRotator {
    /**
     * Time from one photo to the next.
     */
    public static final long CHANGE_INTERVAL_MS = 60 * 60 * 1000L;

    private static AlbumRotator instance;

    /**
     * Active schedules still to run, each with its next run time in alarmTime; null until read.
     */
    private ArrayList<ResultData> schedules = null;

    /**
     * Value of "lockscreen_wp_schedule_last_modified" when the schedules were read; every change
     * of a schedule stores a new one, and the schedules are then read again.
     */
    private long schedulesModified = -1;

    /**
     * Schedules whose time came after this time and before now are due.
     */
    private long lastCheckTime = 0;

    public static synchronized AlbumRotator getInstance() {
        if (instance == null) {
            instance = new AlbumRotator();
        }
        return instance;
    }

    /**
     * Called when the service starts. Only schedules whose time comes from now on will run.
     */
    public synchronized void init(Context context, PhotoPrefs prefs) {
        // Setting this before loading puts schedules whose time already passed outside the window
        // (lastCheckTime, now] that findNextPhoto and nextScheduleTime use.
        lastCheckTime = System.currentTimeMillis();
        loadSchedules(context, prefs);
    }

    /**
     * The time the photo being applied now is followed by the next one.
     */
    public long computeNextTime(Context context, PhotoPrefs prefs) {
        // For example, a photo applied at 10:00 is followed at 11:00, whatever the schedules say.
        return System.currentTimeMillis() + CHANGE_INTERVAL_MS;
    }

    /**
     * Sets the alarm for the next change once the current photo has been seen, or after the
     * schedules changed: at "lockscreen_wp_next_time", or at an earlier schedule (see
     * AlarmScheduler.scheduleAlarm). A next time already passed is left to the next screen-on.
     */
    public void rotateAlbum(Context context) {
        // Not synchronized itself; the schedule part goes through the synchronized
        // nextScheduleTime, and any failure is printed and swallowed so the caller goes on.
        try {
            PhotoPrefs prefs = PhotoPrefs.getInstance(context);
            long now = System.currentTimeMillis();
            long nextTime = prefs.getLong("lockscreen_wp_next_time");
            if (nextTime <= now) {
                // Once the photo time has passed, only a schedule can set the next alarm.
                nextTime = nextScheduleTime(context);
            }
            if (nextTime > now && nextTime != Long.MAX_VALUE) {
                // Both the delay and the absolute time are passed; for example, now 1,000 and next
                // 4,000 give a 3,000 ms delay.
                AlarmScheduler.scheduleAlarm(context, nextTime - now, nextTime);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the schedule whose time came since the last check (the latest one when several
     * did), after making its album the playing one ("lockscreen_wp_current_id_album"); the caller
     * then starts that album. Returns null when none is due, or when the due schedule names no
     * album or the album already playing. nextTime and isUnlock do not change which schedule is
     * due.
     */
    public synchronized ResultData findNextPhoto(Context context, long nextTime, boolean isUnlock) {
        PhotoPrefs prefs = PhotoPrefs.getInstance(context);
        loadSchedules(context, prefs);
        long now = System.currentTimeMillis();
        ResultData due = null;
        for (ResultData schedule : schedules) {
            // The window is open at lastCheckTime and closed at now. With last check 100, now 500
            // and schedules at 200, 400 and 600, both 200 and 400 qualify and 400 wins as the
            // latest.
            if (schedule.alarmTime > lastCheckTime && schedule.alarmTime <= now) {
                if (due == null || schedule.alarmTime > due.alarmTime) {
                    due = schedule;
                }
            }
        }
        // Moved forward even when nothing is returned, so a schedule skipped below for naming the
        // playing album is not picked up again on the next check.
        lastCheckTime = now;
        // The schedules that ran move on to their next time. A dated schedule that does not
        // repeat is dropped here, and the next read of the schedules switches it off.
        ArrayList<ResultData> remaining = new ArrayList<>();
        for (ResultData schedule : schedules) {
            if (schedule.alarmTime <= now) {
                if (schedule.isExpired() && !schedule.repeatEveryYear) {
                    continue;
                }
                // In the example, 200 and 400 get their next time here while 600 is kept
                // unchanged; the returned schedule is this same object, so the caller sees
                // whatever initAlarm set on it.
                schedule.initAlarm(context);
            }
            remaining.add(schedule);
        }
        schedules = remaining;
        // A negative albumId means no album; matching the current album returns null without
        // touching the preference.
        if (due == null || due.albumId < 0 || due.albumId == prefs.getLong("lockscreen_wp_current_id_album")) {
            return null;
        }
        prefs.putLong("lockscreen_wp_current_id_album", due.albumId);
        return due;
    }

    /**
     * The next run time of the active schedules, or Long.MAX_VALUE when there is none.
     */
    synchronized long nextScheduleTime(Context context) {
        loadSchedules(context, PhotoPrefs.getInstance(context));
        long next = Long.MAX_VALUE;
        for (ResultData schedule : schedules) {
            // Strictly after lastCheckTime, so schedules that already ran in this window, or
            // passed before init, are not offered again.
            if (schedule.alarmTime > lastCheckTime && schedule.alarmTime < next) {
                next = schedule.alarmTime;
            }
        }
        return next;
    }

    /**
     * Reads the active schedules when they were never read or changed since. Dated schedules
     * whose time has passed are switched off in one batch, except yearly ones, which wait for
     * their next year. On a read error the list stays empty.
     */
    private void loadSchedules(Context context, PhotoPrefs prefs) {
        long modified = prefs.getLong("lockscreen_wp_schedule_last_modified");
        // A null list means the schedules were never read; both checks must pass to reuse it.
        if (schedules != null && modified == schedulesModified) {
            return;
        }
        schedules = new ArrayList<>();
        // The stamp is stored before the read, so after a read error the empty list is kept until
        // the stamp changes again.
        schedulesModified = modified;
        try {
            LwpDatabase.getInstance(context);
            ScheduleList list = LwpDatabase.ScheduleDao.getActiveSchedules();
            ArrayList<ResultData> ended = new ArrayList<>();
            for (ResultData schedule : list.expired) {
                if (schedule.repeatEveryYear) {
                    // Yearly schedules join the upcoming ones before the loop below, so they get
                    // an alarm like the rest.
                    list.upcoming.add(schedule);
                } else {
                    ended.add(schedule);
                }
            }
            for (ResultData schedule : list.upcoming) {
                schedule.initAlarm(context);
                schedules.add(schedule);
            }
            if (!ended.isEmpty()) {
                SQLiteDatabase database = LwpDatabase.getDatabase();
                // One transaction covers all updates; if any update throws,
                // setTransactionSuccessful is skipped and endTransaction in finally rolls every
                // change back.
                database.beginTransaction();
                try {
                    SQLiteStatement statement = LwpDatabase.ScheduleDao.compileDeactivateStatement();
                    for (ResultData schedule : ended) {
                        LwpDatabase.ScheduleDao.deactivateSchedule(schedule.id, statement);
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
