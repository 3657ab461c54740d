package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.ralreno.oncon.application.MyApplication;

import java.io.File;

/**
 * 把图片交给企业微信（包名 com.tencent.wework）分享；未安装时不做什么
 */
public class WeworkSender {
    public final Activity activity;

    public WeworkSender(Activity activity) {
        this.activity = activity;
    }

    public void sendImage(String imagePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.setPackage("com.tencent.wework");
        // The image goes as a URI from DeviceUtils. The read grant below lets the target app open
        // it.
        intent.putExtra(Intent.EXTRA_STREAM, DeviceUtils.getFileUri(MyApplication.getApplicationInstance(), new File(imagePath)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // The intent is pinned to one package, so no chooser appears. If that app is absent,
            // ActivityNotFoundException is only logged.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            com.ralreno.core.util.Log.e("WeworkSender", "WeCom not installed", e);
        }
    }
}
