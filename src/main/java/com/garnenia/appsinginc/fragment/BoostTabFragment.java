/*
 * Shows the boost tab. A tap on the boost button first checks that the app may read usage
 * statistics, then plays a rocket animation and replaces the main container with
 * PhoneBoostFragment. Without that access it shows a dialog that leads to UsageAccessDialog.
 */
package com.garnenia.appsinginc.fragment;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torteren.boster.appsinginc.R;
import com.garnenia.appsinginc.dialog.UsageAccessDialog;

public class BoostTabFragment extends BaseFragment {

    @BindView(R.id.constraint_layout)
    ConstraintLayout mConstraintLayout;

    @BindView(R.id.image_rocket)
    ImageView imageRocket;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_boost_tab;
    }

    @Override
    protected void onInitView(View root) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Removes any animation left on the rocket from an earlier boost, so the rocket is back at
        // rest when the tab returns from PhoneBoostFragment.
        imageRocket.clearAnimation();
    }

    /**
     * Runs on the boost button. Navigation happens only in the animation end callback, never right
     * away.
     */
    @OnClick(R.id.btn_boost)
    public void doBoost(){
        if(hasUsageStatsPermission()) {
            Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.rocket_translate2);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Navigates only after the rocket animation ends. It is added to the back
                    // stack so Back returns to this tab. A screen that has left, or saved its state,
                    // stays where it is.
                    if (!isAdded() || isStateSaved()) return;
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_layout,new PhoneBoostFragment()).addToBackStack(null).commit();

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            imageRocket.startAnimation(animation);
        }
        else{
                showPermissionDialog();
        }
    }


    /**
     * Returns true below Lollipop, where no check is made. From Lollipop on, only MODE_ALLOWED for
     * this app's uid counts, so MODE_DEFAULT or MODE_IGNORED give false, as does a failed lookup
     * of the app's own package.
     */
    public boolean hasUsageStatsPermission() {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            try {
                PackageManager packageManager = getActivity().getPackageManager();
                if (packageManager == null) {
                    return false;
                }
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getActivity().getPackageName(), 0);
                AppOpsManager appOpsManager = (AppOpsManager) getActivity().getSystemService(Context.APP_OPS_SERVICE);
                // checkOpNoThrow reports the mode as a value instead of throwing when the op is
                // denied.
                int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);
                return (mode == AppOpsManager.MODE_ALLOWED);

            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        else{
            return true;
        }
    }

    /**
     * The dialog cannot be cancelled. Permit opens UsageAccessDialog, which also cannot be
     * cancelled and is tagged with its simple class name, then closes this dialog. Cancel only
     * closes it.
     */
    private void showPermissionDialog(){
        new AlertDialog.Builder(appContext,R.style.AlertDialogTheme)
                .setMessage(getString(R.string.for_android_5)+getString(R.string.request_permit_usage))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.permit),((dialog, which) -> {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    UsageAccessDialog usageAccessDialog = new UsageAccessDialog();
                    usageAccessDialog.setCancelable(false);
                    usageAccessDialog.show(fm,usageAccessDialog.getClass().getSimpleName());
                    dialog.dismiss();
                }))
                .setNegativeButton(android.R.string.cancel,(dialog, which) -> {
                    dialog.dismiss();
                })
                .show();
    }
}
