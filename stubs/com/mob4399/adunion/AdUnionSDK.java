// Stand-in for the AdUnion ad SDK (not served by any registry; shows placeholder ads, fetches none).
package com.mob4399.adunion;

import android.app.Activity;

import com.mob4399.adunion.listener.OnAuInitListener;

public class AdUnionSDK
{
    public static void init(Activity activity, AdUnionParams params, OnAuInitListener listener)
    {
        if (params.appId == null || params.appId.isEmpty())
        {
            listener.onFailed("empty app id");
            return;
        }
        listener.onSucceed();
    }
}
