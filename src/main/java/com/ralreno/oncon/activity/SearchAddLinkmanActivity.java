package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.LinkManFriend;
import com.ralreno.oncon.widget.TitleView;

/**
 * 按手机号添加常用联系人：输入号码后交给 AddLinkmanActivity 添加。
 */
public class SearchAddLinkmanActivity extends BaseActivity {

    public EditText inputEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_add_linkman);
        ((TitleView) findViewById(R.id.title)).setTitle(getString(R.string.lm_add_friend));
        inputEdit = (EditText) findViewById(R.id.search_input_text);
        inputEdit.setHint(R.string.mobile);
        // Shows the phone keypad for entering a mobile number.
        inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        } else if (v.getId() == R.id.search_input_go) {
            String mobile = inputEdit.getText().toString().trim();
            // Input is trimmed first, so blank or spaces-only input is rejected.
            if (TextUtils.isEmpty(mobile)) {
                toastToMessage(getString(R.string.please_enter) + getString(R.string.mobile));
                return;
            }
            // Only the mobile number is known here; the friend goes on as extra "data" with mode
            // "add" and an empty remark.
            LinkManFriend friend = new LinkManFriend();
            friend.mobile = mobile;
            friend.remark = "";
            Intent intent = new Intent(this, AddLinkmanActivity.class);
            intent.putExtra("data", friend);
            intent.putExtra("mode", "add");
            startActivity(intent);
            // Closes this screen, so back from AddLinkmanActivity returns to the previous one.
            finish();
        }
    }
}
