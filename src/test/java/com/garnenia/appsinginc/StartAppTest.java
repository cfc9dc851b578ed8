/*
 * Drives the app's start under Robolectric: the package's launch intent opens the splash, which
 * starts the main screen after one second. The first test checks the main screen's toolbar, tabs
 * and fragments and saves a screenshot. The second runs five ordinary starts and checks that the
 * sixth goes on at once when its ad fails. passSplash is the shared step: it checks one ordinary
 * start and returns the intent that the splash sent on.
 */
package com.garnenia.appsinginc;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.garnenia.appsinginc.activity.MainActivity;
import com.garnenia.appsinginc.activity.SplashActivity;
import com.garnenia.appsinginc.fragment.HomeFragment;
import com.garnenia.appsinginc.fragment.SettingFragment;
import com.garnenia.appsinginc.fragment.ToolsFragment;
import com.torteren.boster.appsinginc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the launcher's splash, then the main screen, saved as target/screens/main.png.
 * README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void launcherStartsSplashThenMainScreenWithToolbarAndThreeTabs() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher entry must be the splash, not the main screen.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        // The main screen is built from the intent the splash sent, so any extras it added reach
        // MainActivity.
        MainActivity main = AppTestSupport.startMain(passSplash(launch));
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(main.getString(R.string.app_name), toolbar.getTitle());
        assertEquals(3, tabs.getTabCount());
        // instantiateItem returns the fragment at each pager position, which fixes the tab order
        // as Home, Tools, Setting.
        assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof HomeFragment);
        assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof ToolsFragment);
        assertTrue(pager.getAdapter().instantiateItem(pager, 2) instanceof SettingFragment);
        AppTestSupport.saveScreen(main.getWindow().getDecorView(), "main.png");

        // Each tab switch also renames the toolbar.
        tabs.getTabAt(1).select();
        assertEquals(main.getString(R.string.title_tools), toolbar.getTitle());
        tabs.getTabAt(2).select();
        assertEquals(main.getString(R.string.title_setting), toolbar.getTitle());
    }

    @Test
    public void laterStartsTryAnInterstitialAndGoOnWhenItFails() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Robolectric gives each test fresh preferences, so these are the first five starts of
        // this install.
        for (int start = 0; start < 5; start++) {
            passSplash(launch);
        }
        // The sixth start requests an ad; with no network it fails and the splash moves on at once.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Only queued work runs here and the clock does not move, so any screen started now came
        // without the one-second wait.
        ShadowLooper.idleMainLooper();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** A first-five start: the splash waits one second, then starts the next screen and finishes. */
    private static Intent passSplash(Intent launch) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Nothing starts at once; the next screen waits for the clock.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        // Moves the clock forward one second, which runs the delayed task that starts the next
        // screen.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }
}
