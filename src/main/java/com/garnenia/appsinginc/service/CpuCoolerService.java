/*
 * A client binds, sets a listener, calls scanApps and later coolDown. scanApps stores the
 * temperature in cpuTemp, and coolDown reads it to size the drop; if coolDown runs first, cpuTemp
 * is 0 and the drop is 1 to 3. Each call starts its own thread and posts its result to the main
 * looper, where whichever listener is set at that moment receives it.
 */
package com.garnenia.appsinginc.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.garnenia.appsinginc.model.AppInfo2;
import com.garnenia.appsinginc.util.PowerItemLoader;
import com.garnenia.appsinginc.util.SystemInfo;
import com.garnenia.appsinginc.util.TemperatureReader;

import java.util.List;

/**
 * Bound service behind the cooling shortcut: reads the CPU temperature and the running apps, then
 * stops background apps and reports the temperature drop, as the CPU cooler screen does. Callbacks
 * arrive on the main thread.
 */
public class CpuCoolerService extends Service {

    public interface CpuCoolerListener {
        /** The scan has ended with the running apps. */
        void onScanFinished(Context context, List<AppInfo2> apps);

        void onTemperatureDropped(Context context, int dropTempCelsius);
    }

    public class CpuCoolerBinder extends Binder {
        public CpuCoolerService getService() {
            return CpuCoolerService.this;
        }
    }

    private final IBinder binder = new CpuCoolerBinder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CpuCoolerListener listener;
    /**
     * volatile because the scan thread writes it and the cool-down thread reads it.
     */
    private volatile int cpuTemp;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setListener(CpuCoolerListener listener) {
        this.listener = listener;
    }

    public void scanApps() {
        final Context context = getApplicationContext();
        new Thread(() -> {
            // The cast truncates before the range check, e.g. 45.8 becomes 45.
            int temp = (int) TemperatureReader.getCpuTemperature();
            // unreadable or implausible: a value from 40 to 59
            if (temp <= 10 || temp >= 80) {
                temp = (int) (40 + Math.random() * 20);
            }
            cpuTemp = temp;
            final List<AppInfo2> apps = PowerItemLoader.getRunningApps();
            mainHandler.post(() -> {
                if (listener != null) listener.onScanFinished(context, apps);
            });
        }).start();
    }

    public void coolDown() {
        final Context context = getApplicationContext();
        new Thread(() -> {
            // Runs before the drop is computed, so the listener hears only after this call
            // returns.
            SystemInfo.killBackgroundApps(context);
            // 5% of the temperature plus 1 to 4 degrees
            final int drop = (int) (cpuTemp * 0.05 + Math.random() * 3 + 1);
            mainHandler.post(() -> {
                if (listener != null) listener.onTemperatureDropped(context, drop);
            });
        }).start();
    }
}
