/*
 * Stand-in for Play Games' AchievementBuffer (com.google.android.gms.games.achievement): the loaded
 * achievements, read by getCount() and get(i) until release() frees them.
 */
package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.List;

public class AchievementBuffer {
    private final List<Achievement> mItems;

    public AchievementBuffer(List<Achievement> items) {
        mItems = new ArrayList<>(items);
    }

    public int getCount() {
        return mItems.size();
    }

    public Achievement get(int i) {
        return mItems.get(i);
    }

    public void release() {
        mItems.clear();
    }
}
