package com.ralreno.oncon.activity.friendcircle.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

import unnamed.FriendCircleData;

/**
 * 预览中的一张本地图片。With needSelect above 0 a check box marks it selected; at most needSelect
 * pictures of the list can be selected, and the callback hears the count or the limit.
 */
public class Fc_LocalImageView extends FrameLayout implements CompoundButton.OnCheckedChangeListener {

    /** Set by the preview screen; it asks nothing of the view. */
    public interface ImageLimitListener {
    }

    public ImageView imageView;
    public CheckBox selectBox;
    public List<FriendCircleData> imageList;
    public FriendCircleData data;
    public int needSelect;
    public String channel;
    public Bitmap bitmap;
    public ImageLimitListener limitListener;
    public Fc_PicPreviewOrSelectActivity.TextCallback textCallback;

    public Fc_LocalImageView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        selectBox = new CheckBox(context);
        // The check box sits over the picture's top right corner.
        addView(selectBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    public void setData(List<FriendCircleData> imageList, int index, int needSelect, String channel) {
        this.imageList = imageList;
        this.data = imageList.get(index);
        this.needSelect = needSelect;
        this.channel = channel;
        // needSelect of 0 or less hides the box and turns selection off.
        selectBox.setVisibility(needSelect > 0 ? VISIBLE : GONE);
        // The stored flag sets the box before the listener is attached on first use.
        selectBox.setChecked(data.originalSelected);
        selectBox.setOnCheckedChangeListener(this);
    }

    public void setImageLimitListener(ImageLimitListener listener) {
        this.limitListener = listener;
    }

    public void setTextcallback(Fc_PicPreviewOrSelectActivity.TextCallback callback) {
        this.textCallback = callback;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The flag lives on the item, so the count covers the whole list, not just this view.
        data.originalSelected = isChecked;
        int count = 0;
        for (FriendCircleData item : imageList) {
            if (item != null && item.originalSelected) {
                count++;
            }
        }
        // Unchecking re-enters this method with false, which clears the flag and reports the count
        // first. With needSelect 9, a tenth check reports 9, then onLimitReached.
        if (count > needSelect) {
            selectBox.setChecked(false);
            if (textCallback != null) {
                textCallback.onLimitReached();
            }
        } else if (textCallback != null) {
            textCallback.onSelectNumChanged(count);
        }
    }

    /** Decodes the picture on first show, at half size. */
    public void show() {
        // Decodes once; after release the next show decodes again.
        if (bitmap == null && data != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 2 halves width and height, so a 4000x3000 file decodes to
            // 2000x1500.
            options.inSampleSize = 2;
            bitmap = BitmapFactory.decodeFile(data.path, options);
            imageView.setImageBitmap(bitmap);
        }
    }

    public void release() {
        // The drawable is cleared before recycling so the view never draws a recycled bitmap.
        imageView.setImageDrawable(null);
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
