/*
 * Declares one callback, finish(), which takes no arguments and returns nothing.
 */
package unnamed;

public interface Finishable2 {

	void finish();

}
