package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ralreno.oncon.R;

import unnamed.ImageLoader;

/**
 * 大头像：全屏显示联系人（extra "data" 为手机号）的大头像，点击关闭。
 */
public class HeadBigActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_big);
        ImageLoader.loadAvatar((ImageView) findViewById(R.id.head_big_image), getIntent().getStringExtra("data"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every click that reaches here closes the screen, whichever view it came from.
        finish();
    }
}
