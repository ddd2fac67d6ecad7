// Stand-in for the Adjust attribution SDK (not served here; sends nothing):
// logs, under the tag "Adjust", the start, resume, pause and each event it is given.
package com.adjust.sdk;

import android.util.Log;

public class Adjust
{
    static final String TAG = "Adjust";

    public static void onCreate(AdjustConfig config)
    {
        Log.i(TAG, "start appToken=" + config.appToken + " environment=" + config.environment);
    }

    public static void onResume()
    {
        Log.i(TAG, "resume");
    }

    public static void onPause()
    {
        Log.i(TAG, "pause");
    }

    public static void trackEvent(AdjustEvent event)
    {
        Log.i(TAG, "event token=" + event.eventToken + " callbackParameters=" + event.callbackParameters);
    }
}
