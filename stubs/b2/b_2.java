// Stand-in for the Mobile Ads SDK's initialization status.
package b2;

public interface b_2
{
}
