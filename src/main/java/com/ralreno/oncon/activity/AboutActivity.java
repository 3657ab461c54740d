package com.ralreno.oncon.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.TitleView;

/**
 * 关于：应用名称和版本号。
 */
public class AboutActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TitleView) findViewById(R.id.title)).setTitle(getString(R.string.about_title));
        // Stays "" if the package lookup fails, so the version line still shows.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, getString(R.string.app_name), version));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the title's back button is handled here.
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        }
    }
}
