// Stand-in for Alipay mobile RPC's config class (obfuscated "aa"): holds the gateway address.
package com.alipay.android.phone.mrpc.core;

public class aa {
    public String gateway;

    public void a(String gateway) {
        this.gateway = gateway;
    }
}
