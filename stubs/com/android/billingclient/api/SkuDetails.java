// Stand-in for Google Play Billing's SkuDetails: one product of the stand-in store and its price.
package com.android.billingclient.api;

public class SkuDetails
{
    private final String price;

    /**
     * Takes only a price, unlike the real SkuDetails, which is built from its JSON.
     */
    SkuDetails(String price)
    {
        this.price = price;
    }

    public String a()
    {
        return price;
    }
}
