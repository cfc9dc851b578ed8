/*
 * Runs the CPU-cooling shortcut. If cooling is already marked optimized, a fixed "CPU optimized"
 * result appears after DELAY_MS. Otherwise the activity binds CpuCoolerService: connecting starts
 * scanApps, onScanFinished calls coolDown, and onTemperatureDropped stores the optimized flag and
 * shows the drop in the chosen unit.
 */
package com.garnenia.appsinginc.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.torteren.boster.appsinginc.R;
import com.garnenia.appsinginc.model.AppInfo2;
import com.garnenia.appsinginc.service.CpuCoolerService;
import com.garnenia.appsinginc.util.Prefs;

import java.util.List;

public class CoolingShortcutActivity extends ShortcutActivity implements CpuCoolerService.CpuCoolerListener {

    private CpuCoolerService coolerService;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // isBound is already true once bindService succeeds, so onDestroy also unbinds a
            // connection still on its way.
            isBound = true;
            coolerService = ((CpuCoolerService.CpuCoolerBinder) service).getService();
            coolerService.setListener(CoolingShortcutActivity.this);
            // The scan result comes back through onScanFinished on this listener.
            coolerService.scanApps();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isBound = false;
            coolerService.setListener(null);
            coolerService = null;
        }
    };
    /**
     * Set from bindService's return value, so onDestroy unbinds only after a binding was
     * requested.
     */
    private boolean isBound = false;

    @Override
    protected void runAction() {
        if (Prefs.isOptimized(this, "optimize_cpu_cooler")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showResult("CPU " + getString(R.string.optimized));
                }
            }, DELAY_MS);
        } else {
            isBound = bindService(new Intent(this, CpuCoolerService.class), serviceConnection, BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void setShortcutImage() {
        shortcutImage.setImageResource(R.drawable.ic_shortcut_cooling);
    }

    @Override
    protected void onDestroy() {
        if (isBound) {
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }

    @Override
    public void onScanFinished(Context context, List<AppInfo2> apps) {
        // The scanned list is not passed on; coolDown takes no arguments.
        coolerService.coolDown();
    }

    @Override
    public void onTemperatureDropped(Context context, int dropTemp) {
        // Marking cooling optimized makes later runs take the fixed-message branch in runAction.
        Prefs.setOptimized(context, "optimize_cpu_cooler");
        String unit;
        // Unit 0 means Celsius. Any other value converts as 1.8 * drop, since a drop has no
        // +32 offset: a drop of 5 is shown as 9°F.
        if (Prefs.getTempUnit(this) == 0) {
            unit = "°C";
        } else {
            unit = "°F";
            dropTemp = (int) (1.8 * dropTemp);
        }
        showResult(getString(R.string.dropped) + " " + dropTemp + unit);
    }
}
