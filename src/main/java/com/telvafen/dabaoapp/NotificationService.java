/*
 * Foreground service that, once created, posts an ongoing low-importance notification titled with
 * the app name. Tapping it brings DaBaoActivity forward, and destroying the service removes the
 * notification.
 */
package com.telvafen.dabaoapp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

// 前台常驻通知：应用运行期间显示，点击回到应用
public class NotificationService extends Service {

    public static final String CHANNEL_ID = "dabao_service";

    @Override
    public void onCreate() {
        super.onCreate();
        String name = getString(R.string.app_name);
        Notification.Builder builder;
        // Android 8.0 and later need a channel before posting; creating it again with the same id
        // on each onCreate does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // CLEAR_TOP together with SINGLE_TOP reuses a running DaBaoActivity and clears anything
        // above it, instead of starting another copy.
        Intent intent = new Intent(this, DaBaoActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
        builder.setContentTitle(name)
                .setSmallIcon(R.mipmap.loading)
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE));
        // startForeground needs a non-zero notification id.
        startForeground(1, builder.build());
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding yields no interface; the service only works when started.
        return null;
    }
}
