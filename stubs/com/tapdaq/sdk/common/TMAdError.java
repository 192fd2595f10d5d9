// Stand-in for the host ad SDK's ad error.
package com.tapdaq.sdk.common;

public class TMAdError
{
    private final String mMessage;

    public TMAdError(int code, String message)
    {
        mMessage = message;
    }

    public String getErrorMessage()
    {
        return mMessage;
    }
}
