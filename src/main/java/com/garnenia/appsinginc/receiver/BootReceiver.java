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


        if (Prefs.isCleanNotificationEnabled(context.getApplicationContext())) {
            showCleanNotification(context);
        }
        if (AppSettings.getLockedAppCount(context) > 0) {
            NotificationHelper.sendServiceActionWithForeground (context, NotificationHelper.ACTION_START, true);
        }

        //smart charge
        if (Prefs.isSmartChargeEnabled(context.getApplicationContext())) {
            Intent i = new Intent(context, SmartChargeService.class);
            i.setAction("open_lock_screen");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                context.startForegroundService(i);
            } else{
                context.startService(i);
            }

        }


    }

    private void showCleanNotification(Context context) {
        NotificationManager notifiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(ToolsFragment.CHANNEL_ID, "Clean Master", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableVibration(false);
            notificationChannel.setShowBadge(false);
            notifiManager.createNotificationChannel(notificationChannel);
        }

        RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.view_notification);

        NotificationCompat.Builder mNotifiBuilder = new NotificationCompat.Builder(context,
                ToolsFragment.CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_phone_upgrade_wd)
                .setContentTitle(context.getString(R.string.app_name))
                .setVisibility(NotificationCompat.VISIBILITY_SECRET)
                .setOngoing(true).setShowWhen(false)
                .setCustomContentView(mRemoteViews);
        Intent i = new Intent(context, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        i.setAction(MainActivity.ACTION_CLEAN_JUNK);
        mRemoteViews.setOnClickPendingIntent(R.id.clean_junk, PendingIntent.getActivity(context, 20,
                i, PendingIntent.FLAG_UPDATE_CURRENT));
        i.setAction(MainActivity.ACTION_PHONE_BOOST);
        mRemoteViews.setOnClickPendingIntent(R.id.phone_boost, PendingIntent.getActivity(context, 21,
                i, PendingIntent.FLAG_UPDATE_CURRENT));
        i.setAction(MainActivity.ACTION_CPU_COOLER);
        mRemoteViews.setOnClickPendingIntent(R.id.cpu_cooler, PendingIntent.getActivity(context, 22,
                i, PendingIntent.FLAG_UPDATE_CURRENT));
        i.setAction(MainActivity.ACTION_BATTERY_SAVER);
        mRemoteViews.setOnClickPendingIntent(R.id.battery_saver, PendingIntent.getActivity(context, 23,
                i, PendingIntent.FLAG_UPDATE_CURRENT));
        notifiManager.notify(111, mNotifiBuilder.build());
    }

}
