package unnamed;

/**
 * An object that writes its own JSON text.
 */
public interface JsonSerializable {
    /**
     * Has no throws clause, so a failure can only escape as an unchecked exception.
     */
    void serialize(OutputWriter out);
}
