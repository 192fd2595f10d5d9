// Stand-in for the ad network SDK's banner view: a missing id fails at once, a load arrives later on the main looper; a click on it is reported.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout
{
    public interface BannerAdListener
    {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private String mAdUnitId;
    private BannerAdListener mListener;

    public MoPubView(Context context)
    {
        super(context);
        setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mListener.onBannerClicked(MoPubView.this);
            }
        });
    }

    public void setAdUnitId(String adUnitId)
    {
        mAdUnitId = adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener)
    {
        mListener = listener;
    }

    /**
     * Unlike the real SDK, nothing is requested or drawn: any non-empty id loads, and any tap on
     * the view itself counts as a click.
     */
    public void loadAd()
    {
        if (TextUtils.isEmpty(mAdUnitId))
        {
            if (mListener != null)
            {
                mListener.onBannerFailed(this, MoPubErrorCode.MISSING_AD_UNIT_ID);
            }
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mListener != null)
                {
                    mListener.onBannerLoaded(MoPubView.this);
                }
            }
        });
    }

    public void destroy()
    {
        mListener = null;
    }
}
