/*
 * Server reply that adds the Alipay order string, response, to the shared code and message fields.
 */
package com.telvafen.dabaoapp.bean;

// 支付宝下单结果，response 为订单串
public class AliaPayBean extends BaseBean {
    private String response;

    public String getResponse() {
        return response;
    }
}
