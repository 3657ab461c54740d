// Stand-in for Xiaomi push's XMPushService (obfuscated members kept): runs the push jobs on the main thread; there is no push server here, so connecting and sending do nothing.
package com.xiaomi.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.PushException;
import unnamed.PushMessage;

public class XMPushService extends Service {

    /** A job of the service, of a type (1 = connect). */
    public abstract static class i {
        public final int type;

        public i(int type) {
            this.type = type;
        }

        /** Description of the job. */
        public abstract String a_5();

        /** Runs the job. */
        public abstract void a();
    }

    /** The connect job. */
    public class d extends i {
        public d() {
            super(1);
        }

        @Override
        public String a_5() {
            return "connect";
        }

        @Override
        public void a() {
            Log.i("XMPushService", "no push server to connect to");
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<i> pending = new ArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Runs the job now. */
    public void a(i job) {
        a(job, 0);
    }

    /** Runs the job after delay milliseconds unless jobs of its type are removed first. */
    public void a(final i job, long delay) {
        synchronized (pending) {
            pending.add(job);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (pending) {
                    if (!pending.remove(job)) {
                        return;
                    }
                }
                job.a();
            }
        }, delay);
    }

    /** Removes the pending jobs of a type. */
    public void a(int type) {
        synchronized (pending) {
            for (Iterator<i> it = pending.iterator(); it.hasNext(); ) {
                if (it.next().type == type) {
                    it.remove();
                }
            }
        }
    }

    /** Whether a job of the type is pending. */
    public boolean a_16(int type) {
        synchronized (pending) {
            for (i job : pending) {
                if (job.type == type) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether a connection can be tried: the network is up. */
    public boolean a_15() {
        NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Sends a batch of messages; with no push connection they are dropped. */
    public void a(PushMessage[] messages) throws PushException {
        Log.i("XMPushService", "no push connection, " + messages.length + " messages dropped");
    }

    /** Closes the connection for a reason. */
    public void a(int reason, Exception e) {
        Log.w("XMPushService", "disconnect, reason " + reason, e);
    }
}
