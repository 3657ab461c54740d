package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import com.ralreno.core.util.Log;

/**
 * 后台请求的基类: 在工作线程里执行一个接口调用, 结果在同一线程回调 finish
 */
public class AppListLoader {
    public interface RequestCallback extends BaseRequest.RequestCallback {
        void finish(ApiResult result);
    }

    public interface Task {
        ApiResult run();
    }

    public Context context;
    public RequestCallback callback;
    public BaseApi request;

    public AppListLoader(Context context, RequestCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /** 取消后不再回调结果 */
    public void onCancel(DialogInterface dialog) {
        // A worker that has already passed the null check may still call finish.
        callback = null;
    }

    public void execute(final Task task) {
        // Each call starts its own thread, with no queue or limit.
        new Thread() {
            @Override
            public void run() {
                ApiResult result;
                try {
                    result = task.run();
                } catch (Exception e) {
                    Log.e(e);
                    result = null;
                }
                // Exceptions and null results both become status "1", so finish never receives
                // null.
                if (result == null) {
                    result = new ApiResult();
                    result.setStatus("1");
                }
                // finish runs on the worker thread, so UI updates must be posted to the main
                // thread.
                if (callback != null) {
                    callback.finish(result);
                }
            }
        }.start();
    }
}
