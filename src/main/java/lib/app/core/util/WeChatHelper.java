/*
 * Wraps the WeChat open SDK for payments. init builds the shared instance and creates and
 * registers an IWXAPI for the app ID. pay turns a server order JSON into a PayReq and reports a
 * result code synchronously through the callback. getInstance returns null until init has run, and
 * pay depends on the api that init sets.
 */
package lib.app.core.util;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatHelper {

    public interface PayCallback {
        void onPayResult(int code);
    }

    private static WeChatHelper instance;
    private IWXAPI api;

    public static void init(Context context, String appId) {
        // Later init calls keep the same instance but replace its api, so the last appId wins.
        if (instance == null) {
            instance = new WeChatHelper();
        }
        instance.api = WXAPIFactory.createWXAPI(context, appId, true);
        instance.api.registerApp(appId);
    }

    public static WeChatHelper getInstance() {
        return instance;
    }

    // 0: 已调起微信支付, 1: 未安装微信, 2: 订单数据有误
    public void pay(String payInfo, PayCallback callback) {
        if (!api.isWXAppInstalled()) {
            callback.onPayResult(1);
            return;
        }
        try {
            // The order fields are expected under a "response" object; a missing field or
            // malformed text throws JSONException and is reported as 2.
            JSONObject order = new JSONObject(payInfo).getJSONObject("response");
            PayReq req = new PayReq();
            req.appId = order.getString("appid");
            req.partnerId = order.getString("partnerid");
            req.prepayId = order.getString("prepayid");
            req.packageValue = order.getString("package");
            req.nonceStr = order.getString("noncestr");
            req.timeStamp = order.getString("timestamp");
            req.sign = order.getString("sign");
            api.sendReq(req);
            // sendReq's boolean result is not checked, so 0 only means the request was handed to
            // WeChat, not that payment finished.
            callback.onPayResult(0);
        } catch (JSONException e) {
            Logger.log("WeChat pay error:" + e.getMessage());
            callback.onPayResult(2);
        }
    }
}
