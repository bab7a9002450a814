// Stand-in for Google Play Billing's listener told that purchases were updated.
package g1;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface d_2
{
    void f(BillingResult billingResult, List<Purchase> purchases);
}
