// Stand-in for the AdUnion ad SDK (not served by any registry; shows placeholder ads, fetches none).
// A banner is one solid blue bar with the word "AD" and a grey close button.
package com.mob4399.adunion;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mob4399.adunion.listener.OnAuBannerAdListener;

public class AdUnionBanner
{
    private final Activity activity;
    private final String id;
    private final OnAuBannerAdListener listener;
    private View view;

    public AdUnionBanner(Activity activity, String id, OnAuBannerAdListener listener)
    {
        this.activity = activity;
        this.id = id;
        this.listener = listener;
    }

    public void loadAd()
    {
        if (id == null || id.isEmpty())
        {
            listener.onBannerFailed("empty banner id");
            return;
        }
        if (view != null && view.getParent() instanceof ViewGroup) // a new ad replaces the one shown before
        {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        LinearLayout banner = new LinearLayout(activity);
        banner.setBackgroundColor(Color.rgb(21, 101, 192));
        banner.setGravity(Gravity.CENTER_VERTICAL);
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBannerClicked();
            }
        });

        TextView word = new TextView(activity);
        word.setText("AD");
        word.setTextColor(Color.WHITE);
        word.setGravity(Gravity.CENTER);
        banner.addView(word, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBannerClosed();
            }
        });
        banner.addView(close);

        view = banner;
        listener.onBannerLoaded(view);
    }

    /** Releases the ad; its view stays where the app put it, as the app removes it itself. */
    public void onDestroy()
    {
        view = null;
    }
}
