// Stand-in for the ad SDK's ad error (h1.a_2): a code, a domain and a message.
package h1;

public class a_2 {
	private final int code;
	private final String domain;
	private final String message;

	public a_2(int code, String domain, String message) {
		this.code = code;
		this.domain = domain;
		this.message = message;
	}

	public int a() {
		return code;
	}

	public String b() {
		return domain;
	}

	public String c() {
		return message;
	}
}
