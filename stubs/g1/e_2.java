// Stand-in for Google Play Billing's listener told which products a query found.
package g1;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface e_2
{
    void a(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
