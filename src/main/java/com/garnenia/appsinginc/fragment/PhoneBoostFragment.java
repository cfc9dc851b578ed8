/*
 * Drives a memory-boost screen through scanning, scan-result, cleaning and finish/ad stages. Each
 * stage clones a ConstraintSet from another layout and applies it to the same ConstraintLayout
 * under a transition, so views move rather than being re-inflated. onInitView binds
 * PhoneBoostService, whose connection registers this fragment as scan callback and starts the
 * scan; onScanFinished then feeds showScanResult, which fills the shared items list and totalSize.
 * The clear button runs doCleanMemory, which kills background apps on a worker thread and later
 * shows showCleanFinish, whose transition end schedules showFinishAd. The binding is released by
 * onDestroyView or goBack, whichever runs first, guarded by isServiceBound.
 */
package com.garnenia.appsinginc.fragment;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torteren.boster.appsinginc.R;
import com.torteren.core.NativeAdLoader;
import com.garnenia.appsinginc.activity.BoostShortcutActivity;
import com.garnenia.appsinginc.activity.MainActivity;
import com.garnenia.appsinginc.adapter.CleanMemoryAdapter;
import com.garnenia.appsinginc.model.CleanItem;
import com.garnenia.appsinginc.model.FileSize;
import com.garnenia.appsinginc.service.PhoneBoostService;
import com.garnenia.appsinginc.util.Logger;
import com.garnenia.appsinginc.util.Prefs;
import com.garnenia.appsinginc.util.SizeFormatter;
import com.garnenia.appsinginc.util.SystemInfo;

import java.util.ArrayList;
import java.util.List;

public class PhoneBoostFragment extends BaseFragment implements PhoneBoostService.ScanCallback {

    /**
     * Pause in milliseconds between the end of the clean-finish transition and the switch to the
     * ad layout.
     */
    private static final int DELAY_MS = 500;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.constraint_layout)
    ConstraintLayout mConstraintLayout;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.btn_clear)
    ImageView btnClear;

    @BindView(R.id.text_size_scan)
    TextView textSize;

    @BindView(R.id.text_unit_size)
    TextView textUnit;

    @BindView(R.id.text_scan_info)
    TextView textStatus;

    /**
     * Hidden until showFinishAd; set to null in onDestroyView so a late delayed post skips it
     * instead of touching a destroyed view.
     */
    @BindView(R.id.fl_adplaceholder)
    FrameLayout nativeAdLayout;

    private CleanMemoryAdapter cleanAdapter;
    /**
     * Shared with cleanAdapter and only ever changed in place, so the adapter keeps seeing the
     * same instance.
     */
    private List<CleanItem> items = new ArrayList<>();
    private PhoneBoostService phoneBoostService;
    /**
     * Running sum of getMemory() for the selection: set to the total of all found items in
     * showScanResult, then adjusted by each toggle. For example, items of 100 and 50 give 150, and
     * unchecking the second leaves 100.
     */
    private long totalSize;
    /**
     * Set from bindService's return value and by the connection callbacks; onDestroyView and
     * goBack both check it so unbindService runs at most once per binding.
     */
    private boolean isServiceBound = false;

    /**
     * The service reference is obtained only here, and the scan starts only after the fragment has
     * registered as callback, so results cannot arrive before a listener exists.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            phoneBoostService = ((PhoneBoostService.LocalBinder) service).getService();
            phoneBoostService.setScanCallback(PhoneBoostFragment.this);
            phoneBoostService.startScan();
            isServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clears the callback before dropping the reference so the service stops calling into
            // this fragment.
            phoneBoostService.setScanCallback(null);
            phoneBoostService = null;
            isServiceBound = false;
        }
    };

    private boolean isScanning = false;
    /**
     * Blocks a second clean run; no code here sets it back to false, so cleaning happens at most
     * once per fragment instance.
     */
    private boolean isCleaning = false;
    /**
     * Read once in onInitView; when true, scan results are skipped and the finish screen shows a
     * generic released message instead of a size.
     */
    private boolean isOptimized;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_boost_scanning;
    }

    @Override
    @SuppressLint("DefaultLocale")
    protected void onInitView(View view) {
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(v -> goBack());

        loadNativeAd();

        isOptimized = Prefs.isOptimized(appContext, "optimize_phone_boost");
        cleanAdapter = new CleanMemoryAdapter(items);
        // Toggles the tapped item and keeps totalSize in step: checking adds its memory,
        // unchecking subtracts it. The clear button becomes invisible when the sum reaches zero,
        // so an empty selection cannot be cleaned.
        cleanAdapter.setListener(position -> {
            CleanItem cleanItem = items.get(position);
            boolean isChecked = !cleanItem.isChecked();
            cleanItem.setChecked(isChecked);
            cleanAdapter.notifyItemChanged(position);

            if (isChecked) {
                totalSize += cleanItem.getMemory();
            } else {
                totalSize -= cleanItem.getMemory();
            }

            FileSize fileSize = SizeFormatter.toFileSize(totalSize);
            // "%.0f" rounds to a whole number, so a formatted value of 1.6 is shown as 2.
            textSize.setText(String.format("%.0f", fileSize.value));
            textUnit.setText(fileSize.unit);
            if (totalSize == 0) {
                btnClear.setVisibility(View.INVISIBLE);
            } else {
                btnClear.setVisibility(View.VISIBLE);
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(appContext));
        mRecyclerView.setAdapter(cleanAdapter);

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rocket_translate);
        mConstraintLayout.findViewById(R.id.ic_loading).startAnimation(animation);
        // BIND_AUTO_CREATE creates the service if needed; the scan itself starts later, in
        // onServiceConnected.
        isServiceBound = requireActivity().bindService(new Intent(getActivity(), PhoneBoostService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        // The INSTALL_SHORTCUT broadcast is sent only while the Prefs flag is unset, and the flag
        // is set right after, so the shortcut request goes out at most once; the duplicate extra
        // asks the launcher not to add a second copy.
        if(!Prefs.isShortcutAdded(appContext, "shortcut_boost")){
            Intent shortcut = new Intent(getActivity(), BoostShortcutActivity.class);
            Intent sender = new Intent();
            sender.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            sender.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
            sender.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.boost));
            sender.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(appContext, R.drawable.ic_shortcut_boost));
            sender.putExtra("duplicate", false);
            requireActivity().sendBroadcast(sender);
            Prefs.setShortcutAdded(appContext, "shortcut_boost");
        }
    }

    @OnClick(R.id.btn_clear)
    public void doCleanMemory() {
        // Repeated taps would otherwise restart the transition and spawn another kill thread.
        if (isCleaning) {
            return;
        }

        isCleaning = true;
        ConstraintSet cleanConstraintSet = new ConstraintSet();
        // Applying the cleaning layout's constraints under beginDelayedTransition animates the
        // existing views to their new positions.
        cleanConstraintSet.clone(appContext, R.layout.fragment_boost_cleaning);
        AutoTransition transition = new AutoTransition();
        transition.setDuration(200);
        TransitionManager.beginDelayedTransition(mConstraintLayout, transition);
        cleanConstraintSet.applyTo(mConstraintLayout);
        // Removes the button's background and padding so only its image moves with the rocket
        // animation.
        btnClear.setBackgroundColor(ContextCompat.getColor(appContext, android.R.color.transparent));
        btnClear.setPadding(0, 0, 0, 0);

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rocket_translate);
        btnClear.startAnimation(animation);
        startCleaning();
    }

    private void startCleaning() {
            // Kills background apps off the main thread; the finish screen appears after a fixed
            // 2000 ms regardless of when the thread ends. The Handler uses the calling thread's
            // looper, the main one when reached from the click.
            new Thread(() -> SystemInfo.killBackgroundApps(appContext)).start();
            new Handler().postDelayed(this::showCleanFinish, 2000);
    }

    @SuppressLint("SetTextI18n")
    private void showCleanFinish() {
        // The delayed post can fire after the fragment is detached; without this check the view
        // and resource calls below would run against a missing context.
        if (getContext() == null || !isAdded()) {
            return;
        }

        isCleaning = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireActivity().getWindow().setStatusBarColor(ContextCompat.getColor(appContext, R.color.colorPrimaryDark));
        }
        mToolbar.setBackgroundColor(ContextCompat.getColor(appContext, R.color.colorPrimary));
        btnClear.clearAnimation();

        // Hides the scanning and result views before the finish constraints are applied, so they
        // do not animate into the new layout.
        mConstraintLayout.findViewById(R.id.view_cover).setVisibility(View.GONE);
        mConstraintLayout.findViewById(R.id.ic_wind).setVisibility(View.GONE);
        mConstraintLayout.findViewById(R.id.view).setVisibility(View.GONE);
        mConstraintLayout.findViewById(R.id.text_suggested).setVisibility(View.GONE);
        textStatus.setVisibility(View.INVISIBLE);
        mRecyclerView.setVisibility(View.INVISIBLE);

        ConstraintSet endConstraintSet = new ConstraintSet();
        endConstraintSet.clone(appContext, R.layout.fragment_boost_clean_finish);
        AutoTransition transition = new AutoTransition();
        // Only onTransitionEnd acts: it hides the leftover button and cloud, then after DELAY_MS
        // moves to the ad screen.
        transition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(@NonNull Transition transition) {

            }

            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                btnClear.setVisibility(View.GONE);
                mConstraintLayout.findViewById(R.id.ic_cloud).setVisibility(View.GONE);
                new Handler().postDelayed(() -> showFinishAd(), DELAY_MS);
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
        endConstraintSet.applyTo(mConstraintLayout);

        // On a repeat run only the generic RAM-released text is shown. On the first run the
        // optimized flag and cleaned size are saved, and textSize keeps the number already
        // displayed while only the unit line gains the released text.
        if (isOptimized) {
            textSize.setText("RAM");
            textUnit.setText(R.string.released);
        } else {
            Prefs.setOptimized(appContext, "optimize_phone_boost");
            Prefs.saveCleanedSize(appContext, totalSize);
            FileSize fileSize = SizeFormatter.toFileSize(totalSize);
            textUnit.setText(fileSize.unit + " " + getString(R.string.released));
        }
        textSize.setTextColor(ContextCompat.getColor(appContext, R.color.colorAccent));
        textSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_xxlarge));
        textUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_xxlarge));
    }

    private void showFinishAd() {
        if (appContext == null) return;
        mToolbar.setNavigationIcon(R.drawable.ic_cancel);
        mToolbar.setTitle("");

        ConstraintSet endConstraintSet = new ConstraintSet();
        endConstraintSet.clone(appContext, R.layout.fragment_junk_clean_finish_ad);
        // Uses the default transition with no listener because nothing follows this final stage.
        TransitionManager.beginDelayedTransition(mConstraintLayout);
        endConstraintSet.applyTo(mConstraintLayout);

        ((ImageView) mConstraintLayout.findViewById(R.id.image_clean_finish)).setImageResource(R.drawable.ic_like);
        mConstraintLayout.findViewById(R.id.view).setBackgroundColor(ContextCompat.getColor(appContext, R.color.white));
        // nativeAdLayout is null after onDestroyView, so the ad container is only revealed while
        // the view still exists.
        if (nativeAdLayout != null) nativeAdLayout.setVisibility(View.VISIBLE);

    }

    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    private void showScanResult(List<CleanItem> foundItems) {
        // Arrives from the service callback and may come after the fragment has been detached.
        if (appContext == null || !isAdded()) return;

        mConstraintLayout.findViewById(R.id.ic_loading).clearAnimation();
        mConstraintLayout.findViewById(R.id.text_loading).setVisibility(View.GONE);

        // When already optimized or nothing was found, the result list is skipped and the finish
        // screen is shown directly.
        if (isOptimized || foundItems.isEmpty()) {
            mConstraintLayout.findViewById(R.id.ic_loading).setVisibility(View.GONE);
            showCleanFinish();
            return;
        }

        // Replaces the contents rather than the list because the adapter holds this instance;
        // totalSize is rebuilt over every found item, e.g. items of 120 and 80 give 200.
        items.clear();
        items.addAll(foundItems);
        totalSize = 0L;
        for (CleanItem item : items) {
            totalSize += item.getMemory();
        }

        cleanAdapter.notifyDataSetChanged();

        ConstraintSet endConstraintSet = new ConstraintSet();
        endConstraintSet.clone(appContext, R.layout.fragment_boost_scan_finish);
        AutoTransition transition = new AutoTransition();
        transition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(@NonNull Transition transition) {

            }

            // The list is only made visible once the layout has settled, so it does not appear
            // mid-animation.
            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                mConstraintLayout.findViewById(R.id.ic_loading).setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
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
        endConstraintSet.applyTo(mConstraintLayout);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireActivity().getWindow().setStatusBarColor(ContextCompat.getColor(appContext, R.color.colorAccent));
        }
        mToolbar.setBackgroundColor(ContextCompat.getColor(appContext, R.color.colorAccent));

        FileSize fileSize = SizeFormatter.toFileSize(totalSize);
        // Status line reads the total text, the rounded value and the unit, e.g. a value of 3.4
        // with its unit becomes "3" followed by that unit.
        textStatus.setText(getString(R.string.total) + " " + String.format("%.0f", fileSize.value) + " " + fileSize.unit);
        textStatus.setTextColor(ContextCompat.getColor(appContext, R.color.white));
        textSize.setText(String.format("%.0f", fileSize.value));
        textUnit.setText(fileSize.unit);
        textSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_xxhuge));
        textUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_xlarge));
        textStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_large));

        Logger.log("XXXXX", totalSize+"");
    }

    /**
     * Progress updates are ignored; only the final result changes the screen.
     */
    @Override
    public void onScanProgress(Context context, int pkgsScanned, int totalPkgs) {
    }

    /**
     * Updates views directly, so the service must deliver this call on the main thread.
     */
    @Override
    public void onScanFinished(Context context, List<CleanItem> foundItems) {
        showScanResult(foundItems);
    }

    @Override
    public void onCleanProgress(Context context, long totalSizeCleaned) {
    }

    /**
     * The container starts hidden and is shown only in showFinishAd; NativeAdLoader loads into it
     * using the given layout and ad unit id.
     */
    private void loadNativeAd() {
        nativeAdLayout.setVisibility(View.GONE);
        new NativeAdLoader.NativeAdBuilder(requireContext())
                .setContainer(nativeAdLayout)
                .setLayoutRes(R.layout.lib_core_admob_native_2)
                .setAdUnitId(getString(R.string.ad_native_advanced_id))
                .build()
                .reloadAd();
    }

    /**
     * Drops the ad container and unbinds before the base class tears down the view, so pending
     * posts and service callbacks find nothing to update.
     */
    @Override
    public void onDestroyView() {
        nativeAdLayout = null;
        if (isServiceBound) {
            requireActivity().unbindService(serviceConnection);
            isServiceBound = false;
        }
        super.onDestroyView();
    }

    /**
     * Casts the host to MainActivity to show the interstitial, so the fragment must live in a
     * MainActivity. It restores the status bar colour changed by the result screens and unbinds
     * the service before leaving.
     */
    @Override
    public void goBack() {
        ((MainActivity) requireActivity()).showInterstitialAd();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireActivity().getWindow().setStatusBarColor(ContextCompat.getColor(appContext, R.color.colorPrimaryDark));
        }
        if (isServiceBound) {
            requireActivity().unbindService(serviceConnection);
            isServiceBound = false;
        }
        super.goBack();
    }
}
