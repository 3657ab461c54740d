package com.ralreno.oncon.activity;

/**
 * 注册后完善资料：个人资料界面，头像上传后由 AccountManager 调 refreshValues() 刷新。
 */
public class ConsummationInfoActivity extends SelfInfoActivity {

    /**
     * Public so the avatar upload can refresh the values shown.
     */
    public void refreshValues() {
        setValues();
    }
}
