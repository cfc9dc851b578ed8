/*
 * Lets the user create the first lock. Each choice pushes a setup screen on top and gives it a
 * listener. Only a non-null result from that screen reaches onLockCreated, which saves the mode
 * and style, counts a launch, notifies the registry and closes this screen. newInstance sets
 * openAppLock before the fragment is shown, and onLockCreated reads it to decide whether the
 * locked-app list opens afterwards.
 */
package com.garnenia.appsinginc.fragment;

import android.content.Intent;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.torteren.boster.appsinginc.R;
import com.garnenia.appsinginc.activity.AppLockActivity;
import com.garnenia.appsinginc.base.AppSettings;
import com.garnenia.appsinginc.event.ListenerRegistry;
import com.garnenia.appsinginc.fragment.lock.choice.ClassicPasscodeFragment;
import com.garnenia.appsinginc.fragment.lock.setup.ClassicPatternFragment;

/**
 * First-time lock setup: the user picks passcode or pattern and sets it on the classic screen
 * (entered twice). Once it is stored, the lock mode and style 1 are saved and this screen closes;
 * with openAppLock the locked-app list opens next.
 */
public class CreatePasswordFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Protected so that LockSetupFragment's factory can set it too; only onLockCreated reads it.
     */
    protected boolean openAppLock;

    public static CreatePasswordFragment newInstance(boolean openAppLock) {
        CreatePasswordFragment fragment = new CreatePasswordFragment();
        fragment.openAppLock = openAppLock;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_create_password;
    }

    /**
     * Subclasses override this to change only the toolbar text; the rest of the flow stays the
     * same.
     */
    @StringRes
    protected int getTitle() {
        return R.string.set_password;
    }

    @Override
    protected void onInitView(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(getTitle());
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> goBack());
        view.findViewById(R.id.viewCreatePasscode).setOnClickListener(this);
        view.findViewById(R.id.viewCreatePattern).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any click other than the passcode view falls through to the pattern branch, so this
        // listener suits only the two views registered in onInitView.
        if (view.getId() == R.id.viewCreatePasscode) {
            ClassicPasscodeFragment passcodeFragment = ClassicPasscodeFragment.newInstance(false);
            passcodeFragment.setPasscodeListener(passcode -> {
                // A null result saves nothing and leaves this screen in place.
                if (passcode != null) {
                    onLockCreated(AppSettings.MODE_PASSCODE);
                }
            });
            addFragment(passcodeFragment);
        } else {
            ClassicPatternFragment patternFragment = new ClassicPatternFragment();
            patternFragment.setPasscodeListener(pattern -> {
                if (pattern != null) {
                    onLockCreated(AppSettings.MODE_PATTERN);
                }
            });
            addFragment(patternFragment);
        }
    }

    /** The setup screen has stored the secret and closes itself; this screen follows it. */
    private void onLockCreated(int mode) {
        AppSettings.setLockMode(mode, appContext);
        if (mode == AppSettings.MODE_PASSCODE) {
            // The style is always set to 1 here because the secret was entered on the classic
            // screen, overwriting any style saved earlier.
            AppSettings.setPasscodeType(1, appContext);
        } else {
            AppSettings.setPatternType(1, appContext);
        }
        // Read, add one, write back: a stored count of 2 becomes 3.
        AppSettings.setLaunchCount(AppSettings.getLaunchCount(appContext) + 1, appContext);
        ListenerRegistry.getInstance().notifyShowDialogClickable();
        goBack();
        // The activity is started with appContext after goBack has run; with the flag false the
        // flow ends here.
        if (openAppLock) {
            startActivity(new Intent(appContext, AppLockActivity.class));
        }
    }
}
