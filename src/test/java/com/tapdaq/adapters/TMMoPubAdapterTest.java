/*
 * Unit-tests the adapter under Robolectric against a plain activity, one format or rule per test.
 * setUp gives each test a fresh adapter holding this class's own HashMap as credentials, set
 * before initialise. Tests then add keys to that map afterwards, and the adapter sees them on
 * later checks. Load results arrive on the main looper, so idle() must run before asserting on
 * them. tapAndCloseAdScreen acts out a user on the screen a show opens. Every callback lands in
 * one shared Listener, and the tests compare its recorded event list as a string.
 */
package com.tapdaq.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;

import com.mopub.mobileads.MoPubActivity;
import com.mopub.mobileads.RewardedMraidActivity;
import com.tapdaq.sdk.common.TMAdapter;
import com.tapdaq.sdk.common.TMBannerAdSizes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TMMoPubAdapterTest
{
    /**
     * The adapter keeps this same map object rather than a copy, which is why puts made after
     * setUp, as in the first test, change what the adapter reports.
     */
    private final Map<String, String> mCredentials = new HashMap<String, String>();
    /**
     * Named "ad", so every recorded event reads "ad <event>".
     */
    private final TMMoPubAdapterExample.Listener mListener = new TMMoPubAdapterExample.Listener("ad");
    private Activity mActivity;
    private TMMoPubAdapter mAdapter;

    @Before
    public void setUp()
    {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mAdapter = new TMMoPubAdapter();
        mAdapter.setCredentials(mCredentials);
        mAdapter.initialise(mActivity);
    }

    /**
     * Runs every task queued on the main looper, delivering pending load results; the network's
     * empty-id failures for interstitial and rewarded also only appear after this.
     */
    private void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapAndCloseAdScreen()
    {
        // Takes the intent the show just started and runs that screen. A tap on its content view
        // reports the click. Destroying it reports the close, preceded by the reward for rewarded
        // video.
        ActivityController<MoPubActivity> screen = Robolectric.buildActivity(MoPubActivity.class, shadowOf(mActivity).getNextStartedActivity()).setup();
        screen.get().findViewById(android.R.id.content).performClick();
        screen.pause().stop().destroy();
    }

    @Test
    public void initialiseSetsStateAndIsInitialisedFollowsCredentials()
    {
        // Right after initialise the state is INITIATED even with no credentials. isInitialised,
        // though, follows the map: false while it is empty, true once
        // interstitial_id_phone_portrait is present.
        assertEquals(TMAdapter.ADAPTER_STATUS.INITIATED, mAdapter.getState());
        assertFalse(mAdapter.isInitialised(mActivity));
        mCredentials.put("interstitial_id_phone_portrait", "interstitial");
        assertTrue(mAdapter.isInitialised(mActivity));
    }

    @Test
    public void bannerLoadsAndReportsClick()
    {
        // Banner keys read banner_id_<phone|tablet>_<size>; under the default configuration this
        // medium rectangle request reads banner_id_phone_medium.
        mCredentials.put("banner_id_phone_medium", "medium");
        ViewGroup view = mAdapter.loadAd(mActivity, "shared", TMBannerAdSizes.MEDIUM_RECT, mListener);
        idle();
        // The click is reported synchronously, so no idle is needed between the tap and the
        // assertion.
        view.performClick();
        assertEquals("[ad didLoad, ad didClick]", mListener.mEvents.toString());
    }

    @Test
    public void staticInterstitialLoadsShowsAndCloses()
    {
        mCredentials.put("interstitial_id_phone_portrait", "interstitial");
        mAdapter.loadInterstitial(mActivity, "shared", "menu", mListener);
        idle();
        assertTrue(mAdapter.isStaticInterstitialReady(mActivity));
        mAdapter.showInterstitial(mActivity, "menu", mListener);
        tapAndCloseAdScreen();
        // didDisplay is reported by show before the screen opens, didClick by the tap and didClose
        // by destroying the screen, giving this fixed order.
        assertEquals("[ad didLoad, ad didDisplay, ad didClick, ad didClose]", mListener.mEvents.toString());
        // Showing consumes the ad, so readiness stays false until another load succeeds.
        assertFalse(mAdapter.isStaticInterstitialReady(mActivity));
    }

    @Test
    public void videoInterstitialLoadsShowsAndCloses()
    {
        mCredentials.put("video_interstitial_id_phone_portrait", "video");
        mAdapter.loadVideo(mActivity, "shared", "menu", mListener);
        idle();
        assertTrue(mAdapter.isVideoInterstitialReady(mActivity));
        mAdapter.showVideo(mActivity, "menu", mListener);
        tapAndCloseAdScreen();
        assertEquals("[ad didLoad, ad didDisplay, ad didClick, ad didClose]", mListener.mEvents.toString());
        assertFalse(mAdapter.isVideoInterstitialReady(mActivity));
    }

    @Test
    public void rewardedVideoLoadsShowsAndVerifiesReward()
    {
        // Rewarded keys have no orientation part: rewarded_video_id_<phone|tablet>.
        mCredentials.put("rewarded_video_id_phone", "rewarded");
        mAdapter.loadRewardedVideo(mActivity, "shared", "menu", mListener);
        idle();
        assertTrue(mAdapter.isRewardInterstitialReady(mActivity));
        mAdapter.showRewardedVideo(mActivity, "menu", mListener);
        tapAndCloseAdScreen();
        // didVerify comes before didClose. placement=menu is the placement passed to load and
        // show, and name=coins, value=10 and valid=true match the fixed reward MoPubRewardedVideos
        // hands out.
        assertEquals("[ad didLoad, ad didDisplay, ad didClick, ad didVerify: placement=menu name=coins value=10 valid=true, ad didClose]", mListener.mEvents.toString());
        assertFalse(mAdapter.isRewardInterstitialReady(mActivity));
    }

    @Test
    public void keysFollowDeviceClassOrientationAndBannerSize()
    {
        Context context = RuntimeEnvironment.getApplication();
        mCredentials.put("video_interstitial_id_phone_portrait", "video");
        mCredentials.put("interstitial_id_phone_landscape", "landscape");
        mCredentials.put("rewarded_video_id_tablet", "rewarded");
        mCredentials.put("banner_id_tablet_leaderboard", "leaderboard");
        assertTrue(mAdapter.canDisplayVideo(context));
        // A video key for the current configuration does not make isInitialised true, unlike the
        // interstitial key in the first test.
        assertFalse(mAdapter.isInitialised(context));
        // Switching to landscape makes the interstitial lookup read
        // interstitial_id_phone_landscape, which is present.
        RuntimeEnvironment.setQualifiers("land");
        assertTrue(mAdapter.canDisplayInterstitial(context));
        // sw600dp gives a smallest screen width of at least 600dp, so tablet keys are read:
        // rewarded_video_id_tablet and banner_id_tablet_leaderboard match, while no skyscraper key
        // exists.
        RuntimeEnvironment.setQualifiers("sw600dp-port");
        assertTrue(mAdapter.canDisplayRewardedVideo(context));
        assertTrue(mAdapter.isBannerAvailable(context, TMBannerAdSizes.LEADERBOARD));
        assertFalse(mAdapter.isBannerAvailable(context, TMBannerAdSizes.SKYSCRAPER));
    }

    @Test
    public void loadsWithoutIdReportOwnFailureAndEmptyIdTheNetworkError()
    {
        // With no ids at all, every load fails at once with the adapter's own message, so no idle
        // is needed; the banner load also returns null instead of a view.
        assertNull(mAdapter.loadAd(mActivity, "shared", TMBannerAdSizes.STANDARD, mListener));
        mAdapter.loadInterstitial(mActivity, "shared", "menu", mListener);
        mAdapter.loadVideo(mActivity, "shared", "menu", mListener);
        mAdapter.loadRewardedVideo(mActivity, "shared", "menu", mListener);
        assertEquals("[ad didFailToLoad: MoPub Banner: No ad id available, ad didFailToLoad: MoPub Static Interstitial Unavailable, "
                + "ad didFailToLoad: MoPub Video Interstitial Unavailable, ad didFailToLoad: MoPub Rewarded Ad Unavailable]", mListener.mEvents.toString());
        mListener.mEvents.clear();
        // Empty strings count as present for the adapter, which passes them to the network. The
        // network then reports MISSING_AD_UNIT_ID for each of the three loads, in call order.
        mCredentials.put("banner_id_phone_standard", "");
        mCredentials.put("interstitial_id_phone_portrait", "");
        mCredentials.put("rewarded_video_id_phone", "");
        mAdapter.loadAd(mActivity, "shared", TMBannerAdSizes.STANDARD, mListener);
        mAdapter.loadInterstitial(mActivity, "shared", "menu", mListener);
        mAdapter.loadRewardedVideo(mActivity, "shared", "menu", mListener);
        idle();
        assertEquals("[ad didFailToLoad: MISSING_AD_UNIT_ID, ad didFailToLoad: MISSING_AD_UNIT_ID, ad didFailToLoad: MISSING_AD_UNIT_ID]", mListener.mEvents.toString());
    }

    @Test
    public void missingActivityNullActivityAndShowWithNothingLoaded()
    {
        mCredentials.put("rewarded_video_id_phone", "rewarded");
        // Removing this declared activity makes canDisplayRewardedVideo false even though a
        // rewarded key is present.
        shadowOf(mActivity.getPackageManager()).removeActivity(new ComponentName(mActivity, RewardedMraidActivity.class));
        assertFalse(mAdapter.canDisplayRewardedVideo(mActivity));
        TMMoPubAdapter adapter = new TMMoPubAdapter();
        // Initialising with a null activity leaves the state unset rather than INITIATED.
        adapter.initialise(null);
        assertNull(adapter.getState());
        // Showing with nothing loaded gives no callback at all, neither failure nor display, so
        // the event list stays empty.
        mAdapter.showInterstitial(mActivity, "menu", mListener);
        mAdapter.showVideo(mActivity, "menu", mListener);
        mAdapter.showRewardedVideo(mActivity, "menu", mListener);
        assertTrue(mListener.mEvents.isEmpty());
    }
}
