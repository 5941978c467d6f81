/*
 * Builds a new JVerify authorization-page config for one-tap login, setting only the navigation
 * title and the login button text.
 */
package lib.app.core.ui.verify;

import android.content.Context;

import cn.jiguang.verifysdk.api.JVerifyUIConfig;

// 一键登录授权页
public class PageConfigFactory {

    public JVerifyUIConfig create(Context context, int phoneNumber) {
        return new JVerifyUIConfig.Builder().setNavText("一键登录").setLogBtnText("本机号码一键登录").build();
    }
}
