/*
 * Hosts the app center fragment in a single container and adds it only once.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralreno.oncon.R;

public class AppCenterNewFragmentActivity extends FragmentBaseActivity {

  /**
   * 添加应用中心 fragment
   */
  public final void initFragment() {

    // 获取Fragment管理者
    FragmentManager fm = getSupportFragmentManager();
    // 通过id得到一个fragment 应该返回null
    Fragment fragment = fm.findFragmentById(R.id.fragment_container);

    // 判断fragment为null
    if (fragment == null) {

      fragment = new AppCenterNewFragment();
      // 请求管理 添加
      fm.beginTransaction().add(R.id.fragment_container, fragment).commit();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fragment_activity_main);
    initFragment();
  }

}
