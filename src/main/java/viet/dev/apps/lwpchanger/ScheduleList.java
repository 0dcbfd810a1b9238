/*
 * A plain holder of two mutable lists that callers fill and read directly; nothing here sorts or
 * checks them.
 */
package viet.dev.apps.lwpchanger;

import java.util.ArrayList;

/**
 * The active schedules, split into those whose time has passed and those still to come.
 */
public class ScheduleList {
    public ArrayList<ResultData> expired = new ArrayList<>();

    public ArrayList<ResultData> upcoming = new ArrayList<>();
}
