package com.ralreno.oncon.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;

import java.io.File;

import unnamed.ApiClient2;

/**
 * 聊天气泡里的图片（视频、阅后即焚、涂鸦消息显示其缩略图）：本地文件优先，否则按文件 id 下载缩略图。
 */
public class MsgImageView extends ImageView {

    public MsgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdjustViewBounds(true);
    }

    public void setMessage(SIXmppMessage message) {
        Object source = null;
        // Prefers the thumbnail id and falls back to the full image id only when the thumbnail id
        // is empty.
        String fileId = TextUtils.isEmpty(message.thumbnailFileId) ? message.imageFileId : message.thumbnailFileId;
        // A path whose file no longer exists falls through to the download.
        if (!TextUtils.isEmpty(message.imagePath) && new File(message.imagePath).exists()) {
            source = new File(message.imagePath);
        } else if (!TextUtils.isEmpty(fileId)) {
            // With neither a file nor an id, source stays null and Glide shows the error image.
            source = ApiClient2.buildDownloadUrl(fileId);
        }
        Glide.with(getContext().getApplicationContext())
                .load(source)
                .apply(new RequestOptions().placeholder(R.drawable.default_image).error(R.drawable.default_image))
                .into(this);
    }
}
