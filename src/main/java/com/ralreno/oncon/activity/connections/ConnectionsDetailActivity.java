package com.ralreno.oncon.activity.connections;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.ConnectionsInfo;
import com.ralreno.oncon.widget.TitleView;

/**
 * 人脉详情：extras "connection_info"（ConnectionsInfo）和 "level"；可查看共同好友。
 */
public class ConnectionsDetailActivity extends BaseActivity {

    public ConnectionsInfo info;
    public int level;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connections_detail);
        // "connection_info" is required; without it, info.name below throws. "level" defaults to
        // 0.
        info = (ConnectionsInfo) getIntent().getSerializableExtra("connection_info");
        level = getIntent().getIntExtra("level", 0);
        ((TitleView) findViewById(R.id.title)).setTitle(info.name);
        StringBuilder text = new StringBuilder();
        // Mobile falls back to intermobile when empty. Empty fields are skipped so no blank lines
        // appear, and trim() drops the final newline.
        for (String line : new String[]{info.workinfo, TextUtils.isEmpty(info.mobile) ? info.intermobile : info.mobile,
                info.email, info.wechat, info.qq}) {
            if (!TextUtils.isEmpty(line)) {
                text.append(line).append('\n');
            }
        }
        ((TextView) findViewById(R.id.connections_detail_info)).setText(text.toString().trim());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        } else if (v.getId() == R.id.connections_detail_friends) {
            Intent intent = new Intent(this, ConnectionsListActivity.class);
            // "from" 3 opens the list on the common friends of info.rmid, passing the same level
            // on.
            intent.putExtra("from", 3);
            intent.putExtra("rmid", info.rmid);
            intent.putExtra("level", level);
            startActivity(intent);
        }
    }
}
