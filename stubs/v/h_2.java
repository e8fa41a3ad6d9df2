/*
 * Stand-in for Google Mobile Ads' AdSize under its obfuscated name (v.h_2): a(context, widthDp)
 * gives the anchored adaptive banner size for that width; b() is its height in dp,
 * max(50, min(90, round(widthDp * 0.15))).
 */
package v;

import android.content.Context;

public class h_2 {
    private final int mWidthDp;
    private final int mHeightDp;

    private h_2(int widthDp, int heightDp) {
        mWidthDp = widthDp;
        mHeightDp = heightDp;
    }

    public static h_2 a(Context context, int widthDp) {
        int heightDp = Math.max(50, Math.min(90, Math.round(widthDp * 0.15f)));
        return new h_2(widthDp, heightDp);
    }

    public int b() {
        return mHeightDp;
    }

    @Override
    public String toString() {
        return mWidthDp + "x" + mHeightDp + "_as";
    }
}
