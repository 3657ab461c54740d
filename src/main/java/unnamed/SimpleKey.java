/*
 * Holds a key, label and value where equality and hashing use only key, so two instances with the
 * same key but different labels or values count as equal in sets and maps.
 */
package unnamed;

public class SimpleKey {
    public String key;
    public String label;

    public String value;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || SimpleKey.class != o.getClass()) return false;
        SimpleKey simpleKey = (SimpleKey) o;
        // key must be non-null here and in hashCode, or a NullPointerException is thrown.
        return key.equals(simpleKey.key);

    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
