/*
 * Battery-saver version of the shortcut screen. If the optimize_battery_saver flag is already set,
 * it shows the saved message after DELAY_MS. Otherwise it binds to BatterySaverService, registers
 * itself as listener and loads the power list. onItemsLoaded then asks the service to stop that
 * many apps, and onAppsStopped sets the flag and reports the count. onDestroy unbinds if the bind
 * was accepted.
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
import com.garnenia.appsinginc.service.BatterySaverService;
import com.garnenia.appsinginc.util.Prefs;

import java.util.List;

public class SaverShortcutActivity extends ShortcutActivity implements BatterySaverService.SaverListener {

    /**
     * batterySaverService is usable only between onServiceConnected and onServiceDisconnected; the
     * disconnect callback clears the listener and the reference.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            serviceBound = true;
            batterySaverService = ((BatterySaverService.LocalBinder) iBinder).getService();
            batterySaverService.setListener(SaverShortcutActivity.this);
            batterySaverService.loadPowerList();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            serviceBound = false;
            batterySaverService.setListener(null);
            batterySaverService = null;
        }
    };
    private BatterySaverService batterySaverService;
    private boolean serviceBound = false;

    @Override
    protected void runAction() {
        if (Prefs.isOptimized(this, "optimize_battery_saver")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showResult(getString(R.string.battery_saved));
                }
            }, DELAY_MS);
        } else {
            // Holds bindService's return value, so onDestroy only unbinds when the bind request
            // was accepted.
            serviceBound = bindService(new Intent(this, BatterySaverService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void setShortcutImage() {
        shortcutImage.setImageResource(R.drawable.ic_shortcut_saver);
    }

    @Override
    protected void onDestroy() {
        // serviceBound is true from a successful bindService until the disconnect callback.
        if (serviceBound) {
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }

    /**
     * Package changes have no effect on this screen.
     */
    @Override
    public void onPackageChanged(Context context, String packageName) {
    }

    @Override
    public void onItemsLoaded(Context context, List<AppInfo2> appInfos) {
        // The number of loaded apps is passed to stopBackgroundApps; it comes back through
        // onAppsStopped.
        batterySaverService.stopBackgroundApps(appInfos.size());
    }

    @Override
    public void onAppsStopped(Context context, int count) {
        // Setting the flag sends later launches down the delayed path in runAction. Example: with
        // 4 apps stopped, the message is the stopped string, 4 and the battery_draining_apps
        // string, joined by spaces.
        Prefs.setOptimized(context, "optimize_battery_saver");
        showResult(getString(R.string.stopped) + " " + count + " " + getString(R.string.battery_draining_apps));
    }
}
