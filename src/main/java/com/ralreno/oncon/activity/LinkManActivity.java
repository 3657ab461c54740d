package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.TitleView;

/**
 * 常用联系人：承载 LinkManFragment。
 */
public class LinkManActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_man);
        ((TitleView) findViewById(R.id.title)).setTitle(getString(R.string.top_contact));
        // Only on first creation. After recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.link_man_content, new LinkManFragment()).commit();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        }
    }
}
