/*
 * Runs as a sticky foreground service that listens for power broadcasts: on connect it stops the
 * background processes of user apps on a worker thread and covers the screen with an overlay that
 * shows the battery percent. The overlay goes away on disconnect, on a tap, or when the service is
 * destroyed. The receiver is registered in onCreate and unregistered in onDestroy. chargingView is
 * the only shared state, and it is non-null exactly while the overlay is attached. onStartCommand
 * posts the notification through startForeground, after creating its channel on Android 8 and
 * later.
 */
package com.garnenia.appsinginc.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.torteren.boster.appsinginc.R;
import com.garnenia.appsinginc.util.SystemInfo;

/**
 * Smart charge, a foreground service: when the charger is plugged in it stops the background apps
 * so the phone charges faster and shows a charging screen over other apps (hence the overlay
 * permission) until the charger is unplugged or the screen is tapped.
 */
public class SmartChargeService extends Service {
    private static final int NOTIFICATION_ID = 112;
    private static final String CHANNEL_ID = "Smart Charge";

    private TextView chargingView;

    /**
     * Registered in onCreate for only the connect and disconnect actions, so the else branch
     * always means the charger was unplugged.
     */
    private final BroadcastReceiver powerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
                // killBackgroundApps walks every installed application, so it runs on its own
                // thread rather than on the main thread that delivers broadcasts; the overlay is
                // shown without waiting for it to finish.
                new Thread(() -> SystemInfo.killBackgroundApps(context)).start();
                showChargingScreen();
            } else {
                hideChargingScreen();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        registerReceiver(powerReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Notification channels exist only from Android 8, and the notification below must name an
        // existing channel there.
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
        // START_STICKY lets the system recreate the service after it is killed, possibly with a
        // null intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(powerReceiver);
        // Removes any overlay still attached, so no window outlives the service.
        hideChargingScreen();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    private void showChargingScreen() {
        // A second connect broadcast adds no second view, because chargingView is already set.
        // From Android 6 the overlay is skipped without the draw-over-apps permission, since
        // addView would fail without it.
        if (chargingView != null || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this))) {
            return;
        }
        chargingView = new TextView(this);
        chargingView.setGravity(Gravity.CENTER);
        chargingView.setTextSize(36);
        chargingView.setTextColor(ContextCompat.getColor(this, R.color.white));
        chargingView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        // The percent is read once, when the overlay appears, and is not refreshed while charging.
        chargingView.setText(getString(R.string.cleaner_charging, SystemInfo.getBatteryPercent(this)));
        chargingView.setOnClickListener(v -> hideChargingScreen());
        // Android 8 and later accept only TYPE_APPLICATION_OVERLAY for app overlay windows; older
        // versions use TYPE_PHONE.
        @SuppressWarnings("deprecation")
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // Flags of 0 keep the window focusable and touchable, so the click listener receives the
        // tap. OPAQUE suits a view whose solid background fills the whole screen.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                type, 0, PixelFormat.OPAQUE);
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(chargingView, params);
    }

    private void hideChargingScreen() {
        // Calling this with no overlay attached does nothing. Resetting the field to null lets the
        // next connect broadcast add the overlay again.
        if (chargingView != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(chargingView);
            chargingView = null;
        }
    }
}
