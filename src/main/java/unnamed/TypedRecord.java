package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传一个模块的日志文件（见 EventRecord）到 AgentConfig.analyticsUploadUrl，成功后删除；
 * 结果（0 成功，1 失败）交给回调
 */
public class TypedRecord implements Runnable {
    public final Context context;
    public final LogModule module;
    public final EventCallback callback;

    public TypedRecord(Context context, LogModule module, EventCallback callback) {
        this.context = context;
        this.module = module;
        this.callback = callback;
    }

    @Override
    public void run() {
        File file = EventRecord.logFile(context, module);
        List<String> uploaded = new ArrayList<String>();
        // Stays 1 unless the server answers, so an empty file or an unset URL reports failure.
        int status = 1;
        if (file.length() > 0 && !TextUtils.isEmpty(AgentConfig.analyticsUploadUrl)) {
            try {
                // The whole file is read into one buffer sized from its length.
                byte[] data = new byte[(int) file.length()];
                FileInputStream in = new FileInputStream(file);
                in.read(data);
                in.close();
                // Any non-null reply counts as success. Only then is the file deleted and its name
                // put in uploaded.
                if (new HttpConnection(AgentConfig.analyticsUploadUrl).send(new String(data, "UTF-8")) != null) {
                    status = 0;
                    uploaded.add(file.getName());
                    file.delete();
                }
            } catch (IOException e) {
                // Read or send errors are only logged. The file stays in place and status stays 1.
                com.ralreno.core.util.Log.e("TypedRecord", "upload failed", e);
            }
        }
        if (callback != null) {
            callback.afterUpload(status, uploaded);
        }
    }
}
