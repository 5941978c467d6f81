// Stand-in for the JiGuang SDK's data-collection consent switch (push service, not served): it keeps the flag.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {

    public static boolean auth;

    public static void setAuth(Context context, boolean enable) {
        auth = enable;
    }
}
