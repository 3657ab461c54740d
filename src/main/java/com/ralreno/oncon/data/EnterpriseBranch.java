package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * Serializable holder of name, enterCode and id.
 */
public class EnterpriseBranch implements Serializable {
    public String name;
    public String enterCode;
    public String id;
}
