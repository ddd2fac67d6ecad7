// Stand-in for Adjust's IMEI plug-in (not served): the stand-in SDK reads no device ids.
package com.adjust.sdk.imei;

public class AdjustImei
{
    public static void readImei() {}
}
