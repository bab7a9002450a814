// Stand-in for the Mobile Ads SDK's ad request, built with f_2.a_2.
package w1;

public class f_2
{
    public static class a_2
    {
        public f_2 c()
        {
            return new f_2();
        }
    }
}
