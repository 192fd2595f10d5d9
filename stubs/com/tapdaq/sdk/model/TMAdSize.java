// Stand-in for the host ad SDK's banner size.
package com.tapdaq.sdk.model;

public class TMAdSize
{
    public final String name;

    public TMAdSize(String name)
    {
        this.name = name;
    }
}
