/*
 * Stand-in for Google Mobile Ads' AdRequest under its obfuscated name (v.g): an empty request,
 * built with g.a_2 (the Builder) and its c() (build).
 */
package v;

public class g {
    public static class a_2 {
        public g c() {
            return new g();
        }
    }
}
