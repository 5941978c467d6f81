/*
 * Supplies device identifiers. getImei reads the telephony ID synchronously, and only when
 * READ_PHONE_STATE is granted; listen hands the ANDROID_ID to a callback on the main thread. Both
 * turn a missing value into an empty string rather than null.
 */
package lib.app.core.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class PhoneStateHelper {

    public static final int TYPE_IMEI = 1;
    public static final int TYPE_OAID = 2;

    public interface DeviceIdListener {
        void onDeviceId(int type, String deviceId);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        if (!PermissionUtils.hasPhoneStatePermission(context)) {
            // Without the permission the telephony service is not touched at all.
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getImei exists from API 26 (O); older systems expose the ID through getDeviceId.
            String id = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    // SDK > 28 时应用只能读到 ANDROID_ID
    @SuppressLint("HardwareIds")
    public static void listen(Context context, DeviceIdListener listener) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The ID is read on the calling thread but delivered through a post, so the listener runs
        // later on the main thread even when listen is called from it; the value is tagged
        // TYPE_OAID.
        new Handler(Looper.getMainLooper()).post(() -> listener.onDeviceId(TYPE_OAID, id == null ? "" : id));
    }
}
