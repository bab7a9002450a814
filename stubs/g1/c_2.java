// Stand-in for Google Play Billing's connection listener: a() set up, b() disconnected.
package g1;

import com.android.billingclient.api.BillingResult;

public interface c_2
{
    void a(BillingResult billingResult);

    void b();
}
