// Stand-in for the Mobile Ads SDK's ad size: a banner of a given width in dp, 50 dp high.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize
{
    final int widthDp, heightDp;

    private AdSize(int widthDp, int heightDp)
    {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp)
    {
        // The height is always 50 dp here, while the SDK works out the adaptive height from the
        // screen.
        return new AdSize(widthDp, 50);
    }
}
