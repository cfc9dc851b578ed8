/*
 * Asks whether to lock a newly installed app whose package arrives in the "install_app" extra. The
 * prompt shows that app's label in green inside HTML text, falling back to "(unknown)" when the
 * package cannot be found, and loads a native ad below it. OK marks the package locked if it is
 * not already, posts a notification, sets lock status 1 and finishes. Cancel only finishes.
 */
package com.garnenia.appsinginc.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.torteren.boster.appsinginc.R;
import com.torteren.core.NativeAdLoader;
import com.garnenia.appsinginc.base.AppSettings;
import com.garnenia.appsinginc.util.NotificationHelper;
import com.garnenia.appsinginc.view.FButton;

public class LockAppNewInstall extends FragmentActivity implements View.OnClickListener {

    TextView contentText;
    FButton okButton, cancelButton;
    private String targetPackage;
    private boolean adEnabled = true;


    /**
     * NEW_TASK lets a non-activity context start this activity. Combined with MULTIPLE_TASK, each
     * launch may open its own task. The caller still has to add the "install_app" extra.
     */
    public static final Intent createLaunchIntent(Context context) {
        Intent intent = new Intent(context, LockAppNewInstall.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Only API 26 leaves the orientation unspecified; every other release is fixed to
        // portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Read once here and used for both the label lookup and the lock action.
        this.targetPackage = getIntent().getStringExtra("install_app");
        setContentView(R.layout.lock_screen_super);
        initViews();
    }

    private void initViews() {
        Log.d("VIDEO_EDIT_URI_KEY: ", "" + this.targetPackage);
        this.contentText = findViewById(R.id.text_content);
        findViewById(R.id.ok_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        showAppInfo();
    }

    private void showAppInfo() {
        PackageManager pm = getApplicationContext().getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(this.targetPackage, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // An uninstalled or unknown package leaves ai null, and the label becomes "(unknown)".
            ai = null;
        }
        String applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
        // The prompt is built as HTML so the font tag can colour the app name.
        StringBuilder message = new StringBuilder().append(getString(R.string.lock_new_app)).append(" <font color='#12AA53'>").append(applicationName).append("</font> ?");

        contentText.setText(Html.fromHtml(message.toString()));
        NativeAdLoader.NativeAdBuilder builder = new NativeAdLoader.NativeAdBuilder(this)
                .setContainer(findViewById(R.id.fl_ad_native))
                .setLayoutRes(R.layout.layout_ad_native)
                .setAdUnitId(getString(R.string.ad_native_advanced_id));
        NativeAdLoader loader = builder.build();
        // The native ad is requested after the prompt text is set.
        loader.reloadAd();


    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                finish();
                return;
            case R.id.ok_btn:
                // The lock flag is written only when the package is not already locked.
                if(!AppSettings.isAppLocked(getApplicationContext(),this.targetPackage)){
                    AppSettings.setAppLocked(getApplicationContext(),this.targetPackage,true);
                }
                NotificationHelper.showNotification(this);
                // The notification is posted and lock status set to 1 whether or not the package
                // was already locked.
                AppSettings.setLockStatus(this, 1);
                finish();
                return;
            default:
                return;
        }
    }
}
