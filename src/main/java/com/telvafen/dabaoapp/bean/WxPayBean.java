/*
 * WeChat Pay order reply whose nested Response carries the order parameters as public fields.
 */
package com.telvafen.dabaoapp.bean;

import com.google.gson.annotations.SerializedName;

// 微信支付下单结果
public class WxPayBean extends BaseBean {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        public String appid;
        public String partnerid;
        public String prepayid;
        /**
         * package is a Java keyword, so Gson maps the JSON key package onto packageValue.
         */
        @SerializedName("package")
        public String packageValue;
        public String noncestr;
        public String timestamp;
        public String sign;
    }
}
