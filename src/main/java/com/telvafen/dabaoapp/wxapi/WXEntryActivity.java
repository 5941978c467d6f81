/*
 * Invisible WeChat callback activity. Each intent it receives, whether at creation or when reused,
 * goes to the shared WeChat API, which calls back onReq or onResp; the activity then finishes at
 * once. A successful login reply posts its auth code on the EventBus under the event_type_wx_login
 * tag.
 */
package com.telvafen.dabaoapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import lib.app.core.wechat.WeChatHolder;

import org.simple.eventbus.EventBus;

// 微信登录回调页
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback when the activity is reused.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // 应用未运行时 api 尚未创建
        if (WeChatHolder.api != null) {
            WeChatHolder.api.handleIntent(intent, this);
        }
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(((SendAuth.Resp) resp).code, "event_type_wx_login");
        }
    }
}
