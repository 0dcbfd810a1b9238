/*
 * Every public method ends in write, which prefixes a kind (event, param, user property or screen)
 * and logs one info line. The many overloads differ only in how the describe helpers turn their
 * arguments into text. Nothing is sent elsewhere or stored, and no method returns a value.
 */
package viet.dev.apps.lwpchanger;

import android.app.Activity;
import android.util.Log;

import java.util.List;

/**
 * Static analytics logging. Analytics is an outside service; here every event, parameter, user
 * property and screen name is written to the Android log under the tag "Analytics".
 * The several log* names are the ones the callers use; each one writes one log line.
 */
public class Analytics {
    public static final String TAG = "Analytics";

    private static void write(String kind, String text) {
        // A failing log call is caught and printed, so a logging call does not throw out of write.
        try {
            Log.i(TAG, kind + ": " + text);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A null event prints as the text null; AnalyticsEvent("screen", "main") prints as
     * screen=main.
     */
    private static String describe(AnalyticsEvent event) {
        return event == null ? "null" : event.key + "=" + event.value;
    }

    private static String describe(AnalyticsParam param) {
        return param == null ? "null" : param.name + "=" + param.value;
    }

    private static String describe(EventParam param) {
        // Same key=value form, with a marker for numeric params, for example count=3 (number).
        return param == null ? "null" : param.name + "=" + param.value + (param.numeric ? " (number)" : "");
    }

    /**
     * A named event carrying one category/label pair, with the two flags its callers pass.
     */
    public static void logEvent(String eventName, boolean important, boolean asUserProperty, AnalyticsEvent event) {
        // For eventName Open, event screen=main, important true and userProperty false, the line
        // reads: event: Open [screen=main] important=true userProperty=false.
        write("event", eventName + " [" + describe(event) + "] important=" + important + " userProperty=" + asUserProperty);
    }

    /**
     * This and the next two names forward unchanged to the four-argument logEvent.
     */
    public static void logNamedEvent(String eventName, boolean important, boolean asUserProperty, AnalyticsEvent event) {
        logEvent(eventName, important, asUserProperty, event);
    }

    public static void logEventWithParam(String eventName, boolean important, boolean asUserProperty, AnalyticsEvent event) {
        logEvent(eventName, important, asUserProperty, event);
    }

    public static void logDetailed(String eventName, boolean important, boolean asUserProperty, AnalyticsEvent event) {
        logEvent(eventName, important, asUserProperty, event);
    }

    /**
     * A category/label event.
     */
    public static void logEvent(AnalyticsEvent event) {
        write("event", describe(event));
    }

    /**
     * This and the following one-argument names all forward to logEvent(AnalyticsEvent), so each
     * writes the same line.
     */
    public static void log(AnalyticsEvent event) {
        logEvent(event);
    }

    public static void track(AnalyticsEvent event) {
        logEvent(event);
    }

    public static void sendEvent(AnalyticsEvent event) {
        logEvent(event);
    }

    public static void logAction(AnalyticsEvent event) {
        logEvent(event);
    }

    public static void logActionEvent(AnalyticsEvent event) {
        logEvent(event);
    }

    public static void logAlbumEvent(AnalyticsEvent event) {
        logEvent(event);
    }

    public static void logMetric(AnalyticsEvent event) {
        logEvent(event);
    }

    public static void logEventNow(AnalyticsEvent event) {
        logEvent(event);
    }

    public static void logEventOnce(AnalyticsEvent event) {
        logEvent(event);
    }

    public static void logRcmEvent(AnalyticsEvent event) {
        logEvent(event);
    }

    public static void logVideoRcmEvent(AnalyticsEvent event) {
        logEvent(event);
    }

    public static void logTimeEvent(AnalyticsEvent event) {
        logEvent(event);
    }

    public static void logVideoTimeEvent(AnalyticsEvent event) {
        logEvent(event);
    }

    /**
     * Several category/label events in one call.
     */
    public static void logEvents(AnalyticsEvent... events) {
        // A null array writes nothing, while a null element still writes event: null through
        // describe.
        if (events == null) {
            return;
        }
        for (AnalyticsEvent event : events) {
            logEvent(event);
        }
    }

    public static void logPair(AnalyticsEvent first, AnalyticsEvent second) {
        // Writes two lines, first then second.
        logEvents(first, second);
    }

    /**
     * An event with numeric parameters.
     */
    public static void log(AnalyticsEvent event, AnalyticsParam param) {
        // Writes one line, for example screen=main {count=3}; a null param shows as null inside
        // the braces.
        write("event", describe(event) + " {" + describe(param) + "}");
    }

    public static void logTimeEvents(AnalyticsEvent event, AnalyticsParam... params) {
        // Params are joined with a comma and a space inside one pair of braces; with no params or
        // a null array the line ends in {}.
        StringBuilder sb = new StringBuilder(describe(event)).append(" {");
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                if (i > 0) {
                    sb.append(", ");
                }
                sb.append(describe(params[i]));
            }
        }
        write("event", sb.append("}").toString());
    }

    public static void log(AnalyticsParam param) {
        write("param", describe(param));
    }

    /**
     * A plain named event, optionally flagged as important.
     */
    public static void logEvent(String eventName) {
        write("event", eventName);
    }

    public static void logSimpleEvent(String eventName) {
        logEvent(eventName);
    }

    public static void logEvent(String eventName, boolean important) {
        // The flag is appended as text, for example Share important=false.
        write("event", eventName + " important=" + important);
    }

    public static void logAction(String eventName, boolean important) {
        logEvent(eventName, important);
    }

    public static void logFlag(String eventName, boolean important) {
        logEvent(eventName, important);
    }

    /**
     * A named event with one text value.
     */
    public static void logEvent(String eventName, String value) {
        // A null value prints as Name=null.
        write("event", eventName + "=" + value);
    }

    public static void log(String eventName, String value) {
        logEvent(eventName, value);
    }

    public static void logCategory(String eventName, String value) {
        logEvent(eventName, value);
    }

    /**
     * Event parameters; null entries are skipped.
     */
    public static void logParams(EventParam... params) {
        // Unlike logEvents for AnalyticsEvent, null elements are skipped here instead of written.
        if (params == null) {
            return;
        }
        for (EventParam param : params) {
            if (param != null) {
                write("param", describe(param));
            }
        }
    }

    public static void logEvents(List<EventParam> params) {
        if (params == null) {
            return;
        }
        // Converting to an array reuses logParams, so null list entries are skipped as well.
        logParams(params.toArray(new EventParam[0]));
    }

    /**
     * User properties; null entries are skipped.
     */
    public static void logUserProperties(EventParam... properties) {
        if (properties == null) {
            return;
        }
        for (EventParam property : properties) {
            if (property != null) {
                write("user property", describe(property));
            }
        }
    }

    public static void setScreenName(Activity activity, String screenName) {
        // The activity's simple class name is appended in parentheses when given, for example
        // Settings (MainActivity); a null activity adds nothing.
        write("screen", screenName + (activity == null ? "" : " (" + activity.getClass().getSimpleName() + ")"));
    }
}
