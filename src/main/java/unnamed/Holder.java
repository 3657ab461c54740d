/*
 * Declares a generic class with one type parameter and no fields or methods.
 */
package unnamed;

public class Holder<T> {
}
