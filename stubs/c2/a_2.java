/*
 * Stand-in for Play Games' Achievement (obfuscated name c2.a_2): one achievement as loaded,
 * i0() its id and getState() 0 for unlocked, 1 for revealed.
 */
package c2;

public class a_2 {
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;

    private final String mId;
    private final int mState;

    public a_2(String id, int state) {
        mId = id;
        mState = state;
    }

    public String i0() {
        return mId;
    }

    public int getState() {
        return mState;
    }
}
