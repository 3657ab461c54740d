/*
 * Single-method contract that turns a start and end integer pair into display text.
 */
package unnamed;

public interface RangeFormatter {
	String formatRange(int start, int end);
}
