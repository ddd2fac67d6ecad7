package com.pririzo;

// the game's scripts reach the running activity through UBridge
public class UBridge
{
    public static BaseActivity mActivity;

    public static void Start(BaseActivity activity)
    {
        mActivity = activity;
    }
}
