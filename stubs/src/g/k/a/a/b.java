// Stand-in for the obfuscated media SDK of media type 4 (ad reporting, not served): it logs each call and keeps it in calls.
package g.k.a.a;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class b {

    public static final List<String> calls = new ArrayList<>();

    private static void log(String call) {
        calls.add(call);
        Log.i("MediaSdk4", call);
    }

    public static void e(Context context, String appId, String appParams, a_2 channel, String subChannel) {
        log("e " + appId + " " + channel + " " + subChannel);
    }

    public static void g(String type) {
        log("g " + type);
    }

    public static void h(String type, JSONObject params) {
        log("h " + type + " " + params);
    }
}
