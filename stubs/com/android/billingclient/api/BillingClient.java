// Stand-in for Google Play Billing's BillingClient, not the real service: a store that connects,
// lists one in-app product with a price, takes no payment (every purchase flow ends cancelled) and
// owns no purchase unless a test adds one with addOwnedPurchase. Answers are posted to the main
// Looper, so they come later, as the real service's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import g1.a_2;
import g1.b_2;
import g1.c_2;
import g1.d_2;
import g1.e_2;

public class BillingClient
{
    public static final class BillingResponseCode
    {
        public static final int OK = 0, USER_CANCELED = 1, ITEM_ALREADY_OWNED = 7;
    }

    public static final class SkuType
    {
        public static final String INAPP = "inapp";
    }

    /** The store's catalogue of in-app products, with their prices. */
    private static final Map<String, String> CATALOGUE = Map.of("product_no_ads", "0,99 €");

    /** The purchases each application owns in the store. */
    private static final Map<Context, List<Purchase>> OWNED = new WeakHashMap<>();

    private final Context context;
    private final d_2 purchasesListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, d_2 purchasesListener)
    {
        this.context = context.getApplicationContext();
        this.purchasesListener = purchasesListener;
    }

    /** The one call by which a test gives its application an owned purchase. */
    public static void addOwnedPurchase(Context context, Purchase purchase)
    {
        owned(context.getApplicationContext()).add(purchase);
    }

    private static List<Purchase> owned(Context app)
    {
        synchronized (OWNED)
        {
            return OWNED.computeIfAbsent(app, k -> new ArrayList<>());
        }
    }

    private static BillingResult ok()
    {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public static Builder d(Context context)
    {
        return new Builder(context);
    }

    public static class Builder
    {
        private final Context context;
        private d_2 purchasesListener;

        Builder(Context context)
        {
            this.context = context;
        }

        public Builder b()
        {
            return this;
        }

        public Builder c(d_2 purchasesListener)
        {
            this.purchasesListener = purchasesListener;
            return this;
        }

        public BillingClient a()
        {
            return new BillingClient(context, purchasesListener);
        }
    }

    public boolean b()
    {
        return ready;
    }

    public void g(final c_2 listener)
    {
        // The connection always succeeds here; the real service can answer setup with an error
        // code such as BILLING_UNAVAILABLE.
        mainHandler.post(() ->
        {
            ready = true;
            listener.a(ok());
        });
    }

    public void f(SkuDetailsParams params, final e_2 listener)
    {
        final List<SkuDetails> found = new ArrayList<>();
        // Only products in CATALOGUE are found, and only for the in-app type; the real query asks
        // the Play store.
        if (SkuType.INAPP.equals(params.type))
        {
            for (String sku : params.skus)
            {
                if (CATALOGUE.containsKey(sku))
                {
                    found.add(new SkuDetails(CATALOGUE.get(sku)));
                }
            }
        }
        mainHandler.post(() -> listener.a(ok(), found));
    }

    /** Launches the purchase flow; nobody can pay here, so the listener hears USER_CANCELED. */
    public BillingResult c(Activity activity, BillingFlowParams params)
    {
        mainHandler.post(() -> purchasesListener.f(new BillingResult(BillingResponseCode.USER_CANCELED, "No payment in the stand-in store"), null));
        return ok();
    }

    public Purchase.PurchasesResult e(String type)
    {
        // Owned purchases come from the list tests fill, not from the store, and any type other
        // than in-app gives an empty list.
        return new Purchase.PurchasesResult(SkuType.INAPP.equals(type) ? new ArrayList<>(owned(context)) : new ArrayList<>());
    }

    public void a(a_2 params, final b_2 listener)
    {
        for (Purchase purchase : owned(context))
        {
            if (purchase.c().equals(params.purchaseToken))
            {
                purchase.acknowledged = true;
            }
        }
        mainHandler.post(() -> listener.a(ok()));
    }
}
