package unnamed;

/**
 * 推流连接的打开、写出错和关闭
 */
public interface ConnectListener {
    void onOpen(int code);

    void onWriteError(int code);

    void onClose(int code);
}
