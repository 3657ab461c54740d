package com.ralreno.oncon.activity;

/**
 * Base of the screens that host fragments. BaseActivity is already a FragmentActivity, so the
 * toasts, wait dialog and screen size come from there.
 */
public class FragmentBaseActivity extends BaseActivity {
}
