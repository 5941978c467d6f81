// Stand-in for the event reporter of the obfuscated media SDK of media type 1 (not served): it logs each call and keeps it in calls.
package g.d.a.x;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class a_2 {

    public static final List<String> calls = new ArrayList<>();

    private static void log(String call) {
        calls.add(call);
        Log.i("MediaSdk1", call);
    }

    public static void a(String type, String name, String id, int num, String payMethod, String currency, boolean success, int amount) {
        log("a " + type + " " + name + " " + id + " " + num + " " + payMethod + " " + currency + " " + success + " " + amount);
    }

    public static void b(String method, boolean success) {
        log("b " + method + " " + success);
    }
}
