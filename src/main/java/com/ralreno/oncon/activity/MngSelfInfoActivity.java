package com.ralreno.oncon.activity;

/**
 * 管理个人资料：与 SelfInfoActivity 相同的界面。
 */
public class MngSelfInfoActivity extends SelfInfoActivity {
}
