/*
 * Stand-in for Play Games' Achievement (com.google.android.gms.games.achievement): one achievement
 * as loaded, getAchievementId() its id and getState() 0 for unlocked, 1 for revealed.
 */
package com.google.android.gms.games.achievement;

public class Achievement {
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;

    private final String mId;
    private final int mState;

    public Achievement(String id, int state) {
        mId = id;
        mState = state;
    }

    public String getAchievementId() {
        return mId;
    }

    public int getState() {
        return mState;
    }
}
