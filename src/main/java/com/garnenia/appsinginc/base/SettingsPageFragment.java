package com.garnenia.appsinginc.base;

import android.support.v4.app.Fragment;

/**
 * A page of the lock settings opened over SetPasswordFragment. While one is on top, the settings
 * open no other change screen over it.
 */
public abstract class SettingsPageFragment extends Fragment {
}
