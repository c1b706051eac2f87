// Stand-in for the ad SDK's ad request (h1.e_2) and its builder (h1.e_2.a_2); ad services are not
// rebuilt here. A request carries nothing.
package h1;

public class e_2 {
	public static class a_2 {
		/** Builds the request. */
		public e_2 c() {
			return new e_2();
		}
	}
}
