// Stand-in for the host ad SDK's device information.
package com.tapdaq.sdk.helpers;

import android.content.Context;
import android.content.res.Configuration;

public class TDDeviceInfo
{
    public static boolean isTablet(Context context)
    {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isDevicePortrait(Context context)
    {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
