/*
 * Stand-in for Google Mobile Ads' AdError under its plain name: the same error as v.a_2 (a
 * subclass, since the game passes an AdError where an a_2 is expected), with the plain getters.
 */
package v;

public class AdError extends a_2 {
    public AdError(int code, String message) {
        super(code, message);
    }

    public int getCode() {
        return a();
    }

    public String getMessage() {
        return c();
    }
}
