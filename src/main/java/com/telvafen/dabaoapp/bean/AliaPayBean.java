package com.telvafen.dabaoapp.bean;

// 支付宝下单结果，response 为订单串
public class AliaPayBean {
    private int code;
    private String message;
    private String response;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getResponse() {
        return response;
    }
}
