// Stand-in for the AdUnion ad SDK (not served by any registry; shows placeholder ads, fetches none).
package com.mob4399.adunion;

import android.app.Activity;

import com.mob4399.adunion.listener.OnAuFullScreenVideoAdListener;

public class AdUnionFullScreenVideo extends StandInVideo
{
    private final OnAuFullScreenVideoAdListener listener;

    public AdUnionFullScreenVideo(Activity activity, String id, int orientation, OnAuFullScreenVideoAdListener listener)
    {
        super(activity);
        this.listener = listener;
        load(id);
    }

    void loaded() { listener.onVideoAdLoaded(); }

    void failed(String error) { listener.onVideoAdFailed(error); }

    void shown() { listener.onVideoAdShow(); }

    void clicked() { listener.onAdVideoBarClick(); }

    void closed()
    {
        listener.onVideoAdComplete(false);
        listener.onVideoAdClosed();
    }
}
