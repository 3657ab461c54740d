// Stand-in for RTPermission's RTPermission: asks for the missing runtime permissions through a headless fragment and reports the result.
package com.lwkandroid.rtpermission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import com.lwkandroid.rtpermission.listener.OnPermissionResultListener;
import com.lwkandroid.rtpermission.utils.RTUtils;

import java.util.ArrayList;
import java.util.List;

public class RTPermission {

    public static class Builder {
        private String[] permissions = new String[0];

        public Builder permissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public void start(Activity activity, OnPermissionResultListener listener) {
            List<String> missing = new ArrayList<>();
            for (String p : permissions) {
                if (!RTUtils.hasPermission(activity, p)) {
                    missing.add(p);
                }
            }
            if (missing.isEmpty()) {
                listener.onAllGranted(permissions);
                return;
            }
            RequestFragment fragment = new RequestFragment();
            fragment.permissions = missing.toArray(new String[0]);
            fragment.listener = listener;
            activity.getFragmentManager().beginTransaction().add(fragment, "RTPermission").commitAllowingStateLoss();
        }
    }

    public static class RequestFragment extends Fragment {
        String[] permissions;
        OnPermissionResultListener listener;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions != null) {
                requestPermissions(permissions, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < perms.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(perms[i]);
                }
            }
            if (denied.isEmpty()) {
                listener.onAllGranted(perms);
            } else {
                listener.onDeined(denied.toArray(new String[0]));
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
