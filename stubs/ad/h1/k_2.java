// Stand-in for the ad SDK's load error (h1.k_2), an ad error raised while loading.
package h1;

public class k_2 extends a_2 {
	public k_2(int code, String domain, String message) {
		super(code, domain, message);
	}
}
