/*
 * Collects a search keyword on a separate screen and returns it to the activity that started it.
 * The editor action, the search button and the search icon each read the box and pass the text
 * through StringUtils3.normalize. Each then finishes with result code 1001 and the text under
 * "keywords"; the back key finishes with 1002 and no data.
 */
package com.ralreno.oncon.activity.publicaccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.widget.PublicAccSearchBar;

import unnamed.StringUtils3;

/**
 * @Description: 公众帐号模糊搜索页面下拉搜索框
 */
public class PublicAccountSubSearchActivity extends BaseActivity {

    // 界面控件
    public PublicAccSearchBar searchBar;

    public final void initView() {
        setContentView(R.layout.activity_public_acc_sub_search);
        searchBar = findViewById(R.id.searchBar);
    }

    // 页面初始化
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setListener();
    }

    /**
     * @Description: 返回键点击设置
     * @param keyCode
     * @param event
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent();
                // 1002 tells the caller that the user left without searching; returning true
                // consumes the key so the default back handling does not run as well.
                setResult(1002);
                finish();
                return true;
            default:
                break;
        }
        // Other keys are reported as not handled.
        return false;
    }

    /**
     * @Description: 设置页面所有监听器
     */
    public final void setListener() {
        searchBar.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            	// Fires for any action id or key event, and ends the screen even when the box is
            	// empty.
            	String text = searchBar.searchEdit.getText().toString();
            	text = StringUtils3.normalize(text);
                Intent intent = new Intent();
                intent.putExtra("keywords", text);
                // The caller reads "keywords" under code 1001, so both the key and the code must
                // match PublicAccountSearchActivity.onActivityResult.
                setResult(1001, intent);
                finish();
                return true;
            }
        });
        // These are the same steps as the editor action, so any change to the returned data must
        // be made in all three listeners.
        searchBar.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	String text = searchBar.searchEdit.getText().toString();
            	text = StringUtils3.normalize(text);
                Intent intent = new Intent();
                intent.putExtra("keywords", text);
                setResult(1001, intent);
                finish();
            }
        });
        searchBar.searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	String text = searchBar.searchEdit.getText().toString();
            	text = StringUtils3.normalize(text);
                Intent intent = new Intent();
                intent.putExtra("keywords", text);
                setResult(1001, intent);
                finish();
            }
        });
    }
}
