// Stand-in for Google Play Billing's Purchase: read from its signed JSON data, as the store sends it.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase
{
    public static final class PurchaseState
    {
        public static final int UNSPECIFIED_STATE = 0, PURCHASED = 1, PENDING = 2;
    }

    private final String originalJson;
    private final String signature;
    private final JSONObject json;
    /**
     * Settable, so the stub store's acknowledgement shows on the same object; the real Purchase
     * doesn't change after it is built.
     */
    boolean acknowledged;

    /**
     * @param originalJson fields productIds (array), purchaseState (a PurchaseState value),
     *                     purchaseToken and acknowledged
     */
    public Purchase(String originalJson, String signature) throws JSONException
    {
        this.originalJson = originalJson;
        this.signature = signature;
        json = new JSONObject(originalJson);
        acknowledged = json.optBoolean("acknowledged");
    }

    public String a()
    {
        return originalJson;
    }

    public int b()
    {
        return json.optInt("purchaseState", PurchaseState.UNSPECIFIED_STATE);
    }

    public String c()
    {
        return json.optString("purchaseToken");
    }

    public String d()
    {
        return signature;
    }

    public ArrayList<String> e()
    {
        ArrayList<String> skus = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        for (int i = 0; ids != null && i < ids.length(); i++)
        {
            skus.add(ids.optString(i));
        }
        return skus;
    }

    public boolean f()
    {
        return acknowledged;
    }

    public static class PurchasesResult
    {
        private final List<Purchase> purchases;

        PurchasesResult(List<Purchase> purchases)
        {
            this.purchases = purchases;
        }

        public List<Purchase> a()
        {
            return purchases;
        }
    }
}
