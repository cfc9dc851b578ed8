/*
 * Connects HomeFragment to its inflated layout. The constructor fills the fragment's pager and
 * indicator fields and wires the four feature views to the matching click methods, and unbind
 * undoes both. The four click views are kept in fields only so that unbind can clear their
 * listeners. The binding can be unbound once, since a second call throws.
 */
package com.garnenia.appsinginc.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torteren.boster.appsinginc.R;
import com.viewpagerindicator.CirclePageIndicator;

public class HomeFragment_ViewBinding implements Unbinder {
    private HomeFragment target;

    private View viewJunkFiles;
    private View viewPhoneBoost;
    private View viewBatterySaver;
    private View viewCpuCooler;

    @UiThread
    public HomeFragment_ViewBinding(final HomeFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent from source or the view is not of the
        // given class, and the quoted text names the member in that error.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        target.mPageIndicator = Utils.findRequiredViewAsType(source, R.id.page_indicator, "field 'mPageIndicator'", CirclePageIndicator.class);
        view = Utils.findRequiredView(source, R.id.feature_junk_files, "method 'doJunkFiles'");
        viewJunkFiles = view;
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // so a quick double tap does not start the feature twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doJunkFiles();
            }
        });
        view = Utils.findRequiredView(source, R.id.feature_phone_boost, "method 'doPhoneBoost'");
        viewPhoneBoost = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doPhoneBoost();
            }
        });
        view = Utils.findRequiredView(source, R.id.feature_battery_saver, "method 'doBatterySaver'");
        viewBatterySaver = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doBatterySaver();
            }
        });
        view = Utils.findRequiredView(source, R.id.feature_cpu_cooler, "method 'doCpuCooler'");
        viewCpuCooler = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doCpuCooler();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeFragment target = this.target;
        // Clearing target first makes any later unbind call fail fast instead of touching fields
        // that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mPageIndicator = null;

        // Removing each listener drops the anonymous class's reference to the fragment, so the
        // views stop holding it.
        viewJunkFiles.setOnClickListener(null);
        viewJunkFiles = null;
        viewPhoneBoost.setOnClickListener(null);
        viewPhoneBoost = null;
        viewBatterySaver.setOnClickListener(null);
        viewBatterySaver = null;
        viewCpuCooler.setOnClickListener(null);
        viewCpuCooler = null;
    }
}
