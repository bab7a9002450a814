// Stand-in for the Mobile Ads SDK's entry point: starting it only reports back, later, on the main Looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds
{
    public static void initialize(Context context, final OnInitializationCompleteListener listener)
    {
        // The context is ignored, and completion is always reported although nothing has been
        // started.
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus() {}));
    }
}
