/*
 * Stand-in for Google Play services' ApiException (obfuscated name l1.b_2): the checked exception
 * a failed Task carries, as read with Task.getResult(l1.b_2.class).
 */
package l1;

public class b_2 extends Exception {
    public b_2(String message) {
        super(message);
    }
}
