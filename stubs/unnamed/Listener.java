/*
 * Stand-in for the string hider that the code calls as Listener.A_B_C_D: a pass-through
 * that gives its argument back unchanged (no decoding is done).
 */
package unnamed;

public class Listener {

    public static String A_B_C_D(String s) {
	return s;
    }
}
