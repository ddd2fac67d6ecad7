// Stand-in for the AdUnion ad SDK (not served by any registry; shows placeholder ads, fetches none).
package com.mob4399.adunion;

public class AdUnionParams
{
    final String appId;
    final boolean debug;

    AdUnionParams(Builder builder)
    {
        appId = builder.appId;
        debug = builder.debug;
    }

    public static class Builder
    {
        final String appId;
        boolean debug;

        public Builder(String appId)
        {
            this.appId = appId;
        }

        public Builder setDebug(boolean debug)
        {
            this.debug = debug;
            return this;
        }

        public AdUnionParams build()
        {
            return new AdUnionParams(this);
        }
    }
}
