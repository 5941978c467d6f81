/*
 * Reuses the parent's intent handling but replaces onResp. Here only a successful WeChat Pay reply
 * is reported, as the value 1 under event_pay_success, and a failed payment posts nothing.
 */
package com.telvafen.dabaoapp.wxapi;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.simple.eventbus.EventBus;

// 微信支付回调页
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(1, "event_pay_success");
        }
    }
}
