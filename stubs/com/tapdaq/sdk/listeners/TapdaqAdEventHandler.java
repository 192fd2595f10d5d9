// Stand-in for the host ad SDK's event handler, which passes an adapter's events to the publisher's listener.
package com.tapdaq.sdk.listeners;

import android.content.Context;

import com.tapdaq.sdk.adnetworks.TapdaqAd;
import com.tapdaq.sdk.common.TMAdError;
import com.tapdaq.sdk.helpers.TLog;
import com.tapdaq.sdk.model.launch.TMReward;

public class TapdaqAdEventHandler
{
    public static void OnDidLoad(Context context, TapdaqAd advert, TMAdListenerBase listener)
    {
        listener.didLoad();
    }

    public static void OnDidFailToLoad(Context context, TapdaqAd advert, TMAdError error, TMAdListenerBase listener)
    {
        listener.didFailToLoad(error);
    }

    public static void OnDidDisplay(Context context, TapdaqAd advert, TMAdListenerBase listener)
    {
        listener.didDisplay();
    }

    public static void OnDidClick(Context context, TapdaqAd advert, TMAdListenerBase listener)
    {
        listener.didClick();
    }

    public static void OnDidClose(Context context, TapdaqAd advert, TMAdListenerBase listener)
    {
        listener.didClose();
    }

    public static void OnVideoComplete(Context context, TapdaqAd advert)
    {
        TLog.debug("Video complete: " + advert.getPlacementTag());
    }

    public static void OnRewardVerified(Context context, TapdaqAd advert, TMReward reward, boolean valid, TMRewardAdListenerBase listener)
    {
        listener.didVerify(reward, valid);
    }
}
