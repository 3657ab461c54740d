/*
 * Contract for mapping one int value to another.
 */
package unnamed;

public interface IntConverter {
    int convert(int source);
}
