/*
 * Shows the detail page for one member, who arrives in the intent extra "memberToDetail". onCreate
 * builds the helpers, inflates the layout and its single pager page, binds the member's fields,
 * then wires the listeners, and that order matters because each step uses what the earlier ones
 * created. Slow work posts numbered messages to ActivityHandler, which changes the views on the
 * main thread: the staff-info fetch, the head-bitmap load, the friend-circle photo fetch and the
 * SIP network check. The friend-or-stranger relation is kept in contactStatus and decides whether
 * the shared button reads chat or invite. Top-contact state lives in topContactFriend, kept
 * current by a LinkManManager listener that is registered in setListeners and removed in
 * onDestroy.
 */
package com.ralreno.oncon.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.friendcircle.UI_MyDomainActivity;
import com.ralreno.oncon.adapter.MyPagerAdapter;
import com.ralreno.oncon.api.core.sip.http.NetworkGetManager;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.HeadBitmapData;
import com.ralreno.oncon.data.LinkManFriend;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.db.FaceHelper;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.data.db.PerInfoHelper;
import com.ralreno.oncon.data.enterprisecontact.StaffInfo;
import com.ralreno.oncon.data.enterprisecontact.StaffInfoItem;
import com.ralreno.oncon.widget.HeadImageView;
import com.ralreno.oncon.widget.TitleView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActionDialog;
import unnamed.ApiResult;
import unnamed.AppConfig;
import unnamed.CallLauncher;
import unnamed.ConfAuthenticator;
import unnamed.ContactNameResolver;
import unnamed.DeviceUtils;
import unnamed.FriendCircleClient;
import unnamed.HttpConnection;
import unnamed.HttpClientFactory;
import unnamed.IMManager;
import unnamed.LinkManManager;
import unnamed.HttpRequestSender;
import unnamed.NetworkUtil;
import unnamed.OnconApiClient;
import unnamed.PhotoItem;
import unnamed.SipManager;
import unnamed.ShareUtil;
import unnamed.SmsUtil;
import unnamed.StoragePaths;
import unnamed.StringUtils3;

public class ContactDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, ConfAuthenticator.RelationListener {

    /**
     * Places calls: the default call for friends when SIP is on, and the PSTN call from the
     * not-online menu.
     */
    public CallLauncher contactCallHelper;
    public TitleView titleView;
    public LinearLayout mobileLayout;
    public TextView mobileView;
    public LinearLayout officeLayout;
    public TextView officeView;
    public LinearLayout homeLayout;
    public TextView homeView;
    public LinearLayout emailLayout;
    public TextView emailView;
    public ImageView dialMobileView;
    public ImageView sendMsgView;
    public TextView chatOrInviteView;
    public TextView inviteTextView;
    public LinearLayout faxLayout;
    public TextView faxView;
    public TextView tagsView;
    public HeadImageView headImage;
    /**
     * Null until message 19 delivers the staff info; message 20 reads its Im flag to decide
     * whether friends may chat.
     */
    public StaffInfo staffInfo;
    public PerInfoHelper perInfoHelper;
    public LinearLayout subContentLayout;
    public TextView nameView, sexView, positionView, empIdView, slipMobileView, slipEmailView, slipOfficeView,
            slipHomeView, slipFaxView;
    public ImageView pointerView, addTopContactView;
    public TextView networkView;

    public ViewPager viewPager;
    /**
     * Titled in initViews; it only gets its menu items and is shown when message 4 arrives.
     */
    public AlertDialog.Builder dialogBuilder; //sip联系人

    public ActionDialog actionDialog;

    /**
     * 当前被看的个人联系人的id
     */
    public String mobileNumber;
    /**
     * Deserialized from the intent in setValues; every later binding and click dereferences it, so
     * the extra must be present.
     */
    public MemberData memberData;

    /**
     * Built at field initialisation with this activity; loadInviteInfo asks it for wifi or mobile
     * connectivity before any network call.
     */
    public NetworkUtil networkState = new NetworkUtil(this);
    public FriendCircleClient contactService;
    public LinkManManager topContactManager;
    /**
     * Non-null exactly when this member is known to be a top contact; the add/delete button uses
     * it to choose between adding and deleting.
     */
    public LinkManFriend topContactFriend;

    public LinearLayout domainLayout;
    public ImageView remarkEditView, domainItem1View, domainItem2View, domainItem3View;//人脉圈照片

    /**
     * After initViews this holds one page, the contact view, even though onPageSelected handles
     * indices up to two.
     */
    public ArrayList<View> pageViews = new ArrayList<View>();

    public ContactNameResolver staffInfoLoader;//获取详细信息

    /**
     * After updateRelation it holds only RELATION_FRIEND or RELATION_STRANGER; it is null before
     * the first relation lookup.
     */
    public String contactStatus;//好友与陌生人状态

    /**
     * Matches events to this contact by comparing the friend's mobile, ignoring case, with
     * mobileNumber; if the member has no mobile, mobileNumber stays null and no event ever
     * matches.
     */
    public LinkManManager.FriendListener topContactListener = new LinkManManager.FriendListener() {

        @Override
        public void onFriendsLoaded(List<LinkManFriend> list) {
            // A null list leaves the current top-contact state as it is.
            if (list == null)
                return;
            // The first friend with a matching mobile wins; if none matches, target stays null,
            // which clears topContactFriend and shows the add icon.
            LinkManFriend target = null;
            for (LinkManFriend f : list) {
                if (f.mobile.equalsIgnoreCase(getMobile(ContactDetailActivity.this))) {
                    target = f;
                    break;
                }
            }
            topContactFriend = target;
            setTopContactState(ContactDetailActivity.this, target != null);
        }

        @Override
        public void onFriendAdded(LinkManFriend f) {
            if (f == null)
                return;
            // Events for other contacts are ignored, so only an addition of this member switches
            // the button to its cancel state.
            if (f.mobile.equalsIgnoreCase(getMobile(ContactDetailActivity.this))) {
                setTopContactState(ContactDetailActivity.this, true);
                topContactFriend = f;
            }
        }

        @Override
        public void onFriendDeleted(LinkManFriend f) {
            if (f == null)
                return;
            if (f.mobile.equalsIgnoreCase(getMobile(ContactDetailActivity.this))) {
                // A deletion of this contact clears the top-contact state and drops the cached
                // friend, so the next button tap adds the contact again.
                setTopContactState(ContactDetailActivity.this, false);
                topContactFriend = null;
            }
        }

        @Override
        public void onFriendUpdated(LinkManFriend f) {

        }
    };

    /**
     * Created during construction with no looper argument, so it handles messages on the thread
     * that builds the activity; the background threads and callbacks post here instead of touching
     * views.
     */
    public ActivityHandler messageHandler = new ActivityHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Controllers come first because setValues uses topContactManager and staffInfoLoader;
        // views must exist before setValues binds data; listeners are attached last, after
        // mobileNumber is known.
        initController();
        setContentView(R.layout.activity_per_detail);
        initViews();
        setValues();
        setListeners();
    }

    @Override
    public void onContactsLoaded(List<String[]> info) {

    }

    public void initController() {
        contactCallHelper = new CallLauncher(this);
        new MemberHelper(AccountData.getInstance().getUsername());
        new OnconApiClient(this);
        // The friend-circle client that loadInviteInfo uses to fetch the member's space photos.
        contactService = new FriendCircleClient(this, new HttpRequestSender.RequestCallback() {

        });
        // Shared contact manager from IMManager; setValues asks it for the member's staff info.
        staffInfoLoader = IMManager.getInstance().getContactManager();
        topContactManager = new LinkManManager(this);
    }

    public void initViews() {
        remarkEditView = (ImageView) findViewById(R.id.detail_remark_edit);
        headImage = (HeadImageView) findViewById(R.id.detail_headpic);
        nameView = (TextView) findViewById(R.id.detail_name);
        sexView = (TextView) findViewById(R.id.detail_sex);
        empIdView = (TextView) findViewById(R.id.detail_empid);
        positionView = (TextView) findViewById(R.id.detail_position);
        titleView = (TitleView) findViewById(R.id.per_detail_title);
        pointerView = (ImageView) findViewById(R.id.per_detail_pointer);
        addTopContactView = (ImageView) findViewById(R.id.per_detail_add_Top_contact);
        // Hides the top-contact button at once when the feature is off; updateTopContactButton
        // repeats the same check later.
        if (!AppConfig.TOP_CONTACT_ENABLED) {
            addTopContactView.setVisibility(View.GONE);
        }

        viewPager = (ViewPager) findViewById(R.id.vPager);
        // Cleared first so the pager gets exactly the pages added by initContactView.
        pageViews.clear();
        initContactView();
        MyPagerAdapter adapter = new MyPagerAdapter(pageViews);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(this);
        // Builder for the SIP-status dialog; the items are attached later in message 4.
        dialogBuilder = new AlertDialog.Builder(ContactDetailActivity.this);
        dialogBuilder.setTitle(R.string.sip_status_invalid);
        networkView = (TextView) findViewById(R.id.network);
    }

    public final void initContactView() {
        // Inflated with no parent; the pager adapter attaches it when the page is shown.
        View contactView = getLayoutInflater().inflate(
                R.layout.activity_per_detail_contact, null);
        mobileView = (TextView) contactView.findViewById(R.id.detail_mobile_tv);
        officeView = (TextView) contactView.findViewById(R.id.detail_office_tv);
        homeView = (TextView) contactView.findViewById(R.id.detail_home_tv);
        emailView = (TextView) contactView.findViewById(R.id.detail_email_tv);
        faxView = (TextView) contactView.findViewById(R.id.detail_fax_tv);
        sendMsgView = (ImageView) contactView.findViewById(R.id.detail_sendmsg_mobile);
        dialMobileView = (ImageView) contactView.findViewById(R.id.detail_dial_mobile);
        chatOrInviteView = (TextView) contactView.findViewById(R.id.per_detail_TV_ChatOrInvite);
        inviteTextView = (TextView) contactView.findViewById(R.id.InviteText_TV);

        domainLayout = (LinearLayout) contactView.findViewById(R.id.person_domain);
        // The domain section shows only when the friend-circle feature is on and the stored
        // company id is not "9999"; otherwise it is hidden.
        if (AppConfig.FRIEND_CIRCLE_ENABLED) {
            if ("9999".equals(MyApplication.getApplicationInstance().preferences.getCompanyId())) {
                domainLayout.setVisibility(View.GONE);
            } else {
                domainLayout.setVisibility(View.VISIBLE);
            }
        } else {
            domainLayout.setVisibility(View.GONE);
        }

        domainItem1View = (ImageView) contactView.findViewById(R.id.fc_item_item1);
        domainItem2View = (ImageView) contactView.findViewById(R.id.fc_item_item2);
        domainItem3View = (ImageView) contactView.findViewById(R.id.fc_item_item3);

        mobileLayout = (LinearLayout) contactView.findViewById(R.id.ll_mobile);
        emailLayout = (LinearLayout) contactView.findViewById(R.id.ll_email);
        officeLayout = (LinearLayout) contactView
                .findViewById(R.id.ll_office);
        homeLayout = (LinearLayout) contactView
                .findViewById(R.id.ll_home);
        faxLayout = (LinearLayout) contactView
                .findViewById(R.id.ll_fax);

        subContentLayout = (LinearLayout) contactView.findViewById(R.id.content_ll);
        // The second lookup replaces the first, so subContentLayout refers to subcontent_ll, the
        // container that showStaffFields fills with staff fields.
        subContentLayout = (LinearLayout) contactView.findViewById(R.id.subcontent_ll);

        slipMobileView = (TextView) contactView.findViewById(R.id.slip_mobile);
        slipEmailView = (TextView) contactView.findViewById(R.id.slip_email);
        slipOfficeView = (TextView) contactView.findViewById(R.id.slip_office);
        slipHomeView = (TextView) contactView.findViewById(R.id.slip_home);
        slipFaxView = (TextView) contactView.findViewById(R.id.slip_fax);

        // The only page added, so the pager adapter is built over this single view.
        pageViews.add(contactView);
    }

    public void setListeners() {
        // Opens the member's friend-circle domain, passing mobileNumber as "domain_mobile".
        domainLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactDetailActivity.this, UI_MyDomainActivity.class);
                intent.putExtra("domain_mobile", getMobile(ContactDetailActivity.this));
                startActivity(intent);
            }
        });
        // Registered in the static LinkManManager listener list; onDestroy removes the same
        // instance.
        LinkManManager.addListener(topContactListener);
    }

    public void setValues() {
        memberData = (MemberData) getIntent().getSerializableExtra("memberToDetail");
        // Looked up before bindMemberInfo so that updateNameText can show a saved remark in place
        // of the name.
        topContactFriend = topContactManager.getFriendByMobile(memberData.mobile);
        bindMemberInfo();

        // The staff info arrives in a callback and is handed over as message 19, so
        // showStaffFields runs on the handler's thread.
        staffInfoLoader.fetchStaffInfo(memberData, new ContactNameResolver.StaffCallback() {
            @Override
            public void onStaffInfo(StaffInfo staff) {
                getMessageHandler(ContactDetailActivity.this).obtainMessage(19, staff).sendToTarget();
            }
        });

        // The head image is loaded only for members with a mobile; the loaded bitmap is ignored,
        // and message 7 just sets the mobile on headImage again so it redraws from the cache.
        if (!StringUtils3.isEmpty(memberData.mobile)) {
            headImage.setMobile(memberData.mobile);
            HeadBitmapData.getInstance().loadHeadBitmap(memberData.mobile, true, new HeadBitmapData.LoadHeadBitmapCallback() {
                @Override
                public void headBitmapLoaded(String mobile, Bitmap headBitmap) {
                    Message msg = new Message();
                    msg.what = 7;
                    getMessageHandler(ContactDetailActivity.this).sendMessage(msg);
                }
            });
        }

        // With chat on, the relation is looked up and drives the chat/invite button through
        // message 20; with chat off, both the button and its hint text are hidden.
        if (AppConfig.CHAT_ENABLED) {
            loadContactRelation();
        } else {
            chatOrInviteView.setVisibility(View.GONE);
            inviteTextView.setVisibility(View.GONE);
        }
        if (AppConfig.SIP_ENABLED) {
            // Runs the SIP network-status check in the background; a good status reveals
            // networkView through message 14.
            new NetworkStatusTask().execute();
        }
        updateTopContactButton();

        if (AppConfig.FRIEND_CIRCLE_ENABLED) {
            // Friend-circle photos are requested only when that feature is on; the result fills
            // the domain thumbnails through message 15.
            loadInviteInfo(memberData.mobile);
        }
    }

    public final void bindMemberInfo() {
        updateNameText();
        // A sex of "0" shows woman and "1" shows man; any other value, null included, leaves the
        // field blank.
        if ("0".equals(memberData.sex)) {
            sexView.setText(R.string.detail_woman);
        } else if ("1".equals(memberData.sex)) {
            sexView.setText(R.string.detail_man);
        } else {
            sexView.setText("");
        }
        // An empty employee id hides only its title label; the value view is still set to the
        // empty string.
        if (TextUtils.isEmpty(memberData.enterid)) {
            findViewById(R.id.detail_empid_title).setVisibility(View.GONE);
        }
        empIdView.setText(memberData.enterid);
        positionView.setText(memberData.position);
        // An empty email or fax hides both the row and its matching slip label.
        if (StringUtils3.isEmpty(memberData.email)) {
            emailLayout.setVisibility(View.GONE);
            slipEmailView.setVisibility(View.GONE);
        } else {
            emailView.setText(memberData.email);
        }
        if (StringUtils3.isEmpty(memberData.fax)) {
            faxLayout.setVisibility(View.GONE);
            slipFaxView.setVisibility(View.GONE);
        } else {
            faxView.setText(memberData.fax);
        }
        bindContactInfo();
    }

    public final void updateNameText() {
        // A non-empty remark on the top-contact entry wins over the member name: remark "Boss"
        // shows "Boss", while an empty or missing remark falls back to memberData.name.
        nameView.setText(topContactFriend != null && !TextUtils.isEmpty(topContactFriend.remark) ? topContactFriend.remark : memberData.name);
    }

    public final void bindContactInfo() {
        // Without a mobile, the mobile row and its slip label are hidden and mobileNumber stays
        // null, which leaves getMobile null for the listener and the domain click.
        if (StringUtils3.isEmpty(memberData.mobile)) {
            mobileLayout.setVisibility(View.GONE);
            slipMobileView.setVisibility(View.GONE);
        } else {
            mobileNumber = memberData.mobile;
            // A visible flag of "0" shows the number and enables dialing and SMS; any other value
            // shows the unpublic text and disables only the SMS button.
            if ("0".equals(memberData.visible)) {
                mobileView.setText(memberData.mobile);
                dialMobileView.setEnabled(true);
                sendMsgView.setEnabled(true);
            } else {
                mobileView.setText(R.string.unpublic);
                sendMsgView.setEnabled(false);
            }
        }
        if (StringUtils3.isEmpty(memberData.office)) {
            officeLayout.setVisibility(View.GONE);
            slipOfficeView.setVisibility(View.GONE);
        } else {
            officeView.setText(memberData.office);
        }
        // The home number comes through getHome, the same accessor used by the home dial click.
        if (StringUtils3.isEmpty(memberData.getHome())) {
            homeLayout.setVisibility(View.GONE);
            slipHomeView.setVisibility(View.GONE);
        } else {
            homeView.setText(memberData.getHome());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets ShareUtil and unregisters the top-contact listener added in setListeners.
        ShareUtil.reset();
        LinkManManager.removeListener(topContactListener);
    }

    @Override
    public void onRelationChanged(String account, String relation) {
        updateRelation(relation);
    }

    public final void loadContactRelation() {
        // Registers this activity for later relation changes, then applies the relation known
        // right now, so the button is set even if no change ever arrives.
        ConfAuthenticator auth = new ConfAuthenticator(this, AccountData
                .getInstance().getUsername());
        auth.setRelationListener(this);
        String relation = auth.queryRelation(memberData.mobile);
        updateRelation(relation);
    }

    public final void loadInviteInfo(final String mobile) {
        // Runs on a plain thread because getSpacePics is a blocking network call; only a result
        // with code "0" is posted, as message 15.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // With neither wifi nor mobile data connected, nothing is fetched or posted, and
                // the thumbnails keep their layout state.
                if (getNetworkState(ContactDetailActivity.this).isWifiConnected()
                        || getNetworkState(ContactDetailActivity.this).isMobileConnected()) {
                    ApiResult result = getContactService(ContactDetailActivity.this).getSpacePics(mobile);
                    if (result != null && result.getCode() != null
                            && "0".equals(result.getCode())) {
                        Message msg = new Message();
                        msg.what = 15;
                        msg.obj = result.getData();
                        getMessageHandler(ContactDetailActivity.this).sendMessage(msg);
                    }
                }
            }
        });
        thread.start();
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int index) {
        // Each of the three pages has its own pointer image; any other index leaves the pointer
        // unchanged.
        if (index == 0) {
            pointerView.setImageDrawable(getResources().getDrawable(R.drawable.slip_1));
        } else if (index == 1) {
            pointerView.setImageDrawable(getResources().getDrawable(R.drawable.slip_2));
        } else if (index == 2) {
            pointerView.setImageDrawable(getResources().getDrawable(R.drawable.slip_3));
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1001 is the one used to launch the remark editor; the returned remark is
        // written into topContactFriend and the name is redrawn through updateNameText.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            String remark = data.getStringExtra("remark");
            topContactFriend.remark = remark;
            updateNameText();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.common_title_TV_right) {
            // The right title button opens the contact settings only for friends; for strangers it
            // does nothing.
            if (ConfAuthenticator.RELATION_FRIEND.equals(contactStatus)) {
                Intent intent = new Intent(this, ContactDetailRightSettingActivity.class);
                intent.putExtra("mobile", memberData.mobile);
                startActivity(intent);
            }

        } else if (id == R.id.detail_dial_mobile) {
            if (StringUtils3.isEmpty(memberData.mobile)) {
                toastToMessage(R.string.detail_no_phone_number);
            } else {
                // With SIP on, friends get the default call from CallLauncher; strangers are
                // dialed through the system dialer only when their number is public ("0"), and
                // otherwise nothing happens. With SIP off, the number is always dialed directly.
                if (AppConfig.SIP_ENABLED) {
                    ConfAuthenticator auth = new ConfAuthenticator(this,
                            AccountData.getInstance().getUsername());
                    String relation = auth.queryRelation(memberData.mobile);
                    if (ConfAuthenticator.RELATION_FRIEND.equals(relation)) {
                        contactCallHelper.placeDefaultCall(memberData.name,
                                memberData.mobile);
                    } else {
                        if ("0".equals(memberData.visible)) {
                            DeviceUtils.dial(ContactDetailActivity.this,
                                    memberData.mobile);
                        }
                    }
                } else {
                    DeviceUtils.dial(ContactDetailActivity.this, memberData.mobile);
                }
            }
        } else if (id == R.id.detail_sendmsg_mobile) {
            if (StringUtils3.isEmpty(memberData.mobile)) {
                toastToMessage(R.string.detail_no_phone_number);
            } else {
                // Opens the SMS composer for the mobile with an empty body.
                SmsUtil.sendMessage(ContactDetailActivity.this, memberData.mobile, "");
            }
        } else if (id == R.id.detail_dial_office) {
            if (StringUtils3.isEmpty(memberData.office)) {
                toastToMessage(R.string.detail_no_office_number);
            } else {
                String dial = memberData.office;
                // Cuts the number before the first "ext", so "010-1234ext56" dials "010-1234".
                if (dial.indexOf("ext") >= 0) {
                    dial = dial.substring(0, dial.indexOf("ext"));
                }
                DeviceUtils.dial(ContactDetailActivity.this, dial);
            }
        } else if (id == R.id.detail_dial_home) {
            if (StringUtils3.isEmpty(memberData.getHome())) {
                toastToMessage(R.string.detail_no_home_number);
            } else {
                String dial = memberData.getHome();
                if (dial.indexOf("ext") >= 0) {
                    dial = dial.substring(0, dial.indexOf("ext"));
                }
                DeviceUtils.dial(ContactDetailActivity.this, dial);
            }
        } else if (id == R.id.detail_send_email) {//点击邮件客服端
            // Starting the mailto intent throws when no app can handle it; that case shows the
            // send-mail failure toast.
            try {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + memberData.email));
                startActivity(intent);
            } catch (Exception e) {
                toastToMessage(R.string.send_mail_fail);
            }
        } else if (id == R.id.per_detail_TV_ChatOrInvite) {
            TextView textView = (TextView) v;
            // The action is chosen by comparing the button's current label with the chat and
            // invite strings, so the label set by message 20 decides between opening chat and
            // sending an invite.
            if (textView.getText().equals(ContactDetailActivity.this.getString(R.string.chat))) {
                Intent intent = new Intent(ContactDetailActivity.this, IMMessageListActivity.class);
                intent.putExtra("data", memberData.mobile);
                startActivity(intent);
            } else if (textView.getText().equals(ContactDetailActivity.this.getString(R.string.invite))) {

                // Sends the invite through the share template for mobileNumber.
                ShareUtil.getInstance(ContactDetailActivity.this).shareViaTemplate(mobileNumber);
            }
        } else if (id == R.id.detail_headpic) {
            Intent intent = new Intent(ContactDetailActivity.this, HeadBigActivity.class);
            intent.putExtra("data", memberData.mobile);
            startActivity(intent);
            // Opens the large head picture with a slide animation.
            overridePendingTransition(R.anim.slide_in_left_top, R.anim.slide_out_left);
        } else if (id == R.id.per_detail_add_Top_contact) {
            // With no known top-contact entry, the member is added; otherwise the stored entry is
            // deleted by its id. These callbacks only switch the icon, and topContactFriend itself
            // changes only in setValues, the listener and onActivityResult.
            if (topContactFriend == null) {
                topContactManager.addFriend(mobileNumber, memberData.name, new LinkManManager.AddListener() {
                    @Override
                    public void onResult(boolean succ) {
                        if (succ) {
                            setTopContactState(ContactDetailActivity.this, true);
                        }
                    }
                });
            } else {
                topContactManager.deleteFriend(topContactFriend.id, new LinkManManager.DeleteListener() {
                    @Override
                    public void onResult(boolean succ) {
                        if (succ) {
                            setTopContactState(ContactDetailActivity.this, false);
                        }
                    }
                });
            }
        } else if (id == R.id.detail_remark_edit) {
            // Opens the remark editor in "edit" mode with the current top-contact entry; the
            // result comes back under request code 1001.
            Intent intent = new Intent(ContactDetailActivity.this, AddLinkmanActivity.class);
            intent.putExtra("mode", "edit");
            intent.putExtra("data", topContactFriend);
            startActivityForResult(intent, 1001);
        }
    }

    public final void updateRelation(String relation) {
        // 未知关系按陌生人处理
        if (ConfAuthenticator.RELATION_FRIEND.equals(relation)) {
            contactStatus = ConfAuthenticator.RELATION_FRIEND;
        } else if (ConfAuthenticator.RELATION_STRANGER.equals(relation)) {
            contactStatus = ConfAuthenticator.RELATION_STRANGER;
        } else {
            contactStatus = ConfAuthenticator.RELATION_STRANGER;
        }
        messageHandler.sendEmptyMessage(20);
    }

    /**
     * Background check of the member's SIP network status; the String result and the progress
     * callbacks are not used.
     */
    public class NetworkStatusTask extends AsyncTask<String, Integer, String> {

        @Override
        public void onPostExecute(String result) {
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
        }

        @Override
        public String doInBackground(String... arg0) {
            try {
                check();
            } catch (Exception e) {
                Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
            }
            return "";
        }

        public final void check() {
            // Posts a NetworkGetManager request built from the member's mobile with a 5000 ms
            // timeout. Processing stops on a null stream, an empty status, or any status other
            // than "200".
            String requestPath = AppConfig.NETWORK_STATUS_URL;
            NetworkGetManager status = new NetworkGetManager(
                    getMemberData(ContactDetailActivity.this).mobile);
            HttpConnection connect = HttpClientFactory
                    .createConnection(requestPath);
            connect.setTimeout(5000);
            InputStream is = connect.post(status.toString());
            if (is == null)
                return;

            status.response(is);

            String code = status.getStatus();
            if (TextUtils.isEmpty(code))
                return;

            if (!"200".equals(code)) {
                return;
            }
            String network = status.getNetwork();
            // The network name is compared ignoring case: status "200" with network "WIFI" posts
            // message 14, while "2g" posts nothing.
            if ("3g".equalsIgnoreCase(network)
                    || "4g".equalsIgnoreCase(network)
                    || "wifi".equalsIgnoreCase(network)) {
                getMessageHandler(ContactDetailActivity.this).obtainMessage(14).sendToTarget();
            }
        }
    }


    /**
     * Runs every UI update for the background work, reading the activity through a weak reference
     * on each message.
     */
    public class ActivityHandler extends Handler {
        public WeakReference<ContactDetailActivity> activityRef;

        public ActivityHandler(ContactDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final ContactDetailActivity activity = activityRef.get();
            switch (msg.what) {
                case 4: {
                    // The payload is pipe-separated text; parts[1] is the target for the SIP
                    // message, the chat screen and the dialer, and parts[0] is passed only as the
                    // first argument of callPstn.
                    final String[] parts = ((String) msg.obj).split("\\|");
                    activity.dialogBuilder
                            .setItems(
                                    R.array.sip_not_online_menu,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            // Menu items in order: send the SIP status message and
                                            // open chat; PSTN call; system dial; just dismiss.
                                            switch (which) {
                                                case 0: {
                                                    dialog.dismiss();
                                                    SipManager.getInstance().sendMessage(
                                                            parts[1],
                                                            activity.getString(R.string.sip_status_invalid_msg));
                                                    Intent intent = new Intent(
                                                            activity,
                                                            IMMessageListActivity.class);
                                                    intent.putExtra("data",
                                                            parts[1]);
                                                    activity.startActivity(intent);
                                                }
                                                break;
                                                case 1: {
                                                    dialog.dismiss();
                                                    activity.contactCallHelper.callPstn(parts[0], parts[1]);
                                                }
                                                break;
                                                case 2: {
                                                    dialog.dismiss();
                                                    DeviceUtils.dial(activity,
                                                            parts[1]);
                                                }
                                                break;
                                                case 3: {
                                                    dialog.dismiss();
                                                }
                                                break;
                                            }
                                        }
                                    });
                    activity.dialogBuilder.show();
                }
                break;
                case 5:
                    activity.toastToMessage(R.string.detail_transfer_wrong);
                    break;
                case 6:
                    // A non-empty tag string is shown in tagsView and saved for this mobile,
                    // updating the existing record or adding a new one with an empty third field.
                    String tagStrig = (String) msg.obj;
                    if (!StringUtils3.isEmpty(tagStrig)) {
                        getTagsView(activity).setText(tagStrig);
                        String mobile = getMemberData(activity).mobile;
                        setPerInfoHelper(activity, new PerInfoHelper(activity, AccountData.getInstance().getUsername()));
                        if (getPerInfoHelper(activity).findPerExist(mobile)) {
                            getPerInfoHelper(activity).updateTagsFromMobile(mobile,
                                    tagStrig);
                        } else {
                            getPerInfoHelper(activity).add(mobile, tagStrig, "");
                        }
                    }
                    break;
                case 7:
                    // Re-setting the mobile makes the head image redraw once the bitmap load
                    // finishes.
                    if (getMemberData(activity) != null && getMemberData(activity).mobile != null) {
                        getHeadImage(ContactDetailActivity.this).setMobile(getMemberData(ContactDetailActivity.this).mobile);
                    }
                    break;
                case 8:
                    // Messages 8 to 11 report the add and cancel-attention results: each hides the
                    // progress dialog and toasts, and failures append the error code when one is
                    // given.
                    activity.hideProgressDialog();
                    activity.toastToMessage(R.string.attention_add_suc);
                    break;
                case 9:
                    activity.hideProgressDialog();
                    String error_add = (String) msg.obj;
                    if (TextUtils.isEmpty(error_add)) {
                        activity.toastToMessage(R.string.attention_add_fail);
                    } else {
                        activity.toastToMessage(activity.getString(R.string.attention_add_fail) + " Error Code：" + error_add);
                    }
                    break;
                case 10:
                    activity.hideProgressDialog();
                    activity.toastToMessage(R.string.attention_cancel_suc);
                    // A successful cancel also closes the page.
                    activity.finish();
                    break;
                case 11:
                    activity.hideProgressDialog();
                    String error_del = (String) msg.obj;

                    if (TextUtils.isEmpty(error_del)) {
                        activity.toastToMessage(activity.getString(R.string.cancel_attention) + activity.getString(R.string.fail));
                    } else {
                        String error_msg = activity.getString(R.string.cancel_attention) + activity.getString(R.string.fail);
                        activity.toastToMessage(error_msg + " Error Code：" + error_del);
                    }
                    break;
                case 13:
                    ApiResult cResult = (ApiResult) msg.obj;
                    // Message 13 toasts invite success only for result code "0"; any other code
                    // toasts failure.
                    if ("0".equals(cResult.getCode())) {
                        activity.toastToMessage(activity.getString(R.string.invite) + activity.getString(R.string.success));
                    } else {
                        activity.toastToMessage(activity.getString(R.string.invite) + activity.getString(R.string.fail));
                    }
                    break;
                case 14:
                    getNetworkView(activity).setVisibility(View.VISIBLE);
                    break;
                case 15:
                    ArrayList<PhotoItem> photoLists = (ArrayList<PhotoItem>) msg.obj;
                    if (photoLists != null) {
                        // Shows one thumbnail per photo for zero to three photos; with four or
                        // more, the visibilities stay as they were and the loop below still loads
                        // only the first three.
                        if (photoLists.size() == 0) {
                            getDomainItem1View(ContactDetailActivity.this).setVisibility(View.GONE);
                            getDomainItem2View(ContactDetailActivity.this).setVisibility(View.GONE);
                            getDomainItem3View(ContactDetailActivity.this).setVisibility(View.GONE);
                        } else if (photoLists.size() == 1) {
                            getDomainItem1View(ContactDetailActivity.this).setVisibility(View.VISIBLE);
                            getDomainItem2View(ContactDetailActivity.this).setVisibility(View.GONE);
                            getDomainItem3View(ContactDetailActivity.this).setVisibility(View.GONE);
                        } else if (photoLists.size() == 2) {
                            getDomainItem1View(ContactDetailActivity.this).setVisibility(View.VISIBLE);
                            getDomainItem2View(ContactDetailActivity.this).setVisibility(View.VISIBLE);
                            getDomainItem3View(ContactDetailActivity.this).setVisibility(View.GONE);
                        } else if (photoLists.size() == 3) {
                            getDomainItem1View(ContactDetailActivity.this).setVisibility(View.VISIBLE);
                            getDomainItem2View(ContactDetailActivity.this).setVisibility(View.VISIBLE);
                            getDomainItem3View(ContactDetailActivity.this).setVisibility(View.VISIBLE);
                        }

                        for (int i = 0; i < photoLists.size(); i++) {
                            PhotoItem item = photoLists.get(i);
                            // A null photo entry is skipped, so its thumbnail keeps whatever it
                            // showed before.
                            if (item != null) {
                                if (i == 0) {
                                    loadFaceInto(ContactDetailActivity.this, item, getDomainItem1View(ContactDetailActivity.this));
                                } else if (i == 1) {
                                    loadFaceInto(ContactDetailActivity.this, item, getDomainItem2View(ContactDetailActivity.this));
                                } else if (i == 2) {
                                    loadFaceInto(ContactDetailActivity.this, item, getDomainItem3View(ContactDetailActivity.this));
                                }
                            }
                        }
                    } else {
                        getDomainItem1View(ContactDetailActivity.this).setVisibility(View.GONE);
                        getDomainItem2View(ContactDetailActivity.this).setVisibility(View.GONE);
                        getDomainItem3View(ContactDetailActivity.this).setVisibility(View.GONE);
                    }
                    break;
                case 19:
                    showStaffInfo(activity, (StaffInfo) msg.obj);
                    break;
                case 20:
                    // Strangers get the invite label with the SMS button and invite hint shown.
                    // Friends whose staff info says Im == 0 lose the button, SMS and hint entirely
                    // and stop here. Other friends get the chat label, SMS and hint hidden, and
                    // the scan icon when that feature is on.
                    if (ConfAuthenticator.RELATION_STRANGER.equals(activity.contactStatus)) {
                        getChatOrInviteView(activity).setText(R.string.invite);
                        getChatOrInviteView(activity).setClickable(true);
                        getSendMsgView(activity).setVisibility(View.VISIBLE);
                        getInviteTextView(activity).setVisibility(View.VISIBLE);
                    } else if (ConfAuthenticator.RELATION_FRIEND.equals(activity.contactStatus)) {
                        // staffInfo is set by showStaffFields when message 19 delivers the staff
                        // info.
                        if (activity.staffInfo != null && activity.staffInfo.Im == 0) {
                            getChatOrInviteView(activity).setVisibility(View.GONE);
                            getSendMsgView(activity).setVisibility(View.GONE);
                            getInviteTextView(activity).setVisibility(View.GONE);
                            break;
                        }
                    }
                    if (ConfAuthenticator.RELATION_FRIEND.equals(activity.contactStatus)) {
                        getChatOrInviteView(activity).setText(R.string.chat);
                        getChatOrInviteView(activity).setClickable(true);
                        getSendMsgView(activity).setVisibility(View.GONE);
                        getInviteTextView(activity).setVisibility(View.GONE);
                        if (AppConfig.SCAN_ENABLED) {
                            getTitleView(activity).setRightImg(R.drawable.ic_scan);
                        }
                    }
                    break;
                default:
                    break;
            }
            // Passed on to the base Handler after each message.
            super.handleMessage(msg);
        }
    }

    //联系人操作菜单项的点击处理
    public ContactDetailActivity() {
        new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionDialog.dismiss();
                int id = v.getId();
                if (id == R.id.favoriteLayout) {
                    Intent intent = new Intent(ContactDetailActivity.this, ContactDetailRightSettingActivity.class);
                    intent.putExtra("mobile", memberData.mobile);
                    startActivity(intent);

                } else if (id == R.id.sendBusinessCard) {
                    try {
                        String sms = getString(R.string.detail_name) + memberData.name + "\t\t" + memberData.position + "\n" +
                                getString(R.string.detail_phone_number) + memberData.mobile + "\n" +
                                getString(R.string.detail_email) + memberData.email;
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse("smsto:"));
                        intent.putExtra("sms_body", sms);
                        startActivity(intent);
                    } catch (Exception e) {
                        toastToMessage(R.string.no_right_sendsms);
                    }


                } else if (id == R.id.saveToLoacalContact) {
                    try {
                        Intent contactsIntent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                        if (memberData.mobile != null) {
                            contactsIntent.putExtra(ContactsContract.Intents.Insert.PHONE, memberData.mobile);
                        }
                        if (memberData.name != null) {
                            contactsIntent.putExtra(ContactsContract.Intents.Insert.NAME, memberData.name);
                        }

                        startActivityForResult(contactsIntent, 1234);

                    } catch (Exception e) {

                    }
                }
            }
        };
    }


    /**
     * Static accessors used from the listener, callbacks and handler; getMobile returns null until
     * bindContactInfo finds a non-empty mobile.
     */
    public static String getMobile(ContactDetailActivity activity) {
        return activity.mobileNumber;
    }

    public static HeadImageView getHeadImage(ContactDetailActivity activity) {
        return activity.headImage;
    }

    public static TextView getNetworkView(ContactDetailActivity activity) {
        return activity.networkView;
    }

    public static ImageView getDomainItem1View(ContactDetailActivity activity) {
        return activity.domainItem1View;
    }

    public static ImageView getDomainItem2View(ContactDetailActivity activity) {
        return activity.domainItem2View;
    }

    public static ImageView getDomainItem3View(ContactDetailActivity activity) {
        return activity.domainItem3View;
    }

    public static NetworkUtil getNetworkState(ContactDetailActivity activity) {
        return activity.networkState;
    }

    public static FriendCircleClient getContactService(ContactDetailActivity activity) {
        return activity.contactService;
    }

    public static ActivityHandler getMessageHandler(ContactDetailActivity activity) {
        return activity.messageHandler;
    }

    public static TextView getChatOrInviteView(ContactDetailActivity activity) {
        return activity.chatOrInviteView;
    }

    public static ImageView getSendMsgView(ContactDetailActivity activity) {
        return activity.sendMsgView;
    }

    public static TextView getInviteTextView(ContactDetailActivity activity) {
        return activity.inviteTextView;
    }

    public static TitleView getTitleView(ContactDetailActivity activity) {
        return activity.titleView;
    }

    public static TextView getTagsView(ContactDetailActivity activity) {
        return activity.tagsView;
    }

    public static MemberData getMemberData(ContactDetailActivity activity) {
        return activity.memberData;
    }

    public static PerInfoHelper getPerInfoHelper(ContactDetailActivity activity) {
        return activity.perInfoHelper;
    }

    /**
     * Stores the helper on the activity and returns that same instance, so the handler can chain
     * calls on it.
     */
    public static PerInfoHelper setPerInfoHelper(ContactDetailActivity activity, PerInfoHelper perInfoHelper) {
        activity.perInfoHelper = perInfoHelper;
        return perInfoHelper;
    }

    /**
     * Delegates to updateTopContactView; the listener and the add/delete callbacks all switch the
     * icon through here.
     */
    public static void setTopContactState(ContactDetailActivity activity, boolean isTopContact) {
        activity.updateTopContactView(isTopContact);
    }

    public static void loadFaceInto(ContactDetailActivity activity, PhotoItem item, ImageView view) {
        activity.loadFacePic(item, view);
    }

    public static void showStaffInfo(ContactDetailActivity activity, StaffInfo staff) {
        activity.showStaffFields(staff);
    }

    public final void showStaffFields(StaffInfo staff) {
        // A null staff result changes nothing. Otherwise the staff info is stored before message
        // 20 is re-sent, so the chat check sees the Im flag whichever of messages 19 and 20
        // arrives first.
        if (staff == null)
            return;

        staffInfo = staff;
        messageHandler.sendEmptyMessage(20);
        // Without fields, the existing content of subContentLayout is left in place; with fields,
        // it is fully replaced by one row per non-null item.
        if (staff.fileds == null || staff.fileds.size() == 0)
            return;

        subContentLayout.removeAllViews();

        for (StaffInfoItem item : staff.fileds) {
            View view = createFieldView(item);
            if (view != null)
                subContentLayout.addView(view);
        }
    }

    public final View createFieldView(StaffInfoItem item) {
        // Returns null for a null item, and showStaffFields skips it.
        if (item == null)
            return null;
        View view = getLayoutInflater().inflate(R.layout.activity_per_detail_contact_item, null);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView content = (TextView) view.findViewById(R.id.content);
        name.setText(item.filedTitle);
        content.setText(item.filedValue);
        return view;
    }

    public final void loadFacePic(PhotoItem item, ImageView into) {
        // The remote URL and the local cache path both use the same small name, with defaultpic
        // shown as the placeholder.
        FaceHelper.loadPicByGlide(this,
                AppConfig.FRIEND_CIRCLE_PIC_URL + item.small, StoragePaths.friendCircleDir + item.small,
                R.drawable.defaultpic, into);
    }

    public final void updateTopContactButton() {
        // When a top-contact entry is already known, the cancel state is shown at once; otherwise
        // the manager refreshes its friends and the listener's onFriendsLoaded decides the state.
        if (!AppConfig.TOP_CONTACT_ENABLED) {
            addTopContactView.setVisibility(View.GONE);
        } else {
            if (topContactFriend != null) {
                updateTopContactView(true);
            } else {
                topContactManager.refreshFriends(false, true);
            }
        }
    }

    public final void updateTopContactView(boolean isFriend) {
        // Always makes the button visible and swaps its icon; the remark editor shows only for top
        // contacts, since it edits the stored entry's remark.
        addTopContactView.setVisibility(View.VISIBLE);
        if (isFriend) {
            addTopContactView.setImageResource(R.drawable.contact_cancel);
            remarkEditView.setVisibility(View.VISIBLE);
        } else {
            addTopContactView.setImageResource(R.drawable.contact_add);
            remarkEditView.setVisibility(View.GONE);
        }
    }
}
