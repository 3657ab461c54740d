package unnamed;

/**
 * 后台任务：b_4 在工作线程执行，完成后 c 在主线程执行
 */
public class tr0 {

    public static abstract class b implements Runnable {
        public abstract void b_4();

        public abstract void c();

        @Override
        public void run() {
            // If b_4 throws, c is never posted.
            b_4();
            // c goes to the main looper, so it runs on the main thread and only after b_4 has
            // returned.
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    c();
                }
            });
        }
    }
}
