/*
 * Global holder for a shared IWXAPI; it stays null until some caller assigns it.
 */
package lib.app.core.wechat;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WeChatHolder {

    public static IWXAPI api;
}
