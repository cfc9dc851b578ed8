/*
 * Settings screen for the app lock. It shows the stored lock mode and lets the user switch between
 * passcode and pattern, change the code, toggle pattern display and fingerprint unlock, open the
 * wallpaper picker or change a lock picture. It also loads a native ad. All lock state lives in
 * AppSettings, and updateStyleText, updatePictureButton and updateLockIcon recompute the labels
 * and icons from it when the view is created and whenever the back stack changes while this
 * fragment is in main_layout. Changing mode goes through switchLockType, which opens a setup
 * fragment and writes the new mode through saveLockType only once that fragment reports a non-null
 * passcode.
 */
package com.garnenia.appsinginc.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Size;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.torteren.boster.appsinginc.R;
import com.torteren.core.CrossAppDialog;
import com.garnenia.appsinginc.base.AppSettings;
import com.garnenia.appsinginc.base.BaseLockFragment;
import com.garnenia.appsinginc.base.SettingsPageFragment;
import com.garnenia.appsinginc.fingerprint.BiometricSupport;
import com.garnenia.appsinginc.fingerprint.FingerprintHelper;
import com.garnenia.appsinginc.fragment.lock.choice.ChangePassFragment;
import com.garnenia.appsinginc.fragment.lock.choice.ChangePasscodeFragment;
import com.garnenia.appsinginc.fragment.lock.choice.ClassicPasscodeFragment;
import com.garnenia.appsinginc.fragment.lock.choice.LovePasscodeFragment;
import com.garnenia.appsinginc.fragment.lock.choice.PasscodeFragment;
import com.garnenia.appsinginc.fragment.lock.choice.PicturePasscodeFragment;
import com.garnenia.appsinginc.fragment.lock.choice.PictureSetupFragment;
import com.garnenia.appsinginc.fragment.lock.setup.BasePasscodeFragment;
import com.garnenia.appsinginc.fragment.lock.setup.ClassicPatternFragment;
import com.garnenia.appsinginc.fragment.lock.setup.PicturePatternFragment;
import com.garnenia.appsinginc.util.ToastUtil;

public class SetPasswordFragment extends BaseFragment implements View.OnClickListener {

    private Toolbar toolbar;
    private View patternLayout;
    private SwitchCompat fingerSwitch;
    private TextView stylePassText, changePictureText;
    private ImageView changePasswordImage, changePictureImage, modernImage, classicImage;

    public static SetPasswordFragment newInstance() {
        return new SetPasswordFragment();
    }

    @Override
    public Fragment getCurrentFragment() {
        return getActivity() != null ? getActivity().getSupportFragmentManager().findFragmentById(R.id.main_layout) : null;
    }

    /**
     * Mode whose row is highlighted, set by selectPatternMode or selectPasscodeMode and handed to
     * LockStyleFragment.
     */
    private int selectedMode;

    /**
     * Scratch copy of the effective type, overwritten by onPermissionGranted and
     * showChangePasswordFragment: the passcode type, or the pattern type when the stored mode is
     * pattern.
     */
    private int lockType;

    private SwitchCompat displayPatternSwitch;

    /**
     * Kept so onDestroyView can unregister the same instance that initViews registered.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_set_password;
    }

    @Override
    protected void onInitView(View view) {
        initViews(view);
        setupNativeAd(view);
        showUnlockScreen();
    }

    private void showUnlockScreen() {
        // Each view creation pushes a new LockScreenFragment onto main_layout with a back stack
        // entry. Its onUnlocked callback turns the lock screen setting on in AppSettings.
        addFragmentTo(R.id.main_layout, LockScreenFragment.newInstance(LockScreenFragment.MODE_DEFAULT, new LockScreenFragment.LockListener() {
            @Override
            public void onUnlocked() {
                AppSettings.setLockScreenEnabled(true, appContext);
            }

            @Override
            public void onLockReady() {

            }
        }));
    }

    /**
     * The navigation icon pops the top back stack entry. The more-apps item opens a CrossAppDialog
     * and then requests an interstitial.
     */
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.set_password);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(view -> requireActivity().getSupportFragmentManager().popBackStack());
        toolbar.inflateMenu(R.menu.menu_setting);
        toolbar.setOnMenuItemClickListener(item -> {

            switch (item.getItemId()) {
                case R.id.action_more_app:
                    final CrossAppDialog dialog = new CrossAppDialog();
                    dialog.setCancelable(true);
                    dialog.show(requireActivity().getSupportFragmentManager(), CrossAppDialog.class.getSimpleName());
                    showInterstitialAd();
                    break;
                default:
                    break;
            }
            // Returning false reports the menu click as not consumed.
            return false;
        });
    }



    /**
     * Sets up a small native ad.
     *
     * @param view the fragment's root view
     */
    private void setupNativeAd(View view) {
        // Used without a null check, so the layout must contain small_template.
        final TemplateView templateView = view.findViewById(R.id.small_template);
        templateView.loadAd(getString(R.string.ad_native_advanced_id));
        // the ad view is shown only once an ad has loaded
        templateView.setAdListener(new TemplateView.AdLoadListener() {
            @Override
            public void onAdLoaded() {
                templateView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                templateView.setVisibility(View.GONE);
            }
        });

        templateView.setStyles(new NativeTemplateStyle.Builder()
                .withMainBackgroundColor(R.color.white)
                .withCallToActionBackgroundColor(R.color.colorPrimary)
                .withPrimaryTextTypefaceColor(R.color.colorPrimary).build());

    }

    private void initViews(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        setupToolbar(toolbar);
        stylePassText = view.findViewById(R.id.tvStylePass);
        changePasswordImage = view.findViewById(R.id.ivChangePassword);
        view.findViewById(R.id.viewChangePass).setOnClickListener(this);
        view.findViewById(R.id.viewStylePass).setOnClickListener(this);
        patternLayout = view.findViewById(R.id.viewDisplayPattern);
        displayPatternSwitch = view.findViewById(R.id.scDisplayPattern);
        // The row, not the switch, carries the click listener. A tap flips the switch and stores
        // the switch's new value.
        displayPatternSwitch.setChecked(AppSettings.isDisplayPattern(appContext));

        view.findViewById(R.id.viewChangePicture).setOnClickListener(this);
        changePictureImage = view.findViewById(R.id.ivChangePicture);
        changePictureText = view.findViewById(R.id.tvChangePicture);
        view.findViewById(R.id.viewChangeWall).setOnClickListener(this);

        patternLayout.setOnClickListener(this);
        modernImage = view.findViewById(R.id.ivModern);
        classicImage = view.findViewById(R.id.ivClassic);


        View fingerDivider = view.findViewById(R.id.linedive);
        final LinearLayout viewEnableFinger = view.findViewById(R.id.viewEnableFinger);
        fingerSwitch = view.findViewById(R.id.switch_enable_finger_btn);
        fingerSwitch.setChecked(AppSettings.isFingerprintEnabled(appContext));
        // The row appears only when FingerprintHelper reports support. A tap toggles and stores
        // the setting only when fingerprints are enrolled, checked through FingerprintHelper when
        // BiometricSupport is available and through FingerprintManagerCompat otherwise. With no
        // enrolled fingerprints it opens the general or the security settings screen, shows a
        // toast and leaves the setting unchanged.
        if (FingerprintHelper.isSupported(appContext)) {
            viewEnableFinger.setVisibility(View.VISIBLE);
            fingerDivider.setVisibility(View.VISIBLE);
            viewEnableFinger.setOnClickListener(v -> {
                if (BiometricSupport.isSupported()) {
                    if (FingerprintHelper.hasEnrolledFingerprints(appContext)) {
                        fingerSwitch.setChecked(!fingerSwitch.isChecked());
                        AppSettings.setFingerprintEnabled(appContext, fingerSwitch.isChecked());
                    } else {
                        startActivity(new Intent(Settings.ACTION_SETTINGS));
                        ToastUtil.showToast(appContext, R.string.no_finger_resigt);
                    }
                } else {
                    FingerprintManagerCompat fingerprintManagerCompat = FingerprintManagerCompat.from(appContext);
                    if (fingerprintManagerCompat.hasEnrolledFingerprints()) {
                        fingerSwitch.setChecked(!fingerSwitch.isChecked());
                        AppSettings.setFingerprintEnabled(appContext, fingerSwitch.isChecked());
                    } else {
                        startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
                        ToastUtil.showToast(appContext, R.string.no_finger_resigt);
                    }
                }
            });
        } else {
            fingerDivider.setVisibility(View.GONE);
            viewEnableFinger.setVisibility(View.GONE);
        }
        view.findViewById(R.id.viewModern).setOnClickListener(this);
        view.findViewById(R.id.viewClassic).setOnClickListener(this);
        // updateStyleText also highlights the mode row that matches the stored mode. This never
        // starts a switch, because the selected mode then equals the stored one.
        updateStyleText();
        updatePictureButton();
        updateLockIcon();

        // Registered each time the view is created and removed with the view. The labels refresh
        // only when this fragment is the one in main_layout again, for example after a child
        // screen that changed the lock settings is popped.
        requireActivity().getSupportFragmentManager().addOnBackStackChangedListener(backStackListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getCurrentFragment() instanceof SetPasswordFragment) {
                    updateStyleText();
                    updatePictureButton();
                    updateLockIcon();
                }
            }
        });
    }

    private void updateLockIcon() {
        // Any mode other than MODE_PASSCODE, pattern included, shows the pattern icon.
        int mode = AppSettings.getLockMode(appContext);
        if (mode == AppSettings.MODE_PASSCODE) {
            changePasswordImage.setImageResource(R.drawable.ic_passscode_black);
        } else {
            changePasswordImage.setImageResource(R.drawable.ic_change_password_pattern_black);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // onDestroyView runs before the fragment detaches, so requireActivity still finds the
        // activity here.
        requireActivity().getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
        super.onDestroyView();
    }

    private void updatePictureButton() {
        int mode = AppSettings.getLockMode(appContext);
        // The passcode type is used unless the mode is pattern. For example, pattern mode with
        // pattern type 2 gives black text and the black icon, while passcode mode with passcode
        // type 3 gives the dark ones.
        int type = AppSettings.getPasscodeType(appContext);
        if (mode == AppSettings.MODE_PATTERN) {
            type = AppSettings.getPatternType(appContext);
        }

        if (type == 2
                || type == 4) {
            changePictureText.setTextColor(ContextCompat.getColor(appContext, R.color.black));
            changePictureImage.setImageResource(R.drawable.ic_change_picture_black);
        } else {
            changePictureText.setTextColor(ContextCompat.getColor(appContext, R.color.dark));
            changePictureImage.setImageResource(R.drawable.ic_change_picture);
        }
    }

    private void updateStyleText() {

        // Setting the label also re-highlights the mode row, so after a refresh the rows match the
        // stored mode.
        int mode = AppSettings.getLockMode(appContext);
        if (mode == AppSettings.MODE_PASSCODE) {
            stylePassText.setText(getString(R.string.passcode));
            selectPasscodeMode();
        } else {
            stylePassText.setText(getString(R.string.pattern));
            selectPatternMode();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.viewChangePass:
                showChangePasswordFragment();

                // an interstitial ad follows only some of the clicks
                if (System.currentTimeMillis() % 2 == 0) {
                    showInterstitialAd();
                }
                break;

            case R.id.viewStylePass:
                // Skipped while a LockStyleFragment is the fragment in main_layout. The style
                // screen itself goes into set_pass_view.
                if (!(getCurrentFragment() instanceof LockStyleFragment)) {
                    addFragmentTo(R.id.set_pass_view, LockStyleFragment.newInstance(selectedMode));
                    // Same even-millisecond rule as above: a click at a time ending in 4 gives
                    // remainder 0 and shows an ad, one ending in 7 does not.
                    if (System.currentTimeMillis() % 2 == 0) {
                        showInterstitialAd();
                    }
                }
                break;

            case R.id.viewDisplayPattern:
                // The row flips the switch and stores the switch's new value.
                displayPatternSwitch.setChecked(!displayPatternSwitch.isChecked());
                if (displayPatternSwitch.isChecked()) {
                    AppSettings.setDisplayPattern(true, appContext);
                } else {
                    AppSettings.setDisplayPattern(false, appContext);
                }
                if (System.currentTimeMillis() % 2 == 0) {
                    showInterstitialAd();
                }
                break;

            case R.id.viewChangePicture:
                // Storage read access is checked first. The picture change happens in
                // onPermissionGranted once access is granted, either at once or after the system
                // dialog.
                requestPermissions(storagePermissionCode, Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            case R.id.viewChangeWall:
                // The wallpaper picker goes over this screen in main_layout, and this row always
                // requests an interstitial.
                addFragmentTo(R.id.main_layout, ThemeFragment.newInstance());
                showInterstitialAd();
                break;
            case R.id.viewModern:
                // Tapping the stored mode only re-highlights it. Tapping the other mode starts
                // switchLockType, which leaves the stored mode alone until the setup screen
                // returns a passcode.
                selectPatternMode();

                // Remainder 3 shows an ad for about one click in three: 1002 % 3 = 0 shows one,
                // 1003 % 3 = 1 does not.
                if (System.currentTimeMillis() % 3 == 0) {
                    showInterstitialAd();
                }
                break;
            case R.id.viewClassic:
                selectPasscodeMode();
                if (System.currentTimeMillis() % 3 == 0) {
                    showInterstitialAd();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The request code for storage access, the only code onPermissionGranted handles.
     */
    private final int storagePermissionCode = 10123;

    /**
     * Overload of the framework method with the code first. Permissions that are already held skip
     * the dialog and go straight to onPermissionGranted with the same code.
     */
    public void requestPermissions(int requestCode, @NonNull @Size(min = 1) String... permissions) {
        if (hasPermissions(appContext, permissions)) {
            onPermissionGranted(requestCode);
        } else {
            requestPermissions(permissions, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first permission's result is checked. A denial or an empty result does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted(requestCode);
        }
    }

    /**
     * Works out the effective type the same way updatePictureButton does, then opens the setup
     * screen only for types 2 and 4. The ad chance applies even when nothing opens.
     */
    protected void onPermissionGranted(int requestCode) {
        if (requestCode == storagePermissionCode) {
            lockType = AppSettings.getPasscodeType(appContext);
            int mode = AppSettings.getLockMode(appContext);
            if (mode == AppSettings.MODE_PATTERN) {
                lockType = AppSettings.getPatternType(appContext);
            }

            // only the picture-based lock types have a picture to change
            if (lockType == 2
                    || lockType == 4) {
                showLockSetupFragment();
            }
            if (System.currentTimeMillis() % 3 == 0) {
                showInterstitialAd();
            }
        }
    }

    public boolean hasPermissions(@NonNull Context context, @NonNull @Size(min = 1) String... permissions) {
        // Below Marshmallow, permissions are granted at install time, so this returns true without
        // checking. From Marshmallow on, it returns false at the first permission not granted and
        // throws IllegalArgumentException when appContext is null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (appContext == null)
                throw new IllegalArgumentException("Can't check permissions for null context");
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Nothing is added while a PasscodeFragment or PicturePatternFragment is already on top of
     * main_layout.
     */
    private void showLockSetupFragment() {
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof PasscodeFragment || currentFragment instanceof PicturePatternFragment) {
            return;
        }
        int mode = AppSettings.getLockMode(appContext);
        // In passcode mode only types 2 and 4 have a setup screen; other types add nothing.
        // Pattern mode always gets PicturePatternFragment.
        if (mode == AppSettings.MODE_PASSCODE) {
            switch (AppSettings.getPasscodeType(appContext)) {
                case 2:
                    addFragmentTo(R.id.set_pass_view, PasscodeFragment.newInstance(true));
                    break;
                case 4:
                    addFragmentTo(R.id.set_pass_view, ChangePassFragment.newInstance(true));
                    break;
                default:
                    break;
            }


        } else {
            // In pattern mode, onPermissionGranted reaches here only for pattern types 2 and 4,
            // and both open PicturePatternFragment.
            addFragmentTo(R.id.set_pass_view, new PicturePatternFragment());
        }
    }


    /**
     * Builds the change screen for the stored mode and type. Passcode types 1 to 6 and pattern
     * types 1 and 2 each map to one fragment. The fragment is built before the guard below, so it
     * is dropped when a settings page or passcode setup fragment is already in main_layout.
     */
    private void showChangePasswordFragment() {
        Fragment changeFragment = null;
        int mode = AppSettings.getLockMode(appContext);
        if (mode == AppSettings.MODE_PASSCODE) {
            lockType = AppSettings.getPasscodeType(appContext);
            switch (lockType) {
                case 1:
                    changeFragment = ClassicPasscodeFragment.newInstance(true);
                    break;
                case 2:
                    changeFragment = ChangePassFragment.newInstance(true);
                    break;
                case 3:
                    changeFragment = ChangePasscodeFragment.newInstance(true);
                    break;
                case 4:
                    changeFragment = LovePasscodeFragment.newInstance(true);
                    break;
                case 5:
                    changeFragment = PictureSetupFragment.newInstance(true);
                    break;
                case 6:
                    changeFragment = PicturePasscodeFragment.newInstance(true);
                    break;
                default:
                    break;
            }
        } else {
            lockType = AppSettings.getPatternType(appContext);
            switch (lockType) {
                case 1:
                    changeFragment = new ClassicPatternFragment();
                    ((ClassicPatternFragment) changeFragment).setChangeMode(true);
                    break;
                case 2:
                    changeFragment = new PicturePatternFragment();
                    ((PicturePatternFragment) changeFragment).setChangeMode(true);
                    break;
                default:
                    break;
            }
        }
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof SettingsPageFragment
                || currentFragment instanceof BasePasscodeFragment) {
            return;
        }
        addFragmentTo(R.id.set_pass_view, changeFragment);
    }

    private void selectPatternMode() {
        // Assigned before the comparison, so the check asks whether pattern differs from the
        // stored mode. For example, a stored passcode mode makes this call switchLockType with the
        // stored pattern type.
        selectedMode = AppSettings.MODE_PATTERN;
        if (selectedMode != AppSettings.getLockMode(appContext)) {
            switchLockType(AppSettings.getPatternType(appContext));
        }
        patternLayout.setVisibility(View.VISIBLE);
        modernImage.setImageResource(R.drawable.ic_change_password_pattern_green);
        classicImage.setImageResource(R.drawable.ic_passcode);
    }

    private void selectPasscodeMode() {
        selectedMode = AppSettings.MODE_PASSCODE;
        if (selectedMode != AppSettings.getLockMode(appContext)) {
            switchLockType(AppSettings.getPasscodeType(appContext));
        }
        // The display-pattern row is visible only while pattern mode is selected.
        patternLayout.setVisibility(View.GONE);
        modernImage.setImageResource(R.drawable.ic_change_password_pattern_dark);
        classicImage.setImageResource(R.drawable.ic_passcode_green);
    }

    /**
     * When getOppositeLockMode() is 20, the stored mode is passcode, so the switch goes to
     * pattern. The passcode is cleared while the pattern screen is open, so that screen asks for
     * a new pattern, and is put back if it closes without one. The pattern is cleared only once a
     * new passcode is set.
     */
    private void switchLockType(int lockType) {
        if (getOppositeLockMode() == AppSettings.MODE_PATTERN) {
            final String oldPasscode = AppSettings.getPasscode(appContext);
            AppSettings.setPasscode(null, appContext);
            // Pattern type 1 gets ClassicPatternFragment, and any other pattern type gets
            // PicturePatternFragment.
            BasePasscodeFragment lockFragment = lockType == 1
                    ? new ClassicPatternFragment() : new PicturePatternFragment();
            lockFragment.setChangeMode(true);
            lockFragment.setPasscodeListener(passcode -> {
                // A null result keeps the stored mode and type, and restores the passcode.
                if (passcode != null) {
                    // saveLockType flips the stored mode to pattern and saves lockType as the
                    // pattern type.
                    saveLockType(lockType);
                } else {
                    AppSettings.setPasscode(oldPasscode, appContext);
                }
            });
            // Added over main_layout with a back stack entry, so closing it pops back to this
            // screen and the back stack listener refreshes the labels.
            addFragmentTo(R.id.main_layout, lockFragment);
        } else {
            BaseLockFragment lockFragment;
            // Passcode types 1, 3, 4, 5 and 6 get their own setup fragments; 2 and any other value
            // fall to ChangePassFragment.
            switch (lockType) {
                case 1:
                    lockFragment = ClassicPasscodeFragment.newInstance(true);
                    break;
                case 3:
                    lockFragment = ChangePasscodeFragment.newInstance(true);
                    break;
                case 4:
                    lockFragment = LovePasscodeFragment.newInstance(true);
                    break;
                case 5:
                    lockFragment = PictureSetupFragment.newInstance(true);
                    break;
                case 6:
                    lockFragment = PicturePasscodeFragment.newInstance(true);
                    break;
                default:
                    lockFragment = ChangePassFragment.newInstance(true);
                    break;
            }
            // Unlike the pattern branch, the stored passcode is not touched up front. A null
            // result changes nothing, and a non-null one clears the stored pattern before the mode
            // and type are saved.
            lockFragment.setPasscodeListener(passcode -> {
                if (passcode != null) {
                    AppSettings.savePattern(null, appContext);
                    saveLockType(lockType);
                }
            });
            addFragmentTo(R.id.main_layout, lockFragment);
        }
    }

    /**
     * The target mode is captured before setLockMode runs. Calling getOppositeLockMode again
     * afterwards would flip it back. For example, stored mode 10 gives mode 20, and lockType is
     * then saved as the pattern type.
     */
    private void saveLockType(final int lockType) {
        int mode = getOppositeLockMode();
        AppSettings.setLockMode(mode, requireActivity().getApplicationContext());
        if (mode == AppSettings.MODE_PASSCODE) {
            AppSettings.setPasscodeType(lockType, requireActivity().getApplicationContext());
        } else {
            AppSettings.setPatternType(lockType, requireActivity().getApplicationContext());
        }
    }

    private int getOppositeLockMode() {
        // Any stored mode other than MODE_PASSCODE counts as pattern, so its opposite is passcode.
        return AppSettings.getLockMode(requireActivity().getApplicationContext()) == AppSettings.MODE_PASSCODE
                ? AppSettings.MODE_PATTERN : AppSettings.MODE_PASSCODE;
    }
}
