package com.ralreno.oncon.activity.fc.selectimage;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.widget.TitleView;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import unnamed.BlogItem;

/**
 * 把刚发布的动态（extra "source_Dynamic"）再分享到微信或微博；只显示已配置的平台。
 */
public class Fc_ShareActivity extends BaseActivity implements UMShareListener {

    public BlogItem blog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fc_share);
        ((TitleView) findViewById(R.id.title)).setTitle(getString(R.string.fc_share_title));
        // Null when the extra is missing; every use of the content then falls back to empty text.
        blog = (BlogItem) getIntent().getSerializableExtra("source_Dynamic");
        ((TextView) findViewById(R.id.fc_share_content)).setText(blog == null ? "" : blog.content);
        // Buttons of platforms that are not configured are hidden, so onClick only shares to
        // configured ones.
        findViewById(R.id.fc_share_wechat).setVisibility(PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN).isConfigured() ? View.VISIBLE : View.GONE);
        findViewById(R.id.fc_share_sina).setVisibility(PlatformConfig.getPlatform(SHARE_MEDIA.SINA).isConfigured() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.fc_share_wechat || id == R.id.fc_share_sina) {
            // Either button maps to its own platform, and only the post's text is shared.
            new ShareAction(this).setPlatform(id == R.id.fc_share_wechat ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.SINA)
                    .withText(blog == null ? "" : blog.content).setCallback(this).share();
        }
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        // Only a successful share closes the screen. An error keeps it open for another try; start
        // and cancel do nothing.
        toastToMessage(R.string.success);
        finish();
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        toastToMessage(R.string.more_weibo_sharefail);
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
    }
}
