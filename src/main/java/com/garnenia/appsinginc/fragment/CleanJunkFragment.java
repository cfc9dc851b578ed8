/*
 * Drives a junk-cleaning screen through four states: scanning, scan result, cleaning and finished.
 * On a first visit it fills a list of four junk groups, binds to CleanJunkService and starts a
 * scan once connected. The service reports back through the ScanListener callbacks, which update
 * the running size on screen and then pass the found groups to showScanResult. Each state change
 * animates the ConstraintLayout to another layout's constraints, and the end of one transition
 * triggers the next step, such as starting the clean or showing the ad. The shared junkSize field
 * carries the byte total from scan and selection into the finished screen.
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
import android.support.v7.widget.SimpleItemAnimator;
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

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.torteren.boster.appsinginc.R;
import com.torteren.core.NativeAdLoader;
import com.garnenia.appsinginc.activity.MainActivity;
import com.garnenia.appsinginc.adapter.JunkAdapter;
import com.garnenia.appsinginc.model.FileSize;
import com.garnenia.appsinginc.model.JunkItem;
import com.garnenia.appsinginc.service.CleanJunkService;
import com.garnenia.appsinginc.util.Prefs;
import com.garnenia.appsinginc.util.SizeFormatter;

import java.util.ArrayList;
import java.util.List;

public class CleanJunkFragment extends BaseFragment implements CleanJunkService.ScanListener {

  /**
   * Pause in milliseconds between the end of the clean-finish transition and the switch to the ad
   * layout.
   */
  private static final int DELAY_MS = 500;

  @BindView(R.id.constraint_layout) ConstraintLayout mConstraintLayout;
  @BindView(R.id.toolbar) Toolbar mToolbar;
  @BindView(R.id.recycler_view) RecyclerView mRecyclerView;

  @BindView(R.id.image_scan) ImageView imageScanning;
  @BindView(R.id.text_size_scan) TextView textJunkSize;
  @BindView(R.id.text_unit_size) TextView textUnitSize;

  @BindView(R.id.text_scan_info) TextView textStatus;
  @BindView(R.id.btn_clear) ImageView btnClean;

  /**
   * The adapter is given this same list, so showScanResult refills it in place and calls
   * notifyDataSetChanged instead of replacing it; it stays null on the skip path.
   */
  private List<JunkItem> junkItems;
  private JunkAdapter adapter;

  /**
   * True while a bind to CleanJunkService is in force; goBack and onDestroyView both check and
   * reset it, so unbindService runs at most once for one bind.
   */
  private boolean isBound = false;
  /**
   * Set only in onServiceConnected and cleared on disconnect, so the total-size reads below fall
   * back to 0 while it is null.
   */
  private CleanJunkService service;
  /**
   * Loaded once here and started on the scanning image by onScanStarted.
   */
  private Animation scanAnimation;

  @BindView(R.id.image_clean) ImageView imageCleaning;
  @BindView(R.id.fl_adplaceholder) FrameLayout nativeAdLayout;

  @Override protected int getLayoutId() {
    return R.layout.fragment_junk_scanning;
  }

  @Override protected void onInitView(View view) {
    // The status bar colour is set only on API 21 and up, where Window.setStatusBarColor exists.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      requireActivity().getWindow().setStatusBarColor(ContextCompat.getColor(appContext, R.color.colorAccent));
    }

    mToolbar.setNavigationIcon(R.drawable.ic_back);
    mToolbar.setNavigationOnClickListener(v -> goBack());

    scanAnimation = AnimationUtils.loadAnimation(appContext, R.anim.junk_scan);

    // loadNativeAd hides the ad container first; only showFinishAd makes it visible again.
    loadNativeAd();

    // Junk was already cleaned: skip the scan and show the finished state
    if (Prefs.isOptimized(appContext, "optimize_junk_files")) {
      // No scan or adapter runs on this path, so junkSize is still 0 here. The threshold check
      // therefore leads straight to the finished state after the 2000 ms delay, unless the view
      // is gone by then.
      new Handler().postDelayed(new Runnable() {
        @Override public void run() {
          // The 2000 ms post can outlive the view, and returning here keeps it from touching views
          // that were unbound in the meantime.
          if (getView() == null) return;
          mConstraintLayout.findViewById(R.id.progress_scan).setVisibility(View.GONE);
          imageScanning.setVisibility(View.GONE);
          imageScanning.clearAnimation();

          if (junkSize < 1024000) {
            junkSize = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
              requireActivity().getWindow()
                  .setStatusBarColor(ContextCompat.getColor(appContext, R.color.colorPrimaryDark));
            }
            mToolbar.setBackgroundColor(ContextCompat.getColor(appContext, R.color.colorPrimary));
            mConstraintLayout.findViewById(R.id.view).setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);

            btnClean.setVisibility(View.GONE);

            showCleanFinish();
          }
        }
      }, 2000);
    } else {
      // Groups go in the order cache, APK, log, temp, with ids 1, 2, 4 and 3, so the ids do not
      // follow list position.
      junkItems = new ArrayList<>();
      final JunkItem junkCache = new JunkItem(1, getString(R.string.system_cache), false);
      junkItems.add(junkCache);
      final JunkItem junkApk = new JunkItem(2, getString(R.string.apk_clean), false);
      junkItems.add(junkApk);
      final JunkItem junkLog = new JunkItem(4, getString(R.string.log_clean), false);
      junkItems.add(junkLog);
      final JunkItem junkTmp = new JunkItem(3, getString(R.string.tmp_clean), false);
      junkItems.add(junkTmp);

      // The expandable manager wraps the adapter so groups can open to show child rows; null means
      // it starts with no saved expansion state.
      final RecyclerViewExpandableItemManager expManager = new RecyclerViewExpandableItemManager(null);
      adapter = new JunkAdapter(appContext, expManager, junkItems);
      adapter.setSelectionListener(new JunkAdapter.JunkSelectionListener() {
        @Override public void onSelectionChanged() {
          // The clean button shows when at least one group is selected; otherwise it is made
          // INVISIBLE rather than GONE, so it keeps its place in the layout.
          boolean anySelected = false;
          for (JunkItem item : junkItems) {
            if (item.selected) {
              anySelected = true;
              break;
            }
          }

          if (anySelected) {
            btnClean.setVisibility(View.VISIBLE);
          } else {
            btnClean.setVisibility(View.INVISIBLE);
          }
        }

        // Keeps junkSize as a running total of the selected bytes: selecting a group worth 300
        // bytes adds 300, deselecting it subtracts the same 300, and the label is reformatted from
        // the new total each time.
        @SuppressLint("DefaultLocale") @Override public void onSizeSelected(long sum, boolean select) {
          if (select) {
            junkSize += sum;
          } else {
            junkSize -= sum;
          }

          final FileSize size = SizeFormatter.toFileSize(junkSize);
          textJunkSize.setText(String.format("%.1f", size.value));
          textUnitSize.setText(size.unit);
        }
      });

      mRecyclerView.setLayoutManager(new LinearLayoutManager(appContext));
      mRecyclerView.setAdapter(expManager.createWrappedAdapter(adapter));
      ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
      expManager.attachRecyclerView(mRecyclerView);

      // The bind goes through appContext, so goBack (or onDestroyView) must unbind through
      // appContext too. The scan starts in onServiceConnected, not here.
      isBound = appContext.bindService(new Intent(appContext, CleanJunkService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }
  }

  /**
   * The listener is registered before startScan is called, so the first scan callback already
   * reaches this fragment.
   */
  private ServiceConnection serviceConnection = new ServiceConnection() {
    @Override public void onServiceConnected(ComponentName name, IBinder binder) {
      service = ((CleanJunkService.LocalBinder) binder).getService();
      service.setScanListener(CleanJunkFragment.this);
      service.startScan();
      isBound = true;
    }

    @Override public void onServiceDisconnected(ComponentName name) {
      // Clearing the listener means the service no longer calls into this fragment after the
      // connection drops.
      service.setScanListener(null);
      service = null;
      isBound = false;
    }
  };

  /**
   * Holds the scan sum, then changes with selection, and is finally replaced by the cleaned bytes
   * in onCleanFinished; a value of 0 selects the text-only variant in showCleanFinish.
   */
  private long junkSize = 0;

  /**
   * Hides the scanning progress, adds each group's size to junkSize, then either goes straight to
   * the finished state for a small total or animates to the result layout and fills the list.
   */
  @SuppressLint({ "SetTextI18n", "DefaultLocale" }) public void showScanResult(List<JunkItem> groups) {
    if (getView() == null) return;

    mConstraintLayout.findViewById(R.id.progress_scan).setVisibility(View.GONE);
    imageScanning.setVisibility(View.GONE);
    imageScanning.clearAnimation();

    // For example, groups of 600000 and 500000 bytes sum to 1100000, which is not under 1024000,
    // so the result list is shown.
    for (JunkItem item : groups) {
      junkSize += item.size;
    }

    // Less than about 1 MB of junk counts as already clean
    if (junkSize < 1024000) {
      junkSize = 0;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        requireActivity().getWindow()
            .setStatusBarColor(ContextCompat.getColor(appContext, R.color.colorPrimaryDark));
      }
      mToolbar.setBackgroundColor(ContextCompat.getColor(appContext, R.color.colorPrimary));
      mConstraintLayout.findViewById(R.id.view).setVisibility(View.GONE);
      mRecyclerView.setVisibility(View.GONE);

      btnClean.setVisibility(View.GONE);

      showCleanFinish();
    } else {
      // Cloning a ConstraintSet from another layout and applying it inside beginDelayedTransition
      // animates the existing views to that layout's positions without inflating new views.
      final ConstraintSet constraintSet = new ConstraintSet();
      constraintSet.clone(appContext, R.layout.fragment_junk_scan_finish);
      final AutoTransition transition = new AutoTransition();
      transition.addListener(new Transition.TransitionListener() {
        @Override public void onTransitionStart(@NonNull Transition transition) {
        }

        // Text sizes change only after the transition ends; if reading the dimension resources
        // throws, for example once the fragment is detached, fixed dp sizes are used instead.
        @Override public void onTransitionEnd(@NonNull Transition transition) {
          try {
            textJunkSize.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.font_size_xxhuge));
            textUnitSize.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.font_size_xlarge));
            textStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.font_size_large));
          } catch (Exception e) {
            textJunkSize.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 56);
            textUnitSize.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            textStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
          }

          mConstraintLayout.findViewById(R.id.text_suggested).setVisibility(View.VISIBLE);
        }

        @Override public void onTransitionCancel(@NonNull Transition transition) {
        }

        @Override public void onTransitionPause(@NonNull Transition transition) {
        }

        @Override public void onTransitionResume(@NonNull Transition transition) {
        }
      });
      TransitionManager.beginDelayedTransition(mConstraintLayout, transition);
      constraintSet.applyTo(mConstraintLayout);

      // The new groups are copied into junkItems because that is the list the adapter holds.
      junkItems.clear();
      junkItems.addAll(groups);
      adapter.notifyDataSetChanged();

      // The total line reads the service's own total rather than junkSize, and shows 0 if the
      // service has disconnected.
      final FileSize size = SizeFormatter.toFileSize(service != null ? service.getTotalSize() : 0);
      textStatus.setTextColor(ContextCompat.getColor(appContext, R.color.white));
      textStatus.setText(getString(R.string.total) + " " + String.format("%.1f", size.value) + " " + size.unit);
    }
  }

  /**
   * Collapses the result UI, then either finishes at once when there is nothing to clean or
   * animates to the cleaning layout; the clean result comes back through onCleanFinished.
   */
  @OnClick(R.id.btn_clear) public void doClearJunk() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      requireActivity().getWindow().setStatusBarColor(ContextCompat.getColor(appContext, R.color.colorPrimaryDark));
    }
    mToolbar.setBackgroundColor(ContextCompat.getColor(appContext, R.color.colorPrimary));

    mConstraintLayout.findViewById(R.id.text_suggested).setVisibility(View.GONE);
    mConstraintLayout.findViewById(R.id.view).setVisibility(View.GONE);
    mRecyclerView.setVisibility(View.GONE);

    btnClean.setVisibility(View.GONE);

    // With no service or a zero total there is nothing to clean, so the finished screen shows the
    // current junkSize.
    if (service == null || service.getTotalSize() <= 0) {
      showCleanFinish();
      return;
    }

    ConstraintSet constraintSet = new ConstraintSet();
    constraintSet.clone(appContext, R.layout.fragment_junk_cleaning);
    AutoTransition transition = new AutoTransition();
    transition.addListener(new Transition.TransitionListener() {
      @Override public void onTransitionStart(@NonNull Transition transition) {
      }

      @Override public void onTransitionEnd(@NonNull Transition transition) {
        // The clean starts only when the cleaning layout has settled, and it is given the whole
        // group list that the adapter shows.
        service.cleanJunk(junkItems);
      }

      @Override public void onTransitionCancel(@NonNull Transition transition) {
      }

      @Override public void onTransitionPause(@NonNull Transition transition) {
      }

      @Override public void onTransitionResume(@NonNull Transition transition) {
      }
    });
    TransitionManager.beginDelayedTransition(mConstraintLayout, transition);
    constraintSet.applyTo(mConstraintLayout);

    textStatus.setText(R.string.msg_cleaning);
    textStatus.setTextColor(ContextCompat.getColor(appContext, R.color.white80));
    textJunkSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_huge));
    textUnitSize.setTextSize(TypedValue.COMPLEX_UNIT_PX,
        getResources().getDimension(R.dimen.font_size_large));
    textStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_standard));

    // This animation runs until showCleanFinish clears it.
    Animation cleanAnimation = AnimationUtils.loadAnimation(appContext, R.anim.junk_clean);
    imageCleaning.startAnimation(cleanAnimation);
    imageCleaning.setVisibility(View.VISIBLE);
  }

  /**
   * Shows the finished state: hides the status text and cleaning image, moves to the clean-finish
   * layout, and after that transition plus DELAY_MS switches to the ad layout. It returns early
   * when appContext is null.
   */
  @SuppressLint({ "SetTextI18n", "DefaultLocale" }) private void showCleanFinish() {
    if (appContext == null) return;

    textStatus.setVisibility(View.INVISIBLE);
    imageCleaning.setVisibility(View.INVISIBLE);
    imageCleaning.clearAnimation();
    mConstraintLayout.findViewById(R.id.image_clean_finish).setVisibility(View.VISIBLE);

    final ConstraintSet constraintSet = new ConstraintSet();
    constraintSet.clone(appContext, R.layout.fragment_junk_clean_finish);
    AutoTransition transition = new AutoTransition();
    transition.addListener(new Transition.TransitionListener() {
      @Override public void onTransitionStart(@NonNull Transition transition) {
      }

      @Override public void onTransitionEnd(@NonNull Transition transition) {
        // The extra DELAY_MS pause keeps the finished screen visible before the ad layout replaces
        // it.
        new Handler().postDelayed(new Runnable() {
          @Override public void run() {
            showFinishAd(junkSize);
          }
        }, DELAY_MS);
      }

      @Override public void onTransitionCancel(@NonNull Transition transition) {
      }

      @Override public void onTransitionPause(@NonNull Transition transition) {
      }

      @Override public void onTransitionResume(@NonNull Transition transition) {
      }
    });
    TransitionManager.beginDelayedTransition(mConstraintLayout, transition);
    constraintSet.applyTo(mConstraintLayout);

    textJunkSize.setTextColor(ContextCompat.getColor(appContext, R.color.colorAccent));
    textJunkSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_xxlarge));
    textUnitSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_xxlarge));

    // Zero, which the threshold path forces, shows two text resources in place of a number; any
    // other total shows the formatted size with the cleaned text after the unit.
    if (junkSize == 0) {
      textJunkSize.setText(R.string.cleaned);
      textUnitSize.setText(R.string.junk);
    } else {
      final FileSize size = SizeFormatter.toFileSize(junkSize);
      textJunkSize.setText(String.format("%.1f", size.value));
      textUnitSize.setText(size.unit + " " + getString(R.string.cleaned));
    }
  }

  /**
   * Swaps the back icon for a cancel icon, clears the title and moves to the ad layout. It runs
   * from a delayed post, so the ad container is null-checked because onDestroyView clears it.
   */
  private void showFinishAd(long junkSize) {
    if (appContext == null) return;

    mToolbar.setNavigationIcon(R.drawable.ic_cancel);
    mToolbar.setTitle("");

    final ConstraintSet constraintSet = new ConstraintSet();
    constraintSet.clone(appContext, R.layout.fragment_junk_clean_finish_ad);
    TransitionManager.beginDelayedTransition(mConstraintLayout);
    constraintSet.applyTo(mConstraintLayout);

    ((ImageView) mConstraintLayout.findViewById(R.id.image_clean_finish)).setImageResource(R.drawable.ic_like);
    mConstraintLayout.findViewById(R.id.view)
        .setBackgroundColor(ContextCompat.getColor(appContext, R.color.white));

    if (nativeAdLayout != null) {
      nativeAdLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Builds a native ad into nativeAdLayout and asks it to load, keeping the container hidden until
   * showFinishAd.
   */
  private void loadNativeAd() {
    nativeAdLayout.setVisibility(View.GONE);
    new NativeAdLoader.NativeAdBuilder(requireContext()).setContainer(nativeAdLayout)
        .setLayoutRes(R.layout.lib_core_admob_native_2)
        .setAdUnitId(getString(R.string.ad_native_advanced_id))
        .build()
        .reloadAd();
  }

  /**
   * nativeAdLayout is cleared before super so a pending showFinishAd finds null; the unbind goes
   * through appContext to match the bind.
   */
  @Override public void onDestroyView() {
    nativeAdLayout = null;
    if (isBound) {
      appContext.unbindService(serviceConnection);
      isBound = false;
    }
    super.onDestroyView();
  }

  /**
   * Asks the host to show an interstitial, restores the status bar colour and unbinds before the
   * base navigation. The cast needs the host to be MainActivity, and resetting isBound stops
   * onDestroyView from unbinding a second time.
   */
  @Override public void goBack() {
    ((MainActivity) requireActivity()).showInterstitialAd();

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      requireActivity().getWindow().setStatusBarColor(ContextCompat.getColor(appContext, R.color.colorPrimaryDark));
    }
    if (isBound) {
      appContext.unbindService(serviceConnection);
      isBound = false;
    }

    super.goBack();
  }

  @Override public void onScanStarted(Context context) {
    // Starts the spin animation loaded in onInitView.
    imageScanning.startAnimation(scanAnimation);
  }

  /**
   * Each progress report shows the folder being scanned and the service's running total, not
   * junkSize, which is filled in only when the scan finishes.
   */
  @SuppressLint("DefaultLocale") @Override
  public void onScanProgress(Context context, String folder, int progress, String pkg) {
    textStatus.setText(folder);

    final FileSize size = SizeFormatter.toFileSize(service != null ? service.getTotalSize() : 0);
    textJunkSize.setText(String.format("%.1f", size.value));
    textUnitSize.setText(size.unit);
  }

  @Override public void onScanFinished(Context context, List<JunkItem> groups) {
    showScanResult(groups);
  }

  /**
   * A cancelled scan leaves the screen as it is.
   */
  @Override public void onScanCancelled(Context context) {
  }

  /**
   * Marks the junk step as optimized at once, so a later visit takes the skip path. After 1000 ms
   * it replaces junkSize with the bytes actually cleaned and shows the finished state.
   */
  @Override public void onCleanFinished(Context context, long cleanedBytes) {
    final Handler handler = new Handler();
    Prefs.setOptimized(context, "optimize_junk_files");

    handler.postDelayed(new Runnable() {
      @Override public void run() {
        junkSize = cleanedBytes;
        showCleanFinish();
      }
    }, 1000);
  }
}
