package unnamed;

/**
 * 后台任务：doInBackground 在工作线程执行，完成后 onPostExecute 在主线程执行
 */
public class BackgroundTasks {

    public static abstract class Task implements Runnable {
        public abstract void doInBackground();

        public abstract void onPostExecute();

        @Override
        public void run() {
            doInBackground();
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onPostExecute();
                }
            });
        }
    }
}
