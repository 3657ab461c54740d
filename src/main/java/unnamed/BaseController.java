package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ralreno.oncon.R;

/**
 * 控制器基类: 持有 context, 提供进度框、提示和结果展示
 */
public class BaseController {
    private static ProgressDialog sharedProgress;
    private static final Handler uiHandler = new Handler(Looper.getMainLooper());

    public Context context;
    public ProgressDialog progressDialog;

    public BaseController(Context context) {
        this.context = context;
        initialize();
        initHelper();
        initData();
        initAccountHelper();
        initAppHelper();
        openHelper();
        init();
        createVideoManager();
    }

    // 子类在下面的钩子里打开各自的数据 (创建时调用) 和释放 (destroy 时调用); 各子类用的名字不同

    public void initialize() {
    }

    public void initHelper() {
    }

    public void initData() {
    }

    public void initAccountHelper() {
    }

    public void initAppHelper() {
    }

    public void openHelper() {
    }

    public void init() {
    }

    public void createVideoManager() {
    }

    public void release() {
    }

    public void onRelease() {
    }

    public void releaseData() {
    }

    public void onDestroy() {
    }

    public void close() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /** 子类按需覆盖（会控用它刷新成员框） */
    public void dismissShareDialog() {
    }

    public static void showProgress(final Context context, final int resId, final boolean cancelable) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // the one shown before is closed now, not by a post that would run after this one
                try {
                    if (sharedProgress != null && sharedProgress.isShowing()) {
                        sharedProgress.dismiss();
                    }
                    sharedProgress = ProgressDialog.show(context, null, context.getString(resId), true, cancelable);
                } catch (Exception e) {
                    sharedProgress = null;
                }
            }
        });
    }

    public static void hideProgress(Context context) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sharedProgress != null && sharedProgress.isShowing()) {
                    try {
                        sharedProgress.dismiss();
                    } catch (Exception ignored) {
                    }
                }
                sharedProgress = null;
            }
        });
    }

    public void showProgressDialog(final int resId, final boolean cancelable) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                try {
                    progressDialog = ProgressDialog.show(context, null, context.getString(resId), true, cancelable);
                } catch (Exception e) {
                    progressDialog = null;
                }
            }
        });
    }

    public void hideProgressDialog() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception ignored) {
                    }
                }
                progressDialog = null;
            }
        });
    }

    public void showProgress(int resId, boolean cancelable) {
        showProgressDialog(resId, cancelable);
    }

    public void hideProgress() {
        hideProgressDialog();
    }

    public void hideProgressOnUi() {
        hideProgressDialog();
    }

    public void showErrorOnUi(final String message) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                showMessage(context.getString(R.string.memo), message);
            }
        });
    }

    public void showToast(int resId) {
        showToastText(context.getString(resId));
    }

    public void showToast(String text) {
        showToastText(text);
    }

    public void showToastText(final String text) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showToastMessage(String text) {
        showToastText(text);
    }

    public void showTip(CharSequence text) {
        showToastText(text.toString());
    }

    public void showTipRes(int resId) {
        showToast(resId);
    }

    public void showMessage(String title, String message) {
        try {
            new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                    .setPositiveButton(android.R.string.ok, null).show();
        } catch (Exception e) {
            showToastText(message);
        }
    }

    public void showSuccess(String title) {
        showToastText(title + context.getString(R.string.success));
    }

    /** "0" 为成功, 否则显示服务端描述 */
    public void showResult(String title, ApiResult result) {
        if (result != null && "0".equals(result.getStatus())) {
            showSuccess(title);
        } else {
            showMessage(title, result != null ? result.getMessage() : "");
        }
    }

    public void destroy() {
        hideProgressDialog();
        release();
        onRelease();
        releaseData();
        onDestroy();
        close();
    }

    private void runOnUi(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            uiHandler.post(runnable);
        }
    }
}
