/*
 * Shows a person taken from intent extras (name, mobile, and whether the screen was opened from a
 * QR code) and lets the user add them. setValue starts a user-info request and a nickname lookup
 * on background threads and requests the head image. Each result is posted to AddFriendHandler,
 * whose message codes 0 to 4 update the views on the handler's thread. Adding a person writes a
 * new entry to the system contacts, runs AccountManager's AddFriendTask on a thread, opens the
 * chat screen for that mobile and closes this screen. initView must run before setValue, because
 * the handler writes to the views it looks up.
 */
package com.ralreno.oncon.activity;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.HeadBitmapData;
import com.ralreno.oncon.data.UserInfoData;
import com.ralreno.oncon.data.db.NickNameHelper;
import com.ralreno.oncon.widget.HeadImageView;

import java.lang.ref.WeakReference;

import unnamed.AccountManager;
import unnamed.ApiResult;
import unnamed.AppConfig;
import unnamed.AppSessionManager;
import unnamed.OnconApiClient;
import unnamed.StringUtils3;

public class AddFriendActivity extends BaseActivity implements HeadBitmapData.LoadHeadBitmapCallback {
  /**
   * Filled from the "qrcode_name" and "qrcode_mobile" extras in setValue; both must be non-empty
   * for the add button to work.
   */
  public String contactName;
  public String mobile;
  public boolean fromQrCode;
  public HeadImageView headImage;
  public TextView nicknameView;
  public TextView areaView;
  public RelativeLayout areaLayout;
  /**
   * Created while the activity object is built, so the handler is bound to that thread's looper,
   * and the background threads post to it.
   */
  public AddFriendHandler handler = new AddFriendHandler(this);
  public AccountManager presenter;

  public NickNameHelper nickNameHelper;

  /**
   * Message codes: 0 head image ready, 1 network nickname result, 2 cached nickname, 3 user-info
   * success, 4 user-info failure. Cases 1 and 2 use the outer fields directly; the other cases go
   * through activityRef.
   */
  public class AddFriendHandler extends Handler {

    public WeakReference<AddFriendActivity> activityRef;

    public AddFriendHandler(AddFriendActivity activity) {
      activityRef = new WeakReference<AddFriendActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      AddFriendActivity activity = activityRef.get();
      switch (msg.what) {
        case 0:

          // Passing the mobile back to the head view makes it show that contact's image; the
          // loaded bitmap itself is not passed along.
          activity.headImage.setMobile(activity.mobile);

          break;

        case 1:
          // 如果成功
          ApiResult result = (ApiResult) msg.obj;
          // Status "0" means success, and the result data is then the nickname string.
          if ("0".equalsIgnoreCase(result.getStatus())) {
            String nickname = (String) result.getData();
            nicknameView.setText(nickname);
          } else {
            // A failed lookup toasts only while the nickname field is still empty, so a name
            // already shown is kept without a warning.
            if (TextUtils.isEmpty(nicknameView.getText())) {
              activityRef.get().toastToMessage(R.string.loding_nickname_fail);

            }
          }
          break;

        case 2:
          	    // 加载好友昵称
                String[] ss = nickNameHelper
                    .find(StringUtils3.toNicknameKey(mobile));


                // The first entry of the cache lookup is the stored nickname. When it is null or
                // empty, a loading placeholder is shown until the network result (case 1) arrives.
                if (null==ss[0]|| "".equals(ss[0])) {
                  nicknameView
                           .setText(MyApplication.getApplicationInstance().getResources()
                                 .getString(R.string.loading));


                }else{
                  nicknameView.setText(ss[0]);
                }

          break;

        case 3:
          // 请求联系人信息成功
          activity.hideProgressDialog();
          ApiResult msgResult = (ApiResult) msg.obj;
          // The result data is a UserInfoData. A non-empty district shows the Chinese district
          // name; otherwise the area row is hidden.
          final UserInfoData data = (UserInfoData) msgResult.getData();

          if (!TextUtils.isEmpty(data.district)) {

            activity.areaView.setText(data.district_zh_cn);
          } else {
            activity.areaView.setText("");
            activity.areaLayout.setVisibility(View.GONE);

          }
          break;
        case 4:
          // 请求联系人信息失败
          activity.hideProgressDialog();
          activity.areaLayout.setVisibility(View.GONE);

          ApiResult myResult = (ApiResult) msg.obj;
          // Uses the server's own message when it has one, and a generic no-response text
          // otherwise.
          if (TextUtils.isEmpty(myResult.getMessage())) {
            activity.toastToMessage(
                    activity.getResources().getString(R.string.enter_error_servernoresponse));
          } else {
            activity.toastToMessage(myResult.getMessage());
          }

          break;
        default:
          break;
      }
    }
  }

  @Override
  public void headBitmapLoaded(String mobile, Bitmap bitmap) {
    Message msg = new Message();
    msg.what = 0;
    handler.sendMessage(msg);
  }

  public void initContentView() {
    setContentView(R.layout.activity_addfriend);
  }

  public final void initView() {
    // Nickname cache for the logged-in account's username.
    nickNameHelper = new NickNameHelper(AccountData.getInstance().getUsername());
    headImage = (HeadImageView) findViewById(R.id.add_friend_headpic);
    nicknameView = (TextView) findViewById(R.id.add_friend_nickname_v);
    TextView telView = (TextView) findViewById(R.id.add_friend_tel_v);
    areaView = (TextView) findViewById(R.id.area_value);
    areaLayout = (RelativeLayout) findViewById(R.id.add_friend_area);
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    int id = v.getId();
    if (id == R.id.common_title_TV_left) {
      // When opened from a QR code, back starts the main screen instead of finishing this one.
      if (!fromQrCode) {
        finish();
      } else {
        Intent intent = AppSessionManager.createMainIntent((Context) AddFriendActivity.this);
        startActivity(intent);
      }
    } else if (id == R.id.add_friend_button) {
      try {
        // Steps in order: write the system contact, start the friend request in the background,
        // show the success toast, open the chat for this mobile, then finish. addContact's return
        // value is not checked.
        if (!TextUtils.isEmpty(contactName) && !TextUtils.isEmpty(mobile)) {

          addContact(contactName, mobile);

          new Thread(presenter.new AddFriendTask()).start();
          toastToMessage(getResources().getString(R.string.toast_enter_add_branch_suc));

          Intent newIntent = new Intent(AddFriendActivity.this, IMMessageListActivity.class);
          newIntent.putExtra("data", StringUtils3.toChatData(mobile));
          newIntent.putExtra("key_contactinfo_name", contactName);
          startActivity(newIntent);
          finish();

        } else {
          toastToMessage(getResources().getString(R.string.user_info_flaw));
        }
      } catch (Exception e) {
        e.printStackTrace();
        toastToMessage(getResources().getString(R.string.toast_enter_add_branch_fail_1));
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initContentView();
    initView();
    setValue();
  }

  public final void fetchUserInfo() {
    // Non-cancelable wait dialog; handler case 3 or 4 closes it.
    showProgressDialog(R.string.wait, false);
    new Thread(new Runnable() {
      @Override
      public void run() {
        OnconApiClient client = new OnconApiClient(AddFriendActivity.this);
        ApiResult result = client.getUserInfo(new String[]{mobile});
        // Status "0" is sent as code 3 (success); any other status is sent as code 4 with the same
        // result, so its message can be shown.
        if ("0".equals(result.getStatus())) {
          Message msg = Message.obtain();
          msg.obj = result;
          msg.what = 3;
          handler.sendMessage(msg);
        } else {
          Message msg = Message.obtain();
          msg.obj = result;
          msg.what = 4;
          handler.sendMessage(msg);
        }
      }
    }).start();
  }

  public final void fetchNickname() {
    // With the flag off, neither the cached nor the network nickname is loaded.
    if (AppConfig.nicknameEnabled) {
      new Thread(new Runnable() {

        @Override
        public void run() {

          // The cached nickname (code 2) is posted before the network query, so a name or
          // placeholder shows at once. A null query result posts nothing further.
          Message sendmessage = handler.obtainMessage();
          sendmessage.what = 2;

          handler.sendMessage(sendmessage);

          OnconApiClient client = new OnconApiClient(MyApplication.getApplicationInstance());
          ApiResult nicknameResult = client.queryNickname(mobile);
          if (nicknameResult != null) {
            Message message = handler.obtainMessage();
            message.what = 1;
            message.obj = nicknameResult;
            handler.sendMessage(message);
          }
        }

      }).start();
    }
  }

  public final void setValue() {
    Intent intent = getIntent();
    contactName = intent.getStringExtra("qrcode_name");
    mobile = intent.getStringExtra("qrcode_mobile");
    fromQrCode = intent.getBooleanExtra("isQRCode", false);
    presenter = new AccountManager(AddFriendActivity.this);
    fetchUserInfo();
    fetchNickname();
    // The head image is requested with a key derived from the mobile, and this activity is the
    // callback; completion reaches headBitmapLoaded.
    HeadBitmapData.getInstance().loadHeadBitmap(StringUtils3.toHeadKey(mobile), true, this);
  }

  /**
   * Inserts an empty raw contact to get the id the system assigns, which ContentUris.parseId reads
   * from the returned URI's last segment. It then adds a name row and a mobile phone row tied to
   * that id, skipping either one when its value is empty. Any exception returns false; rows
   * inserted before the failure are left in place.
   */
  public boolean addContact(String contracterName, String clientmobile) {
    try {
      ContentValues values = new ContentValues();
      // 第一步,向RawContacts.CONTENT_URI执行一个空值插入，目的是获取系统返回的rawContactId
      Uri rawContactUri = getContentResolver().insert(RawContacts.CONTENT_URI, values);
      long rawContactId = ContentUris.parseId(rawContactUri);
      if (!TextUtils.isEmpty(contracterName)) {
        // The same ContentValues is reused, so clearing it keeps columns from the previous insert
        // out of this row.
        values.clear();
        // 第二步骤：向data表插入姓名数据，添加一个用户
        values.put(Data.RAW_CONTACT_ID, rawContactId);// 添加联系人id
        values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);// 内容类型，添加手机名字
        values.put(StructuredName.GIVEN_NAME, contracterName);// 名字

        getContentResolver().insert(Data.CONTENT_URI, values);
      }
      if (!TextUtils.isEmpty(clientmobile)) {
        values.clear();
        // 第二步骤：向data表插入电话数据，给刚添加的用户添加电话号码
        values.put(Data.RAW_CONTACT_ID, rawContactId);// 添加联系人id
        values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);// 内容类型，添加手机电话
        values.put(Phone.NUMBER, clientmobile);// 电话号码
        values.put(Phone.TYPE, Phone.TYPE_MOBILE);// 电话类型

        getContentResolver().insert(Data.CONTENT_URI, values);
      }

      return true;
    } catch (Exception ex) {
      return false;
    }
  }
}
