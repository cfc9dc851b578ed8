/*
 * Settings screen that shows the chosen language, temperature unit and app version, and reacts to
 * taps on its rows. onInitView fills the three text views from Prefs and the package manager; each
 * click handler then reads or writes Prefs and updates the matching text, so the screen stays in
 * step without reloading. The three shortcut handlers share one pattern: on Android O and later
 * they require usage-stats access through hasUsagePermission, falling back to
 * showUsagePermissionDialog, and then pin a ShortcutInfo; on older versions they broadcast the
 * launcher install intent and record the shortcut in Prefs. SettingFragment_ViewBinding fills the
 * view fields and routes each row's click to its handler.
 */
package com.garnenia.appsinginc.fragment;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.torteren.boster.appsinginc.R;
import com.torteren.core.CrossAppDialog;
import com.garnenia.appsinginc.dialog.UsageAccessDialog;
import com.garnenia.appsinginc.activity.BoostShortcutActivity;
import com.garnenia.appsinginc.activity.CoolingShortcutActivity;
import com.garnenia.appsinginc.activity.SaverShortcutActivity;
import com.garnenia.appsinginc.base.AppSettings;
import com.garnenia.appsinginc.util.AppInstallUtils;
import com.garnenia.appsinginc.util.Prefs;

import java.util.Locale;

public class SettingFragment extends BaseFragment {
    @BindView(R.id.text_language)
    TextView textLanguage;
    @BindView(R.id.text_temp_unit)
    TextView textTempUnit;
    @BindView(R.id.text_version)
    TextView textVersion;

    @Override
    protected int getLayoutId() {
        // Its ids (text_language, create_boost_shortcut and the rest) must match the ones
        // SettingFragment_ViewBinding looks up.
        return R.layout.fragment_setting;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onInitView(View view) {
        // Shows the stored language code by its display name in the device's default locale; any
        // exception is only logged and leaves the label as it was.
        try {
            String language = Prefs.getLanguage(getContext());
            Locale locale = new Locale(language);
            textLanguage.setText(locale.getDisplayLanguage());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 0 = Celsius, 1 = Fahrenheit
        if (Prefs.getTempUnit(getContext()) == 0) {
            textTempUnit.setText(R.string.temp_unit_c);
        } else {
            textTempUnit.setText(R.string.temp_unit_f);
        }

        try {
            // Reads versionName of this app's own package; flags 0 asks for no extra sections.
            PackageInfo pInfo = requireActivity().getPackageManager().getPackageInfo(requireActivity().getPackageName(), 0);
            String version = getString(R.string.version) + ": " + pInfo.versionName;
            textVersion.setText(version);

        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package can't be found, the label falls back to a fixed 1.0.
            textVersion.setText(getString(R.string.version) + ": 1.0");
            e.printStackTrace();
        }
    }

    @OnClick(R.id.create_boost_shortcut)
    public void createBoostShortcut() {
        // Pinning through ShortcutManager needs API 26 (O); older launchers are reached through
        // the broadcast branch below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later a shortcut is only requested after usage-stats access is granted;
            // otherwise the user is asked for it and no shortcut is requested.
            if (hasUsagePermission()) {
                ShortcutManager shortcutManager = appContext.getSystemService(ShortcutManager.class);
                // The localized label doubles as the shortcut id, so the id depends on the current
                // language.
                ShortcutInfo.Builder builder = new ShortcutInfo.Builder(appContext, getString(R.string.boost));
                builder.setShortLabel(getString(R.string.boost));
                builder.setLongLabel(getString(R.string.boost));
                builder.setIcon(Icon.createWithResource(appContext, R.drawable.ic_shortcut_boost));
                Intent intent = new Intent(appContext, BoostShortcutActivity.class);
                intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                builder.setIntent(intent);
                ShortcutInfo info = builder.build();
                // requestPinShortcut leaves confirmation to the launcher; null means no callback
                // on completion, and nothing is stored in Prefs on this path.
                shortcutManager.requestPinShortcut(info, null);
            } else {
                showUsagePermissionDialog();
            }
        } else {
            Intent intent = new Intent(getActivity(), BoostShortcutActivity.class);

            Intent addIntent = new Intent();
            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.boost));
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getContext(), R.drawable.ic_shortcut_boost));
            // Asks the launcher not to create a second copy if the same shortcut already exists.
            addIntent.putExtra("duplicate", false);
            requireActivity().sendBroadcast(addIntent);
            // Marked as added right after the broadcast, whatever the launcher then does with it.
            Prefs.setShortcutAdded(getContext(), "shortcut_boost");
        }
    }

    @OnClick(R.id.change_password)
    public void changePassword() {
        // A stored password leads to the change screen; with none, the creation screen opens
        // instead, built with newInstance(false).
        if (AppSettings.getPassword(requireContext()) != null) {
            addFragment(new SetPasswordFragment());
        } else {
            addFragment(CreatePasswordFragment.newInstance(false));
        }
    }

    @OnClick(R.id.create_cooling_shortcut)
    public void createCoolingShortcut() {
        // Same flow as createBoostShortcut, with the cooling label, icon and
        // CoolingShortcutActivity, and "shortcut_cooling" recorded on the pre-O path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (hasUsagePermission()) {
                ShortcutManager shortcutManager = appContext.getSystemService(ShortcutManager.class);
                ShortcutInfo.Builder builder = new ShortcutInfo.Builder(appContext, getString(R.string.cooling));
                builder.setShortLabel(getString(R.string.cooling));
                builder.setLongLabel(getString(R.string.cooling));
                builder.setIcon(Icon.createWithResource(appContext, R.drawable.ic_shortcut_cooling));
                Intent intent = new Intent(appContext, CoolingShortcutActivity.class);
                intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                builder.setIntent(intent);
                ShortcutInfo info = builder.build();
                shortcutManager.requestPinShortcut(info, null);
            } else {
                showUsagePermissionDialog();
            }
        } else {
            Intent intent = new Intent(getActivity(), CoolingShortcutActivity.class);

            Intent addIntent = new Intent();
            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.cooling));
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getContext(), R.drawable.ic_shortcut_cooling));
            addIntent.putExtra("duplicate", false);
            requireActivity().sendBroadcast(addIntent);
            Prefs.setShortcutAdded(getContext(), "shortcut_cooling");
        }
    }

    @OnClick(R.id.create_saver_shortcut)
    public void createSaverShortcut() {
        // Same flow as createBoostShortcut, with the saver label, icon and SaverShortcutActivity,
        // and "shortcut_saver" recorded on the pre-O path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (hasUsagePermission()) {
                ShortcutManager shortcutManager = appContext.getSystemService(ShortcutManager.class);
                ShortcutInfo.Builder builder = new ShortcutInfo.Builder(appContext, getString(R.string.saver));
                builder.setShortLabel(getString(R.string.saver));
                builder.setLongLabel(getString(R.string.saver));
                builder.setIcon(Icon.createWithResource(appContext, R.drawable.ic_shortcut_saver));
                Intent intent = new Intent(appContext, SaverShortcutActivity.class);
                intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                builder.setIntent(intent);
                ShortcutInfo info = builder.build();
                shortcutManager.requestPinShortcut(info, null);
            } else {
                showUsagePermissionDialog();
            }
        } else {
            Intent intent = new Intent(getActivity(), SaverShortcutActivity.class);

            Intent addIntent = new Intent();
            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.saver));
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getContext(), R.drawable.ic_shortcut_saver));
            addIntent.putExtra("duplicate", false);
            requireActivity().sendBroadcast(addIntent);
            Prefs.setShortcutAdded(getContext(), "shortcut_saver");
        }
    }

    @OnClick(R.id.language)
    public void changeLanguage() {
        try {
            // entries holds language codes; labels is filled in parallel, so index i of both
            // refers to the same language.
            String[] entries = getResources().getStringArray(R.array.entries_list_language);
            String[] labels = new String[entries.length];
            // Stays 0, the first entry, if the stored language matches no entry; the match ignores
            // case.
            int selectedItem = 0;

            for (int i = 0; i < entries.length; i++) {
                Locale locale = new Locale(entries[i]);
                labels[i] = locale.getDisplayLanguage();
                if (Prefs.getLanguage(getContext()).equalsIgnoreCase(entries[i])) {
                    selectedItem = i;
                }
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.AppCompatAlertDialog);
            // Choosing an item stores its code, updates the row label at once and closes the
            // dialog; the new language only takes effect after a restart, as the toast says.
            builder.setSingleChoiceItems(labels, selectedItem, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int position) {
                    Prefs.setLanguage(getContext(), entries[position]);
                    textLanguage.setText(labels[position]);
                    Toast.makeText(getActivity(), R.string.restart_to_apply_change, Toast.LENGTH_SHORT).show();
                    dialogInterface.dismiss();
                }
            });
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.show();
        } catch (Exception e) {
            // Any failure while building the list or dialog is only logged.
            e.printStackTrace();
        }
    }

    @OnClick(R.id.temp_unit)
    public void changeTempUnit() {
        // Flips between the two unit codes, updating the label first and then the stored value.
        if (Prefs.getTempUnit(getContext()) == 0) {
            textTempUnit.setText(R.string.temp_unit_f);
            Prefs.setTempUnit(getContext(), 1);
        } else {
            textTempUnit.setText(R.string.temp_unit_c);
            Prefs.setTempUnit(getContext(), 0);
        }
    }

    @OnClick(R.id.more_app)
    public void tryMoreApp() {
        CrossAppDialog crossAppDialog = new CrossAppDialog();
        // Tag under which this dialog is added to the activity's fragment manager.
        crossAppDialog.show(requireActivity().getSupportFragmentManager(), "CrsDialogFragment");
    }

    @OnClick(R.id.rate_app)
    public void rateApp() {
        // Opens the store listing for this app's own package name.
        AppInstallUtils.openStorePage(requireContext(), requireActivity().getPackageName());
    }

    /**
     * On O and later, true only when the GET_USAGE_STATS app op for this app's uid is
     * MODE_ALLOWED; any other mode, or a failed package lookup, gives false. Below O it always
     * returns true.
     */
    public boolean hasUsagePermission() {
        boolean granted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                PackageManager packageManager = requireActivity().getPackageManager();
                if (packageManager != null) {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(requireActivity().getPackageName(), 0);
                    AppOpsManager appOpsManager = (AppOpsManager) requireActivity().getSystemService(Context.APP_OPS_SERVICE);
                    // checkOpNoThrow reports a mode instead of throwing when the uid and package
                    // don't match.
                    int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);
                    granted = (mode == AppOpsManager.MODE_ALLOWED);
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }

        } else {
            granted = true;
        }
        return granted;
    }

    private void showUsagePermissionDialog() {
        // Not cancelable, so it closes only through one of its two buttons; the message is two
        // strings joined with no separator.
        new AlertDialog.Builder(appContext, R.style.AlertDialogTheme)
                .setMessage(getString(R.string.for_android_5) + getString(R.string.request_permit_usage))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.permit), (dialog, which) -> {
                    // Permit opens UsageAccessDialog, also not cancelable and tagged with its
                    // simple class name, then closes this prompt.
                    FragmentManager fm = requireActivity().getSupportFragmentManager();
                    UsageAccessDialog usageAccessDialog = new UsageAccessDialog();
                    usageAccessDialog.setCancelable(false);
                    usageAccessDialog.show(fm, usageAccessDialog.getClass().getSimpleName());
                    dialog.dismiss();
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

}
