/*
 * Throttles repeated taps through the shared static lastTime, which starts at 0, so the first call
 * passes. A blocked call leaves lastTime unchanged: allowed at 5000 ms, a call at 5999 is blocked
 * and one at 6000 is allowed.
 */
package lib.app.core.util;

public class PlatformCheck {

    public static long lastTime;

    // 防止一键登录重复点击: 上次放行后 1 秒内再调用则拦截
    public static boolean isBlocked() {
        long now = System.currentTimeMillis();
        if (now - lastTime < 1000L) {
            return true;
        }
        lastTime = now;
        return false;
    }
}
