// Stand-in for the ad network SDK's load error codes.
package com.mopub.mobileads;

public enum MoPubErrorCode
{
    MISSING_AD_UNIT_ID
}
