/*
 * Checks the banner, interstitial and native ad wrappers against the test ad stub, where the
 * static TestAds.fill decides whether a load succeeds. Each listener appends a token to the shared
 * events builder, so the order of callbacks is asserted as a single string. TestHost.idle runs
 * queued work after each load or show. tearDown sets fill back to false so each test begins with
 * failing loads.
 */
package com.torteren.core;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.TestAds;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdWrappersTest {
    private Activity activity;
    private FrameLayout container;
    /**
     * Collects "loaded;", "failed;" and "closed;" in callback order; JUnit makes a new instance
     * per test, so each test starts with it empty.
     */
    private final StringBuilder events = new StringBuilder();

    @Before
    public void setUp() throws Exception {
        activity = TestHost.activity();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        TestAds.fill = false;
    }

    /**
     * Builds a fresh BannerAd on every call, loads it, idles, and takes the container's newest
     * child as the AdView it added.
     */
    private AdView loadBanner() {
        new BannerAd(activity, container).setAdSize(AdSize.BANNER).setAdUnitId("unit")
                .setListener(new BannerAd.BannerAdListener() {
                    @Override
                    public void onLoaded() {
                        events.append("loaded;");
                    }

                    @Override
                    public void onFailed(int errorId) {
                        events.append("failed;");
                    }
                }).load();
        TestHost.idle();
        return (AdView) container.getChildAt(container.getChildCount() - 1);
    }

    @Test
    public void bannerStaysGoneWhenItsLoadFailsAndShowsWhenItLoads() {
        // With fill false the first banner fails and stays GONE; the second, with fill true, turns
        // VISIBLE, which adds up to "failed;loaded;".
        assertEquals(View.GONE, loadBanner().getVisibility());
        TestAds.fill = true;
        assertEquals(View.VISIBLE, loadBanner().getVisibility());
        assertEquals("failed;loaded;", events.toString());
    }

    @Test
    public void interstitialShowLoadsWhenNothingIsLoadedThenShows() {
        InterstitialAdHelper helper = new InterstitialAdHelper(activity).setAdUnitId("unit")
                .setListener(new InterstitialAdHelper.InterstitialAdListener() {
                    @Override
                    public void onLoaded() {
                        events.append("loaded;");
                    }

                    @Override
                    public void onFailed(int errorId) {
                        events.append("failed;");
                    }

                    @Override
                    public void onClosed() {
                        events.append("closed;");
                    }
                });
        // The first show finds no ad loaded, so it starts a load, which fails while fill is false.
        helper.show();
        TestHost.idle();
        TestAds.fill = true;
        // With fill true this show only loads an ad; the ad is shown and closed on the third call.
        helper.show();
        TestHost.idle();
        helper.show();
        TestHost.idle();
        // After closing, the next ad is loaded at once.
        assertEquals("failed;loaded;closed;loaded;", events.toString());
    }

    @Test
    public void nativeAdRetriesAFailedLoadOnceAndPlacesALoadedAd() {
        NativeAdLoader loader = new NativeAdLoader.NativeAdBuilder(activity).setContainer(container)
                .setAdUnitId("unit").build();
        loader.setListener(new NativeAdLoader.NativeAdListener() {
            @Override
            public void onLoaded() {
                events.append("loaded;");
            }

            @Override
            public void onFailed(int errorId) {
                events.append("failed;");
            }
        });
        // A failed native load is retried once, so a single reloadAd with fill false gives two
        // failed tokens and adds no view.
        loader.reloadAd();
        TestHost.idle();
        assertEquals("failed;failed;", events.toString());
        assertEquals(0, container.getChildCount());

        TestAds.fill = true;
        loader.reloadAd();
        TestHost.idle();
        assertEquals("failed;failed;loaded;", events.toString());
        // A loaded ad is placed as the container's first child, a UnifiedNativeAdView carrying the
        // stub's headline and a visible star rating.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) container.getChildAt(0);
        assertEquals("Test Ad", ((TextView) adView.getHeadlineView()).getText().toString());
        assertTrue(adView.getStarRatingView().getVisibility() == View.VISIBLE);
    }
}
