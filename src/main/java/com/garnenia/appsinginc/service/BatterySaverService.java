/*
 * Clients bind, get the instance from LocalBinder, set a SaverListener, and then call
 * loadPowerList or stopBackgroundApps. The listener is called on the main thread. If no listener
 * is set, the results are dropped.
 */
package com.garnenia.appsinginc.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.garnenia.appsinginc.model.AppInfo2;
import com.garnenia.appsinginc.util.PowerItemLoader;
import com.garnenia.appsinginc.util.SystemInfo;

import java.util.List;

/**
 * Bound service that loads power items in the background and stops the background apps. Both
 * results are reported through one SaverListener.
 */
public class BatterySaverService extends Service {

	/* BINDER */

	private BatterySaverService.LocalBinder binder = new BatterySaverService.LocalBinder();

	@Nullable @Override public IBinder onBind(Intent intent) {
		return binder;
	}

	public class LocalBinder extends Binder {
		public BatterySaverService getService() {
			return BatterySaverService.this;
		}
	}

	/* SAVER LISTENER */

	private SaverListener listener;

	public interface SaverListener {
		void onItemsLoaded(Context context, List<AppInfo2> appInfo2List);
		void onPackageChanged(Context context, String packageName);
		void onAppsStopped(Context context, int count);
	}

	public void setListener(SaverListener listener) {
		this.listener = listener;
	}

	public void loadPowerList() {
		// THREAD_POOL_EXECUTOR lets the load run in parallel with other AsyncTasks.
		new BatterySaverService.LoadItemsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void stopBackgroundApps(final int appCount) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Apps are stopped on a separate thread.
				SystemInfo.killBackgroundApps(getApplicationContext());
			}
		}).start();

		// This Handler uses the caller's looper, so the method must be called on a thread that has
		// one. The report comes after a fixed 2000 ms, whether or not the stopping has finished,
		// and it passes on the count it was given.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAppsStopped(getApplicationContext(), appCount);
				}
			}
		}, 2000);

	}

	/* LOAD ITEMS TASK */
	@SuppressLint("StaticFieldLeak")
	private class LoadItemsTask extends AsyncTask<Void, Void, List<AppInfo2>> {

		@Override
		protected List<AppInfo2> doInBackground(Void... voids) {
			return loadPowerItems(voids);
		}

		@Override
		protected void onPostExecute(List<AppInfo2> appInfo2List) {
			deliverResult(appInfo2List);
		}

		protected List<AppInfo2> loadPowerItems(Void... voids) {
			return PowerItemLoader.getRunningApps();
		}

		protected void deliverResult(List<AppInfo2> appInfo2List) {
			// A listener set after the load finishes does not receive that result.
			if (listener != null) {
				listener.onItemsLoaded(BatterySaverService.this, appInfo2List);
			}
		}
	}

}
