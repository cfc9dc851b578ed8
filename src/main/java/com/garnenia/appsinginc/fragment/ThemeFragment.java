/*
 * Wallpaper picker. A two-column grid backed by ThemeAdapter lists the backgrounds. Choosing one
 * stores its index through AppSettings, pushes a LockPreviewFragment for that position onto the
 * back stack and redraws the grid. onResume writes the stored index back through applyTheme, and
 * the toolbar's back icon pops the top back stack entry through goBack.
 */
package com.garnenia.appsinginc.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.torteren.boster.appsinginc.R;
import com.torteren.core.BannerAd;
import com.garnenia.appsinginc.adapter.ThemeAdapter;
import com.garnenia.appsinginc.base.AppSettings;
import com.garnenia.appsinginc.view.GridSpacingDecoration;

public class ThemeFragment extends BaseFragment implements View.OnClickListener, ThemeAdapter.ThemeClickListener {

    RecyclerView themeList;
    private RecyclerView themeGrid;
    private ThemeAdapter themeAdapter;
    private Toolbar toolbar;
    private AdView adView;
    private FragmentManager.OnBackStackChangedListener backStackListener;
    private int maxThemes = 6;
    private int spanCount = 2;

    private int[] themeDrawables = {R.drawable.s1, R.drawable.s2, R.drawable.s3, R.drawable.s4, R.drawable.s5, R.drawable.s6, R.drawable.s7, R.drawable.s8, R.drawable.s9, R.drawable.s10, R.drawable.s11, R.drawable.s12};

    public static ThemeFragment newInstance() {
        return new ThemeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_theme;
    }

    @Override
    protected void onInitView(View view) {
        setupViews(view);
    }

    public void setupViews(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        setupToolbar(toolbar);
        setupThemeList(view);
        // Registered on every view creation and removed in onDestroyView. It reacts only while a
        // SettingFragment is the fragment in main_layout.
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(backStackListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Fragment fragment = getCurrentFragment();
                if (fragment != null && fragment instanceof SettingFragment) {
                    refreshTheme();
                }
            }
        });
        refreshBackStack();
    }

    private void setupToolbar(Toolbar toolbar) {
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(view -> goBack());
    }


    @Override
    public Fragment getCurrentFragment() {
        return getActivity() != null ? getActivity().getSupportFragmentManager().findFragmentById(R.id.main_layout) : null;
    }

    private void setupThemeList(View root) {
        // Item spacing comes from the _2sdp dimension resource, and the grid has spanCount
        // columns.
        GridSpacingDecoration decoration = new GridSpacingDecoration(appContext, R.dimen._2sdp);

        themeList = root.findViewById(R.id.list_theme);
        // setOnThemeClickListener returns the adapter, so the chained call still yields the
        // ThemeAdapter stored here.
        themeAdapter = new ThemeAdapter(appContext)
                .setOnThemeClickListener(this);
        themeList.setAdapter(themeAdapter);
        themeList.setLayoutManager(new GridLayoutManager(appContext, spanCount));
        themeList.addItemDecoration(decoration);
    }

    private void setupAds(View view) {
        new BannerAd(appContext, view.findViewById(R.id.ad_view))
                .setAdSize(com.google.android.gms.ads.AdSize.BANNER)
                .setAdUnitId(getString(R.string.ad_banner_id))
                .load();
    }

    private void applyTheme(int position, boolean willClear) {
        // Persists the position as the selected background index, using the activity as the
        // context.
        AppSettings.setBackgroundIndex(position, getActivity());
    }

    private void showThemeDetail(int position) {
        addFragment(LockPreviewFragment.newInstance(position));
    }

    private void refreshBackStack() {
    }

    @Override
    public void onResume() {
        // Writes the stored index back through applyTheme before super.onResume runs.
        applyTheme(AppSettings.getBackgroundIndex(getActivity()), true);
        super.onResume();
    }

    private void refreshTheme() {
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag must hold an Integer position: a null tag fails with
        // NullPointerException on unboxing, and a tag of another type fails with
        // ClassCastException.
        applyTheme((int) v.getTag(), false);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The activity is still attached in onDestroyView, so getActivity is set when the listener
        // is removed.
        getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
        super.onDestroyView();
    }

    @Override
    public void onThemeSelected(final int position) {
        // The index is saved before the preview is added, and notifyDataSetChanged then rebinds
        // every grid item.
        AppSettings.setBackgroundIndex(position, appContext);
        showThemeDetail(position);
        themeAdapter.notifyDataSetChanged();
    }
}
