// Stand-in for the ad network SDK's interstitial: the load's result arrives later on the main looper; show opens MoPubActivity.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class MoPubInterstitial
{
    public interface InterstitialAdListener
    {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final Activity mActivity;
    private final String mAdUnitId;
    private InterstitialAdListener mListener;
    private boolean mReady;

    public MoPubInterstitial(Activity activity, String adUnitId)
    {
        mActivity = activity;
        mAdUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener)
    {
        mListener = listener;
    }

    /**
     * The real SDK requests an ad from its server and can fail for other reasons; this stub fails
     * only on an empty or null id and otherwise always loads.
     */
    public void load()
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                if (TextUtils.isEmpty(mAdUnitId))
                {
                    mListener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.MISSING_AD_UNIT_ID);
                }
                else
                {
                    mReady = true;
                    mListener.onInterstitialLoaded(MoPubInterstitial.this);
                }
            }
        });
    }

    public boolean isReady()
    {
        return mReady;
    }

    public void show()
    {
        if (!mReady)
        {
            return;
        }
        mReady = false;
        mListener.onInterstitialShown(this);
        MoPubActivity.show(mActivity, new Runnable()
        {
            @Override
            public void run()
            {
                mListener.onInterstitialClicked(MoPubInterstitial.this);
            }
        }, new Runnable()
        {
            @Override
            public void run()
            {
                mListener.onInterstitialDismissed(MoPubInterstitial.this);
            }
        });
    }

    public void destroy()
    {
        mReady = false;
    }
}
