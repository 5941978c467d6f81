// Stand-in for the JVerification SDK's login page event listener (one-key sign-in, not served).
package cn.jiguang.verifysdk.api;

public abstract class AuthPageEventListener {
    public abstract void onEvent(int cmd, String msg);
}
