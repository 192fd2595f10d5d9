// Stand-in for the ad network SDK's full-screen ad screen: a plain view; a tap on it is a click, its destruction the close.
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class MoPubActivity extends Activity
{
    private static Runnable sOnClick;
    private static Runnable sOnClose;

    private Runnable mOnClose;

    static void show(Activity activity, Runnable onClick, Runnable onClose)
    {
        sOnClick = onClick;
        sOnClose = onClose;
        activity.startActivity(new Intent(activity, MoPubActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        final Runnable onClick = sOnClick;
        mOnClose = sOnClose;
        findViewById(android.R.id.content).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onClick.run();
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mOnClose.run();
    }
}
