// Stand-in for Google Play Billing's SkuDetailsParams: the SKUs and the type a product query asks for.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams
{
    List<String> skus;
    String type;

    public static Builder c()
    {
        return new Builder();
    }

    public static class Builder
    {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder b(List<String> skus)
        {
            params.skus = skus;
            return this;
        }

        public Builder c(String type)
        {
            params.type = type;
            return this;
        }

        public SkuDetailsParams a()
        {
            return params;
        }
    }
}
