package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.SkinRejectData;

/**
 * 皮肤更新：向服务器查询皮肤包，版本变化（或强制）时下载到 picDir/skin/ 并记下版本
 */
public class SkinHelper {

    public static void refresh(final boolean force) {
        // Keeps the network request and the download off the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MyApplication app = MyApplication.getApplicationInstance();
                ApiResult result = new OnconApiClient(app).getSkinModel();
                SkinRejectData skin = (SkinRejectData) result.getData();
                if (!"0".equals(result.getStatus()) || skin == null || TextUtils.isEmpty(skin.skin_url)) {
                    return;
                }
                SharedPreferences prefs = app.getSharedPreferences("skin", Context.MODE_PRIVATE);
                // Without force, a matching stored version skips the download, while a null
                // version always downloads.
                if (!force && skin.skin_version != null && skin.skin_version.equals(prefs.getString("version", ""))) {
                    return;
                }
                FileDownloader2 downloader = new FileDownloader2();
                downloader.url = skin.skin_url;
                // The file is named by version, e.g. picDir + skin/3.zip.
                downloader.filePath = StoragePaths.picDir + "skin" + java.io.File.separator + skin.skin_version + ".zip";
                // Version and path are saved only after a successful download, so a failed one is
                // tried again next time.
                if (downloader.download()) {
                    prefs.edit().putString("version", skin.skin_version).putString("path", downloader.filePath).apply();
                }
            }
        }).start();
    }
}
