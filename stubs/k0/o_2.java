/*
 * Stand-in for Google Mobile Ads' MediaContent as the calrodex SDK sees it (obfuscated k0.o_2):
 * a() tells whether the ad has video content; the stand-in's ads have none.
 */
package k0;

public class o_2 {
    public boolean a() {
        return false;
    }
}
