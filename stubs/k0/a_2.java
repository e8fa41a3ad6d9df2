/*
 * Stand-in for Google Mobile Ads' AdError as the calrodex SDK sees it (obfuscated k0.a_2): the
 * same error as v.a_2; a() is the error code, c() the message.
 */
package k0;

public class a_2 extends v.a_2 {
    public a_2(int code, String message) {
        super(code, message);
    }
}
