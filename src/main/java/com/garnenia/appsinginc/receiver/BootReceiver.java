/*
 * Restores background features from saved settings on any broadcast it receives; the intent's
 * action is never checked, so which broadcasts arrive depends on how the receiver is registered.
 * It posts the ongoing quick-action notification if the notification cleaner is enabled, and
 * starts the lock service in the foreground through NotificationHelper when at least one app is
 * locked. It also starts SmartChargeService when smart charge is enabled. The three checks are
 * independent, so any combination can run.
 */
package com.garnenia.appsinginc.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.torteren.boster.appsinginc.R;
import com.garnenia.appsinginc.activity.MainActivity;
import com.garnenia.appsinginc.base.AppSettings;
import com.garnenia.appsinginc.fragment.ToolsFragment;
import com.garnenia.appsinginc.service.SmartChargeService;
import com.garnenia.appsinginc.util.NotificationHelper;
import com.garnenia.appsinginc.util.Prefs;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {


        if (Prefs.isNotificationCleanerEnabled(context.getApplicationContext())) {
            showCleanNotification(context);
        }
        // Zero locked apps means there is nothing to watch, so the lock service is not started.
        if (AppSettings.getLockedAppCount(context) > 0) {
            NotificationHelper.sendServiceActionWithForeground (context, NotificationHelper.ACTION_START, true);
        }

        //smart charge
        if (Prefs.isSmartChargeEnabled(context.getApplicationContext())) {
            Intent service = new Intent(context, SmartChargeService.class);
            service.setAction("open_lock_screen");

            // From Android O on, a service started from the background must use
            // startForegroundService and then call startForeground promptly; earlier versions use
            // startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                context.startForegroundService(service);
            } else{
                context.startService(service);
            }

        }


    }

    /**
     * Builds an ongoing notification whose custom view holds four buttons, each opening
     * MainActivity with a different action.
     */
    private void showCleanNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android O on; creating a channel with an existing ID does not
        // add a second one, so repeated calls are harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(ToolsFragment.CHANNEL_ID, "Clean Master", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableVibration(false);
            notificationChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_notification);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                ToolsFragment.CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_phone_upgrade_wd)
                .setContentTitle(context.getString(R.string.app_name))
                .setVisibility(NotificationCompat.VISIBILITY_SECRET)
                .setOngoing(true).setShowWhen(false)
                .setCustomContentView(remoteViews);
        // One Intent is reused for all four buttons; each PendingIntent takes the intent as it is
        // when created, so changing the action afterwards does not alter earlier buttons. Request
        // codes 20 to 23 keep them apart.
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.setAction(MainActivity.ACTION_CLEAN_JUNK);
        remoteViews.setOnClickPendingIntent(R.id.clean_junk, PendingIntent.getActivity(context, 20,
                intent, PendingIntent.FLAG_UPDATE_CURRENT));
        intent.setAction(MainActivity.ACTION_PHONE_BOOST);
        remoteViews.setOnClickPendingIntent(R.id.phone_boost, PendingIntent.getActivity(context, 21,
                intent, PendingIntent.FLAG_UPDATE_CURRENT));
        intent.setAction(MainActivity.ACTION_CPU_COOLER);
        remoteViews.setOnClickPendingIntent(R.id.cpu_cooler, PendingIntent.getActivity(context, 22,
                intent, PendingIntent.FLAG_UPDATE_CURRENT));
        intent.setAction(MainActivity.ACTION_BATTERY_SAVER);
        remoteViews.setOnClickPendingIntent(R.id.battery_saver, PendingIntent.getActivity(context, 23,
                intent, PendingIntent.FLAG_UPDATE_CURRENT));
        // The fixed ID 111 means a repeat call replaces this notification instead of adding
        // another.
        notificationManager.notify(111, builder.build());
    }

}
