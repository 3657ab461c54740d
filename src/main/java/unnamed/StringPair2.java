/*
 * Serializable holder of two public strings with a no-argument constructor.
 */
package unnamed;

import java.io.Serializable;

public class StringPair2 implements Serializable {

    public String first;
    public String second;

    public StringPair2() {
    }
}
