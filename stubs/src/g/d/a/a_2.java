// Stand-in for the obfuscated media SDK of media type 1 (ad reporting, not served): it logs each call
// and keeps it in calls; it has no device values to give, so those are "".
package g.d.a;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class a_2 {

    public static final List<String> calls = new ArrayList<>();

    private static void log(String call) {
        calls.add(call);
        Log.i("MediaSdk1", call);
    }

    public static void h(boolean enable) {
        log("h " + enable);
    }

    public static void e(Context context, p config, Activity activity) {
        log("e " + config.appId + " " + config.channel);
    }

    public static String d() {
        return "";
    }

    public static String a() {
        return "";
    }

    public static String b() {
        return "";
    }
}
