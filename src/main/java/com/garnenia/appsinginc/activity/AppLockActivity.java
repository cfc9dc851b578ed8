/*
 * Shows a sectioned list of launchable apps and lets the user lock or unlock each one, storing a
 * per-package lock flag through AppSettings. loadApps builds the list on a background thread: it
 * queries launcher activities, sorts them by label, sorts each into one of three section buckets,
 * and appendSection flattens the buckets into displayedApps and, on that first build, into the
 * master list allApps. filterList and searchList later refill displayedApps in place from allApps,
 * and both lists hold the same AppInfo objects. On Lollipop and later a toggle needs usage access;
 * without it the app waits in the static pendingApp until access is granted. A lock-screen
 * fragment is added on resume unless one is showing or the "cmd" extra was set, and onDestroy
 * saves the locked count and shows or cancels the notification.
 */
package com.garnenia.appsinginc.activity;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.torteren.boster.appsinginc.R;
import com.torteren.core.BannerAd;
import com.garnenia.appsinginc.adapter.AppInfoAdapter;
import com.garnenia.appsinginc.base.AppSettings;
import com.garnenia.appsinginc.base.BaseActivity;
import com.garnenia.appsinginc.dialog.UsageAccessDialog;
import com.garnenia.appsinginc.fragment.LockScreenFragment;
import com.garnenia.appsinginc.model.AppInfo;
import com.garnenia.appsinginc.util.DateUtil;
import com.garnenia.appsinginc.util.FileUtils;
import com.garnenia.appsinginc.util.NotificationHelper;
import com.garnenia.appsinginc.util.PowerItemLoader;
import com.garnenia.appsinginc.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import locker.android.lockpattern.util.SoundPlayer;

@SuppressWarnings("ALL")
public class AppLockActivity extends BaseActivity {

    /**
     * Request code that onActivityResult matches in order to apply the toggle waiting in
     * pendingApp.
     */
    private static final int REQUEST_USAGE_ACCESS = 1111;
    /**
     * Modes passed from the toolbar menu to filterList; FILTER_ALL keeps every row of allApps.
     */
    private static final int FILTER_LOCKED = 0;
    private static final int FILTER_UNLOCKED = 1;
    private static final int FILTER_ALL = 2;

    /**
     * Section ids. They are the keys of sectionLists, and the order in which appendSection is
     * called on them (advanced, system, third) is the display order.
     */
    private static final int SECTION_ADVANCED = 0;
    private static final int SECTION_SYSTEM = 1;
    private static final int SECTION_THIRD = 2;

    /**
     * Action argument for appendSection: LOCK_ACTION also appends each row to allApps and is used
     * only by the initial load; UNLOCK_ACTION rebuilds only displayedApps, as filter and search
     * do.
     */
    private static final int UNLOCK_ACTION = 1;
    private static final int LOCK_ACTION = 0;

    /**
     * Set to true once the first list has been built on the main thread; nothing here sets it back
     * to false.
     */
    public static boolean loaded = false;
    /**
     * App whose lock toggle was held back for lack of usage access; the toggle is flipped and
     * saved once access is found, and onUsageAccessReturned then clears it.
     */
    public static AppInfo pendingApp;
    /**
     * Set in onCreate. onDestroy clears it only if it still points to this activity, so a newer
     * instance is not wiped when an older one is destroyed.
     */
    public static Activity instance;

    private Toolbar toolbar;
    private Menu menu;
    private MenuItem searchMenuItem;
    private MaterialSearchView searchView;
    private ProgressBar progressBar;

    private RecyclerView appList;
    private AppInfoAdapter appAdapter;

    /**
     * Per-section buckets keyed by the SECTION_ constants. They are rebuilt by
     * resetSections and cleared after each rebuild.
     */
    private HashMap<Integer, List<AppInfo>> sectionLists;
    /**
     * Master list in sorted section order. It is filled only by appendSection with LOCK_ACTION,
     * and filtering or searching reads it without changing it.
     */
    private ArrayList<AppInfo> allApps;
    /**
     * Rows the adapter shows. The list object is cleared and refilled, not replaced, by filter and
     * search, so the adapter built on it sees the new rows.
     */
    private ArrayList<AppInfo> displayedApps;
    private PackageManager packageManager;
    private AlertDialog dialog;
    /**
     * Taken from the "cmd" boolean extra; when true, showDefaultFragment adds no lock screen.
     */
    private boolean fromCommand;
    private int lastPosition;
    private int requestCode = 10001;
    private SoundPlayer toneSound = null;

    /**
     * Keeps the list in step with uninstalls. If the removed row began its section and the next
     * row is in the same section, that next row takes over the header before the removal. Example:
     * with rows [A (system, start), B (system), C (third, start)], removing A marks B as start,
     * refreshes row 1, then removes row 0. If the app is not among the shown rows, for instance
     * because a filter hides it, or if the lists are not built yet, the whole list is reloaded
     * instead.
     */
    public BroadcastReceiver packageRemovedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case Intent.ACTION_PACKAGE_REMOVED:
                        // An update removes the old version first; the app stays installed.
                        if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                            break;
                        }
                        // With the "package" data scheme registered in the filter, the
                        // scheme-specific part of the data URI is the package name.
                        String packageName = intent.getData().getEncodedSchemeSpecificPart();
                        AppInfo uninstalledApp = findApp(displayedApps, packageName);
                        if (appAdapter != null && displayedApps != null && allApps != null && uninstalledApp != null) {
                            int position = displayedApps.indexOf(uninstalledApp);
                            // The bounds check keeps a removed last row from reading past the end
                            // of the list.
                            if (uninstalledApp.sectionStart && position + 1 < displayedApps.size()) {
                                AppInfo nextApp = displayedApps.get(position + 1);
                                if (nextApp.section == uninstalledApp.section) {
                                    nextApp.sectionStart = true;
                                    allApps.get(allApps.indexOf((nextApp))).sectionStart = true;
                                    appAdapter.notifyItemChanged(position + 1);
                                }
                            }
                            displayedApps.remove(position);
                            allApps.remove(uninstalledApp);
                            appAdapter.notifyItemRemoved(position);
                            // Rebinds every row from the removed position onward, so rows below it
                            // get their new positions.
                            appAdapter.notifyItemRangeChanged(position, displayedApps.size());
                        } else {
                            loadApps();
                        }
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // instance is set and initUi starts loading before fromCommand is read; fromCommand is
        // still ready in time, because showDefaultFragment reads it only in onResume.
        setContentView(R.layout.activity_app_lock);
        toneSound = SoundPlayer.create(this, R.raw.tone);
        instance = this;
        NotificationHelper.showNotification(getApplicationContext());
        // update Ui
        initUi();
        // init intent
        fromCommand = getIntent().getBooleanExtra("cmd", false);
    }

    /**
     * Order matters: initSearch reads the toolbar menu that initToolbar inflates, and
     * initLoadingBar needs progressBar before it starts loadApps.
     */
    private void initUi() {
        // init views
        initToolbar();
        initSearch();
        initLoadingBar();
        // register receiver for uninstalled apps
        registerPackageReceiver();
        // init banner Ads for activity
        setUpAds();
    }

    /**
     * add intent filter to get notified when apps are uninstalled
     */
    private void registerPackageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(packageRemovedReceiver, filter);
    }

    private void setUpAds() {
        new BannerAd(getApplicationContext(), findViewById(R.id.ad_view)).setAdSize(AdSize.BANNER)
                .setAdUnitId(getString(R.string.ad_banner_id))
                .load();
    }

    private void initLoadingBar() {
        progressBar = findViewById(R.id.progessBarLoad);
        loadApps();
    }

    /**
     * Menu group 0, which holds the filter items, stays disabled until onPostExecute enables it,
     * so filterList cannot run before the lists exist.
     */
    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_home);
        menu = toolbar.getMenu();
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(view -> AppLockActivity.this.finish());
        toolbar.getMenu().setGroupEnabled(0, false);

        // set click for element menu
        toolbar.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.action_all:
                    filterList(FILTER_ALL);
                    break;
                case R.id.action_app_unlocked:
                    filterList(FILTER_UNLOCKED);
                    break;
                case R.id.action_app_locked:
                    filterList(FILTER_LOCKED);
                    break;
            }
            // Returning false reports the menu click as not consumed.
            return false;
        });
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.app_lock_content);
        if (fragment != null && fragment instanceof LockScreenFragment) {
            AppLockActivity.this.finish();
        } else if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * init list apps to show
     */
    private void loadApps() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected Void doInBackground(Void... params) {
                if (getApplicationContext() != null) {
                    // packageManager is assigned here, and hasUsageAccess returns false until it
                    // is set.
                    packageManager = getPackageManager();
                    // get package of the essential app
                    String settingsPackage = PowerItemLoader.getEssentialPackage(getApplicationContext());
                    String appPackage = getPackageName();
                    // reset sections information
                    resetSections();
                    // init array lists
                    displayedApps = new ArrayList<>();
                    allApps = new ArrayList<>();
                    // get infos of apps
                    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    List<ResolveInfo> packages = packageManager.queryIntentActivities(mainIntent, 0);
                    // Sorting by display label before bucketing keeps each section in label order,
                    // because the buckets keep insertion order.
                    Collections.sort(packages, new ResolveInfo.DisplayNameComparator(packageManager));
                    // init info for apps
                    for (ResolveInfo info : packages) {
                        AppInfo app = new AppInfo();
                        app.appName = info.activityInfo.applicationInfo.loadLabel(packageManager).toString();
                        app.packageName = info.activityInfo.packageName;
                        // skip this app and the Google search app
                        if (getApplicationContext() != null
                                && (app.packageName.equals(appPackage) || app.packageName.equals("com.google.android.googlequicksearchbox"))) {
                            continue;
                        }
                        app.icon = info.loadIcon(packageManager);
                        // load infos for apps
                        if (app.packageName.equals(settingsPackage) || app.packageName.equals("com.android.vending")) {
                            app.system = true;
                            app.section = SECTION_ADVANCED;
                            if (sectionLists != null && sectionLists.get(SECTION_ADVANCED) != null) {
                                sectionLists.get(SECTION_ADVANCED).add(app);
                            }
                        } else if ((info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                            app.system = true;
                            app.section = SECTION_SYSTEM;
                            if (sectionLists != null && sectionLists.get(SECTION_SYSTEM) != null) {
                                sectionLists.get(SECTION_SYSTEM).add(app);
                            }
                        } else {
                            app.system = false;
                            app.section = SECTION_THIRD;
                            if (sectionLists != null && sectionLists.get(SECTION_THIRD) != null) {
                                sectionLists.get(SECTION_THIRD).add(app);
                            }
                        }
                        // get lock status
                        if (getApplicationContext() != null) {
                            app.locked = AppSettings.isAppLocked(getApplicationContext(), app.packageName);
                        }
                        // If the package vanished after the query, NameNotFoundException is logged
                        // and installTime, versionName and size stay unassigned.
                        try {
                            PackageInfo packageInfo = packageManager.getPackageInfo(app.packageName, 0);
                            app.installTime = packageInfo.firstInstallTime;
                            app.versionName = packageInfo.versionName;
                            // load size of app
                            if (packageManager != null) {
                                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(app.packageName, 0);
                                String appFile = applicationInfo.publicSourceDir;
                                // Size is the length of the public APK file alone; File.length
                                // gives 0 for a missing path.
                                app.size = new File(appFile).length();
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    // add header for each apps
                    appendSection(LOCK_ACTION, SECTION_ADVANCED);
                    appendSection(LOCK_ACTION, SECTION_SYSTEM);
                    appendSection(LOCK_ACTION, SECTION_THIRD);
                    // init flag
                    initFirstAppFlags();
                    // free memory
                    sectionLists.clear();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (getApplicationContext() != null) {
                    // Runs on the main thread once the lists are built; it enables search and the
                    // filter group, which were disabled until now.
                    loaded = true;
                    progressBar.setVisibility(View.INVISIBLE);
                    searchMenuItem.setEnabled(true);
                    toolbar.getMenu().setGroupEnabled(0, true);
                    // init apps adapter
                    appAdapter = new AppInfoAdapter(getApplicationContext(), displayedApps, new AppInfoAdapter.AppActionListener() {
                        @Override
                        public void onLockToggled(AppInfo app, boolean locked) {
                            // When usage access is missing, the requested state is not applied:
                            // the app is parked in pendingApp and its locked flag keeps the old
                            // value.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !hasUsageAccess()) {
                                // usage access is needed first
                                pendingApp = app;
                                requestUsageAccess();
                            } else {
                                // Both lists hold the same AppInfo object, so these two writes set
                                // the same field; the change is then saved per package.
                                displayedApps.get(displayedApps.indexOf(app)).locked = locked;
                                if (allApps != null) {
                                    allApps.get(allApps.indexOf(app)).locked = locked;
                                }
                                // save state of lock
                                AppSettings.setAppLocked(getApplicationContext(), app.packageName, locked);
                                // The toast is shown only when an app gets locked; unlocking is
                                // silent.
                                String msg = app.appName + " " + getString(R.string.is_locked);
                                if (locked) {
                                    ToastUtil.showToast(getApplicationContext(), msg);
                                }
                            }
                        }

                        @Override
                        public void onAppClicked(AppInfo app) {
                            // Every click opens the unlock warning, whatever the app's current
                            // state.
                            confirmUnlock(app);
                        }

                        @Override
                        public void onAppLongPressed(int position) {
                            showAppOptions(position);
                        }
                    });
                    // add list for apps
                    if (getApplicationContext() != null) {
                        appList = findViewById(R.id.listApp);
                        appList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                        appList.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getApplicationContext(), R.anim.layout_animation_slide_right));
                        appList.setAdapter(appAdapter);
                        updateEmptyView();
                    }
                }

            }
        }.execute();
    }

    /**
     * show warning before unlocking an app
     */
    private void confirmUnlock(AppInfo app) {
        AlertDialog.Builder builder = new AlertDialog.Builder(AppLockActivity.this, R.style.AlertDialogTheme);

        if (app.packageName.equals(PowerItemLoader.getEssentialPackage(getApplicationContext()))) {
            builder.setTitle(getString(R.string.warning)).setMessage(getString(R.string.warning_unlock_setting));
        } else {
            builder.setTitle(getString(R.string.warning)).setMessage(getString(R.string.warning_unlock_play_store));
        }
        builder.setPositiveButton(getString(android.R.string.ok), (dialogInterface, i) -> {
            // The position is looked up when OK is pressed, so it follows any reordering made
            // since the click.
            int position = displayedApps.indexOf(app);
            // unlock from 2 list
            displayedApps.get(position).locked = false;
            allApps.get(allApps.indexOf(app)).locked = false;
            // save state
            AppSettings.setAppLocked(getApplicationContext(), app.packageName, false);
            appAdapter.notifyItemChanged(position);
            dialogInterface.dismiss();
        }).setNegativeButton(getString(android.R.string.cancel), (dialogInterface, which) -> dialogInterface.dismiss());
        dialog = builder.create();
        dialog.show();
    }

    /**
     * case user long presses an item
     *
     * @param position : position of item user pressed
     */
    private void showAppOptions(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(AppLockActivity.this, R.style.AlertDialogTheme);
        AppInfo app = displayedApps.get(position);
        // system apps cannot be uninstalled
        String[] items = app.system ? new String[]{getString(R.string.details), getString(R.string.open_app)} :
                new String[]{getString(R.string.details), getString(R.string.open_app), getString(R.string.uninstall)};
        // set title and items of menu
        builder.setTitle(getString(R.string.option))
                .setItems(items, (dialogInterface, i) -> {
                    switch (i) {
                        case 0:
                            showAppDetails(position);
                            break;
                        case 1:
                            // getLaunchIntentForPackage returns null for a package with no
                            // launchable activity, and then nothing is started.
                            Intent intent = getPackageManager().getLaunchIntentForPackage(app.packageName);
                            if (intent != null) {
                                startActivity(intent);
                            }
                            break;
                        case 2:
                            Uri packageURI = Uri.parse("package:" + app.packageName);
                            Intent uninstallIntent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageURI);
                            startActivity(uninstallIntent);
                            break;
                    }
                    dialogInterface.dismiss();
                });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * show information of app user press
     */
    private void showAppDetails(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(AppLockActivity.this, R.style.AlertDialogTheme);

        AppInfo app = displayedApps.get(position);
        builder.setTitle(getString(R.string.details))
                .setPositiveButton(getString(android.R.string.ok), (dialogInterface, which) -> dialogInterface.dismiss());
        // init layout for dialog
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_details_app, null);
        // TextView to load info
        TextView tvNameApp = view.findViewById(R.id.tvNameApp);
        TextView tvNamePackage = view.findViewById(R.id.tvNamePackage);
        TextView tvSizePackage = view.findViewById(R.id.tvSizePackage);
        TextView tvInstallTime = view.findViewById(R.id.tvInstallTime);
        TextView tvVersion = view.findViewById(R.id.tvVersion);
        // load info
        tvNameApp.setText(app.appName);
        tvNamePackage.setText(app.packageName);
        String sizeApp = FileUtils.formatSize(app.size);
        // When formatSize gives null, the size field keeps the text from the layout.
        if (sizeApp != null) {
            tvSizePackage.setText(sizeApp);
        }
        // Formats the first-install time with this pattern, giving dates such as "Mar 05, 2021".
        tvInstallTime.setText(DateUtil.formatDate(app.installTime, "MMM dd, yyyy"));
        tvVersion.setText(app.versionName);
        // add layout to dialog
        builder.setView(view);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Non-cancelable prompt. On Permit, if access is already granted, the waiting toggle is
     * applied; if not, UsageAccessDialog is shown. Cancel leaves pendingApp set for a later
     * attempt.
     */
    private void requestUsageAccess() {
        new AlertDialog.Builder(AppLockActivity.this, R.style.AlertDialogTheme)
                .setMessage(getString(R.string.for_android_5) + getString(R.string.request_permit_usage))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.permit), (dialogInterface, i) -> {
                    // usage access exists on Android 5.0 and higher
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (hasUsageAccess()) {
                            if (pendingApp != null) {
                                // Flips the stored flag, because onLockToggled left it unchanged
                                // when it parked the app; the result is the state the user asked
                                // for.
                                pendingApp.locked = !pendingApp.locked;
                                AppSettings.setAppLocked(getApplicationContext(), pendingApp.packageName, pendingApp.locked);
                                if (appAdapter != null && displayedApps != null) {
                                    appAdapter.notifyItemChanged(displayedApps.indexOf(pendingApp));
                                }
                            } else {
                                pendingApp = null;
                            }
                        } else {
                            FragmentManager fm = getSupportFragmentManager();
                            UsageAccessDialog usageAccessDialog = new UsageAccessDialog();
                            usageAccessDialog.setCancelable(false);
                            usageAccessDialog.show(fm, usageAccessDialog.getClass().getSimpleName());
                            // dismiss current dialog
                            dialogInterface.dismiss();
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss()).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_USAGE_ACCESS) {
            onUsageAccessReturned();
        }
    }

    /**
     * Applies the waiting toggle only if access is now granted and then clears pendingApp. Without
     * access, pendingApp stays set for the next attempt.
     */
    private void onUsageAccessReturned() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The toggle parked in pendingApp is applied once access has been granted.
            if (pendingApp != null && hasUsageAccess()) {
                pendingApp.locked = !pendingApp.locked;
                AppSettings.setAppLocked(getApplicationContext(), pendingApp.packageName, pendingApp.locked);
                if (appAdapter != null && displayedApps != null) {
                    appAdapter.notifyItemChanged(displayedApps.indexOf(pendingApp));
                }
                pendingApp = null;
            }
        }
    }

    /**
     * lock the essential apps
     */
    public void lockEssentialApps() {
        // save lock state
        AppSettings.setAppLocked(getApplicationContext(), PowerItemLoader.getEssentialPackage(getApplicationContext()), true);
        AppSettings.setAppLocked(getApplicationContext(), "com.android.vending", true);
        // update on the first list apps
        AppInfo settingsInfo = findApp(displayedApps, PowerItemLoader.getEssentialPackage(getApplicationContext()));
        if (settingsInfo != null) {
            settingsInfo.locked = true;
            if (appAdapter != null) {
                appAdapter.notifyItemChanged(displayedApps.indexOf(settingsInfo));
            }
        }
        AppInfo vendingInfo = findApp(displayedApps, "com.android.vending");
        if (vendingInfo != null) {
            vendingInfo.locked = true;
            if (appAdapter != null) {
                appAdapter.notifyItemChanged(displayedApps.indexOf(vendingInfo));
            }
        }
        // update the full list
        AppInfo allSettingsInfo = findApp(allApps, PowerItemLoader.getEssentialPackage(getApplicationContext()));
        if (allSettingsInfo != null) {
            allSettingsInfo.locked = true;
        }
        AppInfo allVendingInfo = findApp(allApps, "com.android.vending");
        if (allVendingInfo != null) {
            allVendingInfo.locked = true;
        }
        AppSettings.setEssentialLocked(true, getApplicationContext());
    }

    /**
     * find infomation for app
     */
    public AppInfo findApp(List<AppInfo> appList, String packageName) {
        if (appList != null) {
            for (int i = 0; i < appList.size(); i++) {
                if (appList.get(i).packageName.equals(packageName)) {
                    return appList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * check usage access > 5
     *
     * @return false : don't get access usage for apps
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean hasUsageAccess() {
        try {
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getApplicationContext().getPackageName(), 0);
                AppOpsManager appOpsManager = (AppOpsManager) getApplicationContext().getSystemService(Context.APP_OPS_SERVICE);
                int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        applicationInfo.uid, applicationInfo.packageName);
                return (mode == AppOpsManager.MODE_ALLOWED);

            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }

    /**
     * init start flags of apps
     */
    private void initFirstAppFlags() {
        // only when no list has been saved yet
        if (getApplicationContext() != null && AppSettings.getSetting(getApplicationContext(), "key_list_state_start_app") == null) {
            if (displayedApps != null) {
                Set<String> set = new HashSet<>();
                for (int i = 0; i < displayedApps.size(); i++) {
                    // key is start_first_app + package
                    String pkg = "start_first_app" + displayedApps.get(i).packageName;
                    set.add(pkg);
                    if (getApplicationContext() != null) {
                        AppSettings.putBoolean(getApplicationContext(), pkg, false);
                    }
                }
                if (getApplicationContext() != null) {
                    AppSettings.saveStringSet(getApplicationContext(), set);
                }
            }
        }
    }

    /**
     * Rebuilds the shown rows from allApps through the section buckets, so section order and
     * header flags stay right for the subset. It always starts from allApps, so a filter replaces
     * any search result.
     */
    private void filterList(int mode) {
        if (displayedApps != null && allApps != null) {
            displayedApps.clear();
            resetSections();

            for (int i = 0; i < allApps.size(); i++) {

                AppInfo app = allApps.get(i);

                // && binds tighter than ||. With FILTER_LOCKED and an unlocked app, all three
                // clauses are false and the app is left out; with FILTER_ALL, the last clause
                // keeps every app.
                if (mode == FILTER_LOCKED && app.locked || mode == FILTER_UNLOCKED && !app.locked || mode == FILTER_ALL) {
                    if (app.section == SECTION_ADVANCED) {
                        sectionLists.get(SECTION_ADVANCED).add(app);
                    } else if (app.section == SECTION_SYSTEM) {
                        sectionLists.get(SECTION_SYSTEM).add(app);
                    } else {
                        sectionLists.get(SECTION_THIRD).add(app);
                    }
                }
            }

            // UNLOCK_ACTION is not LOCK_ACTION, so a filter only rebuilds displayedApps and leaves
            // allApps untouched.
            appendSection(UNLOCK_ACTION, SECTION_ADVANCED);
            appendSection(UNLOCK_ACTION, SECTION_SYSTEM);
            appendSection(UNLOCK_ACTION, SECTION_THIRD);

            sectionLists.clear();

            if (appAdapter != null && appList != null) {
                // A full refresh, since every position may have changed; the list then scrolls
                // back to the top.
                appAdapter.notifyDataSetChanged();
                appList.scrollToPosition(0);
            }

            updateEmptyView();
        }
    }

    /**
     * Must run before any bucketing. Each rebuild ends with sectionLists.clear(), after which get
     * returns null and the bucket add calls in filterList and searchList would fail.
     */
    private void resetSections() {
        sectionLists = new HashMap<>();
        sectionLists.put(SECTION_ADVANCED, new ArrayList<>());
        sectionLists.put(SECTION_SYSTEM, new ArrayList<>());
        sectionLists.put(SECTION_THIRD, new ArrayList<>());
    }

    /**
     * Appends one bucket to displayedApps, gives each row the section title, and marks only the
     * bucket's first row as a header. Example: a filtered system bucket [Clock, Maps] gives Clock
     * sectionStart true and Maps false, even if Maps began the section in the full list. An empty
     * or missing bucket adds nothing.
     */
    public void appendSection(int action, int section) {
        if (displayedApps != null && allApps != null && sectionLists != null && sectionLists.get(section) != null) {
            List<AppInfo> list = sectionLists.get(section);
            if (section == SECTION_SYSTEM) {
                // Only the SECTION_SYSTEM bucket's size is persisted, and it is rewritten on every
                // rebuild, including filtered ones.
                AppSettings.saveSectionSize(getApplicationContext(), list.size());
            }
            for (int i = 0; i < list.size(); i++) {
                AppInfo infoApp = list.get(i);
                if (i == 0) {
                    infoApp.sectionStart = true;
                } else {
                    infoApp.sectionStart = false;
                }
                if (section == SECTION_ADVANCED) {
                    infoApp.sectionTitle = getString(R.string.advanced);
                } else if (section == SECTION_SYSTEM) {
                    infoApp.sectionTitle = getString(R.string.system_app);
                } else {
                    infoApp.sectionTitle = getString(R.string.third_app);
                }
                displayedApps.add(infoApp);
                // Only the initial load passes LOCK_ACTION; appending here during a filter would
                // add duplicate rows to allApps.
                if (action == LOCK_ACTION) {
                    allApps.add(infoApp);
                }
            }
        }
    }

    /**
     * init search of query input
     */
    private void initSearch() {
        searchView = findViewById(R.id.search_view);
        searchMenuItem = toolbar.getMenu().findItem(R.id.action_search);
        searchMenuItem.setEnabled(false);
        searchView.setMenuItem(searchMenuItem);

        // calculate case user input query text
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            // true if user submitted (pressed search on keyboard)
            @Override
            public boolean onQueryTextSubmit(String s) {
                searchSubmitted = true;
                searchList(s);
                return false;
            }

            // when text is changed
            @Override
            public boolean onQueryTextChange(String s) {
                if (!searchSubmitted) {
                    searchList(s);
                } else {
                    // reset value
                    searchSubmitted = false;
                }
                return false;
            }
        });
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {

            }

            @Override
            public void onSearchViewClosed() {
            }
        });
    }

    /**
     * Package-private flag shared by the two query callbacks in initSearch.
     */
    boolean searchSubmitted;

    /**
     * get list apps when user input text
     */
    private void searchList(String query) {
        if (displayedApps != null && allApps != null && sectionLists != null) {
            displayedApps.clear();
            resetSections();
            for (int i = 0; i < allApps.size(); i++) {
                AppInfo infoApp = allApps.get(i);
                if (infoApp.appName.toLowerCase().contains(query.toLowerCase())) {
                    if (infoApp.section == SECTION_ADVANCED) {
                        sectionLists.get(SECTION_ADVANCED).add(infoApp);
                    } else if (infoApp.section == SECTION_SYSTEM) {
                        sectionLists.get(SECTION_SYSTEM).add(infoApp);
                    } else {
                        sectionLists.get(SECTION_THIRD).add(infoApp);
                    }
                }
            }
            // As in filterList, UNLOCK_ACTION keeps allApps as the master list while only the shown
            // rows change.
            appendSection(UNLOCK_ACTION, SECTION_ADVANCED);
            appendSection(UNLOCK_ACTION, SECTION_SYSTEM);
            appendSection(UNLOCK_ACTION, SECTION_THIRD);

            // free memory
            sectionLists.clear();
            if (appAdapter != null && appList != null) {
                appAdapter.notifyDataSetChanged();
                appList.scrollToPosition(0);
            }
            updateEmptyView();
        }
    }

    private void updateEmptyView(){

    }

    @Override
    protected void onResume() {
        super.onResume();
        showDefaultFragment();
    }

    /**
     * Returns early while a LockScreenFragment fills the container, so resuming does not stack a
     * second lock screen. Otherwise a new one in MODE_DEFAULT is added unless fromCommand is set.
     */
    private void showDefaultFragment() {
        if (getSupportFragmentManager().findFragmentById(R.id.app_lock_content) instanceof LockScreenFragment) {
            return;
        }
        SharedPreferences prefs = AppSettings.getPrefs(AppLockActivity.this);
        String lastTime = prefs.getString("key_use_last_time", "0");
        long interval = System.currentTimeMillis() - Long.parseLong(lastTime);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.app_lock_content);
        if (fragment != null && fragment instanceof LockScreenFragment) {
            return;
        }
        // case from command - switch to app, don't need to show lock screen
        if (!fromCommand) {
            addFragment(R.id.app_lock_content, LockScreenFragment.newInstance(LockScreenFragment.MODE_DEFAULT, new LockScreenFragment.LockListener() {
                @Override
                public void onUnlocked() {
                    // A successful unlock records the unlocked-recently flag in AppSettings.
                    AppSettings.setUnlockedRecently(true, getApplicationContext());
                }

                @Override
                public void onLockReady() {

                }
            }));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (packageRemovedReceiver != null) {
            unregisterReceiver(packageRemovedReceiver);
        }
        if (instance == this) {
            instance = null;
        }

        saveLockState();
    }

    /**
     * Counts locked apps in allApps and saves the count; a count of 0 also cancels the
     * notification. If com.android.vending is locked, the saved count is then set to 1 and the
     * notification is shown. Example: with three locked apps including that package, 3 is saved
     * and then replaced by 1.
     */
    private void saveLockState() {
        // Before the first load has finished there is no list to count and nothing was toggled.
        if (appAdapter == null) {
            return;
        }
        // Counts locked rows in allApps, not in the filtered or searched displayedApps.
        int count = 0;
        for (int i = 0; i < allApps.size(); i++) {
            if (allApps.get(i).locked) {
                count++;
            }
        }
        if (count > 0) {
            AppSettings.saveLockedCount(this, count);
        } else {
            AppSettings.saveLockedCount(this, 0);
            NotificationHelper.cancelNotification(this);
        }
        if (AppSettings.isAppLocked(this, "com.android.vending")) {
            AppSettings.saveLockedCount(this, 1);
            NotificationHelper.showNotification(this);
        }
    }

    @Override
    protected void onStop() {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        }
        super.onStop();
    }

    /**
     * Adds the fragment over the current content rather than replacing it, and puts it on the back
     * stack under its class's simple name, which is what super.onBackPressed would pop.
     */
    public void addFragment(@IdRes int layoutId, Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .add(layoutId, fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commit();
    }
}
