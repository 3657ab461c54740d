package unnamed;

/**
 * Supplies the key used when none is given.
 */
public abstract class KeyProvider {
    /**
     * Subclasses supply the value. This class holds no state.
     */
    public abstract String getDefaultKey();
}
