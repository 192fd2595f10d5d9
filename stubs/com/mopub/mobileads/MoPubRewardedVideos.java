// Stand-in for the ad network SDK's rewarded videos: one listener for all; a load's result arrives later on the main looper; show opens MoPubActivity.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mopub.common.MediationSettings;
import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MoPubRewardedVideos
{
    /**
     * Fixed and always successful, whereas the real SDK takes the reward from the served ad.
     */
    private static final MoPubReward REWARD = new MoPubReward(true, "coins", 10);

    private static Activity sActivity;
    private static MoPubRewardedVideoListener sListener;
    private static final Set<String> sLoaded = new HashSet<String>();

    public static void initializeRewardedVideo(Activity activity)
    {
        sActivity = activity;
    }

    public static void setRewardedVideoListener(MoPubRewardedVideoListener listener)
    {
        sListener = listener;
    }

    /**
     * Fails only for an empty or null id; the real SDK requests an ad from its server instead.
     */
    public static void loadRewardedVideo(final String adUnitId, MediationSettings... mediationSettings)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                if (TextUtils.isEmpty(adUnitId))
                {
                    sListener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.MISSING_AD_UNIT_ID);
                }
                else
                {
                    sLoaded.add(adUnitId);
                    sListener.onRewardedVideoLoadSuccess(adUnitId);
                }
            }
        });
    }

    public static boolean hasRewardedVideo(String adUnitId)
    {
        return sLoaded.contains(adUnitId);
    }

    public static void showRewardedVideo(final String adUnitId)
    {
        if (!sLoaded.remove(adUnitId))
        {
            return;
        }
        sListener.onRewardedVideoStarted(adUnitId);
        MoPubActivity.show(sActivity, new Runnable()
        {
            @Override
            public void run()
            {
                sListener.onRewardedVideoClicked(adUnitId);
            }
        }, new Runnable()
        {
            @Override
            public void run()
            {
                sListener.onRewardedVideoCompleted(Collections.singleton(adUnitId), REWARD);
                sListener.onRewardedVideoClosed(adUnitId);
            }
        });
    }
}
