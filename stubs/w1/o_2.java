// Stand-in for the Mobile Ads SDK's entry point: starting it only reports back, later, on the main Looper.
package w1;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import b2.b_2;
import b2.c_2;

public class o_2
{
    public static void a(Context context, final c_2 listener)
    {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(new b_2() {}));
    }
}
