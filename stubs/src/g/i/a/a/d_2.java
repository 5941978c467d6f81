// Stand-in for the obfuscated media SDK of media type 2 (ad reporting, not served): it logs each call and keeps it in calls.
package g.i.a.a;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class d_2 {

    public static final List<String> calls = new ArrayList<>();

    private static void log(String call) {
        calls.add(call);
        Log.i("MediaSdk2", call);
    }

    public static void a(e_2 config) {
        log("a " + config.appId + " " + config.appParams + " " + config.channel + " " + config.debug);
    }

    public static void b() {
        log("b");
    }

    public static void c(float amount) {
        log("c " + amount);
    }

    public static void d() {
        log("d");
    }
}
