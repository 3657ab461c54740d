package unnamed;

/**
 * RTMP 推流的回调：c 连接结果，b 发送出错，a 关闭结果（0 为成功）
 */
public interface SendListener {
    void c(int status);

    void b(int error);

    void a(int status);

    /** 在主线程报告发送错误 */
    class SendErrorTask implements Runnable {
        /**
         * Calls b when run; the task does not switch threads itself.
         */
        private final SendListener listener;
        private final int error;

        public SendErrorTask(SendListener listener, int error) {
            this.listener = listener;
            this.error = error;
        }

        @Override
        public void run() {
            listener.b(error);
        }
    }
}
