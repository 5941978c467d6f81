/*
 * Sets up PrefsHelper with the application before any activity runs, and holds app-wide platform
 * ids and a user-agent suffix in mutable static fields.
 */
package com.telvafen.dabaoapp.app;

import android.app.Application;

import lib.app.core.util.PrefsHelper;

public class MyApplication extends Application {

    // 第三方平台配置（占位值，发布时替换）
    public static String qqAppId = "1100000000";
    public static String wxAppId = "wx0000000000000000";
    public static String userAgentSuffix = " DaBaoApp";

    @Override
    public void onCreate() {
        super.onCreate();
        PrefsHelper.init(this);
    }
}
