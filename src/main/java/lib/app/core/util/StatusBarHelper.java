/*
 * Makes an Activity fullscreen by setting both the window's FLAG_FULLSCREEN and the decor view's
 * fullscreen bit. The bit is OR-ed in so existing visibility flags stay.
 */
package lib.app.core.util;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

public class StatusBarHelper {

    public static void applyFullscreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
