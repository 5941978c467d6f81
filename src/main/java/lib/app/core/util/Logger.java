/*
 * Writes debug lines to logcat under one fixed tag; a null message is logged as the text "null".
 */
package lib.app.core.util;

import android.util.Log;

public class Logger {

    public static void log(String msg) {
        Log.d("DaBaoApp", String.valueOf(msg));
    }
}
