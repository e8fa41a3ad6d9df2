/*
 * Stand-in for Play Games' AchievementBuffer (obfuscated name c2.b_2): the loaded achievements,
 * read by getCount() and get(i) until release() frees them.
 */
package c2;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
    private final List<a_2> mItems;

    public b_2(List<a_2> items) {
        mItems = new ArrayList<>(items);
    }

    public int getCount() {
        return mItems.size();
    }

    public a_2 get(int i) {
        return mItems.get(i);
    }

    public void release() {
        mItems.clear();
    }
}
