// Stand-in for the AdUnion ad SDK (not served by any registry; shows placeholder ads, fetches none).
package com.mob4399.adunion;

import android.app.Activity;

import com.mob4399.adunion.listener.OnAuRewardVideoAdListener;

public class AdUnionRewardVideo extends StandInVideo
{
    private final OnAuRewardVideoAdListener listener;

    public AdUnionRewardVideo(Activity activity, String id, OnAuRewardVideoAdListener listener)
    {
        super(activity);
        this.listener = listener;
        load(id);
    }

    void loaded() { listener.onVideoAdLoaded(); }

    void failed(String error) { listener.onVideoAdFailed(error); }

    void shown() { listener.onVideoAdShow(); }

    void clicked() { listener.onVideoAdClicked(); }

    void closed()
    {
        listener.onVideoAdComplete();
        listener.onVideoAdClosed();
    }
}
