// Stand-in for the host ad SDK's record of one ad request.
package com.tapdaq.sdk.adnetworks;

import android.app.Activity;

import com.tapdaq.sdk.listeners.TMAdListenerBase;

public class TapdaqAd
{
    private final String mSharedId;
    private final int mType;
    private final String mPlacementTag;

    public TapdaqAd(String sharedId, int type, String placementTag, String networkName, boolean publisherKeys, int versionId)
    {
        mSharedId = sharedId;
        mType = type;
        mPlacementTag = placementTag;
    }

    public TapdaqAd withTimeout(Activity activity, TMAdListenerBase listener)
    {
        return this;
    }

    public String getSharedId()
    {
        return mSharedId;
    }

    public int getType()
    {
        return mType;
    }

    public String getPlacementTag()
    {
        return mPlacementTag;
    }
}
