/*
 * Drives a CPU cooling screen through scan, cooling and result stages chained by animation
 * callbacks. onInitView starts a thread that reads the CPU temperature and running apps while two
 * progress rings animate, and the end of the solid ring calls showScanResult. A tap on the
 * cool-down button kills background apps and morphs the layout; when that transition ends,
 * playSnowAnimation runs for a time set by the app count and then calls showCleanResult, which
 * after a further delay calls showAdView. Each stage changes the screen by applying constraints
 * cloned from another layout file to the one bound ConstraintLayout under a transition.
 */
package com.garnenia.appsinginc.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.torteren.boster.appsinginc.R;
import com.torteren.core.NativeAdLoader;
import com.garnenia.appsinginc.activity.CoolingShortcutActivity;
import com.garnenia.appsinginc.activity.MainActivity;
import com.garnenia.appsinginc.adapter.CpuCoolerAdapter;
import com.garnenia.appsinginc.model.AppInfo2;
import com.garnenia.appsinginc.util.PowerItemLoader;
import com.garnenia.appsinginc.util.Prefs;
import com.garnenia.appsinginc.util.SystemInfo;
import com.garnenia.appsinginc.util.TemperatureReader;

import java.util.List;

public class CpuCoolerFragment extends BaseFragment {

    @BindView(R.id.constraint_layout)
    ConstraintLayout mConstraintLayout;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.line_progress)
    CircleProgressBar lineProgress;

    @BindView(R.id.solid_line_progress)
    CircleProgressBar solidLineProgress;

    @BindView(R.id.text_temp)
    TextView textTemp;

    @BindView(R.id.text_temp_unit)
    TextView textTempUnit;

    @BindView(R.id.text_info)
    TextView textStatus;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.btn_cool_down)
    ImageView btnCoolDown;

    //region native ad
    @BindView(R.id.fl_adplaceholder)
    FrameLayout nativeAdLayout;
    //endregion

    @BindView(R.id.snow_container)
    ScrollView snowContainer;

    @BindView(R.id.fall_snow)
    ImageView fallSnow;

    /**
     * Only a fifth of this, 100 ms, is used: the pause between scrolling the snow container to its
     * bottom and starting the snow fall.
     */
    private static final int snowDelay = 500;
    /**
     * Compared with the Celsius value in cpuTemp; above it the high-temperature text is shown, and
     * exactly 50 still counts as fine.
     */
    private static final int highTempThreshold = 50;

    /**
     * Written by the scan thread in onInitView and null until that thread finishes; its size sets
     * the length of the cooling animations at 200 ms per app.
     */
    private List<AppInfo2> scanResults;

    /**
     * Whole degrees Celsius, either the sensor reading or a random 40 to 59 when the reading falls
     * outside 11 to 79.
     */
    private int cpuTemp;

    private CpuCoolerAdapter adapter;

    // optimize
    private boolean optimizeMode;

    private boolean finishFlag = false;
    /**
     * Makes onCoolDown run at most once per view; showCleanResult sets it too, so the button does
     * nothing after the result is shown.
     */
    private boolean coolingStarted = false;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cpu_cooler;
    }

    @Override
    protected void onInitView(final View rootView) {
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(v -> goBack());

        loadNativeAd();

        // Read once here; when true the scan ring lasts 3 s instead of 5 s and showScanResult
        // skips the app list and goes straight to the result.
        optimizeMode = Prefs.isOptimized(appContext, "optimize_cpu_cooler");

        // get cpu temperature and scan result
        new Thread(() -> {
            // Runs off the main thread; the cast drops any fraction, so 45.9 becomes 45. The
            // values are only read when the solid ring ends 3 or 5 s later.
            cpuTemp = (int) TemperatureReader.getCpuTemperature();

            // in case unable to get cpu temperature
            if (cpuTemp <= 10 || cpuTemp >= 80) {
                //random number from 40 - 60
                cpuTemp = (int) (40 + Math.random() * 20);
            }

            //get app list
            scanResults = PowerItemLoader.getRunningApps();
        }).start();

        // loop line progress
        ValueAnimator lineAnimator = ValueAnimator.ofInt(0, 100).setDuration(1500);
        // Restarts from 0 every 1.5 s until the solid ring's end listener calls
        // lineAnimator.end().
        lineAnimator.setRepeatMode(ValueAnimator.RESTART);
        lineAnimator.setRepeatCount(ValueAnimator.INFINITE);
        lineAnimator.addUpdateListener(animation -> {
            lineProgress.setProgress((int) animation.getAnimatedValue());
        });
        lineAnimator.start();

        // solid line progress
        ValueAnimator animator = ValueAnimator.ofInt(0, 100);
        // The solid ring's length is the whole scan phase, and its end is what moves the screen on
        // to the scan result.
        if (optimizeMode) {
            animator.setDuration(3000);
        } else {
            animator.setDuration(5000);
        }
        animator.addUpdateListener(animation -> {
            solidLineProgress.setProgress((int) animation.getAnimatedValue());
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Stops the looping ring before the results replace it; end() sets it to its final
                // value and removes it from the running animations.
                lineAnimator.end();
                showScanResult();
            }
        });
        animator.start();

        // add cooling shortcut
        if (!Prefs.isShortcutAdded(appContext, "shortcut_cooling")) {
            // Sends the launcher a one-time install-shortcut broadcast for
            // CoolingShortcutActivity; the Prefs flag is set right after sending, whether or not
            // the launcher added it, and the duplicate extra asks for no second copy.
            Intent shortcut = new Intent(getActivity(), CoolingShortcutActivity.class);
            Intent sender = new Intent();
            sender.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            sender.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
            sender.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.cooling));
            sender.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(appContext, R.drawable.ic_shortcut_cooling));
            sender.putExtra("duplicate", false);
            requireActivity().sendBroadcast(sender);

            Prefs.setShortcutAdded(appContext, "shortcut_cooling");
        }
    }

    @OnClick(R.id.btn_cool_down)
    public void onCoolDown() {
        if (coolingStarted) {
            return;
        }

        // Set before any work so a repeat tap during the transition returns at the check above.
        coolingStarted = true;
        //clean background app on another thread
        new Thread(() -> SystemInfo.killBackgroundApps(appContext)).start();

        // The status bar color can only be set from Lollipop on; older versions keep their current
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireActivity().getWindow().setStatusBarColor(ContextCompat.getColor(appContext, R.color.colorPrimaryDark));
        }
        mToolbar.setBackgroundColor(ContextCompat.getColor(appContext, R.color.colorPrimary));
        // Hides the scan result views so only the rings and the button take part in the layout
        // change.
        mConstraintLayout.findViewById(R.id.view).setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        textTemp.setVisibility(View.GONE);
        textTempUnit.setVisibility(View.GONE);
        textStatus.setVisibility(View.GONE);

        // Resets the ring so playSnowAnimation can fill it from 0, and makes its percentage text
        // transparent.
        solidLineProgress.setProgress(0);
        solidLineProgress.setProgressTextColor(ContextCompat.getColor(appContext, android.R.color.transparent));

        ConstraintSet set = new ConstraintSet();
        // Loads only the constraints of the cleaning layout; applyTo below moves the existing
        // views into those positions.
        set.clone(appContext, R.layout.fragment_cpu_cooler_cleaning);
        AutoTransition transition = new AutoTransition();
        transition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(@NonNull Transition transition) {

            }

            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                // The snow starts only after the layout change has finished.
                playSnowAnimation();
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
        // beginDelayedTransition has to come before applyTo so the constraint change is animated
        // rather than applied at once.
        TransitionManager.beginDelayedTransition(mConstraintLayout, transition);
        set.applyTo(mConstraintLayout);

        btnCoolDown.setBackgroundColor(ContextCompat.getColor(appContext, android.R.color.transparent));
        btnCoolDown.setImageResource(R.drawable.ic_fan);
    }

    private void playSnowAnimation() {
        // Sets the snow height to 854/240 of the screen width; a 1080 px wide screen gives 1080 ×
        // 854 / 240 = 3843 px.
        int snowHeight = (int) (getResources().getDisplayMetrics().widthPixels * 854f / 240f);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fallSnow.getLayoutParams();
        params.height = snowHeight;
        fallSnow.setLayoutParams(params);

        // Moves the snow image down by its own full height.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, snowHeight);
        // 200 ms per app found by the scan, so 12 apps give 2400 ms.
        animation.setDuration(scanResults.size() * 200);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the whole snow container once the fall is over.
                snowContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Posted so the scroll runs after the container has been laid out with the new snow
        // height.
        snowContainer.post(new SnowScrollTask(animation));

        // Same duration as the snow fall, so the ring reaches 100 as the snow ends and then
        // triggers the clean result.
        ValueAnimator animator = ValueAnimator.ofInt(0, 100).setDuration(scanResults.size() * 200);
        animator.addUpdateListener(valueAnimator -> {
            solidLineProgress.setProgress((int) valueAnimator.getAnimatedValue());
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Stops the button animation started below before the result replaces it.
                btnCoolDown.clearAnimation();
                showCleanResult();
            }
        });
        animator.start();

        Animation loadAnimation = AnimationUtils.loadAnimation(appContext, R.anim.cpu_cool_down);
        btnCoolDown.startAnimation(loadAnimation);
    }

    @SuppressLint("SetTextI18n")
    private void showCleanResult() {
        // Set here as well because the optimize and empty-scan paths reach this method without
        // onCoolDown.
        coolingStarted = true;

        // Returns without touching any view when appContext is null.
        if (appContext == null) {
            return;
        }
        solidLineProgress.setVisibility(View.GONE);

        ConstraintSet set = new ConstraintSet();
        set.clone(appContext, R.layout.fragment_cpu_cooler_clean_finish);
        AutoTransition transition = new AutoTransition();
        transition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(@NonNull Transition transition) {

            }

            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                // Waits a further 500 ms after the transition before switching to the ad layout.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showAdView();
                    }
                }, 500);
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

        btnCoolDown.setPadding(0, 0, 0, 0);
        btnCoolDown.setImageResource(R.drawable.ic_done);

        // getDimension already returns pixels, so the size is passed in COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        textStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_xxlarge));
        textTemp.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_xxlarge));
        textTemp.setTextColor(ContextCompat.getColor(appContext, R.color.colorAccent));

        // Optimize mode shows only a label; otherwise the cleaned state is saved in Prefs, so the
        // next visit runs in optimize mode.
        if (optimizeMode) {
            mConstraintLayout.findViewById(R.id.view).setVisibility(View.GONE);
            btnCoolDown.setBackgroundColor(ContextCompat.getColor(appContext, android.R.color.transparent));

            textTemp.setText("CPU");
            textStatus.setText(R.string.optimized);
        } else {
            Prefs.setOptimized(appContext, "optimize_cpu_cooler");

            textStatus.setText(R.string.dropped);

            //5% of temp + random(1, 4)
            int temperature = (int) (cpuTemp * 0.05 + Math.random() * 3 + 1);
            // With cpuTemp 50 the value is 2.5 + 1 + up to 3, truncated to 3 to 6; a Prefs unit of
            // 0 shows Celsius and any other value Fahrenheit.
            if (Prefs.getTempUnit(appContext) == 0) {
                textTemp.setText(temperature + "°C");
            } else {
                // a temperature difference converts without the +32 offset
                temperature = (int) (temperature * 1.8);
                textTemp.setText(temperature + "°F");
            }
        }
    }

    //region native ad
    private void showAdView() {
        // Does nothing when appContext is null.
        if (appContext == null) {
            return;
        }

        // Swaps the back arrow for a cancel icon; the click listener set in onInitView still calls
        // goBack.
        mToolbar.setNavigationIcon(R.drawable.ic_cancel);
        mToolbar.setTitle("");

        ConstraintSet set = new ConstraintSet();
        set.clone(appContext, R.layout.fragment_cpu_cooler_clean_finish_ad);
        // Uses the default transition, since no later step waits for this one to end.
        TransitionManager.beginDelayedTransition(mConstraintLayout);
        set.applyTo(mConstraintLayout);

        btnCoolDown.setImageResource(R.drawable.ic_like);

        mConstraintLayout.findViewById(R.id.view).setBackgroundColor(ContextCompat.getColor(appContext, R.color.white));

        // Skipped once onDestroyView has set nativeAdLayout to null.
        if (nativeAdLayout != null) {
            nativeAdLayout.setVisibility(View.VISIBLE);
        }
    }
    //endregion

    @SuppressLint("SetTextI18n")
    private void showScanResult() {
        // Returns early when the fragment has no context or is no longer added to its activity.
        if (appContext == null || !isAdded()) {
            return;
        }
        lineProgress.setVisibility(View.GONE);
        solidLineProgress.setVisibility(View.GONE);

        mConstraintLayout.findViewById(R.id.text_scan).setVisibility(View.GONE);
        // Optimize mode, a scan that has not finished (null) or a scan that found nothing all skip
        // the list and go straight to the clean result.
        if (optimizeMode || scanResults == null || scanResults.isEmpty()) {
            showCleanResult();
            return;
        }
        adapter = new CpuCoolerAdapter(scanResults);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(appContext));
        mRecyclerView.setAdapter(adapter);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireActivity().getWindow().setStatusBarColor(ContextCompat.getColor(appContext, R.color.colorAccent));
        }
        mToolbar.setBackgroundColor(ContextCompat.getColor(appContext, R.color.colorAccent));

        ConstraintSet set = new ConstraintSet();
        set.clone(appContext, R.layout.fragment_cpu_cooler_scan_finish);
        TransitionManager.beginDelayedTransition(mConstraintLayout);
        set.applyTo(mConstraintLayout);

        // A Prefs unit of 0 means Celsius; otherwise the reading is converted, e.g. 45 °C gives 45
        // × 1.8 + 32 = 113 °F.
        if (Prefs.getTempUnit(appContext) == 0) {
            textTempUnit.setText("°C");
            textTemp.setText("" + cpuTemp);
        } else {
            textTempUnit.setText("°F");
            textTemp.setText("" + (int) (cpuTemp * 1.8 + 32));
        }

        //warning about cpu temperature
        if (cpuTemp > highTempThreshold) {
            textStatus.setText(R.string.cpu_temperature_is_high);
        } else {
            textStatus.setText(R.string.cpu_temperature_is_fine);
        }
    }

    private void loadNativeAd() {
        // The container stays hidden while the loader fills it; showAdView makes it visible at the
        // end of the flow.
        nativeAdLayout.setVisibility(View.GONE);
        new NativeAdLoader.NativeAdBuilder(requireContext())
                .setContainer(nativeAdLayout)
                .setLayoutRes(R.layout.lib_core_admob_native_2)
                .setAdUnitId(getString(R.string.ad_native_advanced_id))
                .build()
                .reloadAd();
    }

    @Override
    public void onDestroyView() {
        // showAdView checks this field for null, so a delayed call after the view is destroyed
        // leaves it alone.
        nativeAdLayout = null;
        super.onDestroyView();
    }

    /**
     * Posted to the snow container with the prepared fall animation, so the scroll happens on the
     * main thread after layout.
     */
    class SnowScrollTask implements Runnable {

        final TranslateAnimation animation;

        SnowScrollTask(TranslateAnimation animation) {
            this.animation = animation;
        }

        @Override
        public void run() {
            try {
                // Scrolls to the bottom of the tall container, then after snowDelay / 5 = 100 ms
                // shows the snow image and starts its fall.
                snowContainer.fullScroll(View.FOCUS_DOWN);
                snowContainer.postDelayed(() -> {
                    fallSnow.setVisibility(View.VISIBLE);
                    fallSnow.startAnimation(animation);
                }, snowDelay / 5);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The host activity must be MainActivity, or the cast below throws ClassCastException; an
     * interstitial ad is requested before the status bar is reset.
     */
    @Override
    public void goBack() {
        ((MainActivity) requireActivity()).showInterstitialAd();
        // Restores the default status bar color, which the scan stage changes, before the
        // superclass navigates back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireActivity().getWindow().setStatusBarColor(ContextCompat.getColor(appContext, R.color.colorPrimaryDark));
        }
        super.goBack();
    }
}
