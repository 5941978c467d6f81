/*
 * Returns the full display size in pixels from the system Resources rather than from any Activity
 * window.
 */
package lib.app.core.util;

import android.content.res.Resources;

public class ScreenUtils {

    public static int getWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
