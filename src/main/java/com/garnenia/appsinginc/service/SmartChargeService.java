package com.garnenia.appsinginc.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.torteren.boster.appsinginc.R;

/**
 * Smart charge: a foreground service that runs while the user has it on. The Tools switch starts
 * and stops it, and the app's start and the boot receiver start it again.
 */
public class SmartChargeService extends Service {
    private static final int NOTIFICATION_ID = 112;
    private static final String CHANNEL_ID = "Smart Charge";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, getString(R.string.cleaner_smart_charge), NotificationManager.IMPORTANCE_LOW));
        }
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_phone_upgrade_wd)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.cleaner_smart_charge_on))
                .setOngoing(true)
                .build());
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
