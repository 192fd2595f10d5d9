// Stand-in for the host ad SDK's banner sizes.
package com.tapdaq.sdk.common;

import com.tapdaq.sdk.model.TMAdSize;

public class TMBannerAdSizes
{
    public static final TMAdSize STANDARD = new TMAdSize("standard");
    public static final TMAdSize MEDIUM_RECT = new TMAdSize("medium_rect");
    public static final TMAdSize LEADERBOARD = new TMAdSize("leaderboard");
    public static final TMAdSize SKYSCRAPER = new TMAdSize("skyscraper");
}
