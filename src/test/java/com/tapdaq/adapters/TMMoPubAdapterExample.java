/*
 * Drives the adapter under Robolectric through banners and three full-screen formats, printing
 * each step and each listener callback. Settings come from system properties: an optional resource
 * qualifier string, an optional placement, and a required path to a properties file whose pairs
 * become the adapter's credentials, set before initialise. Banners are tried in four sizes, then
 * interstitial, video and rewarded go through fullScreen, whose int type picks the matching load,
 * show and readiness calls. After each load the main looper is drained so posted results reach the
 * Listener. A started ad screen is then built, tapped and destroyed to act out a user's click and
 * close.
 */
package com.tapdaq.adapters;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.mopub.mobileads.MoPubActivity;
import com.tapdaq.sdk.common.TMAdError;
import com.tapdaq.sdk.common.TMBannerAdSizes;
import com.tapdaq.sdk.listeners.TMRewardAdListenerBase;
import com.tapdaq.sdk.model.TMAdSize;
import com.tapdaq.sdk.model.launch.TMReward;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/** The host's part, and a user's taps: see README. */
@RunWith(RobolectricTestRunner.class)
public class TMMoPubAdapterExample
{
    /**
     * Read once per run; every full-screen load and show gets this same placement id, or "default"
     * when the property is unset.
     */
    private final String mPlacement = System.getProperty("placement", "default");
    private Activity mActivity;
    private TMMoPubAdapter mAdapter;

    @Test
    public void run() throws Exception
    {
        // Applied before the activity is built so its configuration, such as "land" or
        // "sw600dp-port", decides which credential keys the adapter reads, as the unit test's key
        // checks show.
        if (System.getProperty("qualifiers") != null)
        {
            RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
        }
        Properties credentials = new Properties();
        // The credentials property is required: when it is unset, getProperty gives null and
        // constructing the FileReader throws a NullPointerException before anything runs.
        credentials.load(new FileReader(System.getProperty("credentials")));

        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mAdapter = new TMMoPubAdapter();
        // Properties is a raw Map of Object pairs, but a file loaded this way holds only String
        // keys and values, so the unchecked cast matches the Map<String, String> the adapter
        // expects. Credentials go in before initialise.
        mAdapter.setCredentials((Map) credentials);
        mAdapter.initialise(mActivity);
        System.out.println(mAdapter.getName() + " ID=" + mAdapter.getID() + " version=" + mAdapter.getAdapterVersion()
                + " state=" + mAdapter.getState() + " isInitialised=" + mAdapter.isInitialised(mActivity));

        // These are the four sizes TMBannerAdSizes declares.
        for (TMAdSize size : new TMAdSize[] {TMBannerAdSizes.STANDARD, TMBannerAdSizes.MEDIUM_RECT, TMBannerAdSizes.LEADERBOARD, TMBannerAdSizes.SKYSCRAPER})
        {
            String name = "banner " + size.name;
            System.out.println(name + " isBannerAvailable: " + mAdapter.isBannerAvailable(mActivity, size));
            Listener listener = new Listener(name);
            // loadAd can return null when no id is configured, which is why the view is only used
            // after a didLoad event.
            ViewGroup view = mAdapter.loadAd(mActivity, "shared-banner", size, listener);
            // Runs the tasks posted to the main looper, where a load's result is delivered;
            // without this, the didLoad check below would run before any result arrived.
            shadowOf(Looper.getMainLooper()).idle();
            // The listener prefixes each event with its name, so the check looks for the full
            // "banner <size> didLoad" string.
            if (listener.mEvents.contains(name + " didLoad"))
            {
                ((ViewGroup) mActivity.findViewById(android.R.id.content)).addView(view);
                // The click goes through the view's own click listener, so didClick is printed
                // synchronously; destroyBanner then detaches the view before the next size is
                // tried.
                view.performClick();
                mAdapter.destroyBanner(view);
            }
        }

        // Type codes 1, 2 and 3 stand for interstitial, video and rewarded in both fullScreen and
        // isReady, so all three methods must keep the same mapping.
        fullScreen(1, "interstitial", mAdapter.canDisplayInterstitial(mActivity));
        fullScreen(2, "video", mAdapter.canDisplayVideo(mActivity));
        fullScreen(3, "rewarded", mAdapter.canDisplayRewardedVideo(mActivity));
    }

    private void fullScreen(int type, String name, boolean canDisplay)
    {
        System.out.println(name + " canDisplay: " + canDisplay);
        Listener listener = new Listener(name);
        if (type == 1)
        {
            // The shared id is "shared-" plus the format name, e.g. "shared-interstitial".
            mAdapter.loadInterstitial(mActivity, "shared-" + name, mPlacement, listener);
        }
        else if (type == 2)
        {
            mAdapter.loadVideo(mActivity, "shared-" + name, mPlacement, listener);
        }
        else
        {
            mAdapter.loadRewardedVideo(mActivity, "shared-" + name, mPlacement, listener);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Printed before and after show: a successful load should read true here and false after,
        // since a show consumes the loaded ad.
        System.out.println(name + " ready: " + isReady(type));
        if (type == 1)
        {
            mAdapter.showInterstitial(mActivity, mPlacement, listener);
        }
        else if (type == 2)
        {
            mAdapter.showVideo(mActivity, mPlacement, listener);
        }
        else
        {
            mAdapter.showRewardedVideo(mActivity, mPlacement, listener);
        }
        // getNextStartedActivity returns and removes the intent of the last started activity, or
        // null when show started nothing, such as when no ad was loaded.
        Intent screen = shadowOf(mActivity).getNextStartedActivity();
        if (screen != null)
        {
            // MoPubActivity wires a tap on its content view to the click callback and its
            // destruction to the close callback, so these three steps produce didClick, then
            // didClose.
            ActivityController<MoPubActivity> controller = Robolectric.buildActivity(MoPubActivity.class, screen).setup();
            controller.get().findViewById(android.R.id.content).performClick();
            controller.pause().stop().destroy();
        }
        System.out.println(name + " ready: " + isReady(type));
    }

    private boolean isReady(int type)
    {
        // Same 1, 2, else mapping as the load and show branches in fullScreen.
        return type == 1 ? mAdapter.isStaticInterstitialReady(mActivity)
                : type == 2 ? mAdapter.isVideoInterstitialReady(mActivity) : mAdapter.isRewardInterstitialReady(mActivity);
    }

    /**
     * Records every callback as "<name> <event>" in mEvents and prints it; the unit test reuses
     * this class and compares mEvents.toString() with strings such as "[ad didLoad, ad didClick]".
     */
    static class Listener extends TMRewardAdListenerBase
    {
        /**
         * Package-private so the unit test can read and clear it directly.
         */
        final List<String> mEvents = new ArrayList<String>();
        private final String mName;

        Listener(String name)
        {
            mName = name;
        }

        private void event(String text)
        {
            mEvents.add(mName + " " + text);
            System.out.println(mName + " " + text);
        }

        @Override
        public void didLoad()
        {
            event("didLoad");
        }

        @Override
        public void didFailToLoad(TMAdError error)
        {
            // The message is either the adapter's own text, such as "MoPub Banner: No ad id
            // available", or the network's error code name, such as MISSING_AD_UNIT_ID, as the
            // unit test expects.
            event("didFailToLoad: " + error.getErrorMessage());
        }

        @Override
        public void didDisplay()
        {
            event("didDisplay");
        }

        @Override
        public void didClick()
        {
            event("didClick");
        }

        @Override
        public void didClose()
        {
            event("didClose");
        }

        @Override
        public void didVerify(TMReward reward, boolean valid)
        {
            // Example line from the unit test: "ad didVerify: placement=menu name=coins value=10
            // valid=true".
            event("didVerify: placement=" + reward.getPlacementTag() + " name=" + reward.getName() + " value=" + reward.getValue() + " valid=" + valid);
        }
    }
}
