/*
 * Two callbacks that each take a name and do nothing with it.
 */
package unnamed;

public class FriendNameListener {
	public void handleFirst(String name) {
	}

	public void handleSecond(String name) {
	}
}
