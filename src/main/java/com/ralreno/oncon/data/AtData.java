package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * Serializable, so it can be passed in an Intent or Bundle.
 */
public class AtData implements Serializable {
    public String memberName;
    public String membermobile;
}
