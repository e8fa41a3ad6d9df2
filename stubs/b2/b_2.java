/*
 * Stand-in for Play Games' AnnotatedData (obfuscated name b2.b_2): wraps a loaded result,
 * a() gives it.
 */
package b2;

public class b_2<T> {
    private final T mData;

    b_2(T data) {
        mData = data;
    }

    public T a() {
        return mData;
    }
}
