package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.TitleView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 收藏的文字：extras "from"、"groupname"、"title"、"textdetail"、"colltime"。
 */
public class MyCollTextActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coll_text);
        Bundle extras = getIntent().getExtras();
        String title = extras.getString("title");
        ((TitleView) findViewById(R.id.title)).setTitle(TextUtils.isEmpty(title) ? getString(R.string.more_collections) : title);
        ((TextView) findViewById(R.id.my_coll_source)).setText(source(extras));
        ((TextView) findViewById(R.id.my_coll_content)).setText(extras.getString("textdetail"));
    }

    /** "sender (group)  collected time", leaving out the parts that are missing. */
    public static String source(Bundle extras) {
        // A missing sender becomes "", so the text then starts with the group part or the spaces.
        String from = extras.getString("from", "");
        String group = extras.getString("groupname");
        // With no group the result is sender, two spaces, time. With no colltime it ends in the
        // two spaces.
        return from + (TextUtils.isEmpty(group) ? "" : " (" + group + ")") + "  " + collTime(extras.getString("colltime"));
    }

    /** The collected time, stored as milliseconds, shown as date and time. */
    public static String collTime(String millis) {
        // colltime is a string of epoch milliseconds. A non-numeric value throws
        // NumberFormatException. The pattern is fixed, and only the locale varies.
        return TextUtils.isEmpty(millis) ? ""
                : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(Long.parseLong(millis)));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        }
    }
}
