package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.TitleView;

/**
 * 按群号查找群：输入群号后进入 JoinGroupActivity 申请加入。
 */
public class SearchGroupActivity extends BaseActivity {

    public EditText inputEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the add-linkman layout; only the title and hint differ.
        setContentView(R.layout.activity_search_add_linkman);
        ((TitleView) findViewById(R.id.title)).setTitle(getString(R.string.search_group_title));
        inputEdit = (EditText) findViewById(R.id.search_input_text);
        inputEdit.setHint(R.string.search_group_hint);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        } else if (v.getId() == R.id.search_input_go) {
            String groupId = inputEdit.getText().toString().trim();
            if (TextUtils.isEmpty(groupId)) {
                toastToMessage(R.string.search_group_hint);
                return;
            }
            Intent intent = new Intent(this, JoinGroupActivity.class);
            intent.putExtra("groupID", groupId);
            // No name is known here, so the group id also fills groupName.
            intent.putExtra("groupName", groupId);
            // Unlike the linkman search, this screen stays open after starting the join screen.
            startActivity(intent);
        }
    }
}
