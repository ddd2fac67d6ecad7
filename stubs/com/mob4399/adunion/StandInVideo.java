// Stand-in for the AdUnion ad SDK (not served by any registry; shows placeholder ads, fetches none).
// A video ad loads at once for any non-empty id; shown, it is a dialog whose "Open ad" button taps
// the ad and whose "Close" button closes it; either button closes the dialog.
package com.mob4399.adunion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

abstract class StandInVideo
{
    private final Activity activity;
    private boolean ready;

    StandInVideo(Activity activity)
    {
        this.activity = activity;
    }

    abstract void loaded();

    abstract void failed(String error);

    abstract void shown();

    abstract void clicked();

    abstract void closed();

    void load(String id)
    {
        if (id == null || id.isEmpty())
        {
            failed("empty ad id");
            return;
        }
        ready = true;
        loaded();
    }

    public boolean isReady()
    {
        return ready;
    }

    public void show()
    {
        if (!ready)
        {
            return;
        }
        ready = false;
        new AlertDialog.Builder(activity)
                .setMessage("AD")
                .setPositiveButton("Open ad", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clicked();
                    }
                })
                .setNegativeButton("Close", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        closed();
                    }
                })
                .show();
        shown();
    }
}
