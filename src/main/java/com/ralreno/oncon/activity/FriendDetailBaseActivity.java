/*
 * Shows one contact's detail screen: it fills the views from a person record passed in the intent,
 * then starts background work whose results come back as numbered messages to MessageHandler,
 * which updates the views on the main thread. initController and initViews must run before
 * setValues, because setValues uses friendController, memberHelper, presenceManager, headImage and
 * nameText. setValues sets off a chain: the visibility check posts message 18, case 18 calls
 * loadRelationState, and that posts message 1, 2 or 3; cases 2 and 3 read presenceState, which the
 * same visibility callback sets before posting 18. The user-info query posts 19, and case 19
 * stores enterName and then starts AuthStateTask, which reads enterName. friendMobile,
 * linkManFriend, relationState and presenceState are shared by the click handlers, the listeners
 * and the handler.
 */
package com.ralreno.oncon.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.friendcircle.UI_MyDomainActivity;
import com.ralreno.oncon.api.core.sip.http.NetworkGetManager;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.HeadBitmapData;
import com.ralreno.oncon.data.LinkManFriend;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonInfoData;
import com.ralreno.oncon.data.db.FaceHelper;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.widget.HeadImageView;
import com.ralreno.oncon.widget.TitleView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.ImageLoader;
import unnamed.PhotoItem;
import unnamed.IMManager;
import unnamed.ConfAuthenticator;
import unnamed.AppConfig;
import unnamed.ApiClient;
import unnamed.CallLauncher;
import unnamed.StoragePaths;
import unnamed.LinkManManager;
import unnamed.HttpRequestSender;
import unnamed.HttpConnection;
import unnamed.HttpClientFactory;
import unnamed.AppSessionManager;
import unnamed.FriendCircleClient;
import unnamed.ApiResult;
import unnamed.ShareManager;
import unnamed.NetworkUtil;
import unnamed.ContactNameResolver;
import unnamed.StringUtils3;
import unnamed.MemberListAdapter;

/**
 * Implements two callbacks, one for a loaded head bitmap and one for a relation-state change, and
 * both only post messages to messageHandler.
 */
public class FriendDetailBaseActivity extends BaseActivity implements HeadBitmapData.LoadHeadBitmapCallback, ConfAuthenticator.RelationListener {
   public TextView chatOrInviteText;
   public TextView inviteText;
   public ListView mobileListView;
   public MemberListAdapter memberAdapter;
   /**
    * Built when the field is initialised, so messages can be posted as soon as the activity
    * exists; it holds the activity only weakly.
    */
   public MessageHandler messageHandler = new MessageHandler(this);
   public PersonInfoData personInfo;
   public TitleView titleView;
   public FriendCircleClient remoteInfoQuery;
   public ImageView addContactIcon;
   public LinearLayout domainLayout;
   public ImageView personAuthIcon;
   public ImageView enterAuthIcon;
   public ImageView fcItemIcon1;
   public ImageView fcItemIcon2;
   public ImageView fcItemIcon3;
   /**
    * Set in setValues: a friend-circle person's mobile is used as given, any other is passed
    * through StringUtils3.formatMobile. Every listener match compares against it ignoring case.
    */
   public String friendMobile;
   public LinkManManager friendController;
   /**
    * The saved contact record for friendMobile, or null. When null, the add icon adds a contact;
    * otherwise it removes this record. A non-empty remark on it takes the place of the person's
    * name.
    */
   public LinkManFriend linkManFriend;
   /**
    * Registered in setListeners and removed in onDestroy, so events for other numbers are ignored
    * by the mobile comparisons below.
    */
   public LinkManManager.FriendListener friendListener = new LinkManManager.FriendListener() {
      public void onFriendAdded(LinkManFriend friend) {
         if(friend != null) {
            if(friend.mobile.equalsIgnoreCase(FriendDetailBaseActivity.this.friendMobile)) {
               FriendDetailBaseActivity.this.updateAddButton(true);
               FriendDetailBaseActivity.this.linkManFriend = friend;
            }
         }
      }

      // Scans the list in order and stops at the first entry whose mobile matches, so duplicates
      // don't matter. A null list leaves the button as it is, and linkManFriend is not assigned
      // here.
      public void onFriendsLoaded(List<LinkManFriend> friends) {
         if(friends != null) {
            LinkManFriend found = null;
            for(LinkManFriend friend : friends) {
               if(friend.mobile.equalsIgnoreCase(FriendDetailBaseActivity.this.friendMobile)) {
                  found = friend;
                  break;
               }
            }

            FriendDetailBaseActivity.this.updateAddButton(found != null);
         }
      }

      // Removing this number's contact turns the icon back to "add" and clears linkManFriend, so
      // the next click adds the contact again.
      public void onFriendDeleted(LinkManFriend friend) {
         if(friend != null && friend.mobile.equalsIgnoreCase(FriendDetailBaseActivity.this.friendMobile)) {
            FriendDetailBaseActivity.this.updateAddButton(false);
            FriendDetailBaseActivity.this.linkManFriend = null;
         }
      }

      // An update for this number keeps the contact saved: the button stays on "remove" and
      // linkManFriend takes the updated record.
      public void onFriendUpdated(LinkManFriend friend) {
         if(friend != null) {
            if(friend.mobile.equalsIgnoreCase(FriendDetailBaseActivity.this.friendMobile)) {
               FriendDetailBaseActivity.this.updateAddButton(true);
               FriendDetailBaseActivity.this.linkManFriend = friend;
            }
         }
      }
   };
   public NetworkUtil connectionChecker;
   public HeadImageView headImage;
   public AlertDialog.Builder alertBuilder;
   public TextView nameText;
   public TextView sexText;
   public ImageView enterNameIcon;
   public TextView enterNameText;
   public String enterName;
   public TextView networkText;
   public ImageView remarkEditIcon;
   /**
    * Written by loadRelationState and onRelationStateChanged. Any state other than registered is
    * stored as unregistered. The right title button opens the settings screen only while this is
    * registered.
    */
   public String relationState;
   public boolean returnToMain;
   public MemberHelper memberHelper;
   /**
    * Starts at 1 and is replaced by the value from the visibility check. Cases 2 and 3 show the
    * invite controls only when it is 0, so they stay hidden until the check reports 0.
    */
   public int presenceState = 1;
   public ApiClient requestHelper;
   public ContactNameResolver presenceManager;

   /**
    * Public wrapper that the add and delete callbacks use to reach updateAddButton.
    */
   public void setAddButtonVisible(boolean showRemove) {
      this.updateAddButton(showRemove);
   }

   public TextView getNetworkText() {
      return this.networkText;
   }

   public ImageView getFcItemIcon1() {
      return this.fcItemIcon1;
   }

   public ImageView getFcItemIcon2() {
      return this.fcItemIcon2;
   }

   public ImageView getFcItemIcon3() {
      return this.fcItemIcon3;
   }

   public ListView getMobileListView() {
      return this.mobileListView;
   }

   /**
    * Public entry used by case 18 to start the relation lookup.
    */
   public void refreshRelationState() {
      this.loadRelationState();
   }

   public TextView getSexText() {
      return this.sexText;
   }

   public ImageView getEnterNameIcon() {
      return this.enterNameIcon;
   }

   public int getPresenceState() {
      return this.presenceState;
   }

   public TextView getEnterNameText() {
      return this.enterNameText;
   }

   public ImageView getPersonAuthIcon() {
      return this.personAuthIcon;
   }

   public ImageView getEnterAuthIcon() {
      return this.enterAuthIcon;
   }

   public MessageHandler getMessageHandler() {
      return this.messageHandler;
   }

   public ApiClient getRequestHelper() {
      return this.requestHelper;
   }

   public PersonInfoData getPersonInfo() {
      return this.personInfo;
   }

   public HeadImageView getHeadImage() {
      return this.headImage;
   }

   public TextView getChatOrInviteText() {
      return this.chatOrInviteText;
   }

   public TextView getInviteText() {
      return this.inviteText;
   }

   public TitleView getTitleView() {
      return this.titleView;
   }

   public ImageView getAddContactIcon() {
      return this.addContactIcon;
   }

   /**
    * The bitmap argument is not used: message 0 makes the head view rebind to friendMobile on the
    * main thread, and it picks up the loaded picture from there.
    */
   public void headBitmapLoaded(String mobile, Bitmap headBitmap) {
      Message msg = new Message();
      msg.what = 0;
      this.messageHandler.sendMessage(msg);
   }

   /**
    * Must run before setValues, which dereferences friendController, memberHelper and
    * presenceManager. The CallLauncher is built here and not kept in a field.
    */
   public void initController() {
      this.friendController = new LinkManManager(this);
      new CallLauncher(this);
      this.connectionChecker = new NetworkUtil(this);
      this.memberHelper = new MemberHelper(AccountData.getInstance().getUsername());
      // This callback overrides nothing, so remoteInfoQuery is only used here for the synchronous
      // getSpacePics call.
      this.remoteInfoQuery = new FriendCircleClient(this, new HttpRequestSender.RequestCallback() {
      });
      this.presenceManager = IMManager.getInstance().getContactManager();
      this.requestHelper = new ApiClient(this);
   }

   /**
    * Binds the views to fields. It must run before setValues, refreshAddContactButton or any
    * handler message, since they all dereference these fields.
    */
   public void initViews() {
      this.remarkEditIcon = (ImageView)this.findViewById(R.id.detail_remark_edit);
      this.titleView = (TitleView)this.findViewById(R.id.title);
      this.headImage = (HeadImageView)this.findViewById(R.id.detail_headpic);
      this.nameText = (TextView)this.findViewById(R.id.detail_name);
      TextView mobileText = (TextView)this.findViewById(R.id.labelDetail);
      this.chatOrInviteText = (TextView)this.findViewById(R.id.friend_detail_TV_ChatOrInvite);
      LinearLayout labelLayout = (LinearLayout)this.findViewById(R.id.labelLayout);
      this.inviteText = (TextView)this.findViewById(R.id.InviteText_TV);
      this.personAuthIcon = (ImageView)this.findViewById(R.id.person_auth);
      this.enterAuthIcon = (ImageView)this.findViewById(R.id.enter_auth);
      // The right title image, which leads to the settings screen, is shown only when the
      // contact-setting feature is on.
      if(AppConfig.contactSettingEnabled) {
         this.titleView.setRightImgVisible(true);
      } else {
         this.titleView.setRightImgVisible(false);
      }

      this.mobileListView = (ListView)this.findViewById(R.id.friend_detail_LV_mobile);
      View driverHiden = this.findViewById(R.id.drvier_view);
      this.domainLayout = (LinearLayout)this.findViewById(R.id.person_domain);
      // The friend-circle entry is visible only when the feature is on and the app type is not
      // "9999".
      if(AppConfig.friendCircleEnabled) {
         if("9999".equals(MyApplication.getApplicationInstance().preferences.getAppType())) {
            this.domainLayout.setVisibility(View.GONE);
         } else {
            this.domainLayout.setVisibility(View.VISIBLE);
         }
      } else {
         this.domainLayout.setVisibility(View.GONE);
      }

      this.fcItemIcon1 = (ImageView)this.findViewById(R.id.fc_item_item1);
      this.fcItemIcon2 = (ImageView)this.findViewById(R.id.fc_item_item2);
      this.fcItemIcon3 = (ImageView)this.findViewById(R.id.fc_item_item3);
      this.addContactIcon = (ImageView)this.findViewById(R.id.friend_detail_add_Top_contact);
      this.alertBuilder = new AlertDialog.Builder(this);
      this.alertBuilder.setTitle(R.string.sip_status_invalid);
      this.alertBuilder.setCancelable(true);
      this.networkText = (TextView)this.findViewById(R.id.network);
      this.sexText = (TextView)this.findViewById(R.id.detail_sex);
      this.enterNameIcon = (ImageView)this.findViewById(R.id.detail_entername_ic);
      this.enterNameText = (TextView)this.findViewById(R.id.detail_entername);
   }

   /**
    * -1 is Activity.RESULT_OK. Request code 1001 comes from the remark-edit click: the "remark"
    * extra is copied into linkManFriend and the displayed name is redrawn.
    */
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      if(resultCode == -1) {
         switch(requestCode) {
         case 1001:
            this.linkManFriend.remark = data.getStringExtra("remark");
            this.refreshNameText();
         default:
         }
      }
   }

   /**
    * Dispatches on the id of the clicked view. The super call runs first, so BaseActivity handling
    * happens before the branches below.
    */
   public void onClick(View view) {
      super.onClick(view);
      int id = view.getId();
      if(id == R.id.common_title_TV_left) {
         // With returnToMain set, the back button opens the main screen instead of just finishing
         // this one.
         if(!this.returnToMain) {
            this.finish();
         } else {
            this.startActivity(AppSessionManager.createMainIntent((Context)this));
         }
      } else if(id == R.id.common_title_TV_right) {
         if(ConfAuthenticator.STATE_REGISTERED.equals(this.relationState)) {
            Intent intent1 = new Intent(this, ContactDetailRightSettingActivity.class);
            intent1.putExtra("mobile", this.friendMobile);
            this.startActivity(intent1);
         }
      } else if(id == R.id.friend_detail_TV_ChatOrInvite) {
         TextView text = (TextView)view;
         // Chat or invite is decided by the label now on the view, which handler cases 1, 2 and 3
         // set: "chat" opens the message list for friendMobile, "invite" shares the template to
         // it.
         if(text.getText().equals(this.getString(R.string.chat))) {
            Intent intent = new Intent(this, IMMessageListActivity.class);
            intent.putExtra("data", this.friendMobile);
            intent.putExtra("key_contactinfo_name", this.personInfo.name);
            this.startActivity(intent);
         } else if(text.getText().equals(this.getString(R.string.invite))) {
            ShareManager.getInstance(this).shareViaTemplate(this.friendMobile);
         }
      } else if(id == R.id.detail_headpic) {
         Intent intenthead = new Intent(this, HeadBigActivity.class);
         intenthead.putExtra("data", this.friendMobile);
         intenthead.putExtra("person", this.personInfo);
         this.startActivity(intenthead);
         this.overridePendingTransition(R.anim.slide_in_left_top, R.anim.slide_out_left);
      } else if(id == R.id.friend_detail_add_Top_contact) {
         // Toggles on linkManFriend. On success only the icon changes here; linkManFriend itself
         // is not assigned in this branch and changes through friendListener or setValues.
         if(this.linkManFriend == null) {
            this.friendController.addFriend(this.friendMobile, this.personInfo.name, new LinkManManager.AddListener() {
               public void onResult(boolean success) {
                  if(success) {
                     FriendDetailBaseActivity.this.setAddButtonVisible(true);
                  }

               }
            });
         } else {
            this.friendController.deleteFriend(this.linkManFriend.id, new LinkManManager.DeleteListener() {
               public void onResult(boolean success) {
                  if(success) {
                     FriendDetailBaseActivity.this.setAddButtonVisible(false);
                  }

               }
            });
         }
      } else if(id == R.id.detail_remark_edit) {
         // Opens the contact editor on the current record. The edited remark comes back through
         // onActivityResult with request code 1001.
         Intent intent = new Intent(this, AddLinkmanActivity.class);
         intent.putExtra("mode", "edit");
         intent.putExtra("data", this.linkManFriend);
         this.startActivityForResult(intent, 1001);
      }

   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   /**
    * Removes the listener added in setListeners, so the static LinkManManager list stops calling
    * into this finished activity.
    */
   public void onDestroy() {
      super.onDestroy();
      ShareManager.reset();
      LinkManManager.removeListener(this.friendListener);
   }

   public void onPairsLoaded(List<String[]> pairs) {
   }

   /**
    * Uses the same mapping as loadRelationState: registered posts 1, unregistered posts 2, and any
    * other state posts 3 and is stored as unregistered.
    */
   public void onRelationStateChanged(String mobile, String state) {
      if(ConfAuthenticator.STATE_REGISTERED.equals(state)) {
         Message msg2 = new Message();
         msg2.what = 1;
         this.messageHandler.sendMessage(msg2);
         this.relationState = ConfAuthenticator.STATE_REGISTERED;
      } else if(ConfAuthenticator.STATE_UNREGISTERED.equals(state)) {
         Message msg1 = new Message();
         msg1.what = 2;
         this.messageHandler.sendMessage(msg1);
         this.relationState = ConfAuthenticator.STATE_UNREGISTERED;
      } else {
         Message msg = new Message();
         msg.what = 3;
         this.messageHandler.sendMessage(msg);
         this.relationState = ConfAuthenticator.STATE_UNREGISTERED;
      }

   }

   /**
    * Registers friendListener, which onDestroy removes. The domain click reads personInfo when
    * clicked, so it sees any name that setValues replaced.
    */
   public void setListeners() {
      this.domainLayout.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            Intent intent = new Intent(FriendDetailBaseActivity.this, UI_MyDomainActivity.class);
            intent.putExtra("domain_mobile", FriendDetailBaseActivity.this.friendMobile);
            intent.putExtra("domain_name", FriendDetailBaseActivity.this.getPersonInfo().name);
            intent.putExtra("avatar_url", FriendDetailBaseActivity.this.getPersonInfo().avatarUrl);
            intent.putExtra("large_avatar_url", FriendDetailBaseActivity.this.getPersonInfo().largeAvatarUrl);
            FriendDetailBaseActivity.this.startActivity(intent);
         }
      });
      LinkManManager.addListener(this.friendListener);
   }

   /**
    * Runs on a new thread because getSpacePics is a synchronous network call. Message 13 is posted
    * only when the network is up and the status is "0"; otherwise nothing is posted and the three
    * icons keep their layout visibility.
    */
   public final void loadHeadPicList(final String mobile) {
      (new Thread(new Runnable() {
         public void run() {
            if(FriendDetailBaseActivity.this.connectionChecker.isNetworkAvailable()) {
               ApiResult result = FriendDetailBaseActivity.this.remoteInfoQuery.getSpacePics(mobile);
               if(result != null && result.getStatus() != null && "0".equals(result.getStatus())) {
                  Message msg = new Message();
                  msg.what = 13;
                  msg.obj = result.getData();
                  FriendDetailBaseActivity.this.messageHandler.sendMessage(msg);
               }
            }

         }
      })).start();
   }

   /**
    * The person comes from the "person" extra, or else from the "memberToDetail" extra's mobile
    * and name. With neither extra it stays an empty PersonInfoData.
    */
   public void setValues() {
      if(this.getIntent().hasExtra("person")) {
         this.personInfo = (PersonInfoData)this.getIntent().getSerializableExtra("person");
      } else {
         this.personInfo = new PersonInfoData();
         MemberData memberInfo;
         if(this.getIntent().hasExtra("memberToDetail")) {
            memberInfo = (MemberData)this.getIntent().getSerializableExtra("memberToDetail");
            this.personInfo.mobile = memberInfo.mobile;
            this.personInfo.name = memberInfo.name;
         }
      }

      if(this.personInfo.isFriendCircle) {
         this.friendMobile = this.personInfo.mobile;
      } else {
         this.friendMobile = StringUtils3.formatMobile(this.personInfo.mobile);
      }

      // The saved contact is looked up before refreshNameText, so a remark is shown from the first
      // draw.
      this.linkManFriend = this.friendController.getFriendByMobile(this.friendMobile);
      this.refreshNameText();
      if(AppConfig.friendCircleEnabled) {
         this.loadHeadPicList(this.friendMobile);
      }

      // A blank friendMobile skips the visibility check and the avatar, so message 18 is never
      // posted and the relation state is never loaded.
      if(!StringUtils3.isBlank(this.friendMobile)) {
         // Passes personInfo.mobile as given, not the formatted friendMobile. The callback may
         // arrive off the main thread, so it only stores the value and posts message 18.
         this.presenceManager.checkVisible(this.personInfo.mobile, new ContactNameResolver.VisibilityCallback() {
            public void onVisibility(int visibility) {
               FriendDetailBaseActivity.this.presenceState = visibility;
               FriendDetailBaseActivity.this.messageHandler.obtainMessage(18, Integer.valueOf(visibility)).sendToTarget();
            }
         });
         // With an avatar URL, Glide loads it into the head view with qmen as a placeholder.
         // Otherwise the head bitmap cache loads by mobile and reports back through
         // headBitmapLoaded.
         if(!TextUtils.isEmpty(this.personInfo.avatarUrl)) {
            FaceHelper.loadPicByGlide(this, this.personInfo.avatarUrl, "", R.drawable.qmen, this.headImage);
         } else {
            this.headImage.setMobile(this.friendMobile);
            HeadBitmapData.getInstance().loadHeadBitmap(this.friendMobile, true, this);
         }
      }

      // When the local member table has this mobile, its name replaces personInfo.name. Later
      // users read that field: the chat intent, the case 18 adapter and the domain intent.
      MemberData member = this.memberHelper.getMemberByMobile(this.personInfo.mobile);
      if(member != null) {
         String enterCode = member.enter_code;
         String depId = member.deptid;
         String empId = member.empid;
         this.personInfo.name = member.name;
      }

      // Network-type lookup runs only when the feature is on; its one visible effect is message
      // 10.
      if(AppConfig.networkStateEnabled) {
         (new NetworkTypeTask()).execute(new String[0]);
      }

      // Queries user info on a new thread. The result is posted as message 19 even when null, and
      // case 19 then skips the user fields.
      this.refreshAddContactButton();
      (new Thread() {
         public void run() {
            ApiResult userInfoResult = FriendDetailBaseActivity.this.getRequestHelper().queryUserInfo(FriendDetailBaseActivity.this.friendMobile, "1");
            FriendDetailBaseActivity.this.getMessageHandler().obtainMessage(19, userInfoResult).sendToTarget();
         }
      }).start();
   }

   /**
    * Registers this activity for later relation changes, then reads the current relation and maps
    * it the same way as onRelationStateChanged: registered to 1, unregistered to 2, anything else
    * to 3 and stored as unregistered.
    */
   public final void loadRelationState() {
      ConfAuthenticator authenticator = new ConfAuthenticator(this, AccountData.getInstance().getUsername());
      authenticator.setRelationListener(this);
      String relation = authenticator.getRelation(this.friendMobile);
      if(ConfAuthenticator.STATE_REGISTERED.equals(relation)) {
         Message msg2 = new Message();
         msg2.what = 1;
         this.messageHandler.sendMessage(msg2);
         this.relationState = ConfAuthenticator.STATE_REGISTERED;
      } else if(ConfAuthenticator.STATE_UNREGISTERED.equals(relation)) {
         Message msg1 = new Message();
         msg1.what = 2;
         this.messageHandler.sendMessage(msg1);
         this.relationState = ConfAuthenticator.STATE_UNREGISTERED;
      } else {
         Message msg = new Message();
         msg.what = 3;
         this.messageHandler.sendMessage(msg);
         this.relationState = ConfAuthenticator.STATE_UNREGISTERED;
      }

   }

   /**
    * With the top-contact feature on, a known contact shows the "remove" state at once; otherwise
    * a friend refresh is requested, and its result arrives through friendListener.onFriendsLoaded.
    * With the feature off the icon is hidden.
    */
   public final void refreshAddContactButton() {
      if(AppConfig.topContactEnabled) {
         if(this.linkManFriend != null) {
            this.updateAddButton(true);
         } else {
            this.friendController.refreshFriends(false, true);
         }
      } else {
         this.addContactIcon.setVisibility(View.GONE);
      }

   }

   /**
    * The same item.small name is appended to both the remote base URL and the local cache folder.
    * For example "a.jpg" gives friendCircleImageUrl + "a.jpg" and friendCircleDir + "a.jpg", with
    * defaultpic shown until it loads.
    */
   public final void loadAvatar(PhotoItem item, ImageView imageView) {
      ImageLoader.loadImage(AppConfig.friendCircleImageUrl + item.small, StoragePaths.friendCircleDir + item.small, R.drawable.defaultpic, imageView);
   }

   /**
    * A non-empty remark on the saved contact wins. Otherwise the person's name is shown, even when
    * linkManFriend is null.
    */
   public final void refreshNameText() {
      boolean hasRemark = this.linkManFriend != null && !TextUtils.isEmpty(this.linkManFriend.remark);
      this.nameText.setText(hasRemark?this.linkManFriend.remark:this.personInfo.name);
   }

   /**
    * Always makes the icon visible. showRemove true means the contact is saved: the icon shows
    * cancel and the remark editor is offered. False shows add and hides the remark editor.
    */
   public final void updateAddButton(boolean showRemove) {
      this.addContactIcon.setVisibility(View.VISIBLE);
      if(showRemove) {
         this.addContactIcon.setImageResource(R.drawable.contact_cancel);
         this.remarkEditIcon.setVisibility(View.VISIBLE);
      } else {
         this.addContactIcon.setImageResource(R.drawable.contact_add);
         this.remarkEditIcon.setVisibility(View.GONE);
      }

   }

   /**
    * Looks up the person and enterprise auth state. Its params are the mobile and the area code
    * taken from case 19, in that order.
    */
   public class AuthStateTask extends AsyncTask<String, Integer, ApiResult> {
      /**
       * Any exception is logged and null is returned, so onPostExecute sees null.
       */
      public ApiResult doInBackground(String... params) {
         ApiResult result = null;

         try {
            ApiClient client = new ApiClient(FriendDetailBaseActivity.this);
            result = client.queryAuthState(params[0], params[1]);
         } catch (Exception e) {
            Log.logException(e);
         }

         return result;
      }

      public void onPostExecute(ApiResult result) {
         // Everything runs inside a Throwable catch: a null result or a bad JSON field is only
         // logged and the icons stay as they are.
         try {
            if("0".equalsIgnoreCase(result.getStatus()) && result.getData() != null && result.getData() instanceof JSONObject) {
               JSONObject json = (JSONObject)result.getData();
               // The person auth icon is set only when case 19 stored no enterprise name: "0"
               // shows the unauthenticated badge, "1" the authenticated one, and other values
               // change nothing.
               if(json.has("userAuthState") && TextUtils.isEmpty(FriendDetailBaseActivity.this.enterName)) {
                  if("0".equalsIgnoreCase(json.getString("userAuthState"))) {
                     if(FriendDetailBaseActivity.this.getPersonAuthIcon() != null) {
                        FriendDetailBaseActivity.this.getPersonAuthIcon().setVisibility(View.VISIBLE);
                        FriendDetailBaseActivity.this.getPersonAuthIcon().setImageResource(R.drawable.ic_frienddetail_person_unauth);
                     }
                  } else if("1".equalsIgnoreCase(json.getString("userAuthState")) && FriendDetailBaseActivity.this.getPersonAuthIcon() != null) {
                     FriendDetailBaseActivity.this.getPersonAuthIcon().setVisibility(View.VISIBLE);
                     FriendDetailBaseActivity.this.getPersonAuthIcon().setImageResource(R.drawable.ic_frienddetail_person_auth);
                  }
               }

               // The enterprise badge is shown only for "1"; any other value leaves it as laid
               // out.
               if(json.has("enterAuthState") && "1".equalsIgnoreCase(json.getString("enterAuthState")) && FriendDetailBaseActivity.this.getEnterAuthIcon() != null) {
                  FriendDetailBaseActivity.this.getEnterAuthIcon().setVisibility(View.VISIBLE);
                  FriendDetailBaseActivity.this.getEnterAuthIcon().setImageResource(R.drawable.ic_frienddetail_enter_auth);
               }
            }
         } catch (Throwable e) {
            Log.logException(e);
         }

      }

      public void onProgressUpdate(Integer... values) {
      }
   }

   /**
    * The String result is always "" and is ignored; the task's only effect is posting message 10.
    */
   public class NetworkTypeTask extends AsyncTask<String, Integer, String> {
      public String doInBackground(String... params) {
         try {
            this.fetchNetworkType();
         } catch (Exception e) {
            Log.error(AppConfig.logTag, e.getMessage(), e);
         }
         return "";
      }

      /**
       * Sends the request built from friendMobile with a 5-second timeout. Message 10 is posted
       * only when the status is "200" and the network is 3g, 4g or wifi, ignoring case. For
       * example "200" with "2g" posts nothing, and the network label stays as laid out.
       */
      public final void fetchNetworkType() {
         String url = AppConfig.networkQueryUrl;
         NetworkGetManager getManager = new NetworkGetManager(FriendDetailBaseActivity.this.friendMobile);
         HttpConnection client = HttpClientFactory.create(url);
         client.setTimeout(5000);
         InputStream in = client.request(getManager.toString());
         if(in != null) {
            getManager.response(in);
            String status = getManager.getStatus();
            if(!TextUtils.isEmpty(status)) {
               if(!"200".equals(status)) {
                  return;
               }

               String netType = getManager.getNetwork();
               if(!"3g".equalsIgnoreCase(netType) && !"4g".equalsIgnoreCase(netType) && !"wifi".equalsIgnoreCase(netType)) {
                  return;
               }

               FriendDetailBaseActivity.this.getMessageHandler().obtainMessage(10).sendToTarget();
            }
         }

      }

      public void onProgressUpdate(Integer... values) {
      }

      public void onPostExecute(String result) {
      }
   }

   // Applies the results of background work to the views on the main thread.
   public class MessageHandler extends Handler {
      /**
       * A weak reference lets the activity be collected while messages are still queued.
       */
      public WeakReference<FriendDetailBaseActivity> activityRef;

      public MessageHandler(FriendDetailBaseActivity activity) {
         this.activityRef = new WeakReference<>(activity);
      }

      public void handleMessage(Message msg) {
         FriendDetailBaseActivity activity = this.activityRef.get();
         switch(msg.what) {
         // Posted by headBitmapLoaded: rebinding the mobile makes the head view show the picture
         // now in the cache.
         case 0:
            activity.getHeadImage().setMobile(activity.friendMobile);
            break;
         // Registered relation: chat is offered and the separate invite text is hidden. The
         // settings image is set unless the friend is the user's own bound number.
         case 1:
            activity.getChatOrInviteText().setVisibility(View.VISIBLE);
            activity.getChatOrInviteText().setText(R.string.chat);
            activity.getChatOrInviteText().setClickable(true);
            activity.getInviteText().setVisibility(View.GONE);
            if(AppConfig.topContactEnabled) {
               activity.getAddContactIcon().setVisibility(View.VISIBLE);
            }

            String nativeNumber = AccountData.getInstance().getBindphonenumber();
            if(!activity.friendMobile.equals(nativeNumber) && AppConfig.contactSettingEnabled) {
               activity.getTitleView().setRightImg(R.drawable.ic_scan);
            }
            break;
         // Unregistered: the invite is offered only when the visibility check returned 0;
         // otherwise both chat and invite are hidden.
         case 2:
            if(FriendDetailBaseActivity.this.getPresenceState() == 0) {
               activity.getChatOrInviteText().setVisibility(View.VISIBLE);
               activity.getChatOrInviteText().setText(R.string.invite);
               activity.getChatOrInviteText().setClickable(true);
               activity.getInviteText().setVisibility(View.VISIBLE);
            } else {
               activity.getChatOrInviteText().setVisibility(View.GONE);
               activity.getInviteText().setVisibility(View.GONE);
            }
            break;
         // Unknown relation, stored as unregistered, gets the same display as case 2.
         case 3:
            if(FriendDetailBaseActivity.this.getPresenceState() == 0) {
               activity.getChatOrInviteText().setVisibility(View.VISIBLE);
               activity.getChatOrInviteText().setText(R.string.invite);
               activity.getChatOrInviteText().setClickable(true);
               activity.getInviteText().setVisibility(View.VISIBLE);
            } else {
               activity.getChatOrInviteText().setVisibility(View.GONE);
               activity.getInviteText().setVisibility(View.GONE);
            }
            break;
         // Expects an ApiResult in obj; status "0" toasts success and any other status toasts
         // failure.
         case 5:
            if("0".equals(((ApiResult)msg.obj).getStatus())) {
               activity.toastToMessage(activity.getString(R.string.invite) + activity.getString(R.string.success));
            } else {
               activity.toastToMessage(activity.getString(R.string.invite) + activity.getString(R.string.fail));
            }
            break;
         // Cases 6 to 9 close the progress dialog and toast the result of an add or cancel
         // attention action.
         case 6:
            activity.hideProgressDialog();
            activity.toastToMessage(R.string.attention_add_suc);
            break;
         case 7:
            activity.hideProgressDialog();
            activity.toastToMessage(R.string.attention_add_fail);
            break;
         case 8:
            activity.hideProgressDialog();
            activity.toastToMessage(R.string.attention_cancel_suc);
            break;
         case 9:
            activity.hideProgressDialog();
            activity.toastToMessage(activity.getString(R.string.cancel_attention) + activity.getString(R.string.fail));
            break;
         // Posted by NetworkTypeTask when the friend's network is 3g, 4g or wifi.
         case 10:
            activity.getNetworkText().setVisibility(View.VISIBLE);
            break;
         // Cases 11 and 12 close the progress dialog and show the failure toast whether or not obj
         // holds text.
         case 11:
            if(!StringUtils3.isBlank((String)msg.obj)) {
               activity.hideProgressDialog();
               activity.toastToMessage(R.string.attention_add_fail);
            } else {
               activity.hideProgressDialog();
               activity.toastToMessage(R.string.attention_add_fail);
            }
            break;
         case 12:
            if(!StringUtils3.isBlank((String)msg.obj)) {
               activity.hideProgressDialog();
               activity.toastToMessage(activity.getString(R.string.cancel_attention) + activity.getString(R.string.fail));
            } else {
               activity.hideProgressDialog();
               activity.toastToMessage(activity.getString(R.string.cancel_attention) + activity.getString(R.string.fail));
            }
            break;
         case 13:
            // The list comes from getSpacePics data. At most three icons are filled, and
            // entries past index 2 are ignored. Sizes above 3 leave icon visibility as laid out,
            // while the first three still load.
            ArrayList nick = (ArrayList)msg.obj;
            if(nick == null) {
               FriendDetailBaseActivity.this.getFcItemIcon1().setVisibility(View.GONE);
               FriendDetailBaseActivity.this.getFcItemIcon2().setVisibility(View.GONE);
               FriendDetailBaseActivity.this.getFcItemIcon3().setVisibility(View.GONE);
            } else {
               if(nick.size() == 0) {
                  FriendDetailBaseActivity.this.getFcItemIcon1().setVisibility(View.GONE);
                  FriendDetailBaseActivity.this.getFcItemIcon2().setVisibility(View.GONE);
                  FriendDetailBaseActivity.this.getFcItemIcon3().setVisibility(View.GONE);
               } else if(nick.size() == 1) {
                  FriendDetailBaseActivity.this.getFcItemIcon1().setVisibility(View.VISIBLE);
                  FriendDetailBaseActivity.this.getFcItemIcon2().setVisibility(View.GONE);
                  FriendDetailBaseActivity.this.getFcItemIcon3().setVisibility(View.GONE);
               } else if(nick.size() == 2) {
                  FriendDetailBaseActivity.this.getFcItemIcon1().setVisibility(View.VISIBLE);
                  FriendDetailBaseActivity.this.getFcItemIcon2().setVisibility(View.VISIBLE);
                  FriendDetailBaseActivity.this.getFcItemIcon3().setVisibility(View.GONE);
               } else if(nick.size() == 3) {
                  FriendDetailBaseActivity.this.getFcItemIcon1().setVisibility(View.VISIBLE);
                  FriendDetailBaseActivity.this.getFcItemIcon2().setVisibility(View.VISIBLE);
                  FriendDetailBaseActivity.this.getFcItemIcon3().setVisibility(View.VISIBLE);
               }

               // Walks the whole list, but only indexes 0 to 2 map to an icon. Null entries skip
               // their icon, which keeps the visibility set above.
               for(int i = 0; i < nick.size(); ++i) {
                  PhotoItem item = (PhotoItem)nick.get(i);
                  if(item != null) {
                     if(i == 0) {
                        FriendDetailBaseActivity.this.loadAvatar(item, FriendDetailBaseActivity.this.getFcItemIcon1());
                     } else if(i == 1) {
                        FriendDetailBaseActivity.this.loadAvatar(item, FriendDetailBaseActivity.this.getFcItemIcon2());
                     } else if(i == 2) {
                        FriendDetailBaseActivity.this.loadAvatar(item, FriendDetailBaseActivity.this.getFcItemIcon3());
                     }
                  }
               }
            }
            break;
         // Posted after the visibility check. It builds a one-row adapter for the person's mobile,
         // shows invite in that row when visibility is 0, then either loads the relation state or
         // hides chat and invite when relation checking is off.
         case 18:
            Integer visibility = (Integer)msg.obj;
            List<String> contacts = new ArrayList<>();
            contacts.add(FriendDetailBaseActivity.this.getPersonInfo().mobile);
            FriendDetailBaseActivity.this.memberAdapter = new MemberListAdapter(FriendDetailBaseActivity.this, contacts, FriendDetailBaseActivity.this.getPersonInfo().name);
            FriendDetailBaseActivity.this.memberAdapter.setShowInvite(visibility.intValue() == 0);
            FriendDetailBaseActivity.this.getMobileListView().setAdapter(FriendDetailBaseActivity.this.memberAdapter);
            if(AppConfig.relationCheckEnabled) {
               FriendDetailBaseActivity.this.refreshRelationState();
            } else {
               FriendDetailBaseActivity.this.getChatOrInviteText().setVisibility(View.GONE);
               FriendDetailBaseActivity.this.getInviteText().setVisibility(View.GONE);
            }
            break;
         // Posted with the user-info result, possibly null. sex "0" shows woman and "1" man.
         // enter_name is stored in enterName for AuthStateTask, and enter_code becomes the area
         // code, "" by default. Parse errors are swallowed, and AuthStateTask starts either way.
         case 19:
            ApiResult result = (ApiResult)msg.obj;
            String areacode = "";
            if(result != null && "0".equals(result.getStatus())) {
               try {
                  JSONObject json = (JSONObject)result.getData();
                  if(json.has("sex")) {
                     if("0".equals(json.getString("sex"))) {
                        FriendDetailBaseActivity.this.getSexText().setVisibility(View.VISIBLE);
                        FriendDetailBaseActivity.this.getSexText().setText(R.string.detail_woman);
                     } else if("1".equals(json.getString("sex"))) {
                        FriendDetailBaseActivity.this.getSexText().setVisibility(View.VISIBLE);
                        FriendDetailBaseActivity.this.getSexText().setText(R.string.detail_man);
                     }
                  }

                  if(json.has("enter_name")) {
                     FriendDetailBaseActivity.this.getEnterNameIcon().setVisibility(View.VISIBLE);
                     FriendDetailBaseActivity.this.getEnterNameText().setVisibility(View.VISIBLE);
                     FriendDetailBaseActivity.this.enterName = json.getString("enter_name");
                     FriendDetailBaseActivity.this.getEnterNameText().setText(FriendDetailBaseActivity.this.enterName);
                  }

                  if(json.has("enter_code")) {
                     areacode = json.getString("enter_code");
                  }
               } catch (Exception e) {
               }
            }

            (new AuthStateTask()).execute(new String[]{FriendDetailBaseActivity.this.getPersonInfo().mobile, areacode});
         }

      }
   }
}
