/*
 * Hosts the home screen: a three-page pager of tab fragments with a dot indicator, a one-time
 * guided tour over four feature icons, and four feature buttons that open the cleaning, boost,
 * battery and cooling screens. Each button first checks usage-stats access through hasUsageAccess.
 * When that access is missing, the button shows a dialog that leads to UsageAccessDialog instead
 * of opening its screen. The junk-file button also asks for storage permissions through Dexter
 * before that check. HomeTabsAdapter creates the pager's child fragments, and refreshStorageTab
 * finds the storage page by the tag the adapter gives it, which relies on the pager keeping every
 * page alive.
 */
package com.garnenia.appsinginc.fragment;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.BaseMultiplePermissionsListener;
import com.torteren.boster.appsinginc.R;
import com.torteren.core.IntentHelper;
import com.garnenia.appsinginc.dialog.UsageAccessDialog;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class HomeFragment extends BaseFragment {
    /**
     * These are pager positions. getItem, onInitView and refreshStorageTab's tag depend on them,
     * and TAB_COUNT must match the number of cases in getItem.
     */
    public static final int TAB_BOOST = 0;
    public static final int TAB_STORAGE = 1;
    public static final int TAB_ADS = 2;
    public static final int TAB_COUNT = 3;

    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.page_indicator)
    CirclePageIndicator mPageIndicator;

    @Override protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override protected void onInitView(View view) {
        HomeTabsAdapter adapter = new HomeTabsAdapter(getChildFragmentManager());
        mViewPager.setAdapter(adapter);
        // A limit of 3 with only three pages keeps every page attached, so refreshStorageTab can
        // find the storage fragment by its tag once the pager has built it.
        mViewPager.setOffscreenPageLimit(3);
        mPageIndicator.setViewPager(mViewPager);
        // Opens on the storage page; the listener is added after this call, so this first
        // selection does not run refreshStorageTab.
        mViewPager.setCurrentItem(TAB_STORAGE);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Only selecting the storage page does anything; the other positions fall through the
            // switch.
            @Override public void onPageSelected(int position) {
                switch (position) {
                    case TAB_STORAGE:
                        refreshStorageTab();
                        break;
                }
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });

        ShowcaseConfig config = new ShowcaseConfig();
        // The delay is in milliseconds before each showcase step appears, and the padding widens
        // the highlight around each target view.
        config.setDelay(150);
        config.setShapePadding(80);
        config.setDismissTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent));

        // One-time walkthrough over the four feature buttons
        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(getActivity(), "Showcase");
        sequence.setConfig(config);

        sequence.addSequenceItem(
                view.findViewById(R.id.image_junk_files),
                getString(R.string.showcase_junk_file),
                getString(R.string.showcase_got_it));
        sequence.addSequenceItem(
                view.findViewById(R.id.image_phone_boost),
                getString(R.string.showcase_phone_boost),
                getString(R.string.showcase_got_it));
        sequence.addSequenceItem(
                view.findViewById(R.id.image_cpu_cooler),
                getString(R.string.showcase_cpu_cooler),
                getString(R.string.showcase_got_it));
        sequence.addSequenceItem(
                view.findViewById(R.id.image_battery_saver),
                getString(R.string.showcase_battery_saver),
                getString(R.string.showcase_got_it));
        // Completion is remembered under the ID "Showcase", so changing that ID string makes every
        // user see the tour again.
        sequence.start();

    }

    public void refreshStorageTab() {
        // FragmentPagerAdapter tags its pages as "android:switcher:<pagerId>:<position>"
        Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + TAB_STORAGE);
        // The instanceof test also covers a null result when the storage page has not been created
        // yet, and in that case nothing is refreshed.
        if (fragment instanceof StorageAndRamTabFragment)
            ((StorageAndRamTabFragment) fragment).refreshProgress();
    }

    @OnClick(R.id.feature_junk_files) public void doJunkFiles() {
        // Storage read and write permissions are checked first; the usage-access check runs only
        // when both are granted, so a junk clean needs both kinds of access.
        Dexter.withActivity(requireActivity())
              .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
              .withListener(new BaseMultiplePermissionsListener() {

                  @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                      super.onPermissionsChecked(report);
                      if (report.areAllPermissionsGranted()) {
                          if (hasUsageAccess()) {
                              // Unlike the other three features, this one uses replaceFragment
                              // rather than addFragment.
                              replaceFragment(new CleanJunkFragment());
                          } else {
                              showUsagePermissionDialog();
                          }
                      } else {
                          // Any denial ends here with a dialog whose only button dismisses it, and
                          // no screen is opened.
                          IntentHelper.showPermissionDialog(requireActivity(), 11, (dialogInterface, i) -> dialogInterface.dismiss());
                      }
                  }

                  @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                      super.onPermissionRationaleShouldBeShown(permissions, token);
                      // Continuing the request straight away skips a custom rationale and lets the
                      // system permission prompt show again.
                      token.continuePermissionRequest();
                  }
              }).check();
    }

    @OnClick(R.id.feature_phone_boost) public void doPhoneBoost() {
        // Phone boost, battery saver and CPU cooler share this gate: the screen opens when usage
        // access is granted; otherwise the permission dialog is shown and nothing opens.
        if (hasUsageAccess()) {
            replaceFragment(new PhoneBoostFragment());
        } else {
            showUsagePermissionDialog();
        }

    }

    @OnClick(R.id.feature_battery_saver) public void doBatterySaver() {
        if (hasUsageAccess()) {
            addFragment(new BatterySaverFragment());
        } else {
            showUsagePermissionDialog();
        }
    }

    @OnClick(R.id.feature_cpu_cooler) public void doCpuCooler() {
        if (hasUsageAccess()) {
            addFragment(new CpuCoolerFragment());
        } else {
            showUsagePermissionDialog();
        }
    }

    /** Usage stats access is only needed (and checkable) from Android 5.0 on. */
    public boolean hasUsageAccess() {
        // Starts false so that the failure paths below, a null PackageManager or an unknown
        // package name, report no access.
        boolean granted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                PackageManager packageManager = requireActivity().getPackageManager();
                if (packageManager != null) {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(requireActivity().getPackageName(), 0);
                    AppOpsManager appOpsManager = (AppOpsManager) requireActivity().getSystemService(Context.APP_OPS_SERVICE);
                    // Asks the app-ops service about this app's own uid and package;
                    // checkOpNoThrow returns a mode instead of throwing when they do not match.
                    int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);
                    // Only MODE_ALLOWED counts; MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED all
                    // mean no access here.
                    granted = (mode == AppOpsManager.MODE_ALLOWED);
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        } else {
            // Before Android 5.0 there is no usage-stats app op, so every feature is let through.
            granted = true;
        }

        return granted;
    }

    private void showUsagePermissionDialog() {
        // The dialog cannot be cancelled by touching outside it or pressing back, so the user must
        // choose Permit or Cancel; the message is the two strings joined with no separator.
        new AlertDialog.Builder(appContext, R.style.AlertDialogTheme)
              .setMessage(getString(R.string.for_android_5) + getString(R.string.request_permit_usage))
              .setCancelable(false)
              .setPositiveButton(getString(R.string.permit), (dialog, which) -> {
                  FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
                  UsageAccessDialog usageAccessDialog = new UsageAccessDialog();
                  usageAccessDialog.setCancelable(false);
                  // UsageAccessDialog is shown in the activity's fragment manager, tagged with its
                  // simple class name, and is itself non-cancellable; the alert is dismissed only
                  // after it is shown.
                  usageAccessDialog.show(fragmentManager, usageAccessDialog.getClass().getSimpleName());
                  dialog.dismiss();
              })
              .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                  dialog.dismiss();
              })
              .show();
    }

    @Override public void onResume() {
        super.onResume();
    }

    /**
     * Builds each page lazily, because FragmentPagerAdapter calls getItem only when no fragment
     * with that position's tag exists yet.
     */
    private class HomeTabsAdapter extends FragmentPagerAdapter {
        HomeTabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            switch (position) {
                case TAB_BOOST:
                    fragment = new BoostTabFragment();
                    break;
                case TAB_STORAGE:
                    fragment = new StorageAndRamTabFragment();
                    break;
                case TAB_ADS:
                    fragment = new AdsTabFragment();
                    break;
            }
            // Any position other than the three constants yields null, so getCount has to stay at
            // TAB_COUNT.
            return fragment;
        }

        @Override
        public int getCount() {
            return TAB_COUNT;
        }
    }
}
