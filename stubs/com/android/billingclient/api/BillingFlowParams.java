// Stand-in for Google Play Billing's BillingFlowParams: the product a purchase flow is for.
package com.android.billingclient.api;

public class BillingFlowParams
{
    SkuDetails skuDetails;

    public static Builder b()
    {
        return new Builder();
    }

    public static class Builder
    {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder b(SkuDetails skuDetails)
        {
            params.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams a()
        {
            return params;
        }
    }
}
