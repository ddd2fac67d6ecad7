// Stand-in for the AdUnion ad SDK (not served by any registry; shows placeholder ads, fetches none).
package com.mob4399.adunion.listener;

public interface OnAuInitListener
{
    void onSucceed();

    void onFailed(String error);
}
