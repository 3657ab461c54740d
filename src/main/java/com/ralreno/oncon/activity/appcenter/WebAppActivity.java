/*
 * Hosts a web app inside a MyWebView with a title bar and a share menu. setValues reads the extras
 * "title", "appid", "app" and "path" and chooses how to load the page. Without an app object it
 * records the id in AppSyncManager.syncAppIds and starts a sync, showing a wait dialog. When the
 * sync listener registered in onCreate fires onSync, LoadHandler opens the app by id and path. The
 * title buttons either drive the web view (history back, custom actions) or close the screen, and
 * the right button falls back to the share menu.
 */
package com.ralreno.oncon.activity.appcenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.connections.widget.pulltorefresh.PullToRefreshBase;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.oncon.widget.webview.MyWebView;

import unnamed.AppConfig;
import unnamed.AppManager;
import unnamed.AppSyncManager;
import unnamed.ClipboardUtil;
import unnamed.ShareDialog;
import unnamed.ShareManager;

public class WebAppActivity extends BaseActivity implements
		AppSyncManager.SyncListener {

	public TitleView titleView;
	public MyWebView webView;

	public String pageTitle = "";

	public String shareText = "";
	public String shareImage = "";

	public LinearLayout topLayout;
	public ShareDialog shareDialog = null;

	public String appId = "";
	public String appPath = "";

	public PersonAppData appData = null;
	public AppManager presenter;


	public final void initView() {
		// ADJUST_RESIZE shrinks the window when the soft keyboard appears, so inputs in the page
		// stay reachable.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		titleView = (TitleView) findViewById(R.id.title);
		webView = (MyWebView) findViewById(R.id.webview);
		webView.setTitleV(titleView);
		topLayout = (LinearLayout) findViewById(R.id.topLayout);
		// Pull-to-refresh is available only when the config asks for whole-page refresh, and is
		// disabled otherwise.
		if (AppConfig.webRefreshMode == AppConfig.RefreshMode.ALL_PAGE_REFRESH) {
			webView.refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			webView.refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request code 10003 opens the image share dialog, using the path in
		// "BackgroundBitmapPath". Every other result is handed to the web view.
		if (Activity.RESULT_OK == resultCode
				&& 10003 == requestCode) {
			ShareManager.getInstance(WebAppActivity.this).setShowLastItem(
					false);
			ShareManager.getInstance(WebAppActivity.this).showImageDialog(
					findViewById(R.id.topLayout),
					data.getStringExtra("BackgroundBitmapPath"));
			ShareManager.getInstance(WebAppActivity.this).show4();
		} else {
			webView.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The first left button steps back through the web view, and the second closes the
		// activity outright.
		if (v.getId() == R.id.common_title_TV_left) {
			webView.navigateBack(true);
		} else if (v.getId() == R.id.common_title_TV_left2) {
			finish();
		} else if (v.getId() == R.id.common_title_TV_right) {
			// The page's own right action takes priority, and the share menu is the fallback. The
			// second right button does nothing when the page has not set an action for it.
			if (webView.hasCustomRightAction()) {

				webView.doCustomRightAction();
			} else {
				showShareMenu();
			}
		} else if (v.getId() == R.id.common_title_TV_right2) {
			if (webView.hasCustomRight2Action()) {

				webView.doCustomRight2Action();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		presenter = new AppManager(this);
		initView();
		setValues();
		// Registered under this key so that onSync runs after a sync, and the matching
		// removeListener in onDestroy uses the same key.
		MyApplication.getApplicationInstance().addListener("LISTENER_SYNC_WEB_APP", this);
	}

	@Override
	public void onDestroy() {
		// Any Throwable is printed and swallowed, so a step that throws skips the teardown steps
		// after it without failing the destroy.
		try {
			super.onDestroy();
			MyApplication.getApplicationInstance().removeListener("LISTENER_SYNC_WEB_APP", this);
			ShareManager.reset();
			topLayout.removeAllViews();
			webView.release();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下的如果是BACK，并且网页可以后退
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.hasHistory()) {
			// Back first walks the page history, and only when none is left does the activity's
			// default back handling run.
			webView.goBackHistory();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 分享菜单
	@SuppressWarnings("deprecation")
	public final void showShareMenu() {
		// The dialog is built once and reused, but a fresh listener is attached on every call.
		if (shareDialog == null) {
			shareDialog = new ShareDialog(this);
		}

		// The default share text is used only while no text has been set.
		if (TextUtils.isEmpty(shareText))
			shareText = getString(R.string.extra_share_deafult_text);

		shareDialog.setListener(new ShareDialog.ShareDialogListener() {
			@Override
			public void onItemClick(int flag) {
				// flag is the id of the tapped menu item. Every branch dismisses the dialog, and
				// the URL actions show url_null when the current URL is empty.
				if (flag == R.id.shareScreen_TV) {
					webView.shareScreen();
					shareDialog.dismiss();
				} else if (flag == R.id.share_TV) {
					if (!TextUtils.isEmpty(webView.getCurrUrl())) {
						// The page title, the share text and the current URL are shared, and
						// shareImage is passed in the last (icon path) position with an empty
						// image argument.
						shareToPlatform(pageTitle, shareText, "",
								webView.getCurrUrl(), shareImage);
					} else {
						Toast.makeText(WebAppActivity.this,
								getString(R.string.url_null),
								Toast.LENGTH_SHORT).show();
					}
					shareDialog.dismiss();
				} else if (flag == R.id.copy_url_TV) {
					if (!TextUtils.isEmpty(webView.getCurrUrl())) {
						ClipboardUtil.copy(WebAppActivity.this,
								webView.getCurrUrl());
						Toast.makeText(WebAppActivity.this,
								getString(R.string.copy_url_success),
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(WebAppActivity.this,
								getString(R.string.url_null),
								Toast.LENGTH_SHORT).show();
					}
					shareDialog.dismiss();
				} else if (flag == R.id.open_in_browser_TV) {
					if (!TextUtils.isEmpty(webView.getCurrUrl())) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						Uri url = Uri.parse(webView.getCurrUrl());
						intent.setData(url);
						startActivity(intent);
					} else {
						Toast.makeText(WebAppActivity.this,
								getString(R.string.url_null),
								Toast.LENGTH_SHORT).show();
					}
					shareDialog.dismiss();
				}
			}
		});
		shareDialog.showAt(topLayout);
	}

	public final void setValues() {
		try {
			// 标题
			pageTitle = getIntent().hasExtra("title") ? getIntent()
					.getStringExtra("title") : "";
			titleView.setTitle(pageTitle);
			// The scan icon is put on the right button whenever the intent has any extras at all.
			if (getIntent().getExtras() != null) {
				titleView.setRightImg(R.drawable.ic_scan);
			}

			appId = getIntent().hasExtra("appid") ? getIntent().getStringExtra("appid") : "";
			appData = getIntent().hasExtra("app") ? (PersonAppData)getIntent().getSerializableExtra("app") : null;
			appPath = getIntent().hasExtra("path") ? getIntent().getStringExtra("path") : "";
			webView.setAppid(appId);

			// Three cases: no app object means sync first and open later in LoadHandler, an app
			// object with no id is opened as given, and otherwise the app is opened by id and
			// path.
			if (appData == null) {
				// The id is added only once, so repeated opens do not register it again.
				if (!AppSyncManager.syncAppIds.contains(appId)) {
					AppSyncManager.syncAppIds.put(appId, appId);
				}
				// The wait dialog stays up until LoadHandler hides it after the sync callback.
				showProgressDialog(R.string.wait, true);
				AppSyncManager.startSync(true);
			} else if (TextUtils.isEmpty(appId)) {
				// an app handed over as it is, without its id (a chat's function), opens in this page
				AppManager.openWebAppFromUi(presenter, appData, null, false, webView.contentWebView);
			} else {
				// 打开应用
				presenter.openAppByIdWithUrl(webView.contentWebView, appId, appPath);
			}
		} catch (Exception e) {
			// Failures are only printed, leaving the page as far as it got.
			e.printStackTrace();
		}
	}

	// 弹出分享面板
	public void shareToPlatform(String subject, String description,
			String image, String pathurl, String servericonpath) {
		// The final item is hidden before the share panel is filled and shown with show4.
		ShareManager.getInstance(WebAppActivity.this).setShowLastItem(false);
		ShareManager.getInstance(WebAppActivity.this).shareImage(
				findViewById(R.id.topLayout), "", subject, description, image,
				"", pathurl, servericonpath, false, 18);
		ShareManager.getInstance(WebAppActivity.this).show4();
	}

	/**
	 * Created when the activity is constructed, so messages run on the main thread even when
	 * onSync is called from elsewhere.
	 */
	public LoadHandler loadHandler = new LoadHandler();

	@Override
	public void onSync() {
		loadHandler.sendEmptyMessage(0);
	}

	public class LoadHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Sync callbacks are ignored when the activity was opened with an app object,
				// because that case is already loaded in setValues.
				if(appData == null) {
					hideProgressDialog();
					// 打开应用
					presenter.openAppByIdWithUrl(webView.contentWebView, appId, appPath);
				}
				break;
			}
		}
	}

}
