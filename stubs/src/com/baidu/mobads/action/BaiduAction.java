// Stand-in for Baidu's conversion-report SDK (ad service, not served): it logs each call and keeps it in calls.
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaiduAction {

    public static final List<String> calls = new ArrayList<>();

    private static void log(String call) {
        calls.add(call);
        Log.i("BaiduAction", call);
    }

    /**
     * Only the app id reaches the record; context and appParams are ignored and nothing is sent,
     * whereas Baidu's SDK reports the logged actions to Baidu.
     */
    public static void init(Context context, long appId, String appParams) {
        log("init " + appId);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        log("onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }

    public static void setPrivacyStatus(int status) {
        log("setPrivacyStatus " + status);
    }

    public static void setOaid(String oaid) {
        log("setOaid " + oaid);
    }

    public static void logAction(String type) {
        log("logAction " + type);
    }

    public static void logAction(String type, JSONObject params) {
        log("logAction " + type + " " + params);
    }
}
