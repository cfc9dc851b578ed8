package com.garnenia.appsinginc.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's support-library activities that carry their own v7 Toolbar.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
