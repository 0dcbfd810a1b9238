/*
 * Reads the real size of the default display through WindowManager. getScreenSize keeps no state
 * and can be called on its own. init and attach keep the latest reading for an activity in
 * screenSize, and attach refreshes it on every layout pass of the given view.
 */
package viet.dev.apps.lwpchanger;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

/**
 * The size of the device's screen in pixels.
 */
public class ScreenSizeProvider {
    private static ScreenSizeProvider instance;

    public static synchronized ScreenSizeProvider getInstance() {
        if (instance == null) {
            instance = new ScreenSizeProvider();
        }
        return instance;
    }

    /**
     * The full size of the default display, system bars included, in its current orientation.
     */
    public Point getScreenSize(Context context) {
        Point point = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // getRealSize counts the areas under the system bars, so this is the whole panel rather
        // than the app's usable area.
        display.getRealSize(point);
        return point;
    }

    private Point screenSize;

    /**
     * Reads the screen size for the activity.
     */
    public void init(Activity activity) {
        screenSize = getScreenSize(activity);
    }

    /**
     * Reads the size again whenever the activity's content view is laid out anew (rotation,
     * split screen).
     */
    public void attach(final Activity activity, View view) {
        // Each call adds another listener, which stays for as long as the view lives. It reads the
        // size on every layout pass, even when the bounds are unchanged.
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                screenSize = getScreenSize(activity);
            }
        });
    }
}
