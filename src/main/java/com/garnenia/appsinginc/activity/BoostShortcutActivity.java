/*
 * Runs the memory-boost shortcut. If boost is already marked optimized, a fixed "RAM optimized"
 * result appears after DELAY_MS. Otherwise the activity binds PhoneBoostService: connecting starts
 * a scan, onScanFinished hands the found items back for killProcesses, and onCleanFinished stores
 * the optimized flag and cleaned size, then shows the freed size.
 */
package com.garnenia.appsinginc.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.torteren.boster.appsinginc.R;
import com.garnenia.appsinginc.model.CleanItem;
import com.garnenia.appsinginc.service.PhoneBoostService;
import com.garnenia.appsinginc.util.Prefs;
import com.garnenia.appsinginc.util.SizeFormatter;

import java.util.List;

public class BoostShortcutActivity extends ShortcutActivity implements PhoneBoostService.ScanCallback {

    private PhoneBoostService phoneBoostService;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // isBound is already true once bindService succeeds, so onDestroy also unbinds a
            // connection still on its way. After onServiceDisconnected, onDestroy skips unbinding.
            isBound = true;
            // The binder is cast to the service's LocalBinder, which only works while the service
            // runs in this process.
            phoneBoostService = ((PhoneBoostService.LocalBinder) service).getService();
            phoneBoostService.setScanCallback(BoostShortcutActivity.this);
            phoneBoostService.startScan();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isBound = false;
            phoneBoostService.setScanCallback(null);
            phoneBoostService = null;
        }
    };
    /**
     * Set from bindService's return value, so onDestroy unbinds only after a binding was
     * requested.
     */
    private boolean isBound = false;

    @Override
    protected void runAction() {
        if (Prefs.isOptimized(this, "optimize_phone_boost")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showResult("RAM " + getString(R.string.optimized));
                }
            }, DELAY_MS);
        } else {
            isBound = bindService(new Intent(this, PhoneBoostService.class), serviceConnection, BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void setShortcutImage() {
        shortcutImage.setImageResource(R.drawable.ic_shortcut_boost);
    }

    @Override
    protected void onDestroy() {
        if (isBound) {
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }

    @Override
    public void onScanProgress(Context context, int scanned, int total) {

    }

    @Override
    public void onScanFinished(Context context, List<CleanItem> foundItems) {
        // The scan result is handed back to the same service for killing. onCleanFinished then
        // marks boost optimized, so later shortcut runs skip the scan.
        phoneBoostService.killProcesses(foundItems);
    }

    @Override
    public void onCleanFinished(Context context, long cleaned) {
        Prefs.setOptimized(context, "optimize_phone_boost");
        Prefs.saveCleanedSize(context, cleaned);
        // The freed size is formatted by SizeFormatter and followed by the optimized text.
        showResult(SizeFormatter.formatSize(cleaned) + " " + getString(R.string.optimized));
    }
}
