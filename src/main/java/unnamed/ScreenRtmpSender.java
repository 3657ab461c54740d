/*
 * Streams packets to an RTMP server from a dedicated HandlerThread. The outer class owns the
 * thread and a SenderHandler and runs every call under one lock; start must come first, because it
 * creates both. Callers then connect with a path, send packets and stop. Each call only posts a
 * message, and the handler's looper runs open, write and close one at a time, posting listener
 * results back through MainThreadExecutor. A count of pending packets bounds the queue and lets
 * handleMessage drop some packets when it backs up.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import net.brivora.screenrecorder.rtmp.RtmpClient;
import net.brivora.screenrecorder.tools.Log;

public class ScreenRtmpSender {

    /**
     * Static, so one flag is shared by every sender instance; start clears it and stop sets it.
     */
    public static boolean stopped = false;
    public final Object lock = new Object();
    public HandlerThread workThread;
    public SenderHandler handler;
    /**
     * Passed to SenderHandler as maxPending; with 150, handleMessage drops flagged packets while
     * 100 or more remain pending (150 * 2 / 3).
     */
    public int queueCapacity = 150;

    /**
     * Each call creates a new thread and handler and replaces the references held here.
     */
    public void start(RtmpConfig config) {
        synchronized(lock) {
            stopped = false;
            workThread = new HandlerThread("RESRtmpSender,workHandlerThread");
            workThread.start();
            // The handler is bound to the new thread's looper, so handleMessage runs there and not
            // on the caller's thread.
            this.handler = new SenderHandler(this.queueCapacity, new HeaderSource(config), workThread.getLooper());
        }
    }

    /**
     * Unlike stop, this leaves the work thread running and the stopped flag unchanged, so a later
     * connect can open again.
     */
    public void stopSending() {
        synchronized(this.lock) {
            this.handler.close();
        }
    }

    public void setListener(SendListener listener) {
        synchronized(this.lock) {
            this.handler.setListener(listener);
        }
    }

    public void connect(String path) {
        synchronized(this.lock) {
            this.handler.open(path);
        }
    }

    /**
     * Only posts a message on the caller's thread; the packet can be dropped without notice when
     * the queue is full.
     */
    public void sendPacket(ListItem lst, int rtmpPackageType) {
        synchronized(this.lock) {
            this.handler.enqueue(lst, rtmpPackageType);
        }
    }

    /**
     * Queued packets are discarded and a close is queued. The looper quits once the close has run.
     */
    public void stop() {
        synchronized(this.lock) {
            stopped = true;
            handler.close();
            workThread.quitSafely();

        }
    }


/**
 * Runs on the work thread's looper. state moves from IDLE or STOPPED to RUNNING on a successful
 * open and to STOPPED on close, and it decides which messages take effect.
 */
public  static class SenderHandler extends Handler {
    private static final int MSG_START_SOCKET = 1;
    private static final int MSG_QUEUE_TYPE_RTMP_PACKAGE = 2;
    private static final int MSG_STOP_SOCKET = 3;
    /**
     * Connection handle from RtmpClient.open, where 0 means no connection; it is not reset after a
     * close.
     */
    public long rtmpHandle = 0L;
    public HeaderSource headerSource;
    public int maxPending;
    /**
     * Packet messages posted but not yet handled. enqueue increments it, handleMessage decrements
     * it, and open and close reset it while removing those messages, all under pendingLock so the
     * count matches the queue.
     */
    public int pendingCount = 0;
    public final Object pendingLock = new Object();
    public RateLimiter rateLimiter = new RateLimiter(3000);
    public FrameTimer frameTimer = new FrameTimer();
    public SendListener listener;
    public final Object listenerLock = new Object();
    /**
     * Consecutive write failures; a successful write or a close resets it to 0.
     */
    public int failureCount = 0;

    public SenderHandler(int capacity, HeaderSource headerSource, Looper looper) {
        super(looper);
        this.maxPending = capacity;
        this.headerSource = headerSource;
        state = State.IDLE;
    }

    public State state;

    @Override
    public void handleMessage(Message msg) {
        int res = 0;
        switch (msg.what) {
            case MSG_START_SOCKET:
                Log.a("WhhScreenRtmpSender", "star");
                // A start while already RUNNING is ignored; from IDLE or STOPPED a new connection
                // is opened.
                if (state != State.RUNNING) {
                    frameTimer.b();
                    String url = (String) msg.obj;
                    rtmpHandle = RtmpClient.open(url, true);
                    // Status 1 reports a failed open to the listener, and 0 reports success.
                    if (rtmpHandle == 0L) {
                        res = 1;
                    }
                    if (res == 0) {
                        RtmpClient.getIpAddr(rtmpHandle);

                    }
                    synchronized (listenerLock) {
                        if (listener != null) {
                            // The listener is copied into a final local so that a later
                            // setListener cannot change who receives this result.
                            final int status = res;
                            final SendListener target = listener;
                            MainThreadExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    target.c(status);
                                }
                            });
                        }
                    }
                    // The header from headerSource is written with type 18 and timestamp 0 before
                    // any queued packet. If the open failed, state is left as it was, so the
                    // packets that follow are dropped at the RUNNING check.
                    if (rtmpHandle != 0L) {
                        byte[] pkt = headerSource.a();
                        RtmpClient.write(rtmpHandle, pkt, pkt.length, 18, 0);
                        state = State.RUNNING;
                    }
                }

                break;
            case MSG_QUEUE_TYPE_RTMP_PACKAGE:
                Log.a("WhhScreenRtmpSender", "running");
                synchronized (pendingLock) {
                    // Decremented before any early return, so every handled packet message
                    // balances its increment in enqueue, whether it is written or dropped.
                    pendingCount--;
                }
                if (state != State.RUNNING) {
                    return;
                }
                ListItem lst = (ListItem) msg.obj;
                Log.a("WhhScreenRtmpSender", "Running1 =======================" + ListItem.f + "*" + ListItem.g);
                // flagged type-9 packets are skipped while the queue is at least two-thirds full
                if (pendingCount >= maxPending * 2 / 3 &&
                        lst.e == 9 && lst.a) {
                    return;
                }
                // Writes all of lst.c, with lst.e as the type argument and lst.b as the last
                // argument; a nonzero result counts as a failure.
                res = RtmpClient.write(rtmpHandle, lst.c, lst.c.length, lst.e, lst.b);
                if (res != 0) {
                    Log.a("WhhScreenRtmpSender", "Running_ERROR");
                    failureCount ++;
                    final SendListener errorListener;
                    synchronized (listenerLock) {
                        errorListener = listener;
                    }
                    if (errorListener != null) {
                        final int index = res;
                        try {
                            // This sleeps on the sender thread, so later packets wait the full 4 s.
                            Thread.sleep(4000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // The listener receives the nonzero write result, and the packet itself is
                        // not retried.
                        MainThreadExecutor.getInstance().execute(new SendListener.SendErrorTask(errorListener, index));
                    }
                    return;
                }
                failureCount = 0;
                // rateLimiter and frameTimer are updated, with lst.d passed to the limiter, only
                // after a successful write of a packet whose e is 9.
                if (lst.e == 9) {
                    Log.a("WhhScreenRtmpSender", "Running2");
                    rateLimiter.a(lst.d);
                    frameTimer.a();
                }

                return;
            case MSG_STOP_SOCKET:
                Log.a("WhhScreenRtmpSender", "stop");
                // A repeated close, or a close before any successful open, does nothing and
                // produces no callback.
                if (state == State.STOPPED) {
                    return;
                }
                if (rtmpHandle == 0L) {
                    return;
                }
                failureCount = 0;
                // The close result reaches the listener's a method on the main thread.
                final int _res = RtmpClient.close(rtmpHandle);
                synchronized (listenerLock) {
                    if (listener != null) {
                        final SendListener target = listener;
                        MainThreadExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                target.a(_res);
                            }
                        });
                    }
                }
                state = State.STOPPED;
                return;

               default:
                break;

        }
    }

    //open
    public void open(String path) {
        // A new open cancels any start not yet handled and all queued packets, so packets from a
        // previous session are not written to the new connection.
        removeMessages(MSG_START_SOCKET);
        synchronized (pendingLock) {
            removeMessages(MSG_QUEUE_TYPE_RTMP_PACKAGE);
            pendingCount = 0;
        }
        sendMessage(obtainMessage(MSG_START_SOCKET, path));
    }

    //stop
    public void close() {
        // Queued packets are removed before the stop is posted, so the stop runs next instead of
        // after the backlog, and an earlier pending stop is replaced rather than doubled.
        removeMessages(MSG_STOP_SOCKET);
        synchronized (pendingLock) {
            removeMessages(MSG_QUEUE_TYPE_RTMP_PACKAGE);
            pendingCount = 0;
        }
        sendEmptyMessage(MSG_STOP_SOCKET);
    }

    //发送
    public void enqueue(ListItem lst, int type) {
        synchronized (pendingLock) {
            // With maxPending 150, a call at 150 pending is accepted and raises the count to 151;
            // the next call is dropped without notice.
            if (pendingCount > maxPending) {
                return;
            }
            sendMessage(obtainMessage(MSG_QUEUE_TYPE_RTMP_PACKAGE, type, 0, lst));
            pendingCount++;
        }
    }

    //发送回调
    public void setListener(SendListener listener) {
        synchronized (listenerLock) {
            this.listener = listener;
        }
    }




    public enum State {IDLE, RUNNING, STOPPED}
};

}
