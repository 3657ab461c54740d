/*
 * Carries stream events from any thread to a listener on the Looper of the thread that built the
 * handler. Each post method wraps its event in a Message with a code and an optional payload.
 * handleMessage unpacks it and calls the matching StreamEventListener callback. The listener is
 * held weakly, so events that arrive after it has been collected are dropped without notice.
 * Numeric payloads are boxed to Double and unboxed again on delivery.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketException;

public class StreamEventHandler extends Handler {

    /**
     * Each code must be unique because handleMessage switches on it; the values need not follow
     * the order of declaration.
     */
    private static final int MSG_INFO = 1;
    private static final int MSG_WARNING = 0;
    private static final int MSG_PAUSE = 3;
    private static final int MSG_RESUME = 2;
    private static final int MSG_STOP = 4;
    private static final int MSG_START = 5;
    private static final int MSG_ON_BYTES_RECEIVED = 6;
    private static final int MSG_ON_DURATION_CHANGED = 8;
    private static final int MSG_ON_DOWNLOAD_SPEED = 7;
    private static final int MSG_ON_SOCKET_EXCEPTION = 9;
    private static final int MSG_ON_IO_EXCEPTION = 10;
    private static final int MSG_ON_ILLEGAL_ARGUMENT = 11;
    private static final int MSG_ON_ILLEGAL_STATE = 12;
    private static final int MSG_ON_THROWABLE = 13;


    /**
     * Only a weak reference, so this handler does not keep the listener alive.
     */
    public WeakReference<StreamEventListener> listenerRef;


    /**
     * Binds to the calling thread's Looper; building it on a thread without one throws
     * RuntimeException.
     */
    public StreamEventHandler(StreamEventListener listener) {
        listenerRef = new WeakReference<StreamEventListener>(listener);
    }


    public void postInfo(String info) {
        // obtainMessage takes a pooled Message with this handler as target, and sendToTarget
        // queues it; delivery happens later on the handler's thread, in posting order.
        obtainMessage(MSG_INFO, info).sendToTarget();
    }


    public void postWarning(String warning) {
        obtainMessage(MSG_WARNING, warning).sendToTarget();
    }

    public void postStop() {
        // Empty messages carry only the code; obj stays null.
        sendEmptyMessage(MSG_STOP);
    }

    public void postPause() {
        sendEmptyMessage(MSG_PAUSE);
    }

    public void postResume() {
        sendEmptyMessage(MSG_RESUME);
    }

    public void postStart() {
        sendEmptyMessage(MSG_START);
    }

    public void postBytesReceived(double kbits) {
        // The double is autoboxed to a Double so it fits Message.obj; handleMessage casts it back.
        obtainMessage(MSG_ON_BYTES_RECEIVED, kbits).sendToTarget();
    }

    public void postDuration(double duration) {
        obtainMessage(MSG_ON_DURATION_CHANGED, duration).sendToTarget();
    }

    public void postDownloadSpeed(double speed) {
        obtainMessage(MSG_ON_DOWNLOAD_SPEED, speed).sendToTarget();
    }

    public void postSocketException(SocketException e) {
        // Exceptions travel as payload only; they are thrown on neither thread.
        obtainMessage(MSG_ON_SOCKET_EXCEPTION, e).sendToTarget();
    }

    public void postIoException(IOException e) {
        obtainMessage(MSG_ON_IO_EXCEPTION, e).sendToTarget();
    }

    public void postIllegalArgument(IllegalArgumentException e) {
        obtainMessage(MSG_ON_ILLEGAL_ARGUMENT, e).sendToTarget();
    }

    public void postIllegalState(IllegalStateException e) {
        obtainMessage(MSG_ON_ILLEGAL_STATE, e).sendToTarget();
    }

    public void postThrowable(Throwable e) {
        obtainMessage(MSG_ON_THROWABLE, e).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {

        // If the listener has been collected, the message is discarded, error reports included.
        final StreamEventListener listener = listenerRef.get();
        if (listener == null) {
            return;
        }

        // Example: postDownloadSpeed(512.0) queues code 7 with a Double 512.0, and this switch
        // calls onDownloadSpeed(512.0).
        switch (msg.what) {

            case MSG_INFO:
                listener.onInfo((String) msg.obj);
                break;

            case MSG_WARNING:
                listener.onWarning((String) msg.obj);
                break;

            case MSG_RESUME:
                listener.onResume();
                break;

            case MSG_PAUSE:
                listener.onPause();
                break;

            case MSG_STOP:
                listener.onStop();
                break;

            case MSG_START:
                listener.onStart();
                break;


            case MSG_ON_BYTES_RECEIVED:
                // A null obj under this code would throw NullPointerException on unboxing; the
                // post methods above always put a Double in.
                listener.onBytesReceived((Double) msg.obj);
                break;

            case MSG_ON_DURATION_CHANGED:
                listener.onDurationChanged((Double) msg.obj);
                break;

            case MSG_ON_DOWNLOAD_SPEED:
                listener.onDownloadSpeed((Double) msg.obj);
                break;

            case MSG_ON_SOCKET_EXCEPTION:
                // The cast matches the type its post method accepts; a message with another obj
                // under this code would throw ClassCastException.
                final SocketException se = (SocketException) msg.obj;
                listener.onSocketException(se);
                break;

            case MSG_ON_IO_EXCEPTION:
                final IOException ioe = (IOException) msg.obj;
                listener.onIoException(ioe);
                break;


            case MSG_ON_ILLEGAL_ARGUMENT:
                final IllegalArgumentException iae = (IllegalArgumentException) msg.obj;
                listener.onIllegalArgument(iae);
                break;

            case MSG_ON_ILLEGAL_STATE:
                final IllegalStateException ise = (IllegalStateException) msg.obj;
                listener.onIllegalState(ise);
                break;


            case MSG_ON_THROWABLE:
                final Throwable th = (Throwable) msg.obj;
                listener.onThrowable(th);
                break;


            default:
                // Any code not listed, such as one sent through sendEmptyMessage by other callers,
                // throws on the handler's thread.
                throw new RuntimeException("unknown msg " + msg.what);
        }
    }


    /**
     * Listeners of the live publisher implement the callbacks they need: the stream events that
     * this handler posts, and the RTMP connection callbacks (onRtmp*) of the publisher.
     */
    public interface StreamEventListener {

        /**
         * Every callback does nothing by default, so an implementer overrides only the events it
         * handles.
         */
        default void onStart() {
        }

        default void onStop() {
        }

        default void onInfo(String info) {
        }

        default void onWarning(String warning) {
        }

        default void onPause() {
        }

        default void onResume() {
        }

        default void onBytesReceived(double kbits) {
        }

        default void onDurationChanged(double duration) {
        }

        default void onDownloadSpeed(double speed) {
        }

        default void onSocketException(SocketException se) {
        }

        default void onIoException(IOException ioe) {
        }

        default void onIllegalArgument(IllegalArgumentException iae) {
        }

        default void onIllegalState(IllegalStateException ise) {
        }

        default void onThrowable(Throwable th) {
        }

        /**
         * No message code here leads to the onRtmp callbacks; handleMessage calls only the
         * callbacks above.
         */
        default void onRtmpConnecting(String msg) {
        }

        default void onRtmpConnected(String msg) {
        }

        default void onRtmpVideoStreaming() {
        }

        default void onRtmpAudioStreaming() {
        }

        default void onRtmpStopped() {
        }

        default void onRtmpDisconnected() {
        }

        default void onRtmpVideoFpsChanged(double fps) {
        }

        default void onRtmpVideoBitrateChanged(double bitrate) {
        }

        default void onRtmpAudioBitrateChanged(double bitrate) {
        }

        default void onRtmpSocketException(SocketException e) {
        }

        default void onRtmpIOException(IOException e) {
        }

        default void onRtmpIllegalArgumentException(IllegalArgumentException e) {
        }

        default void onRtmpIllegalStateException(IllegalStateException e) {
        }
    }

}
