/*
 * Declares a single no-argument finish() for implementers to supply.
 */
package unnamed;

public interface Finishable {

    public void finish();
}
