package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.app.im.ui.FileShowActivity;
import com.ralreno.oncon.app.im.ui.ImageShowActivity;

import java.util.List;

/**
 * 会议/直播消息列表的点击: 图片用图片查看页打开, 文件和视频用文件页打开 (位置在 tag_position 里)
 */
public class ClickHandler implements View.OnClickListener {
    public List<SIXmppMessage> messages;
    public Context context;
    public String confId;
    public String confName;

    public ClickHandler(List<SIXmppMessage> messages, Context context, String confId, String confName) {
        this.messages = messages;
        this.context = context;
        this.confId = confId;
        this.confName = confName;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag(R.id.tag_position);
        // Rejects a missing or non-Integer tag and a position past the end of the list. The list
        // may have shrunk since the row was bound.
        if (!(tag instanceof Integer) || (Integer) tag >= messages.size()) {
            return;
        }
        SIXmppMessage message = messages.get((Integer) tag);
        Intent intent;
        // Images open in the image viewer with the file id and local path.
        if (message.contentType == SIXmppMessage.ContentType.TYPE_IMAGE) {
            intent = new Intent(context, ImageShowActivity.class);
            intent.putExtra("fileid", message.imageFileId);
            intent.putExtra("filepath", message.imagePath);
        } else if (message.contentType == SIXmppMessage.ContentType.TYPE_FILE
                || message.contentType == SIXmppMessage.ContentType.TYPE_VIDEO) {
            // For files and videos, imageFileId is passed as the url, textContent as the display
            // name and imagePath as the local path.
            intent = new Intent(context, FileShowActivity.class);
            intent.putExtra("url", message.imageFileId);
            intent.putExtra("name", message.textContent);
            intent.putExtra("path", message.imagePath);
        } else {
            // Any other content type ignores the click.
            return;
        }
        context.startActivity(intent);
    }
}
