// Stand-in for the host ad SDK's reward.
package com.tapdaq.sdk.model.launch;

/**
 * Keeps a placement tag, reward name and integer value, set once by the constructor.
 */
public class TMReward
{
    private final String mPlacementTag;
    private final String mName;
    private final int mValue;

    public TMReward(String placementTag, String name, int value)
    {
        mPlacementTag = placementTag;
        mName = name;
        mValue = value;
    }

    public String getPlacementTag()
    {
        return mPlacementTag;
    }

    public String getName()
    {
        return mName;
    }

    public int getValue()
    {
        return mValue;
    }
}
