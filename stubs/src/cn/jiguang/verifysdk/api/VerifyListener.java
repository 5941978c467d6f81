// Stand-in for the JVerification SDK's result listener (one-key sign-in, not served).
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
