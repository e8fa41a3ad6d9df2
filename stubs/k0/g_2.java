/*
 * Stand-in for Google Mobile Ads' AdRequest as the calrodex SDK sees it (obfuscated k0.g_2): an
 * empty request, built with g_2.a_2 (the Builder) and its c() (build).
 */
package k0;

public class g_2 {
    public static class a_2 {
        public g_2 c() {
            return new g_2();
        }
    }
}
