// Stand-in for the ad SDK's interstitial load callback (p1.b_2): b(ad) loaded, a(error) failed.
package p1;

public abstract class b_2 {
	public abstract void b(a_2 ad);

	public abstract void a(h1.k_2 loadAdError);
}
