/*
 * Builds a new JVerify authorization-page config for local-number verification, setting only the
 * navigation title and the login button text.
 */
package lib.app.core.ui.verify;

import android.content.Context;

import cn.jiguang.verifysdk.api.JVerifyUIConfig;

// 本机号码验证授权页
public class AuthPageConfigFactory {

    public JVerifyUIConfig create(Context context, int phoneNumber) {
        return new JVerifyUIConfig.Builder().setNavText("身份验证").setLogBtnText("本机号码验证").build();
    }
}
