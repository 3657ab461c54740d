/*
 * Reports whether a string is null or has length zero; whitespace-only strings count as non-empty.
 */
package unnamed;

public class StringUtils2 {

	public static boolean isEmpty(String arg) {
		if (arg == null || arg.equals("")) {
			return true;
		} else {
			return false;
		}
	}
}
