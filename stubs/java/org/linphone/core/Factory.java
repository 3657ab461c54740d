// Stand-in for linphone's Factory: makes Address objects.
package org.linphone.core;

public class Factory {
    private static final Factory instance = new Factory();

    public static Factory instance() {
        return instance;
    }

    /**
     * Any string gives an Address here; linphone's Factory returns null for a URI it cannot parse.
     */
    public Address createAddress(String uri) {
        return new Address(uri);
    }
}
