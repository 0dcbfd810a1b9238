package viet.dev.apps.lwpchanger;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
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
        display.getRealSize(point);
        return point;
    }
}
