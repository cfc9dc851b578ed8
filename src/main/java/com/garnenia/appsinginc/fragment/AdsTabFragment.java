/*
 * Loads a native ad into the page's placeholder container when the view is set up, using the ad
 * unit from string resources.
 */
package com.garnenia.appsinginc.fragment;

import android.view.View;

import com.torteren.boster.appsinginc.R;
import com.torteren.core.NativeAdLoader;

/**
 * The third page of the home pager: a native ad.
 */
public class AdsTabFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ads_tab;
    }

    @Override
    protected void onInitView(View rootView) {
        // A new loader is built each time the view is created, and nothing here holds on to it
        // afterwards.
        new NativeAdLoader.NativeAdBuilder(requireContext())
                .setContainer(rootView.findViewById(R.id.fl_adplaceholder))
                .setLayoutRes(R.layout.lib_core_admob_native_2)
                .setAdUnitId(getString(R.string.ad_native_advanced_id))
                .build()
                .reloadAd();
    }
}
