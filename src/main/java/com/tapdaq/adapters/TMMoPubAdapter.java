/*
 * Adapts the MoPub SDK to the Tapdaq mediation adapter contract for banners, static interstitials,
 * video interstitials and rewarded videos. Ad unit ids come from credential keys that are built
 * from device class (tablet or phone), orientation and banner size, and a null id means that
 * format is not configured. Each load call wraps the request in a TapdaqAd, checks availability,
 * and attaches one of the three inner listeners, which turn MoPub callbacks into
 * TapdaqAdEventHandler events. A successful load stores the advert's shared id under a (type,
 * placement) key, and the matching show call reads it back to rebuild the advert. Show calls only
 * act after a load has made the ad ready.
 */
package com.tapdaq.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.common.MediationSettings;
import com.mopub.common.MoPubBrowser;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubActivity;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.mobileads.MoPubView;
import com.mopub.mobileads.MraidActivity;
import com.mopub.mobileads.MraidVideoPlayerActivity;
import com.mopub.mobileads.RewardedMraidActivity;
import com.tapdaq.sdk.adnetworks.TapdaqAd;
import com.tapdaq.sdk.common.TMAdError;
import com.tapdaq.sdk.common.TMAdapter;
import com.tapdaq.sdk.common.TMBannerAdSizes;
import com.tapdaq.sdk.helpers.TDDeviceInfo;
import com.tapdaq.sdk.helpers.TLog;
import com.tapdaq.sdk.listeners.TMAdListenerBase;
import com.tapdaq.sdk.listeners.TMRewardAdListenerBase;
import com.tapdaq.sdk.listeners.TapdaqAdEventHandler;
import com.tapdaq.sdk.model.TMAdSize;
import com.tapdaq.sdk.model.launch.TMReward;

import java.util.Locale;
import java.util.Set;

public class TMMoPubAdapter extends TMAdapter
{
    /**
     * Holds the most recently loaded static interstitial; each loadInterstitial overwrites it, and
     * the dismiss callback destroys and clears it.
     */
    private MoPubInterstitial mStaticInterstitial;
    /**
     * Holds the most recently loaded video interstitial, with the same lifecycle as
     * mStaticInterstitial but filled by loadVideo.
     */
    private MoPubInterstitial mVideoInterstitial;

    @Override
    public void initialise(final Activity activity)
    {
        super.initialise(activity);

        // With no activity there is nothing to initialise on, so the method returns after the base
        // call without setting a state here.
        if (activity == null)
        {
            return;
        }

        // If this runs on the UI thread, runOnUiThread runs the Runnable at once, so errors from
        // the MoPub call reach this catch; from another thread the Runnable is posted, and only
        // errors from posting are caught.
        try
        {
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Initialize the rewarded video SDK on the UI thread.
                    MoPubRewardedVideos.initializeRewardedVideo(activity);

                    setState(activity, ADAPTER_STATUS.INITIATED);
                }
            });
        }
        catch (Exception e)
        {
            TLog.error(e);
            setState(activity, ADAPTER_STATUS.FAILED);
        }
    }

    @Override
    public String getAdapterVersion()
    {
        return "5.9.0";
    }

    @Override
    public String getName()
    {
        return "MoPub";
    }

    @Override
    public int getID()
    {
        return 12;
    }

    /**
     * Builds a key such as "banner_id_tablet_medium" for a tablet and MEDIUM_RECT, then resolves
     * it through the credentials. Sizes are matched by name, and a size not listed here leaves the
     * postfix empty, giving a key that ends in an underscore.
     */
    private String getBannerId(Context context, TMAdSize size)
    {
        String postFix = "";

        if (size.name.equals(TMBannerAdSizes.STANDARD.name))
        {
            postFix = "standard";
        }
        else if (size.name.equals(TMBannerAdSizes.MEDIUM_RECT.name))
        {
            postFix = "medium";
        }
        else if (size.name.equals(TMBannerAdSizes.LEADERBOARD.name))
        {
            postFix = "leaderboard";
        }
        else if (size.name.equals(TMBannerAdSizes.SKYSCRAPER.name))
        {
            postFix = "skyscraper";
        }

        String id = String.format(Locale.ENGLISH, "banner_id_%s_%s", TDDeviceInfo.isTablet(context) ? "tablet" : "phone", postFix);
        return getCredentialsString(id);
    }

    /**
     * A phone in portrait resolves the key "interstitial_id_phone_portrait", so orientation at
     * call time picks the ad unit.
     */
    @Override
    protected String getInterstitialId(Context context)
    {
        String id = String.format(Locale.ENGLISH, "interstitial_id_%s_%s", TDDeviceInfo.isTablet(context) ? "tablet" : "phone", TDDeviceInfo.isDevicePortrait(context) ? "portrait" : "landscape");
        return getCredentialsString(id);
    }

    /**
     * Same scheme as the interstitial key with a "video_" prefix, e.g.
     * "video_interstitial_id_tablet_landscape".
     */
    @Override
    protected String getVideoId(Context context)
    {
        String id = String.format(Locale.ENGLISH, "video_interstitial_id_%s_%s", TDDeviceInfo.isTablet(context) ? "tablet" : "phone", TDDeviceInfo.isDevicePortrait(context) ? "portrait" : "landscape");
        return getCredentialsString(id);
    }

    /**
     * Rewarded ids vary only by device class, e.g. "rewarded_video_id_phone", so orientation does
     * not change the ad unit.
     */
    @Override
    protected String getRewardedVideoId(Context context)
    {
        String id = String.format(Locale.ENGLISH, "rewarded_video_id_%s", TDDeviceInfo.isTablet(context) ? "tablet" : "phone");
        return getCredentialsString(id);
    }

    /**
     * True as soon as any checked key resolves to non-null: each of the four banner sizes, the
     * static interstitial or the rewarded video. Evaluation stops at the first match.
     */
    @Override
    public boolean isInitialised(Context context)
    {
        return getBannerId(context, TMBannerAdSizes.STANDARD) != null
                || getBannerId(context, TMBannerAdSizes.MEDIUM_RECT) != null
                || getBannerId(context, TMBannerAdSizes.LEADERBOARD) != null
                || getBannerId(context, TMBannerAdSizes.SKYSCRAPER) != null
                || getInterstitialId(context) != null
                || getRewardedVideoId(context) != null;
    }

    @Override
    public boolean isBannerAvailable(Context context, TMAdSize size)
    {
        return isActivityAvailable(context, MoPubBrowser.class) && getBannerId(context, size) != null;
    }

    /**
     * Each canDisplay check needs the MoPub activity classes to pass isActivityAvailable and the
     * format's ad unit id to resolve. Load calls use these checks to decide between starting a
     * MoPub request and reporting a failure.
     */
    @Override
    public boolean canDisplayInterstitial(Context context)
    {
        return isActivityAvailable(context, MoPubActivity.class) && isActivityAvailable(context, MoPubBrowser.class) && getInterstitialId(context) != null;
    }

    @Override
    public boolean canDisplayVideo(Context context)
    {
        return isActivityAvailable(context, MoPubActivity.class) && isActivityAvailable(context, MoPubBrowser.class) && getVideoId(context) != null;
    }

    @Override
    public boolean canDisplayRewardedVideo(Context context)
    {
        // Rewarded video needs five activity classes, more than the interstitial checks, before
        // the id is even looked up.
        return isActivityAvailable(context, MoPubActivity.class) && isActivityAvailable(context, MoPubBrowser.class) && isActivityAvailable(context, MraidActivity.class)
                && isActivityAvailable(context, MraidVideoPlayerActivity.class) && isActivityAvailable(context, RewardedMraidActivity.class) && getRewardedVideoId(context) != null;
    }

    @Override
    public boolean isStaticInterstitialReady(Activity activity)
    {
        return mStaticInterstitial != null && mStaticInterstitial.isReady();
    }

    @Override
    public boolean isVideoInterstitialReady(Activity activity)
    {
        return mVideoInterstitial != null && mVideoInterstitial.isReady();
    }

    /**
     * Rewarded ads are not kept in a field, so readiness is asked of the MoPub SDK by the current
     * rewarded ad unit id.
     */
    @Override
    public boolean isRewardInterstitialReady(Activity activity)
    {
        return MoPubRewardedVideos.hasRewardedVideo(getRewardedVideoId(activity));
    }

    @Override
    public ViewGroup loadAd(Activity activity, String shared_id, TMAdSize size, TMAdListenerBase listener)
    {
        // Type 0 marks a banner and the placement is null. The returned MoPubView is handed back
        // at once, before loading finishes, and results arrive through BannerListener.
        TapdaqAd advert = new TapdaqAd(shared_id, 0, null, getName(), isPublisherKeys(), getVersionID(activity)).withTimeout(activity, listener);
        ViewGroup returnView = null;
        String tagId = getBannerId(activity, size);
        if (tagId != null)
        {
            MoPubView bannerView = new MoPubView(activity);
            bannerView.setAdUnitId(tagId);
            bannerView.setBannerAdListener(new BannerListener(activity, advert, listener));
            bannerView.loadAd();
            returnView = bannerView;
        }
        else
        {
            TMAdError error = new TMAdError(0, "MoPub Banner: No ad id available");
            // With no ad unit id the method reports a load failure and returns null, so callers
            // must handle a null view.
            TapdaqAdEventHandler.OnDidFailToLoad(activity, advert, error, listener);
        }
        return returnView;
    }

    @Override
    public void destroyBanner(View view)
    {
        // The base cleanup runs first; only MoPubView instances are also destroyed through MoPub.
        super.destroyBanner(view);
        if (view instanceof MoPubView)
        {
            ((MoPubView) view).destroy();
        }
    }

    @Override
    public void loadInterstitial(Activity activity, String shared_id, String placementId, TMAdListenerBase listener)
    {
        // Type 1 marks a static interstitial. A new MoPubInterstitial replaces any previous one in
        // the field without destroying it.
        TapdaqAd advert = new TapdaqAd(shared_id, 1, placementId, getName(), isPublisherKeys(), getVersionID(activity)).withTimeout(activity, listener);
        if (canDisplayInterstitial(activity))
        {
            mStaticInterstitial = new MoPubInterstitial(activity, getInterstitialId(activity));
            mStaticInterstitial.setInterstitialAdListener(new MoPubListener(activity, advert, listener));
            mStaticInterstitial.load();
        }
        else
        {
            TMAdError error = new TMAdError(0, "MoPub Static Interstitial Unavailable");
            TapdaqAdEventHandler.OnDidFailToLoad(activity, advert, error, listener);
        }
    }

    @Override
    public void loadVideo(Activity activity, String shared_id, String placementId, TMAdListenerBase listener)
    {
        // Type 2 marks a video interstitial and uses the video ad unit id instead of the static
        // one.
        TapdaqAd advert = new TapdaqAd(shared_id, 2, placementId, getName(), isPublisherKeys(), getVersionID(activity)).withTimeout(activity, listener);
        if (canDisplayVideo(activity))
        {
            mVideoInterstitial = new MoPubInterstitial(activity, getVideoId(activity));
            mVideoInterstitial.setInterstitialAdListener(new MoPubListener(activity, advert, listener));
            mVideoInterstitial.load();
        }
        else
        {
            TMAdError error = new TMAdError(0, "MoPub Video Interstitial Unavailable");
            TapdaqAdEventHandler.OnDidFailToLoad(activity, advert, error, listener);
        }
    }

    @Override
    public void loadRewardedVideo(Activity activity, String shared_id, String placementId, TMAdListenerBase listener)
    {
        // Type 3 marks a rewarded video. The listener is set without an ad unit id, and
        // showRewardedVideo sets it again so that later events go to the show-time advert and
        // listener.
        TapdaqAd advert = new TapdaqAd(shared_id, 3, placementId, getName(), isPublisherKeys(), getVersionID(activity)).withTimeout(activity, listener);
        if (canDisplayRewardedVideo(activity))
        {
            MoPubRewardedVideos.setRewardedVideoListener(new RewardedVideoListener(activity, advert, listener));
            // An empty anonymous MediationSettings is passed, so no extra settings are supplied to
            // MoPub.
            MoPubRewardedVideos.loadRewardedVideo(getRewardedVideoId(activity), new MediationSettings() {});
        }
        else
        {
            TMAdError error = new TMAdError(0, "MoPub Rewarded Ad Unavailable");
            TapdaqAdEventHandler.OnDidFailToLoad(activity, advert, error, listener);
        }
    }

    @Override
    public void showInterstitial(Activity activity, String placementId, TMAdListenerBase listener)
    {
        // The shared id saved by the load callback under key (1, placementId) is read back, so
        // display and click events carry the same shared id as the load.
        TapdaqAd advert = new TapdaqAd(getSharedId(getSharedKey(1, placementId)), 1, placementId, getName(), isPublisherKeys(), getVersionID(activity));
        // When not ready the call does nothing and no event is sent to the listener.
        if (isStaticInterstitialReady(activity))
        {
            // Replacing the load-time listener sends display, click and close events to the
            // show-time listener and advert.
            mStaticInterstitial.setInterstitialAdListener(new MoPubListener(activity, advert, listener));
            mStaticInterstitial.show();
        }
    }

    @Override
    public void showVideo(Activity activity, String placementId, TMAdListenerBase listener)
    {
        TapdaqAd advert = new TapdaqAd(getSharedId(getSharedKey(2, placementId)), 2, placementId, getName(), isPublisherKeys(), getVersionID(activity));
        if (isVideoInterstitialReady(activity))
        {
            mVideoInterstitial.setInterstitialAdListener(new MoPubListener(activity, advert, listener));
            mVideoInterstitial.show();
        }
    }

    @Override
    public void showRewardedVideo(Activity activity, String placementId, TMRewardAdListenerBase listener)
    {
        // Type 3 matches the key that RewardedVideoListener stores on load success, keeping the
        // load and show adverts linked.
        TapdaqAd advert = new TapdaqAd(getSharedId(getSharedKey(3, placementId)), 3, placementId, getName(), isPublisherKeys(), getVersionID(activity));
        if (MoPubRewardedVideos.hasRewardedVideo(getRewardedVideoId(activity)))
        {
            MoPubRewardedVideos.setRewardedVideoListener(new RewardedVideoListener(activity, advert, listener));
            MoPubRewardedVideos.showRewardedVideo(getRewardedVideoId(activity));
        }
    }

    /**
     * Forwards interstitial callbacks to TapdaqAdEventHandler. It serves both static and video
     * interstitials, which are told apart on dismiss by comparing the instance against the two
     * fields.
     */
    private class MoPubListener implements MoPubInterstitial.InterstitialAdListener
    {
        private Activity mActivity;
        private TapdaqAd mAdvert;
        private TMAdListenerBase mAdListener;

        MoPubListener(Activity activity, TapdaqAd advert, TMAdListenerBase listener)
        {
            mActivity = activity;
            mAdvert = advert;
            mAdListener = listener;
        }

        @Override
        public void onInterstitialLoaded(MoPubInterstitial interstitial)
        {
            // Saving the shared id under (type, placement) is what lets showInterstitial or
            // showVideo rebuild an advert with the same id.
            setSharedId(getSharedKey(mAdvert.getType(), mAdvert.getPlacementTag()), mAdvert.getSharedId());
            TapdaqAdEventHandler.OnDidLoad(mActivity, mAdvert, mAdListener);
            // Clearing the activity after the load result means this listener no longer holds it.
            mActivity = null;
        }

        @Override
        public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode)
        {
            TMAdError error = new TMAdError(0, errorCode.name());
            TapdaqAdEventHandler.OnDidFailToLoad(mActivity, mAdvert, error, mAdListener);
            mActivity = null;
        }

        @Override
        public void onInterstitialShown(MoPubInterstitial interstitial)
        {
            TapdaqAdEventHandler.OnDidDisplay(mActivity, mAdvert, mAdListener);
        }

        @Override
        public void onInterstitialClicked(MoPubInterstitial interstitial)
        {
            TapdaqAdEventHandler.OnDidClick(mActivity, mAdvert, mAdListener);
        }

        @Override
        public void onInterstitialDismissed(MoPubInterstitial interstitial)
        {
            TapdaqAdEventHandler.OnDidClose(mActivity, mAdvert, mAdListener);

            // Identity comparison finds which field owns the dismissed ad; destroying and nulling
            // it makes the ready check fail until a new load.
            if (mStaticInterstitial == interstitial)
            {
                mStaticInterstitial.destroy();
                mStaticInterstitial = null;
            }
            else if (mVideoInterstitial == interstitial)
            {
                mVideoInterstitial.destroy();
                mVideoInterstitial = null;
            }

            mActivity = null;
        }
    }

    /**
     * Forwards rewarded video callbacks. Unlike the other listeners, it keeps its activity for the
     * whole lifecycle, since the same instance type handles both load and show events.
     */
    private class RewardedVideoListener implements MoPubRewardedVideoListener
    {
        private Activity mActivity;
        private TMAdListenerBase mAdListener;
        private TapdaqAd mAdvert;

        RewardedVideoListener(Activity activity, TapdaqAd advert, TMAdListenerBase listener)
        {
            mActivity = activity;
            mAdListener = listener;
            mAdvert = advert;
        }

        @Override
        public void onRewardedVideoLoadSuccess(@NonNull String adUnitId)
        {
            // Stores the shared id for key (3, placement), which showRewardedVideo reads to build
            // its advert.
            setSharedId(getSharedKey(mAdvert.getType(), mAdvert.getPlacementTag()), mAdvert.getSharedId());
            TapdaqAdEventHandler.OnDidLoad(mActivity, mAdvert, mAdListener);
        }

        @Override
        public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode)
        {
            TMAdError error = new TMAdError(0, errorCode.name());
            TapdaqAdEventHandler.OnDidFailToLoad(mActivity, mAdvert, error, mAdListener);
        }

        @Override
        public void onRewardedVideoStarted(@NonNull String adUnitId)
        {
            TapdaqAdEventHandler.OnDidDisplay(mActivity, mAdvert, mAdListener);
        }

        /**
         * Playback errors are forwarded as a failure, like load failures.
         */
        @Override
        public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode)
        {
            TMAdError error = new TMAdError(0, errorCode.name());
            TapdaqAdEventHandler.OnDidFailToLoad(mActivity, mAdvert, error, mAdListener);
        }

        @Override
        public void onRewardedVideoClicked(@NonNull String adUnitId)
        {
            TapdaqAdEventHandler.OnDidClick(mActivity, mAdvert, mAdListener);
        }

        @Override
        public void onRewardedVideoClosed(@NonNull String adUnitId)
        {
            TapdaqAdEventHandler.OnDidClose(mActivity, mAdvert, mAdListener);
        }

        @Override
        public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward)
        {
            // Completion is always reported. A reward is only verified when the listener is a
            // TMRewardAdListenerBase, which showRewardedVideo supplies but a load-time
            // TMAdListenerBase may not.
            TapdaqAdEventHandler.OnVideoComplete(mActivity, mAdvert);

            if (mAdListener instanceof TMRewardAdListenerBase)
            {
                // The Tapdaq reward is built from the placement tag and MoPub's label and amount,
                // and reward.isSuccessful() is passed alongside as the verification result.
                TMReward tapdaqReward = getReward(mAdvert.getPlacementTag(), reward.getLabel(), reward.getAmount());
                TapdaqAdEventHandler.OnRewardVerified(mActivity, mAdvert, tapdaqReward, reward.isSuccessful(), (TMRewardAdListenerBase) mAdListener);
            }
        }
    }

    /**
     * Forwards banner callbacks. Load and failure are reported once each, and expand and collapse
     * are only logged.
     */
    private class BannerListener implements MoPubView.BannerAdListener
    {
        private Activity mActivity;
        private TapdaqAd mAdvert;
        private TMAdListenerBase mAdListener;

        BannerListener(Activity activity, TapdaqAd advert, TMAdListenerBase listener)
        {
            mActivity = activity;
            mAdvert = advert;
            mAdListener = listener;
        }

        @Override
        public void onBannerLoaded(MoPubView banner)
        {
            TLog.debug("onBannerLoaded");
            TapdaqAdEventHandler.OnDidLoad(mActivity, mAdvert, mAdListener);
            // Clearing the activity after the first result means the click callback cannot use it.
            mActivity = null;
        }

        @Override
        public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode)
        {
            TLog.debug("onBannerFailed");
            TMAdError error = new TMAdError(0, errorCode.name());
            TapdaqAdEventHandler.OnDidFailToLoad(mActivity, mAdvert, error, mAdListener);
            mActivity = null;
        }

        @Override
        public void onBannerClicked(MoPubView banner)
        {
            TLog.debug("onBannerClicked");
            // The banner's own context is used here because mActivity has been set to null by the
            // load or fail callback before any click.
            TapdaqAdEventHandler.OnDidClick(banner.getContext(), mAdvert, mAdListener);
        }

        @Override
        public void onBannerExpanded(MoPubView banner)
        {
            TLog.debug("onBannerExpanded");
        }

        @Override
        public void onBannerCollapsed(MoPubView banner)
        {
            TLog.debug("onBannerCollapsed");
        }
    }
}
