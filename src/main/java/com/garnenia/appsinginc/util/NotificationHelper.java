/*
 * Builds the ongoing app-lock notification and starts or stops the lock service class that suits
 * the API level. serviceClass is chosen the same way on every call, so start and stop always
 * target the same service on a given device. Starting with foreground set goes through
 * startForegroundService on Android 8 and later, which puts the service under the duty to post
 * this notification.
 */
package com.garnenia.appsinginc.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.torteren.boster.appsinginc.R;
import com.garnenia.appsinginc.service.AppLockService;
import com.garnenia.appsinginc.service.AppLockServicePreLoLiPop;

/**
 * The app-lock notification. The lock service shows it with startForeground, so this class is
 * also the one that starts and stops the lock service: AppLockService from Android 5, which reads
 * usage events, and AppLockServicePreLoLiPop below, which reads the running tasks.
 */
public class NotificationHelper {
    public static final String ACTION_START = "action_start_notifi";
    private static final String CHANNEL_ID = "app_lock";

    /**
     * Decided again on each call from the fixed SDK level: AppLockService from Lollipop, the
     * pre-Lollipop class below it.
     */
    private static Class<?> serviceClass() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? AppLockService.class : AppLockServicePreLoLiPop.class;
    }

    public static Notification buildNotification(Context context) {
        // The channel is created before the builder on every call, because from Android 8 a
        // notification needs an existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.lock_notification_channel), NotificationManager.IMPORTANCE_LOW);
            // Low importance and no launcher badge keep the persistent notification quiet.
            channel.setShowBadge(false);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_locked_padlock)
                .setContentTitle(context.getString(R.string.lock_notification_title))
                .setContentText(context.getString(R.string.lock_notification_text))
                .setOngoing(true)
                .setShowWhen(false)
                .build();
    }

    /**
     * Sends the action to the lock service. With foreground set, Android 8 and later start it as
     * a foreground service, which must then call startForeground (the start action does).
     */
    public static void sendServiceActionWithForeground(Context context, String action, boolean foreground) {
        Intent intent = new Intent(context, serviceClass()).setAction(action);
        // Below Android 8, or when foreground is false, the service is started with plain
        // startService.
        if (foreground && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void showNotification(Context context) {
        sendServiceActionWithForeground(context, ACTION_START, true);
    }

    /** Removes the notification and ends the watch: no app is locked. */
    public static void cancelNotification(Context context) {
        // No action is sent: this stops whichever class serviceClass picks.
        context.stopService(new Intent(context, serviceClass()));
    }
}
