/*
 * Shows toasts on the given context. showWithCode always uses the long duration and falls back to
 * the numeric code as the text when the message is null or empty: code 404 with "" shows "404".
 */
package lib.app.core.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showWithCode(int code, Context context, String msg) {
        showLong(context, StringUtils.isEmpty(msg) ? String.valueOf(code) : msg);
    }
}
