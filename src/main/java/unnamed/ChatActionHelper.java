package unnamed;

import android.view.Gravity;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

/**
 * 聊天里发"有声图片": 先拍照 (1001) 或选图 (1002), 聊天界面收到图片后再录音
 */
public class ChatActionHelper {
    public BaseActivity activity;
    public ActionPopup popup;

    public ChatActionHelper(BaseActivity activity) {
        this.activity = activity;
    }

    public void start() {
        popup = new ActionPopup(activity);
        popup.addItem(R.string.camera, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                PhotoHelper.takePhoto(activity, 1001);
            }
        });
        popup.addItem(R.string.from_image, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                PhotoHelper.pickFromGallery(activity, 1002);
            }
        });
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
