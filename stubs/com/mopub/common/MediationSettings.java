// Stand-in for the ad network SDK's mediation settings.
package com.mopub.common;

public interface MediationSettings
{
}
