// Stand-in for the host ad SDK's publisher listener for rewarded ads.
package com.tapdaq.sdk.listeners;

import com.tapdaq.sdk.model.launch.TMReward;

public class TMRewardAdListenerBase extends TMAdListenerBase
{
    public void didVerify(TMReward reward, boolean valid)
    {
    }
}
