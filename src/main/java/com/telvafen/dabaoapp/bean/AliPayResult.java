/*
 * Wraps the map returned by the Alipay payment call and keeps only its resultStatus value, which
 * is null when the key is absent.
 */
package com.telvafen.dabaoapp.bean;

import java.util.Map;

// 支付宝 PayTask.payV2 返回结果
public class AliPayResult {
    private String resultStatus;

    public AliPayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
