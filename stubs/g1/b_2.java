// Stand-in for Google Play Billing's listener told that a purchase was acknowledged.
package g1;

import com.android.billingclient.api.BillingResult;

public interface b_2
{
    void a(BillingResult billingResult);
}
