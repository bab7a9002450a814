// Stand-in for the Mobile Ads SDK's banner view, not a real ad: once loaded it shows as a plain
// solid block the size of its ad size, with the word "Ad" on it.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class AdView extends View
{
    private String adUnitId;
    private AdSize adSize;
    private boolean loaded;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AdView(Context context)
    {
        super(context);
    }

    public void setAdUnitId(String adUnitId)
    {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize)
    {
        this.adSize = adSize;
    }

    /** Loads the ad for the request; it shows once the load is done, later on the main Looper. */
    public void loadAd(AdRequest request)
    {
        // Ignores the request and never checks for an ad unit ID or size, both of which the SDK
        // requires before loading; the load here always succeeds.
        post(() ->
        {
            loaded = true;
            requestLayout();
            invalidate();
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        float density = getResources().getDisplayMetrics().density;
        if (loaded)
        {
            setMeasuredDimension(Math.round(adSize.widthDp * density), Math.round(adSize.heightDp * density));
        }
        else
        {
            // Measure specs are ignored, so the view takes no space until it is loaded.
            setMeasuredDimension(0, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (!loaded)
        {
            return;
        }
        canvas.drawColor(Color.rgb(255, 193, 7));
        paint.setColor(Color.BLACK);
        paint.setTextSize(getHeight() / 2f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("Ad", getWidth() / 2f, getHeight() * 0.68f, paint);
    }
}
