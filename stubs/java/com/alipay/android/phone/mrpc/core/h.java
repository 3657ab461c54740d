// Stand-in for Alipay mobile RPC's default factory (obfuscated "h"): the Alipay RPC gateway is not reachable here, so no service client is made (null).
package com.alipay.android.phone.mrpc.core;

import android.content.Context;

public class h extends w {
    public h(Context context) {
    }

    @Override
    public <T> T a(Class<T> service, aa config) {
        return null;
    }
}
