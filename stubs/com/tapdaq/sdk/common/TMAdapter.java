// Stand-in for the host ad SDK's adapter base class, which the host hands credentials to and calls.
package com.tapdaq.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.tapdaq.sdk.listeners.TMAdListenerBase;
import com.tapdaq.sdk.listeners.TMRewardAdListenerBase;
import com.tapdaq.sdk.model.TMAdSize;
import com.tapdaq.sdk.model.launch.TMReward;

import java.util.HashMap;
import java.util.Map;

public abstract class TMAdapter
{
    public enum ADAPTER_STATUS
    {
        INITIATED, FAILED
    }

    private ADAPTER_STATUS mState;
    private Map<String, String> mCredentials = new HashMap<String, String>();
    private final Map<String, String> mSharedIds = new HashMap<String, String>();

    public void initialise(Activity activity)
    {
    }

    public abstract String getAdapterVersion();

    public abstract String getName();

    public abstract int getID();

    protected abstract String getInterstitialId(Context context);

    protected abstract String getVideoId(Context context);

    protected abstract String getRewardedVideoId(Context context);

    public abstract boolean isInitialised(Context context);

    public abstract boolean isBannerAvailable(Context context, TMAdSize size);

    public abstract boolean canDisplayInterstitial(Context context);

    public abstract boolean canDisplayVideo(Context context);

    public abstract boolean canDisplayRewardedVideo(Context context);

    public abstract boolean isStaticInterstitialReady(Activity activity);

    public abstract boolean isVideoInterstitialReady(Activity activity);

    public abstract boolean isRewardInterstitialReady(Activity activity);

    public abstract ViewGroup loadAd(Activity activity, String shared_id, TMAdSize size, TMAdListenerBase listener);

    public abstract void loadInterstitial(Activity activity, String shared_id, String placementId, TMAdListenerBase listener);

    public abstract void loadVideo(Activity activity, String shared_id, String placementId, TMAdListenerBase listener);

    public abstract void loadRewardedVideo(Activity activity, String shared_id, String placementId, TMAdListenerBase listener);

    public abstract void showInterstitial(Activity activity, String placementId, TMAdListenerBase listener);

    public abstract void showVideo(Activity activity, String placementId, TMAdListenerBase listener);

    public abstract void showRewardedVideo(Activity activity, String placementId, TMRewardAdListenerBase listener);

    public void destroyBanner(View view)
    {
        if (view != null && view.getParent() instanceof ViewGroup)
        {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    protected void setState(Context context, ADAPTER_STATUS state)
    {
        mState = state;
    }

    public ADAPTER_STATUS getState()
    {
        return mState;
    }

    public void setCredentials(Map<String, String> credentials)
    {
        mCredentials = credentials;
    }

    protected String getCredentialsString(String key)
    {
        return mCredentials.get(key);
    }

    protected boolean isActivityAvailable(Context context, Class activity)
    {
        return new Intent(context, activity).resolveActivityInfo(context.getPackageManager(), 0) != null;
    }

    protected String getSharedKey(int type, String placementId)
    {
        return type + ":" + placementId;
    }

    protected void setSharedId(String key, String sharedId)
    {
        mSharedIds.put(key, sharedId);
    }

    protected String getSharedId(String key)
    {
        return mSharedIds.get(key);
    }

    protected TMReward getReward(String placementTag, String label, int amount)
    {
        return new TMReward(placementTag, label, amount);
    }

    protected boolean isPublisherKeys()
    {
        return true;
    }

    protected int getVersionID(Context context)
    {
        return 1;
    }
}
