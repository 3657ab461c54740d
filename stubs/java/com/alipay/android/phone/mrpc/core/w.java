// Stand-in for Alipay mobile RPC's service factory (obfuscated "w"): makes a client for an RPC service interface.
package com.alipay.android.phone.mrpc.core;

public abstract class w {
    public abstract <T> T a(Class<T> service, aa config);
}
