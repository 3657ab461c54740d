/*
 * Displays a circular head image that Glide loads for a mobile number, with a rounded copy of a
 * default drawable as placeholder. The placeholder is built from defaultImage when the view is
 * created and rebuilt by setDefaultImage. setMobile then starts the load, so a new default image
 * must be set before setMobile to be used for that load.
 */
package com.ralreno.oncon.activity.publicaccount.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;

import unnamed.CropCircleTransformation;
import unnamed.HeadCacheUpdater;
import unnamed.HeadRequest;

/**
 * @Description: 圆形的用户头像
 */
public class RoundHeadImageView extends ImageView {

    public String mobile;
    public int defaultImage = R.drawable.head_publicaccount;

    /**
     * Field initializers run in order, so defaultImage is already set when this decodes it; the
     * application's resources are used, not the view's context.
     */
    public RoundedBitmapDrawable placeholder = RoundedBitmapDrawableFactory.create(
            MyApplication.getApplicationInstance().getResources(),
            BitmapFactory.decodeResource(
                    MyApplication.getApplicationInstance().getResources(),
                    defaultImage));

    public RoundHeadImageView(Context context) {
        super(context);
    }

    public RoundHeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundHeadImageView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @Description: 获取用户手机号
     */
    public String getMobile() {
        return mobile;
    }

    /**
     * @Description: 设置默认图片
     * @param defaultImage
     */
    public void setDefaultImage(int defaultImage) {
        this.defaultImage = defaultImage;
        placeholder = RoundedBitmapDrawableFactory.create(
                MyApplication.getApplicationInstance().getResources(),
                BitmapFactory.decodeResource(
                        MyApplication.getApplicationInstance().getResources(),
                        this.defaultImage));
    }

    /**
     * @Description: 设置要显示头像的手机号
     * @param contact
     */
    public void setMobile(String contact) {
        // Set on each call, so a placeholder replaced by setDefaultImage also becomes circular
        // before it is used.
        placeholder.setCircular(true);

        mobile = contact;
        // The signature is part of Glide's cache key: when HeadCacheUpdater returns a different
        // value for the same contact, the cached image is skipped and the head is loaded again.
        String sig = HeadCacheUpdater.getInstance().getSignature(contact);
        HeadRequest hr = new HeadRequest(contact);
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .placeholder(placeholder)
                .transform(new CropCircleTransformation())
                .signature(new ObjectKey(sig));

        // Bound to the application instead of an activity, so no activity lifecycle cancels the
        // request; into(this) replaces any earlier request on this view.
        Glide.with(MyApplication.getApplicationInstance())
                .load(hr)
                .apply(options)
                .into(this);
    }

}
