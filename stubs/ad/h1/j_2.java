// Stand-in for the ad SDK's full-screen callback (h1.j_2): b() dismissed, c(error) failed to show,
// e() shown.
package h1;

public abstract class j_2 {
	public abstract void b();

	public abstract void c(a_2 adError);

	public abstract void e();
}
