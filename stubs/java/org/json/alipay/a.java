// Stand-in for Alipay SDK's bundled JSON array (obfuscated "a"): hands on to org.json.JSONArray.
package org.json.alipay;

import org.json.JSONArray;

import java.util.Collection;

public class a extends JSONArray {
    public a(Collection<?> values) {
        super(values);
    }

    /** Number of elements. */
    public int a() {
        return length();
    }

    /** Element at index, or null. */
    public Object a(int index) {
        return opt(index);
    }
}
