/*
 * Broadcast receiver that turns each network broadcast into one of three type codes and passes it
 * to the single listener set through the setter.
 */
package com.telvafen.dabaoapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lib.app.core.util.NetworkUtils;

// 网络变化广播：回调当前网络类型
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;

    private OnNetworkChangeListener listener;

    public void setOnNetworkChangeListener(OnNetworkChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener set, no network state is queried and the broadcast is dropped.
        if (listener == null) return;
        int type = TYPE_NONE;
        if (NetworkUtils.isNetworkConnected(context)) {
            // No connection gives TYPE_NONE; any connected network that isWifi rejects is reported
            // as TYPE_MOBILE.
            type = NetworkUtils.isWifi(context) ? TYPE_WIFI : TYPE_MOBILE;
        }
        listener.onNetworkChange(type);
    }

    public interface OnNetworkChangeListener {
        void onNetworkChange(int type);
    }
}
