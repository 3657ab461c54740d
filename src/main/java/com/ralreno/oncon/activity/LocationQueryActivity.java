package com.ralreno.oncon.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.TitleView;

/**
 * 查看位置：extras "ADDRESS"、"LATITUDE"、"LONGITUDE"，可交给地图应用打开。
 */
public class LocationQueryActivity extends BaseActivity {

    public String latitude, longitude, address;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_query);
        ((TitleView) findViewById(R.id.title)).setTitle(getString(R.string.location_query_title));
        Bundle extras = getIntent().getExtras();
        // The coordinates can arrive as numbers or strings, so both go through String.valueOf. A
        // missing one becomes the text "null".
        latitude = String.valueOf(extras.get("LATITUDE"));
        longitude = String.valueOf(extras.get("LONGITUDE"));
        address = extras.getString("ADDRESS", "");
        ((TextView) findViewById(R.id.location_query_address)).setText(address);
        ((TextView) findViewById(R.id.location_query_point)).setText(latitude + ", " + longitude);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        } else if (v.getId() == R.id.location_query_open) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("geo:" + latitude + "," + longitude + "?q=" + Uri.encode(address))));
            } catch (Exception e) {
                toastToMessage(R.string.fail);
            }
        }
    }
}
