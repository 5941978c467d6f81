// Stand-in for the QQ sign-in SDK (not served, and there is no QQ app to open here): login only logs;
// f hands the JSON answer that QQ puts in the result intent to the listener.
package g.l.c;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class c_2 {

    public static final List<String> calls = new ArrayList<>();

    public final String appId;

    private c_2(String appId) {
        this.appId = appId;
    }

    public static c_2 b(String appId, Context context) {
        return new c_2(appId);
    }

    public void d(Activity activity, String scope, b listener) {
        calls.add("d " + scope);
        Log.i("QQ", "no QQ app: login " + appId + " " + scope);
    }

    public static void f(int requestCode, int resultCode, Intent data, b listener) {
        if (resultCode != Activity.RESULT_OK) {
            listener.onCancel();
            return;
        }
        String json = data == null ? null : data.getStringExtra("key_response");
        try {
            listener.b(new JSONObject(json == null ? "" : json));
        } catch (JSONException e) {
            listener.a(new d_2(-4, "QQ返回的数据有误", json));
        }
    }
}
