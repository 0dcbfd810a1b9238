/*
 * Holds one schedule row and computes when it next runs. hasDate chooses between two kinds: a
 * dated schedule, timed from all its fields in the device's time zone, and a daily one, timed from
 * hour and minute only. initAlarm must run before alarmTime means anything, and isExpired checks
 * only the stored year.
 */
package viet.dev.apps.lwpchanger;

import android.content.Context;

import java.util.Calendar;

/**
 * A lock-screen schedule (a row of tblSchedule): at hour:minute it switches to the album albumId.
 * With a date (day, month 1-12, year) it runs on that day, every year when repeatEveryYear is
 * set; without one it runs every day.
 */
public class ResultData {
    public int id;

    public String name;

    public int type;

    public int albumId;

    public String albumNameOrUrl;

    public String data;

    public boolean active;

    public boolean repeatEveryYear;

    public boolean autoDel;

    public int minute;

    public int hour;

    public int day;

    public int month;

    public int year;

    public String weekday;

    /** The next time the schedule runs, in ms; set by initAlarm. */
    public long alarmTime;

    /**
     * A schedule for the current time and date, on no album.
     */
    public void setDefaults() {
        Calendar now = Calendar.getInstance();
        name = "";
        type = 0;
        // -1 marks that no album is chosen.
        albumId = -1;
        albumNameOrUrl = "";
        data = "";
        minute = now.get(Calendar.MINUTE);
        hour = now.get(Calendar.HOUR_OF_DAY);
        day = now.get(Calendar.DAY_OF_MONTH);
        // Calendar months run 0-11, so 1 is added to store 1-12.
        month = now.get(Calendar.MONTH) + 1;
        year = now.get(Calendar.YEAR);
        weekday = "";
    }

    private boolean hasDate() {
        // A zero in any of the three makes the schedule daily.
        return day > 0 && month > 0 && year > 0;
    }

    /**
     * True when a dated schedule's time has passed. A yearly one counts as passed until its year
     * is moved on.
     */
    public boolean isExpired() {
        return hasDate() && dateTime(year) < System.currentTimeMillis();
    }

    /**
     * Works out alarmTime: the date's time (for a yearly schedule, the next year it is still to
     * come), or the next hour:minute to come.
     */
    public void initAlarm(Context activity) {
        long now = System.currentTimeMillis();
        if (hasDate()) {
            int runYear = year;
            if (repeatEveryYear) {
                // Example: a yearly schedule stored three years back whose day has passed this
                // year loops four times and lands on next year.
                while (dateTime(runYear) < now) {
                    runYear++;
                }
            }
            alarmTime = dateTime(runYear);
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // Example: at 18:30:20, a 07:00 and an 18:30 schedule both move to tomorrow, since
            // seconds are zeroed.
            if (calendar.getTimeInMillis() < now) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            alarmTime = calendar.getTimeInMillis();
        }
    }

    private long dateTime(int inYear) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Calendar is lenient by default, so day 31 in a 30-day month rolls over to the 1st of the
        // next month.
        calendar.set(inYear, month - 1, day, hour, minute, 0);
        return calendar.getTimeInMillis();
    }
}
