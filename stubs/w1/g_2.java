// Stand-in for the Mobile Ads SDK's ad size: a banner of a given width in dp, 50 dp high.
package w1;

import android.content.Context;

public class g_2
{
    final int widthDp, heightDp;

    private g_2(int widthDp, int heightDp)
    {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public static g_2 a(Context context, int widthDp)
    {
        return new g_2(widthDp, 50);
    }
}
