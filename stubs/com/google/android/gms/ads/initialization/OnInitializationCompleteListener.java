// Stand-in for the Mobile Ads SDK's listener told that the SDK has started.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener
{
    void onInitializationComplete(InitializationStatus initializationStatus);
}
