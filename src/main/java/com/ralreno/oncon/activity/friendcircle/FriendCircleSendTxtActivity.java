/*
 * Lets the user post a text-only entry to the friend circle, or re-share content passed in through
 * the launching intent, and picks between the two paths at startup. onCreate calls
 * initContentView, initController, initViews and setValues in that order, so the views and
 * companyListHelper exist before setValues reads the intent and sets shareMode. The title-bar
 * right button then calls sendText when shareMode is false, or shareInBackground when it is true.
 * Both fill the shared dynamic field and report back only by posting codes to handler. The handler
 * shows toasts, refreshes the visibility label, and on success may open Fc_ShareActivity before
 * finishing.
 */
package com.ralreno.oncon.activity.friendcircle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.LocInfoActivity;
import com.ralreno.oncon.activity.fc.selectimage.Fc_SetActivity;
import com.ralreno.oncon.activity.fc.selectimage.Fc_ShareActivity;
import com.ralreno.oncon.activity.fc.selectimage.FriendCircleNewSendImgTxtActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CompanyData;
import com.ralreno.oncon.data.ExtraShareData;
import com.ralreno.oncon.data.UI_ActivityLocationInfo;
import com.ralreno.oncon.data.db.CompanyListHelper;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import unnamed.AccountRequest2;
import unnamed.ApiResult;
import unnamed.AppConfig;
import unnamed.BlogApi;
import unnamed.BlogItem;
import unnamed.FriendCircleClient;
import unnamed.FriendCircleSender;
import unnamed.HttpRequestSender;
import unnamed.NetworkUtil;
import unnamed.ShareDataParser;
import unnamed.StringUtils3;
import unnamed.ToastHelper;

public class FriendCircleSendTxtActivity extends BaseActivity {

	public EditText contentEdit;

	public TextView locationView;

	public ImageView locationClearView;

	public NetworkUtil networkChecker;

	/**
	 * Filled from the LocInfoActivity result and reset to empty strings by the clear button;
	 * sendText attaches a location only when longitude is non-empty, and never attaches one while
	 * these are still null.
	 */
	public String latitude;
	public String longitude;
	public String city;
	public String locationName;
	/**
	 * The "content" extra read in onCreate; setValues copies it into the editor only when it is
	 * non-null and non-empty.
	 */
	public String shareContent;

	public CompanyData primaryCompany;
	public CompanyListHelper companyListHelper;

	/**
	 * Created on first use by sendText or shareInBackground and reused on later taps; handler
	 * cases 0 and 8 pass it on to the caller or the share screen.
	 */
	public BlogItem dynamic = null;

	//描述信息
	public TextView descView;
	//分享内容
	public TextView shareContentView;
	//分享的url
	public String shareUrl = "";
	//分享布局
	public LinearLayout shareLayout;
	//分享模式
	public boolean shareMode = false;

	public void initContentView() {
		this.setContentView(R.layout.fc_activity_friendcircle_sendtxt);

		descView = (TextView) findViewById(R.id.fc_set_des_tv);
		locationView = (TextView) findViewById(R.id.fc_set_location_tv);
		locationClearView = (ImageView) findViewById(R.id.fc_set_location_clear_iv);

		shareLayout = (LinearLayout) findViewById(R.id.friendcircle_share);
		ImageView shareIcon = (ImageView) findViewById(R.id.share_icon);
		shareContentView = (TextView) findViewById(R.id.share_content);
	}

	public void initController() {
		networkChecker = new NetworkUtil(this);

		new FriendCircleClient(this, new HttpRequestSender.RequestCallback() {});

		new ApiResult();
		// Keyed by the current account username; it must exist before setValues calls
		// findPrimaryCompany.
		companyListHelper = new CompanyListHelper(AccountData.getInstance().getUsername());
	}

	public void initViews() {
		contentEdit = (EditText) this.findViewById(R.id.friendcircle_sendimgtxt_content);

		// When the row is hidden no location can be picked, so longitude stays null and sendText
		// posts without a location.
		if (AppConfig.locationEnabled) {
			findViewById(R.id.fc_set_location_ll).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.fc_set_location_ll).setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the launch made from the location row in onClick (request code 1001) with result
		// code 10087 is handled; any other result leaves the current location as it was.
		if (resultCode == 10087 && requestCode == 1001) {

			longitude = data.getStringExtra("longitude");
			latitude = data.getStringExtra("latitude");
			String addr = data.getStringExtra("addr");

			city = data.getStringExtra("city");
			locationName = data.getStringExtra("name");
			// The label joins city and place name with a middle dot, e.g. city "Paris" and name
			// "Louvre" give "Paris·Louvre"; sendText builds the same string into locationContent.
			locationView.setText(city + "·" + locationName);
			locationClearView.setVisibility(View.VISIBLE);
		}
	}

	public void setListeners() {
	}

	public void setValues() {
		primaryCompany = companyListHelper.findPrimaryCompany();

		// FriendCircleSender.companies is a static map that both send calls receive; after this it
		// holds at most the primary company, keyed by its enterCode.
		FriendCircleSender.companies.clear();
		if (primaryCompany != null) {
			FriendCircleSender.companies.put(primaryCompany.enterCode, primaryCompany);
		}

		// 赋值
		if (shareContent != null && !"".equals(shareContent)) {
			contentEdit.setText(shareContent);
		}

		//读取第三方分享的值
		ExtraShareData extraShareData = ShareDataParser.parse(this, getIntent(), true);

		if(extraShareData == null) {
			finish();
			return;
		}else if(0 != extraShareData.result&&
				-1 != extraShareData.result) {
			//如果是从第三方传递过来的
			if (extraShareData.result == 23) {
				if (!TextUtils.isEmpty(extraShareData.mimeType) && extraShareData.mimeType.startsWith("text/")) {
					shareMode = true;
					shareLayout.setVisibility(View.GONE);
					String title = StringUtils3.normalize(extraShareData.title);
					contentEdit.setText(title);
				} else if (!TextUtils.isEmpty(extraShareData.mimeType) && extraShareData.mimeType.startsWith("image/")) {
					Intent intent = new Intent(this, FriendCircleNewSendImgTxtActivity.class);
					intent.putExtra("extraShareData", extraShareData);
					startActivity(intent);
					finish();
				}
			} else {
				// Every other result shows the link card, with "<br/>" tags removed from the
				// normalized brief, and keeps content_url in shareUrl for shareInBackground.
				shareMode = true;
				shareLayout.setVisibility(View.VISIBLE);
				String content = StringUtils3.normalize(extraShareData.brief).replaceAll("<br/>", "");
				shareContentView.setText(content);
				shareUrl = extraShareData.content_url;
			}

		}else {
			shareMode = false;
			shareLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.common_title_TV_left) {
			handleBack();
		} else if (v.getId() == R.id.common_title_TV_right) {
			//判断是普通模式还是分享模式要分开处理了
			if(shareMode) {
				// The progress dialog opened here is hidden again by handler case 7 or 8 when the
				// background share returns.
				showProgressDialog(R.string.wait, false);
				shareInBackground();
			}else {
				sendText();
			}
		} else if (v.getId() == R.id.frientcircle_set_ll) {
			Intent intent = new Intent(this, Fc_SetActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.fc_set_location_ll) {
			Intent loc_intent = new Intent(this, LocInfoActivity.class);
			startActivityForResult(loc_intent, 1001);
		} else if (v.getId() == R.id.fc_set_location_clear_iv) {
			// Setting the four fields to empty strings makes TextUtils.isEmpty(longitude) true in
			// sendText, so the next post carries no location.
			locationView.setText(R.string.fc_set_location);
			locationClearView.setVisibility(View.GONE);

			longitude = "";
			latitude = "";
			city = "";
			locationName = "";
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Friend circle being turned off in preferences closes this screen.
		if (!MyApplication.getApplicationInstance().preferences.isFriendCircleEnabled()){
			finish();
		}
		setTitle(R.string.share_to_friend);
		// The extra must be read before setValues runs, since setValues copies it into the editor.
		if (getIntent() != null) {
			shareContent = getIntent().getStringExtra("content");
		}
		initContentView();
		initController();
		initViews();
		setValues();
		setListeners();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through handleBack, which may ask before discarding text; the event is
		// still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Message 6 refreshes the visibility label each time the screen comes to the front, so a
		// change saved in preferences while away is shown.
		handler.sendEmptyMessage(6);
	}

	/**
	 * A Handler built with no Looper argument binds to the thread that constructs it; the request
	 * callback and the share thread post codes here so UI work runs on that thread.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 实例化一个Intent
				Intent intent = new Intent();
				// In both branches the caller gets result code 17 with the post attached;
				// Fc_ShareActivity opens only when the WEIXIN or SINA platform is configured in
				// PlatformConfig.
				if(dynamic != null) {
					if ((PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN).isConfigured() || PlatformConfig.getPlatform(SHARE_MEDIA.SINA).isConfigured())) {
						Intent intent2 = new Intent(FriendCircleSendTxtActivity.this, Fc_ShareActivity.class);
						intent2.putExtra("source_Dynamic", dynamic);
						startActivity(intent2);
						intent.putExtra("source_Dynamic", dynamic);
						// 向调用者回传数据
						setResult(17, intent);
					}else {
						intent.putExtra("source_Dynamic", dynamic);
						// 向调用者回传数据
						setResult(17, intent);
					}
				}
				finish();
				break;
			case 1:
				toastToMessage(R.string.fc_imgtxt_send_fails);
				break;
			case 2:
				toastToMessage(R.string.fc_imgtxt_content_cannotnull);
				break;
			case 3:
				toastToMessage(R.string.fc_check_network);
				break;
			case 4:
				toastToMessage(R.string.fc_server_is_bug);
				break;
			case 6:
				int allow_type = MyApplication.getApplicationInstance().preferences
						.getAllowType();
				// Allow type 0 shows fc_set_allpub, 1 shows fc_set_orgpub, and any other value
				// shows fc_set_attention_pub.
				if (allow_type == 0) {
					descView.setText(getResources().getString(
							R.string.fc_set_allpub));
				} else if (allow_type == 1) {
					descView.setText(getResources().getString(
							R.string.fc_set_orgpub));
				} else {
					descView.setText(getResources().getString(
							R.string.fc_set_attention_pub));
				}
				break;
			case 7:
				hideProgressDialog();
				ToastHelper.makeText(FriendCircleSendTxtActivity.this,getString(R.string.more_weibo_sharefail),
						17, 0,
						0, 0).show();
				break;
			case 8:
				hideProgressDialog();
				if (dynamic != null && (
						PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN).isConfigured() ||
								PlatformConfig.getPlatform(SHARE_MEDIA.SINA).isConfigured())) {
					Intent intent2 = new Intent(FriendCircleSendTxtActivity.this,
							Fc_ShareActivity.class);
                    // The share screen receives the link card text as the post content, replacing
                    // the user's comment that shareInBackground stored.
                    dynamic.content = shareContentView.getText().toString();
					intent2.putExtra("source_Dynamic", dynamic);
					startActivity(intent2);
				}
				finish();
				break;
			default:
				break;
			}
		}
	};

	public void sendText() {
		// Checks run in order: no network gives message 3, then empty trimmed text gives message
		// 2, so an offline user never sees the empty-text toast.
		if (networkChecker.isConnected()) {
			String content = contentEdit.getText().toString();

			if (dynamic == null) {
				dynamic = new BlogItem();
			}

			dynamic.phone = AccountData.getInstance().getBindphonenumber();
			dynamic.content = content.trim();
			dynamic.timestamp = String.valueOf(System.currentTimeMillis());

			// sendText marks its posts with type "1"; shareInBackground uses "2".
			dynamic.type = "1";

			if (TextUtils.isEmpty(longitude)) {
				dynamic.location = null;
			} else {
				dynamic.location = new UI_ActivityLocationInfo();
				dynamic.location.latitude = latitude;
				dynamic.location.longitude = longitude;
				dynamic.location.locationContent = city + "·" + locationName;
				dynamic.location.locationImg = "";
			}

			if (!TextUtils.isEmpty(content.trim())) {
				try {
					int allow_type = MyApplication.getApplicationInstance().preferences
							.getAllowType();
					int notice_type = MyApplication.getApplicationInstance().preferences
							.getNoticeType();
					new AccountRequest2(this,
							new AccountRequest2.ApiResultCallback() {

								@Override
								public void finish(ApiResult r) {
									// Result code "0" posts message 0 (success); any other code
									// posts 1; a null result or null code posts 4.
									if (r != null && null != r.getResultCode()) {
										if (r.getResultCode().equals("0")) {
											handler.sendEmptyMessage(0);
										} else {
											handler.sendEmptyMessage(1);
										}
									} else {
										handler.sendEmptyMessage(4);
									}
								}

							}).sendBlog(
							AccountData.getInstance().getBindphonenumber(),
							content.trim(), "", "", allow_type, "blog", "",
							FriendCircleSender.companies, dynamic.location);
				} catch (Exception e) {
					e.getStackTrace();
					// An exception while building or starting the request is reported with the
					// same toast as a failed send.
					handler.sendEmptyMessage(1);
				}
			} else {
				handler.sendEmptyMessage(2);
			}
		} else {
			handler.sendEmptyMessage(3);
		}
	}

	public void handleBack() {
		// Only non-whitespace text triggers the confirm dialog; an editor holding just "  " closes
		// right away.
		if (!TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
			showGiveUpDialog();
		} else {
			finish();
		}
	}

	/**
	 * 后台任务进行分享
	 */
	public final void shareInBackground() {
		// shareBlog returns its ApiResult directly, so it runs on a new thread; the outcome goes
		// back to handler as 8 on success or 7 otherwise.
		new Thread() {
			@Override
			public void run() {
				if (dynamic == null) {
					dynamic = new BlogItem();
				}
				dynamic.phone = AccountData.getInstance().getBindphonenumber();

				dynamic.content = contentEdit.getText().toString();
				dynamic.shareTitle = "";
				dynamic.shareDesc = shareContentView.getText().toString();
				dynamic.timestamp = String.valueOf(System.currentTimeMillis());
				dynamic.shareUrl = shareUrl;

				dynamic.extra = "";
				dynamic.type = "2";

				ApiResult r = new BlogApi(FriendCircleSendTxtActivity.this)
				.shareBlog(AccountData.getInstance().getBindphonenumber(),
						"", shareContentView.getText().toString(),
						contentEdit.getText().toString(), "1",
						shareUrl, null, MyApplication
						.getApplicationInstance().preferences.getAllowType(),
						FriendCircleSender.companies);
				// Comparing from the literal means a null result code posts 7 rather than
				// throwing.
				if("0".equals(r.getResultCode())){
					handler.sendEmptyMessage(8);
				}else{
					handler.sendEmptyMessage(7);
				}
			}
		}.start();

	}

	public void showGiveUpDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.fc_title);
		dialog.setMessage(R.string.fc_giveup_edit);
		// The positive button, labelled fc_cancel, only dismisses the dialog and keeps the text.
		dialog.setPositiveButton(R.string.fc_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		// The negative button, labelled fc_confirm, closes the screen and drops the typed text.
		dialog.setNegativeButton(R.string.fc_confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});

		dialog.create().show();
	}
}
