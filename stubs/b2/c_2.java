// Stand-in for the Mobile Ads SDK's listener told that the SDK has started.
package b2;

public interface c_2
{
    void a(b_2 initializationStatus);
}
