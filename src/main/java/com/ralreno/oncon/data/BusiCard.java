package com.ralreno.oncon.data;

import java.io.Serializable;
/**
 * A serializable holder of name, mobile and primarykey strings.
 */
public class BusiCard implements Serializable {
    public String name;
    public String mobile;
    public String primarykey;
}
