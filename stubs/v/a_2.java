/*
 * Stand-in for Google Mobile Ads' AdError under its obfuscated name (v.a_2): a() is the error
 * code, c() the message.
 */
package v;

public class a_2 {
    private final int mCode;
    private final String mMessage;

    public a_2(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int a() {
        return mCode;
    }

    public String c() {
        return mMessage;
    }
}
