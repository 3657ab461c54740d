/*
 * Hosts the group chat list, placing an MgroupDataFragment in the fg_content container on creation
 * and closing when the title's left button is tapped.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.TitleView;

/**
 * 群聊列表
 */
public class MyGroupActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_group);
        TitleView titleView = (TitleView) findViewById(R.id.title_bar);
        showGroupFragment();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        }
    }  
    
    @Override  
    public void onBackPressed()  {
        // Only the fragment last in the manager's list is checked. If it is a
        // DealOnBackBaseFragment still in search mode, back resets its search and is consumed;
        // otherwise the default back handling runs.
        Fragment lastFragment = null;
        if (getSupportFragmentManager().getFragments().size() > 0) {
            lastFragment = getSupportFragmentManager().getFragments().get(getSupportFragmentManager().getFragments().size() - 1);
        }
        if (lastFragment != null) {
            if (lastFragment instanceof DealOnBackBaseFragment) {
                DealOnBackBaseFragment fragment = (DealOnBackBaseFragment) lastFragment;
                if (fragment.searching) {
                    fragment.resetSearch();
                    return ;
                }
            }
        }
        super.onBackPressed();
    }

    private void showGroupFragment() {
        MgroupDataFragment groupFragment = new MgroupDataFragment();
        // replace removes whatever fg_content held before adding the list fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fg_content, groupFragment).commit();
    }
}
