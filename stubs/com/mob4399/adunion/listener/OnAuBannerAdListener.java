// Stand-in for the AdUnion ad SDK (not served by any registry; shows placeholder ads, fetches none).
package com.mob4399.adunion.listener;

import android.view.View;

public interface OnAuBannerAdListener
{
    void onBannerLoaded(View view);

    void onBannerFailed(String error);

    void onBannerClicked();

    void onBannerClosed();
}
