// Stand-in for the JVerification SDK (one-key sign-in through the carrier, not served): not available here,
// loginAuth answers 2016 (network not supported) and no token unless a test's own setResult call sets a result.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.util.Log;

public class JVerificationInterface {

    public static JVerifyUIConfig portraitConfig;
    public static JVerifyUIConfig landscapeConfig;
    private static boolean enable;
    private static int code = 2016;
    private static String token;

    // 仅供测试：设定 checkVerifyEnable 与 loginAuth 的结果
    public static void setResult(boolean verifyEnable, int resultCode, String resultToken) {
        enable = verifyEnable;
        code = resultCode;
        token = resultToken;
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig portrait, JVerifyUIConfig landscape) {
        portraitConfig = portrait;
        landscapeConfig = landscape;
    }

    public static void loginAuth(Context context, boolean autoFinish, VerifyListener listener, AuthPageEventListener eventListener) {
        Log.i("JVerification", "loginAuth " + code);
        listener.onResult(code, token, "");
    }

    public static boolean checkVerifyEnable(Context context) {
        return enable;
    }

    public static void clearPreLoginCache() {
        Log.i("JVerification", "clearPreLoginCache");
    }
}
