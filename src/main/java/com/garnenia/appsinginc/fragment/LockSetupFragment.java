/*
 * Keeps the whole choice-and-setup flow of CreatePasswordFragment and changes only the toolbar
 * title. Its factory sets openAppLock the same way the parent's factory does.
 */
package com.garnenia.appsinginc.fragment;

import com.torteren.boster.appsinginc.R;

/**
 * The first-time lock setup as reached from the Tools tab, under the app lock's title.
 */
public class LockSetupFragment extends CreatePasswordFragment {

    public static LockSetupFragment newInstance(boolean openAppLock) {
        LockSetupFragment fragment = new LockSetupFragment();
        fragment.openAppLock = openAppLock;
        return fragment;
    }

    @Override
    protected int getTitle() {
        return R.string.title_app_lock;
    }
}
