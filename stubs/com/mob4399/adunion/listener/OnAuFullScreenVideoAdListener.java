// Stand-in for the AdUnion ad SDK (not served by any registry; shows placeholder ads, fetches none).
package com.mob4399.adunion.listener;

public interface OnAuFullScreenVideoAdListener
{
    void onVideoAdLoaded();

    void onVideoAdShow();

    void onVideoAdFailed(String error);

    void onAdVideoBarClick();

    void onVideoAdClosed();

    void onVideoAdComplete(boolean isSkip);
}
