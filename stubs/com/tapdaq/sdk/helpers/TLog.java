// Stand-in for the host ad SDK's log.
package com.tapdaq.sdk.helpers;

import android.util.Log;

public class TLog
{
    private static final String TAG = "TLog";

    public static void debug(String message)
    {
        Log.d(TAG, message);
    }

    public static void error(Exception e)
    {
        Log.e(TAG, e.getMessage(), e);
    }
}
