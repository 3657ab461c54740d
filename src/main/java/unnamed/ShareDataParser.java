package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ralreno.oncon.data.ExtraShareData;

import java.util.ArrayList;

/**
 * 读出启动界面的分享内容：别的应用的 ACTION_SEND（result 23，文字或图片），
 * 或应用内的 "launch" 编号和 title/brief/content_url；没有分享时 result 为 0
 */
public class ShareDataParser {

    /**
     * Returns null only for a null intent; otherwise fields absent from the extras stay null.
     */
    public static ExtraShareData parse(Activity activity, Intent intent, boolean originalByDefault) {
        if (intent == null) {
            return null;
        }
        ExtraShareData data = new ExtraShareData();
        boolean send = Intent.ACTION_SEND.equals(intent.getAction());
        // An explicit "launch" extra wins even for ACTION_SEND; 23 is only the fallback.
        data.result = intent.getIntExtra("launch", send ? 23 : 0);
        data.mimeType = intent.getType();
        data.title = send ? intent.getStringExtra(Intent.EXTRA_TEXT) : intent.getStringExtra("title");
        data.brief = intent.getStringExtra("brief");
        data.content_url = intent.getStringExtra("content_url");
        data.original_isSelected = intent.getBooleanExtra("original_isSelected", originalByDefault);
        Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (stream != null) {
            data.picUrls = new ArrayList<String>();
            data.picUrls.add("file".equals(stream.getScheme()) ? stream.getPath() : stream.toString());
        }
        return data;
    }
}
