// Stand-in for the Alipay SDK's PayTask (billing): the served SDK needs the Alipay app or its pay page, absent here.
// It answers unpaid (6001, cancelled by the user); only a test's own setNextResult call sets another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static String nextStatus;

    public PayTask(Activity activity) {
    }

    // 仅供测试：设定下一次支付的 resultStatus
    public static synchronized void setNextResult(String resultStatus) {
        nextStatus = resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status;
        synchronized (PayTask.class) {
            status = nextStatus != null ? nextStatus : "6001";
            nextStatus = null;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", status.equals("6001") ? "用户取消支付" : "");
        return result;
    }
}
