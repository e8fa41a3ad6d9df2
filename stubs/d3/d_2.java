/*
 * Stand-in for Play's in-app review ReviewManagerFactory (obfuscated name d3.d_2): a(context)
 * gives a review manager.
 */
package d3;

import android.content.Context;
import android.util.Log;

public class d_2 {
    public static c_2 a(Context context) {
        Log.d("ReviewManager", "create ReviewManager");
        return new c_2();
    }
}
