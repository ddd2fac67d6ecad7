// Stand-in for Adjust's OAID plug-in (not served): the stand-in SDK reads no device ids.
package com.adjust.sdk.oaid;

public class AdjustOaid
{
    public static void readOaid() {}
}
