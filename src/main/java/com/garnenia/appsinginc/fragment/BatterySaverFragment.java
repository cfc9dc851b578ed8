/*
 * Runs the battery saver screen in stages: it binds to BatterySaverService, waits for the scanned
 * app list, then lets the user stop the checked apps while the layout moves through several
 * ConstraintSets. Control passes from serviceConnection to onItemsLoaded, which posts
 * showScanResult after a delay. A tap on btnSaver runs doBatterySaver, whose transition end starts
 * a progress animation that calls showCleaningResult, which in turn posts showFinalAd. scannedApps
 * is the list the adapter shows, and appCount tracks how many entries are checked. When
 * optimizeMode is set or the scan finds nothing, the list stage is skipped and showCleaningResult
 * runs straight from the scan result.
 */
package com.garnenia.appsinginc.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.transition.AutoTransition;
import android.support.transition.Transition;
import android.support.transition.TransitionManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.torteren.boster.appsinginc.R;
import com.torteren.core.NativeAdLoader;
import com.garnenia.appsinginc.activity.MainActivity;
import com.garnenia.appsinginc.activity.SaverShortcutActivity;
import com.garnenia.appsinginc.adapter.BatterySaverAdapter;
import com.garnenia.appsinginc.model.AppInfo2;
import com.garnenia.appsinginc.service.BatterySaverService;
import com.garnenia.appsinginc.util.Prefs;
import com.garnenia.appsinginc.util.SystemInfo;

import java.util.ArrayList;
import java.util.List;

public class BatterySaverFragment extends BaseFragment implements BatterySaverService.SaverListener {

    /**
     * Per-app time for the cleaning stage: the progress and cover animations last appCount times
     * this, e.g. 4 apps give 2000 ms.
     */
    private static final int ANIM_DURATION_MS = 500;
    @BindView(R.id.constraint_layout)
    ConstraintLayout mConstraintLayout;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.image_scan)
    ImageView imageScan;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.text_num_of_app)
    TextView textNumOfApp;
    @BindView(R.id.btn_saver)
    ImageView btnSaver;
    @BindView(R.id.text_battery_percent)
    TextView textPercent;
    @BindView(R.id.fl_adplaceholder)
    FrameLayout nativeAdLayout;


    private BatterySaverService boundService;
    /**
     * True while a binding is held. goBack and onDestroyView check it before unbindService so the
     * connection is released at most once, since unbinding a connection that is not bound throws.
     */
    private boolean serviceBound = false;

    /**
     * Number of checked entries in scannedApps. It is set to the list size after the scan, moved
     * by one on each toggle, and used for the cleaning duration and the result text.
     */
    private int appCount;
    /**
     * The same list object is handed to the adapter, so it is refilled in place and followed by a
     * notify call rather than replaced.
     */
    private List<AppInfo2> scannedApps;
    private BatterySaverAdapter adapter;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds because the service hands back its LocalBinder. The listener is
            // registered before loadPowerList, so the fragment is already attached when the
            // service reports back.
            boundService = ((BatterySaverService.LocalBinder) service).getService();
            boundService.setListener(BatterySaverFragment.this);
            boundService.loadPowerList();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing serviceBound here means goBack and onDestroyView skip unbindService after
            // the connection drops.
            boundService.setListener(null);
            boundService = null;
            serviceBound = false;
        }
    };

    /**
     * Read once each time the view is set up. It is true after showCleaningResult stored the flag
     * on an earlier run, and then the scan result skips the app list and goes straight to the
     * finish stage.
     */
    private boolean optimizeMode;
    private boolean scanStarted = false;
    /**
     * Guards doBatterySaver against a second run once cleaning has begun or the result is shown.
     */
    private boolean cleaningStarted = false;

    /**
     * Sets up the toolbar, the hidden ad, the scan animation and the app list, then binds the
     * service that supplies the scan results. The native ad is requested here but stays hidden
     * until showFinalAd.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onInitView(View root) {
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(v -> goBack());

        loadNativeAd();

        optimizeMode = Prefs.isOptimized(appContext, "optimize_battery_saver");
        Animation animation = AnimationUtils.loadAnimation(appContext, R.anim.battery_scan);
        imageScan.startAnimation(animation);

        scannedApps = new ArrayList<>();
        adapter = new BatterySaverAdapter(scannedApps);
        // Each tap flips one entry and moves appCount by one, e.g. 5 found apps with two unchecked
        // leave 3. The saver button turns invisible when the count reaches 0, so it cannot be
        // tapped with nothing selected.
        adapter.setListener(position -> {
            AppInfo2 item = scannedApps.get(position);
            boolean checked = !item.isChecked();
            item.setChecked(checked);
            adapter.notifyItemChanged(position);
            appCount = checked ? appCount + 1 : appCount - 1;
            if (appCount > 0) {
                btnSaver.setVisibility(View.VISIBLE);
            } else {
                btnSaver.setVisibility(View.INVISIBLE);
            }
            textNumOfApp.setText(appCount + " " + getString(R.string.apps));
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(appContext));
        mRecyclerView.setAdapter(adapter);
        Intent intent = new Intent(getActivity(), BatterySaverService.class);
        // BIND_AUTO_CREATE starts the service if needed. The binding is released in goBack, or
        // else when the view is destroyed.
        serviceBound = requireActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        // Install the home-screen shortcut only once
        if (!Prefs.isShortcutAdded(appContext, "shortcut_saver")) {
            Intent shortcut = new Intent(getActivity(), SaverShortcutActivity.class);
            Intent sender = new Intent();
            // Uses the launcher's install-shortcut broadcast. The duplicate extra asks the
            // launcher not to add a second copy.
            sender.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            sender.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
            sender.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.saver));
            Parcelable icon = Intent.ShortcutIconResource.fromContext(appContext, R.drawable.ic_shortcut_saver);
            sender.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
            sender.putExtra("duplicate", false);
            requireActivity().sendBroadcast(sender);
            Prefs.setShortcutAdded(appContext, "shortcut_saver");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_battery_saver;
    }

    /**
     * Runs on the saver button. The list-stage views are hidden before the
     * fragment_battery_cleaning constraints are applied, so only the cleaning views are shown
     * during the transition.
     */
    @OnClick(value = R.id.btn_saver)
    public void doBatterySaver() {
        if (cleaningStarted) return;
        cleaningStarted = true;
        // Stopping the checked apps runs off the UI thread so the animation stays smooth. The
        // animation does not wait for this thread to finish.
        Thread bgThread = new Thread(() -> {
            ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            for (AppInfo2 app : scannedApps) {
                if (app.isChecked()) am.killBackgroundProcesses(app.getPackageName());
            }
        });
        bgThread.start();
        // The status bar colour can only be set from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = requireActivity().getWindow();
            window.setStatusBarColor(ContextCompat.getColor(appContext, R.color.colorPrimaryDark));
        }
        mToolbar.setBackgroundColor(ContextCompat.getColor(appContext, R.color.colorPrimary));
        View view = mConstraintLayout.findViewById(R.id.view);
        view.setVisibility(View.GONE);
        View textInfo = mConstraintLayout.findViewById(R.id.text_info);
        textInfo.setVisibility(View.GONE);
        View imageBattery = mConstraintLayout.findViewById(R.id.image_battery);
        imageBattery.setVisibility(View.GONE);
        textPercent.setVisibility(View.GONE);
        textNumOfApp.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        // ConstraintSet.clone with a layout id reads the constraints from that layout file.
        // applyTo then moves the existing views to those positions.
        ConstraintSet set = new ConstraintSet();
        set.clone(appContext, R.layout.fragment_battery_cleaning);
        AutoTransition transition = new AutoTransition();
        transition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(@NonNull Transition transition) {
            }

            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                CircleProgressBar progressBar = mConstraintLayout.findViewById(R.id.line_progress);
                ValueAnimator animator = ValueAnimator.ofInt(0, 100);
                animator.addUpdateListener(valueAnimator -> progressBar.setProgress((Integer) valueAnimator.getAnimatedValue()));
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        showCleaningResult();
                    }
                });
                animator.setDuration(appCount * ANIM_DURATION_MS);
                animator.start();
                // The cover image slides for the same duration, so it ends together with the
                // progress bar.
                Animation translateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.battery_translate);
                translateAnimation.setDuration(appCount * ANIM_DURATION_MS);
                mConstraintLayout.findViewById(R.id.image_battery_cover).startAnimation(translateAnimation);
            }

            @Override
            public void onTransitionCancel(@NonNull Transition transition) {

            }

            @Override
            public void onTransitionPause(@NonNull Transition transition) {

            }

            @Override
            public void onTransitionResume(@NonNull Transition transition) {

            }
        });
        // beginDelayedTransition must come before applyTo. It records the current layout, so the
        // constraint change made next is animated instead of jumping.
        TransitionManager.beginDelayedTransition(mConstraintLayout, transition);
        set.applyTo(mConstraintLayout);
        mConstraintLayout.findViewById(R.id.image_battery_cover).setVisibility(View.VISIBLE);
        // The button becomes the battery frame for the cleaning stage. Padding is dropped so the
        // image fills the view.
        btnSaver.setBackgroundColor(ContextCompat.getColor(appContext, android.R.color.transparent));
        btnSaver.setImageResource(R.drawable.battery_border);
        btnSaver.setPadding(0, 0, 0, 0);
    }

    @SuppressLint("SetTextI18n")
    private void showCleaningResult() {
        cleaningStarted = true;
        // Returns early when appContext is null, since this can run from an animator callback
        // after the screen has gone.
        if (appContext == null) return;
        // clearAnimation stops the translate started in doBatterySaver before the cover is hidden.
        mConstraintLayout.findViewById(R.id.image_battery_cover).clearAnimation();
        mConstraintLayout.findViewById(R.id.image_battery_cover).setVisibility(View.GONE);
        mConstraintLayout.findViewById(R.id.image_battery_2).setVisibility(View.GONE);
        mConstraintLayout.findViewById(R.id.line_progress).setVisibility(View.GONE);
        ConstraintSet set = new ConstraintSet();
        set.clone(appContext, R.layout.fragment_battery_clean_finish);
        AutoTransition transition = new AutoTransition();
        transition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(@NonNull Transition transition) {

            }

            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                // Waits 500 ms after the finish layout settles before moving on to the ad stage.
                // The no-argument Handler posts to the looper of the thread running this callback.
                new Handler().postDelayed(() -> showFinalAd(), 500);
            }

            @Override
            public void onTransitionCancel(@NonNull Transition transition) {

            }

            @Override
            public void onTransitionPause(@NonNull Transition transition) {

            }

            @Override
            public void onTransitionResume(@NonNull Transition transition) {

            }
        });
        TransitionManager.beginDelayedTransition(mConstraintLayout, transition);
        set.applyTo(mConstraintLayout);
        btnSaver.setImageResource(R.drawable.battery_optimize);
        // In optimizeMode the message is a plain saved notice. Otherwise the count of stopped apps
        // is shown and the flag is stored, so the next visit opens in optimizeMode.
        if (optimizeMode) {
            mConstraintLayout.findViewById(R.id.view).setVisibility(View.GONE);
            textNumOfApp.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_xlarge));
            textNumOfApp.setTextColor(ContextCompat.getColor(appContext, R.color.white));
            textNumOfApp.setText(R.string.battery_saved);
        } else {
            Prefs.setOptimized(appContext, "optimize_battery_saver");
            textNumOfApp.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_large));
            textNumOfApp.setTextColor(ContextCompat.getColor(appContext, R.color.white80));
            // With appCount 3 the text is the stopped string, then 3, then the battery-draining
            // string, joined by spaces.
            textNumOfApp.setText(getString(R.string.stopped) + " " + appCount + " " + getString(R.string.battery_draining_apps));
        }
    }

    /**
     * Last stage: swaps to the ad layout, changes the back icon to a cancel icon, and reveals the
     * native ad container that loadNativeAd hid.
     */
    @SuppressLint("SetTextI18n")
    private void showFinalAd() {
        if (appContext == null) return;
        mToolbar.setNavigationIcon(R.drawable.ic_cancel);
        mToolbar.setTitle("");
        ConstraintSet set = new ConstraintSet();
        set.clone(appContext, R.layout.fragment_battery_clean_finish_ad);
        // Uses the default transition without a listener, since no further stage follows.
        TransitionManager.beginDelayedTransition(mConstraintLayout);
        set.applyTo(mConstraintLayout);
        btnSaver.setImageResource(R.drawable.image_optimize);
        if (optimizeMode) {
            textNumOfApp.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_xxlarge));
            textNumOfApp.setTextColor(ContextCompat.getColor(appContext, R.color.white));
            textNumOfApp.setText(R.string.battery_saved);
            mConstraintLayout.findViewById(R.id.text_info).setVisibility(View.GONE);
        } else {
            textNumOfApp.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_xlarge));
            textNumOfApp.setTextColor(ContextCompat.getColor(appContext, R.color.white));
            textNumOfApp.setText(appCount + " " + getString(R.string.battery_draining_apps));
            ((TextView) mConstraintLayout.findViewById(R.id.text_info)).setText(R.string.stopped);
        }
        mConstraintLayout.findViewById(R.id.view).setBackgroundColor(ContextCompat.getColor(appContext, R.color.white));
        // onDestroyView sets nativeAdLayout to null, so this check stops the delayed call from
        // touching it after the view is gone.
        if (nativeAdLayout != null) {
            nativeAdLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the scan results posted from onItemsLoaded. It stops the scan animation, then either
     * skips to the finish stage or fills the list and shows the count.
     */
    @SuppressLint("SetTextI18n")
    private void showScanResult(List<AppInfo2> appInfos) {
        // The isAdded check covers a result that arrives after the fragment has left, because this
        // runs one or two seconds after the service reported.
        if (appContext == null || !isAdded()) return;
        imageScan.setVisibility(View.GONE);
        imageScan.clearAnimation();
        mConstraintLayout.findViewById(R.id.text_scan).setVisibility(View.GONE);
        // An empty scan is treated like optimizeMode. There is nothing to choose, so the finish
        // layout appears with appCount still 0.
        if (optimizeMode || appInfos.isEmpty()) {
            btnSaver.setBackgroundColor(ContextCompat.getColor(appContext, android.R.color.transparent));
            btnSaver.setPadding(0, 0, 0, 0);
            showCleaningResult();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = requireActivity().getWindow();
                window.setStatusBarColor(ContextCompat.getColor(appContext, R.color.colorAccent));
            }
            textPercent.setText(SystemInfo.getBatteryPercent(appContext) + "%");
            // Refills the shared list in place and notifies the adapter, then counts every found
            // app as selected, e.g. 6 results give a count of 6.
            scannedApps.clear();
            scannedApps.addAll(appInfos);
            adapter.notifyDataSetChanged();
            appCount = scannedApps.size();
            ConstraintSet set = new ConstraintSet();
            set.clone(appContext, R.layout.fragment_battery_scan_finish);
            TransitionManager.beginDelayedTransition(mConstraintLayout);
            set.applyTo(mConstraintLayout);
            mConstraintLayout.findViewById(R.id.view).setVisibility(View.VISIBLE);
            mToolbar.setBackgroundColor(ContextCompat.getColor(appContext, R.color.colorAccent));
            textNumOfApp.setText(appCount + " " + getString(R.string.apps));
        }
    }

    /**
     * Not used by this screen. Only onItemsLoaded drives its stages.
     */
    @Override
    public void onPackageChanged(Context context, String packageName) {

    }

    @Override
    public void onItemsLoaded(Context context, List<AppInfo2> appInfos) {
        long delay = optimizeMode ? 1000 : 2000;
        new Handler().postDelayed(() -> showScanResult(appInfos), delay);
    }

    @Override
    public void onAppsStopped(Context context, int count) {

    }

    /**
     * Builds the loader for the native ad slot and requests an ad. The container starts hidden and
     * only showFinalAd makes it visible.
     */
    private void loadNativeAd() {
        nativeAdLayout.setVisibility(View.GONE);
        NativeAdLoader nativeAdLoader = new NativeAdLoader.NativeAdBuilder(requireContext())
                .setContainer(nativeAdLayout)
                .setLayoutRes(R.layout.lib_core_admob_native_2)
                .setAdUnitId(getString(R.string.ad_native_advanced_id))
                .build();
        nativeAdLoader.reloadAd();
    }

    /**
     * Drops the ad container reference and releases the service binding if goBack has not already
     * done so.
     */
    @Override
    public void onDestroyView() {
        nativeAdLayout = null;
        if (serviceBound) {
            requireActivity().unbindService(serviceConnection);
            serviceBound = false;
        }
        super.onDestroyView();
    }

    /**
     * The host activity must be MainActivity for the interstitial call. This restores the status
     * bar colour changed by the scan and cleaning stages, and unbinds before leaving. serviceBound
     * is set to false so onDestroyView does not unbind again.
     */
    @Override
    public void goBack() {
        ((MainActivity) requireActivity()).showInterstitialAd();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = requireActivity().getWindow();
            window.setStatusBarColor(ContextCompat.getColor(appContext, R.color.colorPrimaryDark));
        }
        if (serviceBound) {
            requireActivity().unbindService(serviceConnection);
            serviceBound = false;
        }
        super.goBack();
    }
}
