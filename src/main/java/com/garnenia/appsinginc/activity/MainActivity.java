/*
 * Hosts the app's main screen. On creation it applies the saved language to the resources, loads a
 * banner, an interstitial and a native ad, and places a MainFragment into main_layout. It then
 * brings the stored fingerprint and smart-charge settings in line with what the device currently
 * allows. Back presses are handled according to the type of fragment currently shown in
 * main_layout. showInterstitialAd and refreshNativeAd are public entry points, and refreshNativeAd
 * depends on onCreate having already built the native ad.
 */
package com.garnenia.appsinginc.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;
import com.torteren.boster.appsinginc.R;
import com.torteren.core.AdFlow;
import com.torteren.core.BannerAd;
import com.torteren.core.IntentHelper;
import com.torteren.core.InterstitialAdHelper;
import com.torteren.core.RateCallback;
import com.garnenia.appsinginc.MyApplication;
import com.garnenia.appsinginc.base.AppSettings;
import com.garnenia.appsinginc.fingerprint.BiometricSupport;
import com.garnenia.appsinginc.fingerprint.FingerprintHelper;
import com.garnenia.appsinginc.fragment.BaseFragment;
import com.garnenia.appsinginc.fragment.CreatePasswordFragment;
import com.garnenia.appsinginc.fragment.LockScreenFragment;
import com.garnenia.appsinginc.fragment.MainFragment;
import com.garnenia.appsinginc.fragment.lock.choice.ChangePassFragment;
import com.garnenia.appsinginc.fragment.lock.choice.ChangePasscodeFragment;
import com.garnenia.appsinginc.fragment.lock.choice.LovePasscodeFragment;
import com.garnenia.appsinginc.fragment.lock.choice.PasscodeFragment;
import com.garnenia.appsinginc.fragment.lock.choice.PicturePasscodeFragment;
import com.garnenia.appsinginc.fragment.lock.choice.PictureSetupFragment;
import com.garnenia.appsinginc.fragment.lock.setup.ClassicPatternFragment;
import com.garnenia.appsinginc.fragment.lock.setup.PicturePatternFragment;
import com.garnenia.appsinginc.service.SmartChargeService;
import com.garnenia.appsinginc.util.AppInitializer;
import com.garnenia.appsinginc.util.AppInstallUtils;
import com.garnenia.appsinginc.util.NotificationHelper;
import com.garnenia.appsinginc.util.Prefs;

import java.util.Locale;

public class MainActivity extends AppCompatActivity {
    /**
     * Action strings a launching intent can carry; showMainFragment passes whatever action the
     * intent has on to MainFragment.
     */
    public static final String ACTION_CLEAN_JUNK = "action_clean_junk";
    public static final String ACTION_PHONE_BOOST = "action_phone_boost";
    public static final String ACTION_CPU_COOLER = "action_cpu_cooler";
    public static final String ACTION_BATTERY_SAVER = "action_battery_saver";

    /**
     * Assigned in loadNativeAd during onCreate and null before that, so refreshNativeAd only works
     * after onCreate has run.
     */
    private AdFlow nativeAd;
    private InterstitialAdHelper interstitialAd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppInitializer.init();

        // The stored language code is lowercased, made the JVM default and written into the
        // resource configuration, so only resources read after this step resolve in that language;
        // the layout set above was already inflated.
        String language = Prefs.getLanguage(this);
        Locale myLocale = new Locale(language.toLowerCase());
        Locale.setDefault(myLocale);
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, res.getDisplayMetrics());

        FrameLayout bannerContainer = findViewById(R.id.fl_ad_banner);
        new BannerAd(this, bannerContainer)
                .setAdSize(AdSize.BANNER)
                .setAdUnitId(getString(R.string.ad_banner_id))
                .load();

        // Loaded ahead of time but not shown here; it appears only when showInterstitialAd is
        // called.
        interstitialAd = new InterstitialAdHelper(getApplicationContext())
                .setAdUnitId(getString(R.string.ad_full_id))
                .setDebug(false);
        interstitialAd.load();

        showMainFragment();
        loadNativeAd();
        promoteDownload();

        // A stored launch count of 0 skips the notification; any positive count shows it.
        if (AppSettings.getLaunchCount(this) > 0) {
            NotificationHelper.showNotification(this);
        }

        updateFingerprintState();

        // The smart-charge service is started or stopped only on API 23+ with overlay permission
        // granted; otherwise it is left untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(MyApplication.getContext())) {
            boolean enabled = Prefs.isSmartChargeEnabled(MyApplication.getContext());
            Intent service = new Intent(MyApplication.getContext(), SmartChargeService.class);
            if (enabled) {
                MyApplication.getContext().startService(service);
            } else {
                MyApplication.getContext().stopService(service);
            }
        }
    }

    /**
     * Stores true only when the fingerprint preference is on and the device has enrolled
     * fingerprints, and false in every other case, so removing all fingerprints switches the
     * setting off on the next launch.
     */
    private void updateFingerprintState() {
        boolean isEnabled = FingerprintHelper.isFingerprintEnabled(this);
        // Enrollment is checked through FingerprintHelper when BiometricSupport reports support,
        // and through the support-library FingerprintManagerCompat otherwise.
        boolean isSupported =
                (BiometricSupport.isSupported() ? FingerprintHelper.hasEnrolledFingerprints(this) :
                        FingerprintManagerCompat.from(this).hasEnrolledFingerprints());
        if (isSupported && isEnabled) {
            AppSettings.setFingerprintEnabled(this, true);
        } else {
            AppSettings.setFingerprintEnabled(this, false);
        }
    }

    private void loadNativeAd() {
        // The RateCallback closes this activity once the rate dialog is dismissed; the dialog is
        // not skipped and ads are not cached.
        nativeAd = new AdFlow.AdFlowBuilder(
                this,
                getString(R.string.ad_native_advanced_id),
                new RateCallback() {
                    @Override
                    public void onRateDismissed() {
                        MainActivity.this.finish();
                    }
                })
                .setSkipDialog(false)
                .setCacheAds(false)
                .build();
    }

    public void showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }

    private void showMainFragment() {
        MainFragment fragment;
        // With an intent action the fragment is built through newInstance; without one, a plain
        // MainFragment is used. replace removes any fragment already in main_layout.
        if (getIntent() != null && getIntent().getAction() != null) {
            fragment = MainFragment.newInstance(getIntent().getAction());
        } else {
            fragment = new MainFragment();
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_layout, fragment)
                .commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // Offers the other app on every third launch while it is not installed.
    private void promoteDownload() {
        // Example: the counter defaults to 1, so the first and second launches show nothing and
        // the third (count 3) shows the dialog. The counter is incremented on every launch until
        // the package is found installed, after which it stops changing.
        if (!AppInstallUtils.isAppInstalled("com.fashion.slideshow.creator.appsinginc", getPackageManager())) {
            SharedPreferences sharedPreferences = AppSettings.getPrefs(this);
            int count = sharedPreferences.getInt("Download Now", 1);
            if ((count % 3) == 0) {
                IntentHelper.showBuyProDialog(this, "com.fashion.slideshow.creator.appsinginc", 3);
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("Download Now", count + 1).apply();
        }
    }

    @Override
    public void onBackPressed() {
        // The checks below are independent ifs, so a fragment matching more than one type gets
        // every matching action. The default back behaviour is never called, so this method does
        // not close the activity by itself.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_layout);
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).goBack();
        }
        if (fragment instanceof LockScreenFragment) {
            // The lock screen pops only when at least two back-stack entries exist, leaving the
            // last one in place.
            if (getSupportFragmentManager().getBackStackEntryCount() >= 2) {
                getSupportFragmentManager().popBackStack();
            }
        }
        if (fragment instanceof CreatePasswordFragment) {
            getSupportFragmentManager().popBackStack();
        }
        // All lock setup and change screens pop one back-stack entry unconditionally.
        if (fragment instanceof ChangePassFragment
                || fragment instanceof ChangePasscodeFragment
                || fragment instanceof PicturePasscodeFragment
                || fragment instanceof LovePasscodeFragment
                || fragment instanceof PasscodeFragment
                || fragment instanceof PictureSetupFragment
                || fragment instanceof ClassicPatternFragment
                || fragment instanceof PicturePatternFragment) {
            getSupportFragmentManager().popBackStack();
        }
    }

    public void refreshNativeAd() {
        // Uses the ad flow built in loadNativeAd; calling this before onCreate finds nativeAd
        // still null.
        nativeAd.tryShowAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
