/*
 * Stand-in for Google Mobile Ads' LoadAdError under its obfuscated name (v.n_2): why a load
 * failed. a() code, c() message (from v.a_2); f() and toString() describe it as text.
 */
package v;

public class n_2 extends a_2 {
    public n_2(int code, String message) {
        super(code, message);
    }

    public String f() {
        return "{ code: " + a() + ", message: " + c() + ", domain: com.google.android.gms.ads }";
    }

    @Override
    public String toString() {
        return f();
    }
}
