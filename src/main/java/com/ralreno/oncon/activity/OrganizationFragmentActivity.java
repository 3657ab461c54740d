/*
 * Hosts OrganizationFragment2 in fragment_container after onCreate sets the layout. initFragment
 * adds a new fragment only when the manager holds none there, so a fragment restored after
 * recreation is reused rather than added twice.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralreno.oncon.R;

public class OrganizationFragmentActivity extends FragmentBaseActivity {

    public final void initFragment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.fragment_container);
        if (fragment == null) {
            fragment = new OrganizationFragment2();
            fm.beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity_main);
       initFragment();

    }
}
