/*
 * Tools screen with toggles and entry points: a persistent notification with four shortcut
 * buttons, a smart-charge service, a show-dialog setting, app lock, app manager, device info and
 * two external apps. Each toggle reads its stored flag, flips it, applies the side effect, checks
 * the switch to match and writes the flag back. Toggles that need overlay or usage-stats
 * permission check for it first and send the user to grant it instead of toggling. onInitView
 * re-applies the saved flags and registers the fragment with ListenerRegistry so
 * setShowDialogClickable can reach it.
 */
package com.garnenia.appsinginc.fragment;

import android.app.AppOpsManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import butterknife.BindView;
import butterknife.OnClick;

import com.torteren.boster.appsinginc.R;
import com.garnenia.appsinginc.activity.AppLockActivity;
import com.garnenia.appsinginc.activity.MainActivity;
import com.garnenia.appsinginc.base.AppSettings;
import com.garnenia.appsinginc.dialog.UsageAccessDialog;
import com.garnenia.appsinginc.event.ButtonStateListener;
import com.garnenia.appsinginc.event.ListenerRegistry;
import com.garnenia.appsinginc.service.SmartChargeService;
import com.garnenia.appsinginc.util.AppInstallUtils;
import com.garnenia.appsinginc.util.Prefs;

public class ToolsFragment extends BaseFragment implements ButtonStateListener {

  /**
   * Channel id for the cleaner notification on Android O and above, shared by channel creation and
   * the builder.
   */
  public static final String CHANNEL_ID = "Clean Channel";

  /**
   * Taken from the activity in onInitView. It posts and cancels notification id 111.
   */
  private NotificationManager notificationManager;
  /**
   * Matched in onActivityResult to recognise the return from the overlay settings screen.
   */
  private static final int OVERLAY_REQUEST_CODE = 257;

  @BindView(R.id.switch_notification)
  SwitchCompat switchNotification;
  @BindView(R.id.switch_smart_charge)
  SwitchCompat switchSmartCharge;
  @BindView(R.id.enableDialog)
  SwitchCompat enableDialog;

  @BindView(R.id.showDialog)
  View showDialog;
  @BindView(R.id.ic_new)
  ImageView newBadge;

  @Override protected int getLayoutId() {
    return R.layout.fragment_tools;
  }

  @Override protected void onInitView(View view) {
    notificationManager = (NotificationManager) requireActivity().getSystemService(Context.NOTIFICATION_SERVICE);

    // Re-posts the notification and restarts the service on each view creation when their saved
    // flags are on.
    if (Prefs.isNotificationCleanerEnabled(getContext())) {
      showCleanNotification();
    }
    if (Prefs.isSmartChargeEnabled(getContext())) {
      requireActivity().startService(new Intent(getActivity(), SmartChargeService.class));
    }

    switchNotification.setChecked(Prefs.isNotificationCleanerEnabled(getContext()));
    switchSmartCharge.setChecked(Prefs.isSmartChargeEnabled(getContext()));
    enableDialog.setChecked(AppSettings.isShowDialogEnabled(requireContext()));
    // Registers for ButtonStateListener callbacks such as setShowDialogClickable.
    ListenerRegistry.getInstance().register(this);
  }

  /**
   * Checks run in order: with no password set, the lock setup screen opens. Next, on M and above,
   * overlay permission is required, then usage access. Only when all three pass does the setting
   * flip. The click comes from the showDialog row, not the switch itself.
   */
  @OnClick(R.id.showDialog)
  public void enableShowDialog(){
    if (AppSettings.getPassword(requireActivity()) == null) {
      addFragment(LockSetupFragment.newInstance(false));
    } else {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getContext())) {
        requestOverlayPermission();
      } else if (hasUsageAccess()) {
        if(AppSettings.isShowDialogEnabled(appContext)){
          enableDialog.setChecked(false);
          AppSettings.setShowDialogEnabled(false, appContext);
        } else {
          enableDialog.setChecked(true);
          AppSettings.setShowDialogEnabled(true, appContext);
        }
      } else {
        showUsageAccessDialog();
      }
    }

  }

  /**
   * Needs usage access. Disabling cancels id 111, the same id showCleanNotification posts under,
   * and an interstitial ad shows only when enabling.
   */
  @OnClick(R.id.notification)
  public void enableNotificationCleaner() {
    if (hasUsageAccess()) {
      boolean isEnabled = !Prefs.isNotificationCleanerEnabled(getContext());
      if (isEnabled) {
        showCleanNotification();
      } else {
        notificationManager.cancel(111);
      }
      switchNotification.setChecked(isEnabled);
      Prefs.setNotificationCleanerEnabled(getContext(), isEnabled);
      if (isEnabled) {
        ((MainActivity) requireActivity()).showInterstitialAd();
      }
    } else {
      showUsageAccessDialog();
    }
  }

  /**
   * Builds an ongoing, lock-screen-secret notification with a custom layout. On O and above it
   * first registers a low-importance channel with no vibration or badge; registering an existing
   * id again does not create a second channel.
   */
  private void showCleanNotification() {
    // This local manager, from the application context, is used only to create the channel. The
    // final notify goes through the field.
    NotificationManager notificationManager =
        (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel channel =
          new NotificationChannel(CHANNEL_ID, "Clean Master", NotificationManager.IMPORTANCE_LOW);
      channel.enableVibration(false);
      channel.setShowBadge(false);
      notificationManager.createNotificationChannel(channel);
    }
    RemoteViews remoteViews = new RemoteViews(requireActivity().getPackageName(),
        R.layout.view_notification);
    NotificationCompat.Builder builder = new NotificationCompat.Builder(requireContext(),
        CHANNEL_ID).setSmallIcon(R.drawable.ic_phone_upgrade_wd)
        .setContentTitle(getString(R.string.app_name))
        .setVisibility(NotificationCompat.VISIBILITY_SECRET)
        .setOngoing(true)
        .setShowWhen(false)
        .setCustomContentView(remoteViews);
    // One Intent is reused. Each PendingIntent.getActivity call captures it as it stands, so
    // changing the action between calls gives four distinct targets, and request codes 20 to 23
    // also keep them apart.
    Intent intent = new Intent(getActivity(), MainActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.setAction(MainActivity.ACTION_CLEAN_JUNK);
    remoteViews.setOnClickPendingIntent(R.id.clean_junk,
        PendingIntent.getActivity(getContext(), 20, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    intent.setAction(MainActivity.ACTION_PHONE_BOOST);
    remoteViews.setOnClickPendingIntent(R.id.phone_boost,
        PendingIntent.getActivity(getContext(), 21, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    intent.setAction(MainActivity.ACTION_CPU_COOLER);
    remoteViews.setOnClickPendingIntent(R.id.cpu_cooler,
        PendingIntent.getActivity(getContext(), 22, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    intent.setAction(MainActivity.ACTION_BATTERY_SAVER);
    remoteViews.setOnClickPendingIntent(R.id.battery_saver,
        PendingIntent.getActivity(getContext(), 23, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    this.notificationManager.notify(111, builder.build());
  }

  /**
   * On M and above, overlay permission must be granted before the service can be toggled. The
   * service is started or stopped to match the new flag.
   */
  @OnClick(R.id.smart_charge)
  public void doSmartCharge() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getContext())) {
      requestOverlayPermission();
    } else {
      boolean isEnabled = !Prefs.isSmartChargeEnabled(getContext());
      Intent intent = new Intent(getActivity(), SmartChargeService.class);
      if (isEnabled) {
        requireActivity().startService(intent);
      } else {
        requireActivity().stopService(intent);
      }
      switchSmartCharge.setChecked(isEnabled);
      Prefs.setSmartChargeEnabled(getContext(), isEnabled);
      if (isEnabled) {
        ((MainActivity) requireActivity()).showInterstitialAd();
      }
    }
  }
  /**
   * Needs overlay permission on M and above. With a password saved, it opens the lock activity and
   * hides the badge; otherwise it shows the badge and opens lock setup.
   */
  @OnClick(R.id.app_lock)
  public void openAppLock(){

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getContext())) {
      requestOverlayPermission();
    } else if(AppSettings.getPassword(requireActivity()) != null) {
      startActivity(new Intent(getActivity(), AppLockActivity.class));
      newBadge.setVisibility(View.INVISIBLE);
    } else {
      newBadge.setVisibility(View.VISIBLE);
      addFragment(LockSetupFragment.newInstance(true));
    }
  }

  /**
   * Opens the system overlay-permission screen for this package. It does nothing below M or when
   * permission is already granted, and the result returns with OVERLAY_REQUEST_CODE.
   */
  public void requestOverlayPermission() {

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getActivity())) {
      Intent intent  = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + requireActivity().getPackageName()));
      startActivityForResult(intent, OVERLAY_REQUEST_CODE);
    }
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == OVERLAY_REQUEST_CODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        && Settings.canDrawOverlays(getContext())) {

    }
  }

  /**
   * Below Lollipop the answer is true. Otherwise AppOpsManager is asked about GET_USAGE_STATS for
   * this app's uid, and only MODE_ALLOWED counts, so MODE_DEFAULT yields false. A missing package
   * also yields false.
   */
  public boolean hasUsageAccess() {
    boolean granted = false;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      try {
        PackageManager packageManager = requireActivity().getPackageManager();
        if (packageManager != null) {
          ApplicationInfo applicationInfo =
              packageManager.getApplicationInfo(requireActivity().getPackageName(), 0);
          AppOpsManager appOpsManager = (AppOpsManager) getActivity().getSystemService(
              Context.APP_OPS_SERVICE);
          int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
              applicationInfo.uid, applicationInfo.packageName);
          granted = (mode == AppOpsManager.MODE_ALLOWED);
        }
      } catch (PackageManager.NameNotFoundException e) {
        return false;
      }
    } else {
      granted = true;
    }
    return granted;
  }

  /**
   * A non-cancelable prompt. Permit opens UsageAccessDialog, tagged with its class name, and
   * Cancel only dismisses. The message joins two string resources.
   */
  private void showUsageAccessDialog() {
    new AlertDialog.Builder(appContext, R.style.AlertDialogTheme).setMessage(
        getString(R.string.for_android_5) + getString(R.string.request_permit_usage))
        .setCancelable(false)
        .setPositiveButton(getString(R.string.permit), (dialog, which) -> {
          FragmentManager fm = requireActivity().getSupportFragmentManager();
          UsageAccessDialog usageAccessDialog = new UsageAccessDialog();
          usageAccessDialog.setCancelable(false);
          usageAccessDialog.show(fm, usageAccessDialog.getClass().getSimpleName());
          dialog.dismiss();
        })
        .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
        .show();
  }

  /**
   * Launches the app when it is installed and has a launch intent. If it is not installed or has
   * no launcher entry, its store page opens instead.
   */
  @OnClick(R.id.buy_pro_version)
  public void openProVersion() {
    String packageName = "com.fashion.slideshow.creator.appsinginc";
    if (AppInstallUtils.isAppInstalled(packageName, requireActivity().getPackageManager())) {
      Intent launchIntent =
          requireActivity().getPackageManager().getLaunchIntentForPackage(packageName);
      if (launchIntent != null) {
        startActivity(launchIntent);
      } else {
        AppInstallUtils.openStorePage(requireContext(), packageName);
      }
    } else {
      AppInstallUtils.openStorePage(requireContext(), packageName);
    }
  }

  /**
   * Same launch-or-store flow as openProVersion, for a different package.
   */
  @OnClick(R.id.space_force)
  public void openSpaceForceGame() {
    String packageName = "com.liverandomvideochat.appsinginc";
    if (AppInstallUtils.isAppInstalled(packageName, requireActivity().getPackageManager())) {
      Intent launchIntent =
          requireActivity().getPackageManager().getLaunchIntentForPackage(packageName);
      if (launchIntent != null) {
        startActivity(launchIntent);
      } else {
        AppInstallUtils.openStorePage(requireContext(), packageName);
      }
    } else {
      AppInstallUtils.openStorePage(requireContext(), packageName);
    }
  }
  @Override public void onResume() {
    super.onResume();

  }

  /**
   * Adds the fragment first, then calls showInterstitialAd.
   */
  @OnClick(R.id.app_manager)
  public void doManagerApps() {
    addFragment(new AppManagerFragment());
    showInterstitialAd();
  }

  @OnClick(R.id.device_info)
  public void showDeviceInfo() {
    addFragment(new DeviceInfoFragment());
    showInterstitialAd();
  }

  /**
   * A ButtonStateListener callback that makes the showDialog row accept clicks again.
   */
  @Override public void setShowDialogClickable() {
    showDialog.setClickable(true);
  }
}
