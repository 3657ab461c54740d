/*
 * KeyProvider whose default key is always null.
 */
package unnamed;

public final class NullKeyProvider extends KeyProvider {
    @Override
    public String getDefaultKey() {
        return null;
    }
}
