package com.ralreno.oncon.activity.fc.selectimage;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.widget.TitleView;

/**
 * 朋友圈发布范围：0 所有人可见，1 仅本企业，2 关注我的人；存入 preferences 的 allow type。
 */
public class Fc_SetActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * The index in this array is the stored allow type (0 all, 1 organization, 2 attention), so
     * the order must match the stored values.
     */
    public static final int[] OPTION_IDS = {R.id.fc_set_all, R.id.fc_set_org, R.id.fc_set_attention};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fc_set);
        ((TitleView) findViewById(R.id.title)).setTitle(getString(R.string.fc_set_title));
        int allowType = MyApplication.getApplicationInstance().preferences.getAllowType();
        RadioGroup group = (RadioGroup) findViewById(R.id.fc_set_group);
        // A stored value outside 0..2, such as -1 or 5, falls back to index 2, the third option.
        group.check(OPTION_IDS[allowType >= 0 && allowType < OPTION_IDS.length ? allowType : 2]);
        // The listener is attached after the initial check, so showing the stored value does not
        // write it back.
        group.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Stores the index of the checked button, not its view id.
        for (int i = 0; i < OPTION_IDS.length; i++) {
            if (OPTION_IDS[i] == checkedId) {
                MyApplication.getApplicationInstance().preferences.setAllowType(i);
            }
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
