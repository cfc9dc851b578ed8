/*
 * Top-level screen with a toolbar and a three-tab pager for home, tools and settings. Each tab's
 * icon is set after the TabLayout is linked to the pager, and the toolbar title follows the
 * selected page. An optional pending action, passed in through newInstance, opens one feature
 * screen on top when the view is first built and is then cleared. goBack asks a MainActivity host
 * to refresh its native ad and finishes any other host activity.
 */
package com.garnenia.appsinginc.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.torteren.boster.appsinginc.R;
import com.torteren.core.CrossAppDialog;
import com.garnenia.appsinginc.activity.MainActivity;

public class MainFragment extends BaseFragment {
    public static final int TAB_HOME = 0;
    public static final int TAB_TOOLS = 1;
    public static final int TAB_SETTING = 2;
    public static final int TAB_COUNT = 3;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;

    /**
     * Set through newInstance or directly; it lives only in this instance's field rather than in
     * the arguments bundle, and onInitView sets it to null after use.
     */
    public String pendingAction;

    public static MainFragment newInstance(String pendingAction) {
        MainFragment fragment = new MainFragment();
        fragment.pendingAction = pendingAction;
        return fragment;
    }

    @Override protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override protected void onInitView(View view) {
        mToolbar.inflateMenu(R.menu.menu_main);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override public boolean onMenuItemClick(MenuItem item) {
                // Every toolbar menu item opens the same CrossAppDialog, shown in the activity's
                // fragment manager under the tag "CrsDialogFragment"; returning false leaves the
                // click not marked as handled.
                new CrossAppDialog()
                      .show(getActivity()
                            .getSupportFragmentManager(), "CrsDialogFragment");
                return false;
            }
        });

        MainTabsAdapter adapter = new MainTabsAdapter(getChildFragmentManager());

        mViewPager.setAdapter(adapter);
        mViewPager.setOffscreenPageLimit(3);
        // setupWithViewPager builds one tab per adapter page, so the getTabAt calls below must
        // come after it or they would return null.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.getTabAt(TAB_HOME).setIcon(R.drawable.selector_home);
        mTabLayout.getTabAt(TAB_TOOLS).setIcon(R.drawable.selector_tool);
        mTabLayout.getTabAt(TAB_SETTING).setIcon(R.drawable.selector_setting);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // The title changes only on page changes; the first page's selection at setup does not
            // run this listener, because the listener is added afterwards.
            @Override public void onPageSelected(int position) {
                switch (position) {
                    case MainFragment.TAB_HOME:
                        mToolbar.setTitle(R.string.app_name);
                        break;
                    case MainFragment.TAB_TOOLS:
                        mToolbar.setTitle(R.string.title_tools);
                        break;
                    case MainFragment.TAB_SETTING:
                        mToolbar.setTitle(R.string.title_setting);
                        break;
                }
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });

        // Open the feature requested by the launching action, once
        if (pendingAction != null) {
            switch (pendingAction) {
                case MainActivity.ACTION_CLEAN_JUNK:
                    addFragment(new CleanJunkFragment());
                    break;
                case MainActivity.ACTION_PHONE_BOOST:
                    addFragment(new PhoneBoostFragment());
                    break;
                case MainActivity.ACTION_CPU_COOLER:
                    addFragment(new CpuCoolerFragment());
                    break;
                case MainActivity.ACTION_BATTERY_SAVER:
                    addFragment(new BatterySaverFragment());
                    break;
            }
            // Cleared even when the action matched no case, so rebuilding the view does not open
            // the feature again.
            pendingAction = null;
        }
    }

    public Fragment getTabFragment(int index) {
        // Returns null for a page the adapter has not created yet; the offscreen limit of 3 keeps
        // all three pages once they are built.
        return getChildFragmentManager().findFragmentByTag(
              "android:switcher:" + R.id.view_pager + ":" + index);
    }

    @Override
    public void goBack() {
        // With a MainActivity host, going back only refreshes its native ad and leaves the
        // activity open.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity())
                  .refreshNativeAd();
        } else {
            getActivity().finish();
        }
    }

    private class MainTabsAdapter extends FragmentPagerAdapter {
        public MainTabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            switch (position) {
                case TAB_HOME:
                    fragment = new HomeFragment();
                    break;
                case TAB_TOOLS:
                    fragment = new ToolsFragment();
                    break;
                case TAB_SETTING:
                    fragment = new SettingFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return TAB_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A null title leaves each tab with just the icon set in onInitView.
            return null;
        }
    }
}
