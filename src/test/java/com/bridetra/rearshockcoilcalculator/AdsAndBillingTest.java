/*
 * Checks how ActivityMain handles ads and the no-ads purchase against a billing store that takes
 * no payment. It covers the banner shown or hidden by a stored flag, the price on the remove-ads
 * button, and the toast for each store answer. Tests set up their state before start, either the
 * preference flag or an owned purchase, since the activity reads both while starting. Store
 * answers are posted to the main Looper, so start and click idle it before asserting.
 */
package com.bridetra.rearshockcoilcalculator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdView;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static com.bridetra.rearshockcoilcalculator.ActivityMainTest.click;
import static com.bridetra.rearshockcoilcalculator.ActivityMainTest.start;
import static com.bridetra.rearshockcoilcalculator.ActivityMainTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdsAndBillingTest
{
    static Context app()
    {
        return RuntimeEnvironment.getApplication();
    }

    static Purchase noAdsPurchase(int state) throws JSONException
    {
        // The signature is a fixed string that doesn't verify against the purchase data, so even a
        // purchased state counts as invalid.
        return new Purchase("{\"productIds\":[\"product_no_ads\"],\"purchaseState\":" + state + ",\"purchaseToken\":\"token-1\"}", "c2lnbmF0dXJl");
    }

    static boolean noAdsFlag()
    {
        // Read from the preference file and key that the activity reads at start; false when never
        // written.
        return app().getSharedPreferences("Data_on_Exit", Context.MODE_PRIVATE).getBoolean("no ads key", false);
    }

    @Test
    public void bannerIsLoadedAtScreenWidthWhileAdsAreNotRemoved()
    {
        ActivityMain main = start().get();
        FrameLayout container = main.findViewById(R.id.adBannerContainer);

        assertEquals(1, container.getChildCount());
        View banner = container.getChildAt(0);
        assertTrue(banner instanceof AdView);
        // The banner is measured to the full display width, and a positive height shows an ad size
        // was set.
        assertEquals(main.getResources().getDisplayMetrics().widthPixels, banner.getMeasuredWidth());
        assertTrue(banner.getMeasuredHeight() > 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_ads_info).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_RemoveAds).getVisibility());
    }

    @Test
    public void storedNoAdsFlagHidesBannerTextAndButton()
    {
        // commit writes synchronously, so the flag is stored before the activity reads it at
        // start.
        app().getSharedPreferences("Data_on_Exit", Context.MODE_PRIVATE).edit().putBoolean("no ads key", true).commit();
        ActivityMain main = start().get();

        assertEquals(0, ((FrameLayout) main.findViewById(R.id.adBannerContainer)).getChildCount());
        assertEquals(View.GONE, main.findViewById(R.id.tv_ads_info).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btn_RemoveAds).getVisibility());
    }

    @Test
    public void removeAdsButtonShowsThePrice()
    {
        ActivityMain main = start().get();
        // The price comes from the store's catalogue entry for product_no_ads.
        assertEquals("Remove ads (0,99 €)", text(main, R.id.btn_RemoveAds));
    }

    @Test
    public void buyingRemoveAdsEndsCancelledInAStoreWithoutPayment()
    {
        ActivityMain main = start().get();
        // The store answers every purchase flow with USER_CANCELED, and the idle in click delivers
        // that answer before the toast is read.
        click(main, R.id.btn_RemoveAds);
        assertEquals("Purchase Canceled", ShadowToast.getTextOfLatestToast());
        assertFalse(noAdsFlag());
    }

    @Test
    public void storeAnswersGiveTheirToasts() throws JSONException
    {
        ActivityMain main = start().get();

        // f takes the same result and purchase list the store gives the purchases listener, so any
        // code can be fed in directly. 6 is none of the named codes, so the toast shows Error and
        // the debug message.
        main.f(new BillingResult(6, "service error"), null);
        assertEquals("Error service error", ShadowToast.getTextOfLatestToast());

        // Already owned rereads the owned purchases: here a pending one.
        BillingClient.addOwnedPurchase(app(), noAdsPurchase(Purchase.PurchaseState.PENDING));
        main.f(new BillingResult(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, ""), null);
        assertEquals("Purchase is Pending. Please complete Transaction", ShadowToast.getTextOfLatestToast());

        // The button is hidden first, so the assert below can show that an unknown state makes it
        // visible again.
        main.findViewById(R.id.btn_RemoveAds).setVisibility(View.GONE);
        main.f(new BillingResult(BillingClient.BillingResponseCode.OK, ""), Collections.singletonList(noAdsPurchase(Purchase.PurchaseState.UNSPECIFIED_STATE)));
        assertEquals("Purchase Status Unknown", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_RemoveAds).getVisibility());
        assertFalse(noAdsFlag());
    }

    @Test
    public void ownedPurchaseWithoutAValidSignatureKeepsTheAds() throws JSONException
    {
        // Added before start, so the owned-purchase query made while starting finds it and checks
        // its signature.
        BillingClient.addOwnedPurchase(app(), noAdsPurchase(Purchase.PurchaseState.PURCHASED));
        ActivityMain main = start().get();

        assertEquals("Error : Invalid Purchase", ShadowToast.getTextOfLatestToast());
        assertFalse(noAdsFlag());
        assertEquals(1, ((FrameLayout) main.findViewById(R.id.adBannerContainer)).getChildCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_RemoveAds).getVisibility());
    }
}
