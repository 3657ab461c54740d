/*
 * Mutable holder for two string values, first and second, with no validation.
 */
package unnamed;

public class StringPair {

    public String first;
    public String second;

}
