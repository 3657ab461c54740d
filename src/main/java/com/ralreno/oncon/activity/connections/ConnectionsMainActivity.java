/*
 * Entry screen for connections, with buttons that open the first-degree and second-degree
 * connection screens. onCreate inflates the layout and then calls the controller, view, value and
 * listener hooks in that order, all of which are empty here. Page views are reported to analytics
 * on every resume and each handled click reports its own event. onClick first passes the view to
 * the base class, then dispatches on the view id.
 */
package com.ralreno.oncon.activity.connections;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

import unnamed.AnalyticsAgent;
import unnamed.EventConst;

/**
 * 人脉界面.
 */
public class ConnectionsMainActivity extends BaseActivity {



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(R.layout.activity_connections);
        initController();
        initViews();
        setValues();
        setListeners();
    }


    @Override
    public void onResume() {
        super.onResume();
        AnalyticsAgent.setCurrentPage(EventConst.CONNECTIONS_PAGE);
    }

    public void initController() {
    }

    @SuppressLint("NewApi")
    public void setValues() {
    }

    public void initViews() {
    }

    public void setListeners() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.activity_connections_dist1) {
            AnalyticsAgent.reportEventWithId(getApplicationContext(), EventConst.CONNECTIONS_DIST1_CLICK, null, null);
            startActivity(new Intent(this, ConnectionsDistOneActivity.class));
        } else if (id == R.id.activity_connections_dist2) {
            AnalyticsAgent.reportEventWithId(getApplicationContext(), EventConst.CONNECTIONS_DIST2_CLICK, null, null);
            startActivity(new Intent(this, ConnectionsDistTwoActivity.class));
        } else if (id == R.id.common_title_TV_left) {
            AnalyticsAgent.reportEventWithId(getApplicationContext(), EventConst.CONNECTIONS_BACK_CLICK, null, null);
            // The title's left button closes this screen instead of opening another one.
            finish();
        }
    }

}
