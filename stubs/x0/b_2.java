/*
 * Stand-in for Google Mobile Ads' NativeAdOptions as the calrodex SDK sees it (obfuscated x0.b_2):
 * default options, built with b_2.a_2 (the Builder) and its a() (build); the loader ignores them.
 */
package x0;

public class b_2 {
    public static class a_2 {
        public b_2 a() {
            return new b_2();
        }
    }
}
