// Stand-in for the JPush SDK (push service, not served): it makes a registration id once per process,
// keeps the alias and its sequence, and logs each call.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {

    public static String alias;
    public static int sequence;
    private static String registrationId = "";

    public static void init(Context context) {
        if (registrationId.isEmpty()) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
        }
        Log.i("JPush", "init " + registrationId);
    }

    public static String getRegistrationID(Context context) {
        return registrationId;
    }

    public static void setAlias(Context context, int seq, String newAlias) {
        sequence = seq;
        alias = newAlias;
        Log.i("JPush", "setAlias " + seq + " " + newAlias);
    }

    public static void deleteAlias(Context context, int seq) {
        sequence = seq;
        alias = null;
        Log.i("JPush", "deleteAlias " + seq);
    }
}
