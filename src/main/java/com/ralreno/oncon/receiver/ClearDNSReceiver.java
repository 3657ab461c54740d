/*
 * Listens for a broadcast and, while the device is connected, removes a fixed set of host names
 * from the private address cache inside InetAddress, so the next lookups of those hosts query DNS
 * again. Reflection reaches the static addressCache field and then its inner cache map. Failures
 * inside the map access are ignored silently. A missing addressCache field is thrown to onReceive,
 * which logs it.
 */
package com.ralreno.oncon.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.SIXmppAccout;
import com.ralreno.oncon.api.core.im.data.Constants;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.Map;

import unnamed.NetworkUtil;

public class ClearDNSReceiver extends BroadcastReceiver {

    @SuppressWarnings("unchecked")
    public static void clearDnsCache() throws NoSuchFieldException, IllegalAccessException {
        Class<InetAddress> inetAddressClass = InetAddress.class;
        // addressCache is static, so the argument passed to get below is ignored. On a runtime
        // whose InetAddress lacks this field, NoSuchFieldException is thrown from here.
        Field acf = inetAddressClass.getDeclaredField("addressCache");
        acf.setAccessible(true);
        Object addressCache = acf.get(inetAddressClass);
        Class<?> cacheClass = addressCache.getClass();


        try {
            Field typeField = cacheClass.getDeclaredField("type");
            typeField.setAccessible(true);
        } catch (Exception e) {
        }
        try {
            Field cacheField = cacheClass.getDeclaredField("cache");
            cacheField.setAccessible(true);
            // The map is keyed by host name. Removing a key that is not cached does nothing, so
            // the calls below are harmless when a host was never resolved.
            Map<String, Object> cache = (Map<String, Object>) cacheField.get(addressCache);
            cache.remove(SIXmppAccout.domain);
            cache.remove("sip.app.example");
            cache.remove("www.app.example");
            cache.remove("jk.service.example");
        } catch (Exception e) {
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Clearing happens only when a connection exists, so the lookups that follow go to the new
        // network.
        if (NetworkUtil.isConnected(context)) {
            try {
                ClearDNSReceiver.clearDnsCache();
            } catch (Exception e) {
                Log.e(Constants.LOG_TAG, e.getMessage(), e);
            }
        }
    }
}
