package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.conf.ConfEnterFragment;
import com.ralreno.oncon.app.im.ui.IMThreadListFragment;

import java.util.Arrays;

/**
 * 登录后的主界面：底部五个页签（组织、消息、应用、会议、更多）。
 * Extras: "selectedBar" picks the tab by its tag, "openUrl" is opened in a web screen on top.
 */
public class FragmentMainActivity extends FragmentBaseActivity {

    public static final String[] TAGS = {"org", "msg", "app", "conf", "more"};
    public static final int[] TAB_IDS = {R.id.main_tab_org, R.id.main_tab_msg, R.id.main_tab_app, R.id.main_tab_conf, R.id.main_tab_more};

    public String currentTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_main);
        // A recreated screen keeps the tab that was shown; its fragments come back as they were.
        String selectedBar = savedInstanceState != null ? savedInstanceState.getString("currentTag")
                : getIntent().getStringExtra("selectedBar");
        selectTab(TextUtils.isEmpty(selectedBar) ? TAGS[0] : selectedBar);
        String openUrl = getIntent().getStringExtra("openUrl");
        if (!TextUtils.isEmpty(openUrl)) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", openUrl);
            startActivity(intent);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("currentTag", currentTag);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (v.getId() == TAB_IDS[i]) {
                selectTab(TAGS[i]);
            }
        }
    }

    /** Shows the tab's fragment, creating it on first use and hiding the one shown before. */
    public void selectTab(String tag) {
        int index = Arrays.asList(TAGS).indexOf(tag);
        if (index < 0 || tag.equals(currentTag)) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (currentTag != null) {
            ft.hide(getSupportFragmentManager().findFragmentByTag(currentTag));
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            ft.add(R.id.main_content, createFragment(index), tag);
        } else {
            ft.show(fragment);
        }
        ft.commit();
        currentTag = tag;
        for (int i = 0; i < TAB_IDS.length; i++) {
            ((TextView) findViewById(TAB_IDS[i])).setTextColor(i == index ? 0xFF2F7FE0 : 0xFF666666);
        }
    }

    public Fragment createFragment(int index) {
        switch (index) {
            case 1:
                return new IMThreadListFragment();
            case 2:
                return new AppCenterNewFragment();
            case 3:
                Fragment conf = new ConfEnterFragment();
                Bundle args = new Bundle();
                args.putString("from", "FragmentMainActivity");
                conf.setArguments(args);
                return conf;
            case 4:
                return new MoreFragment();
            default:
                return new OrganizationFragment2();
        }
    }
}
