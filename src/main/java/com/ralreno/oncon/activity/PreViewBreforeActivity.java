/*
 * Asks for the camera permission before opening the camera capture screen. A grant starts
 * PreCameraActivity and finishes this screen, so going back from the camera skips it; close simply
 * finishes.
 */
package com.ralreno.oncon.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralreno.oncon.R;

import unnamed.DeviceUtils;
import unnamed.PermissionCallback;

public class PreViewBreforeActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_view_brefore);
    }

    public void click(View v) {
        DeviceUtils.requestPermission(new PermissionCallback() {
            @Override
            public void onPermissionGranted(String[] permissions) {
                startActivity(new Intent(PreViewBreforeActivity.this, PreCameraActivity.class));
                PreViewBreforeActivity.this.finish();

            }

            // A denial does nothing, so the user stays on this screen and can tap again.
            @Override
            public void onDenied(String[] permissions) {

            }
        }, Manifest.permission.CAMERA);
    }

    public void close(View v) {

        finish();
    }


}
