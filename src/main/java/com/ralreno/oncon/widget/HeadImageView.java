package com.ralreno.oncon.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.HeadBitmapData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.HeadCacheUpdater;
import unnamed.HeadRequest;

/**
 * 头像：单人头像按手机号加载；群头像由前四个成员的头像拼成田字格，没有成员头像时显示默认群头像。
 */
public class HeadImageView extends ImageView {

    public String mobile;

    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMobile(String contact) {
        mobile = contact;
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .placeholder(R.drawable.defaultpic)
                .signature(new ObjectKey(HeadCacheUpdater.getInstance().getSignature(contact)));
        Glide.with(MyApplication.getApplicationInstance())
                .load(new HeadRequest(contact))
                .apply(options)
                .into(this);
    }

    public void a(String groupId, List<String> members) {
        setGroupHead(groupId, members);
    }

    public void setGroup(String groupId, List<String> members) {
        setGroupHead(groupId, members);
    }

    public void setGroupHead(final String groupId, List<String> members) {
        mobile = groupId;
        // a contact photo still loading into this recycled view must not replace the group head
        Glide.with(MyApplication.getApplicationInstance()).clear(this);
        setImageResource(R.drawable.groupren);
        final List<String> heads = new ArrayList<String>(members.subList(0, Math.min(4, members.size())));
        new Thread() {
            @Override
            public void run() {
                final Bitmap group = composeHeads(heads);
                if (group != null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (groupId.equals(mobile)) {
                                setImageBitmap(group);
                            }
                        }
                    });
                }
            }
        }.start();
    }

    /** 把成员头像按田字格画进一张图，没有任何本地头像时返回 null */
    public static Bitmap composeHeads(List<String> heads) {
        int size = 120, half = size / 2;
        Bitmap group = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(group);
        boolean drawn = false;
        for (int i = 0; i < heads.size(); i++) {
            String path = HeadBitmapData.getInstance().getBitmapLocalPath(heads.get(i));
            Bitmap head = new File(path).exists() ? BitmapFactory.decodeFile(path) : null;
            if (head != null) {
                int left = (i % 2) * half, top = (i / 2) * half;
                canvas.drawBitmap(head, null, new Rect(left, top, left + half, top + half), null);
                drawn = true;
            }
        }
        return drawn ? group : null;
    }
}
