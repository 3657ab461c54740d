// Stand-in for yasea's SrsEncodeHandler: holds the encoder event listener; with no encoder engine
// no events are ever sent.
package net.midezo.yasea;

public class SrsEncodeHandler {

    public interface SrsEncodeListener {
        void onNetworkWeak();

        void onNetworkResume();

        void onEncodeIllegalArgumentException(IllegalArgumentException e);

        void onEncodeThrowable(Throwable e);
    }

    public final SrsEncodeListener listener;

    public SrsEncodeHandler(SrsEncodeListener listener) {
        this.listener = listener;
    }
}
