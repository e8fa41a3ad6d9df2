/*
 * Stand-in for Google Mobile Ads' LoadAdError as the calrodex SDK sees it (obfuscated k0.n_2): why
 * a load failed, a() code (1 invalid request, 3 no fill), c() message.
 */
package k0;

public class n_2 extends a_2 {
    public n_2(int code, String message) {
        super(code, message);
    }
}
