// Stand-in for Pili player's AVOptions: named player options.
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {
    public final Map<String, Object> options = new HashMap<>();

    public void setInteger(String key, int value) {
        options.put(key, value);
    }

    public void setString(String key, String value) {
        options.put(key, value);
    }
}
