package unnamed;

/**
 * 录屏推流：ScreenRtmpSender 加上录屏工具用的名字，连接事件转给 ConnectListener
 */
public class RtmpSender extends ScreenRtmpSender {

    /**
     * This starts the sender at once rather than only storing the config.
     */
    public void setConfig(VideoConfig config) {
        start(new RtmpConfig(config));
    }

    /**
     * SendListener c, b and a map to open, write error and close. listener must not be null when
     * events arrive.
     */
    public void setConnectListener(final ConnectListener listener) {
        setListener(new SendListener() {
            @Override
            public void c(int status) {
                listener.onOpen(status);
            }

            @Override
            public void b(int error) {
                listener.onWriteError(error);
            }

            @Override
            public void a(int status) {
                listener.onClose(status);
            }
        });
    }

    public void send(ListItem item, int type) {
        sendPacket(item, type);
    }

    public void disconnect() {
        stopSending();
    }

    public void release() {
        stop();
    }
}
