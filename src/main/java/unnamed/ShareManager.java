/*
 * Builds a bottom popup list of share targets and sends a tapped target's content to the matching
 * sharing path. Which targets appear depends on AppConfig flags, Umeng platform configuration and
 * whether the account has a bound phone number. shareImage(View, ...) builds the list for web
 * content and showImageDialog builds it for a local image file. show4 then displays whichever
 * popup was built last. Web taps either fetch a server template (mode 2) or a URL, and those
 * network callbacks pass their results to the handler as numbered messages, which then call
 * shareWeb, shareImage or dispatch. The fields set by an entry point are read later by the tap and
 * callback paths, so an entry point must run before show4 or any tap.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.fc.selectimage.FriendCircleNewSendImgTxtActivity;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.ExtraShareData;
import com.ralreno.oncon.data.ShareTemplateData;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareManager {

    /**
     * Host activity used for resources, toasts and intents. The handler casts it to BaseActivity
     * for messages 8 and 9, so those messages need a BaseActivity host.
     */
    public Activity activity;
    /**
     * Recreated by each entry point. dispatch and the share_oncon branches of shareWeb call into
     * it, so it is null until shareImage(View, ...) or showImageDialog has run.
     */
    public ShareSession shareSession;
    /**
     * Static singleton filled by getInstance and cleared by reset. It keeps whichever activity was
     * passed when it was created.
     */
    public static ShareManager instance;
    /**
     * View that show4 passes to showAtLocation, so it must be set before show4 runs.
     */
    public View anchorView;
    /**
     * Popup rebuilt by each entry point. The handler dismisses it on messages 2, 5, 6 and 7.
     */
    public ShareListPopup listPopup;
    /**
     * title, imageUrl, url and content are copied from shareImage(View, ...). shareWithImage posts
     * them, and the report branches use url.
     */
    public String title;
    public String imageUrl;
    public String url;
    public String content;
    /**
     * When false, both list builders drop the last entry of the share_item_name array. Set it
     * before an entry point runs, because the length is computed only at build time.
     */
    public boolean showLastItem = true;
    /**
     * shareWeb passes this field, not its own shareTag parameter, to ShareSession.setShareData. No
     * method in this class assigns it.
     */
    public String shareTag;
    public String shareId;
    public boolean forceSend;
    public int flags;
    /**
     * Defaults to 1. The value 2 sends web taps to sendTemplate and hides copy_url.
     * shareViaTemplate sends the value itself as the template type.
     */
    public int mode = 1;
    public String imagePath;// 分享的图片路径
    /**
     * Set by shareImage(View, ...) and passed to setShareData in shareWeb's in-app branches.
     */
    public String channel;
    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs the
     * manager. Construct on the main thread so the toasts and popup calls below run there.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message codes: 1 is a report result, 2 and 6 are fetch failures, 3 and 4 open the
            // in-app session targets, 5 and 7 share a web page, 8 shares an image, and 9 is an
            // upload failure.
            switch (msg.what) {
                case 1: // 举报
                    ApiResult rst = (ApiResult) msg.obj;
                    // A null result gives no toast at all.
                    if (rst == null)
                        return;
                    // The text is chosen like this. An empty status gives report_this_content plus
                    // fail. Status "0" gives report_this_content plus success. Any other status
                    // gives the server message, or report_this_content plus fail when that message
                    // is empty. For example, status "3" with message "" gives the two fail strings
                    // joined.
                    String e = !TextUtils.isEmpty(rst.getStatus()) ? (rst.getStatus().equals("0") ? getActivity(ShareManager.this).getString(R.string.report_this_content) + getActivity(ShareManager.this).getString(R.string.success) : (TextUtils.isEmpty(rst.getMessage()) ?
                            getActivity(ShareManager.this).getString(R.string.report_this_content) + getActivity(ShareManager.this).getString(R.string.fail) : rst.getMessage())) : getActivity(ShareManager.this).getString(R.string.report_this_content) + getActivity(ShareManager.this).getString(R.string.fail);

                    Toast.makeText(getActivity(ShareManager.this), e, Toast.LENGTH_SHORT).show();
                    break;
                case 2:// 获取模板失败
                    // The popup is dismissed before the toast so the target list does not stay
                    // open after a failed fetch.
                    if (getDialog(ShareManager.this) != null && getDialog(ShareManager.this).isShowing()) {
                        getDialog(ShareManager.this).dismiss();
                    }
                    Toast.makeText(getActivity(ShareManager.this), R.string.get_share_templete_fail, Toast.LENGTH_SHORT).show();

                    break;
                case 3:
                    // shareWeb loads the session data before posting 3 or 4, so dispatch finds the
                    // content already set.
                    dispatchTarget(ShareManager.this, ShareSession.ShareTarget.SEND_FRIEND);
                    break;
                case 4:
                    dispatchTarget(ShareManager.this, ShareSession.ShareTarget.SEND_FRIEND_CIRCLE);
                    break;
                case 5: // 获取模板成功，分享网页
                    if (getDialog(ShareManager.this) != null && getDialog(ShareManager.this).isShowing()) {
                        getDialog(ShareManager.this).dismiss();
                    }
                    // obj must be a String array of at least five elements: tag, url, title,
                    // content, image URL. sendTemplate puts "" in the fifth element, so shareWeb
                    // uses the default thumbnail.
                    String[] fxdata = (String[]) msg.obj;
                    shareTo(ShareManager.this, fxdata[0], fxdata[1], fxdata[2], fxdata[3], fxdata[4]);
                    break;

                case 6:// 获取分享数据失败
                    if (getDialog(ShareManager.this) != null && getDialog(ShareManager.this).isShowing()) {
                        getDialog(ShareManager.this).dismiss();
                    }
                    Toast.makeText(getActivity(ShareManager.this), R.string.get_share_templete_fail, Toast.LENGTH_SHORT).show();
                    break;
                case 7:
                    if (getDialog(ShareManager.this) != null && getDialog(ShareManager.this).isShowing()) {
                        getDialog(ShareManager.this).dismiss();
                    }
                    // Same layout as message 5, posted by shareWithImage. Its fifth element is the
                    // imageUrl field.
                    String[] fxdata1 = (String[]) msg.obj;
                    shareTo(ShareManager.this, fxdata1[0], fxdata1[1], fxdata1[2], fxdata1[3], fxdata1[4]);
                    break;
                case 8:
                    // Expects {shareTag, channel}. The progress dialog is hidden only after
                    // shareImage returns.
                    String[] fxdata2 = (String[]) msg.obj;
                    shareImageTo(ShareManager.this, fxdata2[0], fxdata2[1]);
                    ((BaseActivity) getActivity(ShareManager.this)).hideProgressDialog();
                    break;
                case 9:
                    ((BaseActivity) getActivity(ShareManager.this)).hideProgressDialog();
                    ((BaseActivity) getActivity(ShareManager.this)).toastToMessage(R.string.no_file_upload_fail);
                    break;
            }
        }
    };

    /**
     * Stores only the activity. The session and popup are created later by an entry point.
     */
    public ShareManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * The static accessors and forwarders below take the manager explicitly. The handler and the
     * anonymous callbacks use them to reach this instance.
     */
    public static Activity getActivity(ShareManager manager) {
        return manager.activity;
    }

    public static ShareListPopup getDialog(ShareManager manager) {
        return manager.listPopup;
    }

    public static String getTitle(ShareManager manager) {
        return manager.title;
    }

    public static String getContent(ShareManager manager) {
        return manager.content;
    }

    public static String getImageUrl(ShareManager manager) {
        return manager.imageUrl;
    }

    public static void shareTo(ShareManager manager, String shareTag, String url, String title, String content, String imgUrl) {
        manager.shareWeb(shareTag, url, title, content, imgUrl);
    }

    public static void dispatchTarget(ShareManager manager, ShareSession.ShareTarget t) {
        manager.dispatch(t);
    }

    public static void shareImageTo(ShareManager manager, String shareTag, String channel) {
        manager.shareImage(shareTag, channel);
    }

    /**
     * Needed to bind a new activity, because getInstance keeps returning the existing manager
     * until instance is null.
     */
    public static void reset() {
        instance = null;
    }

    public void setShowLastItem(boolean showLastItem) {
        this.showLastItem = showLastItem;
    }

    /**
     * The click listener reads mode when the item is tapped. copy_url filtering reads it when the
     * list is built.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * @param anchorView 锚定视图
     */
    public void shareImage(View anchorView, final String shareTag, final String title, final String content, final String channel, final String shareId, final String url, final String imageUrl, boolean forceSend, int flags) {
        // The content is stored on fields because the tap and handler paths read it later. The
        // popup is only built here, and show4 displays it.
        this.anchorView = anchorView;
        this.title = title;
        this.imageUrl = imageUrl;
        this.url = url;
        this.content = content;
        this.forceSend = forceSend;
        this.flags = flags;
        this.channel = channel;
        this.shareId = shareId;
        // A fresh session per call, so an earlier share's listener and data do not carry over.
        shareSession = new ShareSession(activity);
        shareSession.successListener = new ShareSuccessListener() {
            @Override
            public void onShareSuccess() {
                // The success callback switches to the UI thread before toasting, so the toast
                // works whatever thread the callback comes from.
                getActivity(ShareManager.this).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastHelper.makeToast(getActivity(ShareManager.this).getApplicationContext(), getActivity(ShareManager.this).getString(R.string.share_success),
                                Gravity.CENTER, 0, 0, 0).show();
                    }
                });
            }
        };
        this.listPopup = new ShareListPopup(activity);
        shareSession.setShareData(shareTag, title, content, channel, shareId, url, imageUrl, forceSend, flags, false);
        // Names and icons are parallel resource arrays, and index i of one matches index i of the
        // other. The icon array must be at least as long as the range scanned, otherwise
        // shareitemicon[i] throws. getResourceId returns 0 for an entry with no resource.
        String[] shareitem = activity.getResources().getStringArray(R.array.share_item_name);
        TypedArray ta = activity.getResources().obtainTypedArray(R.array.share_item_icon);
        int[] shareitemicon = new int[ta.length()];
        for (int i = 0; i < shareitemicon.length; i++) {
            int resId = ta.getResourceId(i, 0);
            shareitemicon[i] = resId;
        }
        ta.recycle(); //释放资源
        final List<String> shareItemName = new ArrayList<String>();
        final List<Integer> shareItemIcon = new ArrayList<Integer>();
        boolean is_wx_install = false;
        // isInstall is checked only when WEIXIN is configured. Otherwise is_wx_install stays false
        // and both WEIXIN items are hidden.
        if (PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN).isConfigured()) {
            is_wx_install = UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN);
        }
        boolean is_sina_config = PlatformConfig.getPlatform(SHARE_MEDIA.SINA).isConfigured();
        boolean is_qq_config = PlatformConfig.getPlatform(SHARE_MEDIA.QQ).isConfigured();
        // The share_wework item survives only when AppConfig.weworkConfig is non-empty.
        boolean iswework = !TextUtils.isEmpty(AppConfig.weworkConfig);
        int len = 0;
        // Example: with 12 names and showLastItem false, len is 11, so the entry at index 11 is
        // never offered.
        if (showLastItem) {
            len = shareitem.length;
        } else {
            len = shareitem.length - 1;
        }
        // Each check below drops the current item with continue. A surviving item adds its name
        // and icon together, keeping both lists aligned with the adapter positions.
        for (int i = 0; i < len; i++) {
            // The empty if body means keep the item. share_oncon stays only when
            // shareOnconEnabled, a non-empty bound phone number and imShareEnabled all hold.
            if (activity.getString(R.string.share_oncon).equals(shareitem[i])) {
                if (AppConfig.shareOnconEnabled && !TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber()) && AppConfig.imShareEnabled) {

                } else {
                    continue;
                }
            }
            if (activity.getString(R.string.share_oncon_circle).equals(shareitem[i])) {
                // share_oncon_circle needs the same three kinds of condition, using
                // shareFriendCircleEnabled, plus a preferences status code that is not "9999".
                if (AppConfig.shareFriendCircleEnabled && !TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber()) && AppConfig.imShareEnabled && !"9999".equals(MyApplication.getApplicationInstance().preferences.getStatusCode())) {

                } else {
                    continue;
                }
            }

            if (!AppConfig.shareWxCircleEnabled) {
                if (activity.getString(R.string.share_wxcircle).equals(shareitem[i])) {
                    continue;
                }
            }
            // On this web list, share_weixin and share_wxcircle need both shareWeixinEnabled and
            // an installed client. share_wxcircle is also gated by shareWxCircleEnabled above.
            if (!AppConfig.shareWeixinEnabled || !is_wx_install) {
                if (activity.getString(R.string.share_weixin).equals(shareitem[i]) || activity.getString(R.string.share_wxcircle).equals(shareitem[i])) {
                    continue;
                }
            }
            if (!is_sina_config) {
                if (activity.getString(R.string.share_sina).equals(shareitem[i])) {
                    continue;
                }
            }
            // share_qzone is hidden when QQ is not configured, and again below when
            // shareQzoneEnabled is false.
            if (!is_qq_config) {
                if (activity.getString(R.string.share_qq).equals(shareitem[i]) || activity.getString(R.string.share_qzone).equals(shareitem[i])) {
                    continue;
                }
            }
            if (!AppConfig.shareQzoneEnabled) {
                if (activity.getString(R.string.share_qzone).equals(shareitem[i])) {
                    continue;
                }
            }

            if (!iswework) {
                if (activity.getString(R.string.share_wework).equals(shareitem[i])) {
                    continue;
                }
            }
            if (!AppConfig.shareSmsEnabled) {
                if (activity.getString(R.string.share_sms).equals(shareitem[i])) {
                    continue;
                }
            }
            if (!AppConfig.shareEmailEnabled) {
                if (activity.getString(R.string.share_email).equals(shareitem[i])) {
                    continue;
                }
            }
            if (activity.getString(R.string.copy_url).equals(shareitem[i])) {
                // copy_url is offered only when url is non-empty, mode is not 2 and copyUrlEnabled
                // is set.
                if (TextUtils.isEmpty(url) || mode == 2 || !AppConfig.copyUrlEnabled) {
                    continue;
                }
            }
            shareItemName.add(shareitem[i]);
            shareItemIcon.add(shareitemicon[i]);
        }

        // The adapter and the click listener share the same lists, so a tapped position maps
        // straight to the name that was kept.
        ShareItemAdapter adapter = new ShareItemAdapter(activity, shareItemName, shareItemIcon);
        this.listPopup.getListView().setAdapter(adapter);
        this.listPopup.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                // The display name is the routing key. Every downstream method compares it
                // case-insensitively against the same string resources.
                String shareItemStr = shareItemName.get(position).toString();
                // This path does not dismiss the popup. The handler does that when the template or
                // URL request answers with 2, 5, 6 or 7.
                if (mode == 2) {
                    sendTemplate(shareItemStr);
                } else {
                    shareWithImage(shareItemStr);
                }

            }
        });
    }

    /**
     * Builds the popup for sharing the local file at imagePath. Unlike the web builder, it sets no
     * session data and needs only installation for WEIXIN. It keeps share_oncon with
     * shareOnconEnabled and a bound phone, ignores shareQzoneEnabled and always drops copy_url.
     */
    public void showImageDialog(View anchorView, String imagePath) {
        this.anchorView = anchorView;
        this.imagePath = imagePath;
        shareSession = new ShareSession(activity);
        shareSession.successListener = new ShareSuccessListener() {
            @Override
            public void onShareSuccess() {
                getActivity(ShareManager.this).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastHelper.makeToast(getActivity(ShareManager.this).getApplicationContext(), getActivity(ShareManager.this).getString(R.string.share_success),
                                Gravity.CENTER, 0, 0, 0).show();
                    }
                });
            }
        };
        this.listPopup = new ShareListPopup(activity);
        String[] shareitem = activity.getResources().getStringArray(R.array.share_item_name);
        TypedArray ta = activity.getResources().obtainTypedArray(R.array.share_item_icon);
        int[] shareitemicon = new int[ta.length()];
        for (int i = 0; i < shareitemicon.length; i++) {
            int resId = ta.getResourceId(i, 0);
            shareitemicon[i] = resId;
        }
        ta.recycle(); //释放资源
        final List<String> shareItemName = new ArrayList<String>();
        final List<Integer> shareItemIcon = new ArrayList<Integer>();
        boolean is_wx_install = false;
        if (PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN).isConfigured()) {
            is_wx_install = UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN);
        }
        boolean is_sina_config = PlatformConfig.getPlatform(SHARE_MEDIA.SINA).isConfigured();
        boolean is_qq_config = PlatformConfig.getPlatform(SHARE_MEDIA.QQ).isConfigured();
        boolean iswework = !TextUtils.isEmpty(AppConfig.weworkConfig);
        int len = 0;
        if (showLastItem) {
            len = shareitem.length;
        } else {
            len = shareitem.length - 1;
        }
        for (int i = 0; i < len; i++) {
            // Here share_oncon is not gated by imShareEnabled. The bound-phone check further down
            // covers it instead.
            if (!AppConfig.shareOnconEnabled) {
                if (activity.getString(R.string.share_oncon).equals(shareitem[i])) {
                    continue;
                }
            }
            if (activity.getString(R.string.share_oncon_circle).equals(shareitem[i])) {
                if (AppConfig.shareFriendCircleEnabled && !TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber()) && AppConfig.imShareEnabled && !"9999".equals(MyApplication.getApplicationInstance().preferences.getStatusCode())) {

                } else {
                    continue;
                }
            }
            if (!AppConfig.shareWxCircleEnabled) {
                if (activity.getString(R.string.share_wxcircle).equals(shareitem[i])) {
                    continue;
                }
            }
            if (!is_wx_install) {
                if (activity.getString(R.string.share_weixin).equals(shareitem[i]) || activity.getString(R.string.share_wxcircle).equals(shareitem[i])) {
                    continue;
                }
            }
            if (!is_sina_config) {
                if (activity.getString(R.string.share_sina).equals(shareitem[i])) {
                    continue;
                }
            }
            if (!is_qq_config) {
                if (activity.getString(R.string.share_qq).equals(shareitem[i]) || activity.getString(R.string.share_qzone).equals(shareitem[i])) {
                    continue;
                }
            }
            if (!iswework) {
                if (activity.getString(R.string.share_wework).equals(shareitem[i])) {
                    continue;
                }
            }
            // The empty if body keeps the item. Without a bound phone number, both in-app items
            // are dropped.
            if (!TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber())) {
            } else {
                if (activity.getString(R.string.share_oncon).equals(shareitem[i]) || activity.getString(R.string.share_oncon_circle).equals(shareitem[i])) {
                    continue;
                }
            }

            if (!AppConfig.shareSmsEnabled) {
                if (activity.getString(R.string.share_sms).equals(shareitem[i])) {
                    continue;
                }
            }
            if (!AppConfig.shareEmailEnabled) {
                if (activity.getString(R.string.share_email).equals(shareitem[i])) {
                    continue;
                }
            }
            // There is no URL when sharing an image file, so copy_url is never listed here.
            if (activity.getString(R.string.copy_url).equals(shareitem[i])) {
                continue;
            }
            shareItemName.add(shareitem[i]);
            shareItemIcon.add(shareitemicon[i]);
        }

        ShareItemAdapter adapter = new ShareItemAdapter(activity, shareItemName, shareItemIcon);
        this.listPopup.getListView().setAdapter(adapter);
        this.listPopup.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                String shareItemStr = shareItemName.get(position).toString();
                // Image taps dismiss the popup right away, because no server request stands
                // between the tap and the share.
                listPopup.dismiss();
                shareImage(shareItemStr, "");
            }
        });
    }

    /**
     * Does nothing if no entry point has built a popup or if it is already showing. Otherwise it
     * shows it at the bottom, centred horizontally over anchorView.
     */
    public void show4() {
        if (listPopup != null && !listPopup.isShowing()) {
            listPopup.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Lazy singleton. Once an instance exists, the activity argument is ignored until reset is
     * called.
     */
    public static ShareManager getInstance(Activity activity) {
        if (null == instance) {
            instance = new ShareManager(activity);
            return instance;
        } else {
            return instance;
        }
    }

    /**
     * Requests a template using mode as the type. On success, the title, url and a trailing space
     * are shared as text, so title "T" and url "U" become "T U ". On failure, message 6 dismisses
     * the popup and toasts.
     */
    public void shareViaTemplate(final String shareTag) {
        AccountRequest2 r = new AccountRequest2(activity,
                new AccountRequest2.ApiResultCallback() {

                    @Override
                    public void finish(ApiResult rst) {
                        // Success needs status "0" and a ShareTemplateData payload. The instanceof
                        // test also rejects a null payload.
                        if ("0".equals(rst.getStatus())
                                && rst.getData() != null
                                && rst.getData() instanceof ShareTemplateData) {

                            ShareTemplateData data = (ShareTemplateData) rst
                                    .getData();

                            TextShareHelper.shareText(getActivity(ShareManager.this), shareTag, data.title + " "
                                    + data.url + " ");
                        } else {
                            handler.sendEmptyMessage(6);
                        }
                    }
                });
        r.getShareTemplate("" + mode);

    }

    // 获取分享模板并分享网页
    public final void sendTemplate(final String shareTag) {
        // The template type is the platform code of the tapped name. Tags it does not know map to
        // 0.
        final int shareType = platformCode(shareTag);
        new AccountRequest2(activity,
                new AccountRequest2.ApiResultCallback() {

                    @Override
                    public void finish(ApiResult rst) {
                        if ("0".equals(rst.getStatus())
                                && rst.getData() != null
                                && rst.getData() instanceof ShareTemplateData) {

                            ShareTemplateData data = (ShareTemplateData) rst.getData();
                            // Posting to the handler instead of calling shareWeb lets the popup
                            // dismiss and the share run on the handler's thread. The empty fifth
                            // element makes shareWeb use the default thumbnail.
                            handler.obtainMessage(5,
                                    new String[]{shareTag, data.url, data.title,
                                            data.content, ""}).sendToTarget();
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    }
                }).getShareTemplate("" + shareType);
    }

    // 获取分享地址并分享
    public final void shareWithImage(final String shareTag) {
        final int shareType = platformCode(shareTag);

        // With shareUrlFromServer on, the server is asked for a URL for this platform code and the
        // current url. The returned String is used for this share only, and the url field is left
        // unchanged.
        if (AppConfig.shareUrlFromServer) {
            AccountRequest2 r = new AccountRequest2(activity,
                    new AccountRequest2.ApiResultCallback() {

                        @Override
                        public void finish(ApiResult rst) {
                            if ("0".equals(rst.getStatus())
                                    && rst.getData() != null
                                    && rst.getData() instanceof String) {

                                String url = (String) rst.getData();
                                handler.obtainMessage(7,
                                        new String[]{shareTag, url, title,
                                                content, imageUrl}).sendToTarget();

                            } else {
                                handler.sendEmptyMessage(6);
                            }
                        }
                    });
            r.getShareUrl("" + shareType, url);
        } else {
            // Without a server URL, the stored fields are posted at once in the same five-element
            // layout as the server branch.
            handler.obtainMessage(7,
                    new String[]{shareTag, url, title,
                            content, imageUrl}).sendToTarget();
        }

    }

    // 分享图片
    public final void shareImage(final String shareTag, final String channel) {
        // imagePath must be non-null, because the File constructor throws on null. showImageDialog
        // sets it.
        File shareFile = new File(imagePath);
        UMImage image = null;
        SHARE_MEDIA platform = null;
        // Each branch picks a platform and media. Branches that end with return handle their own
        // delivery, and the rest fall through to UmengShare.share at the end.
        if (shareTag.equalsIgnoreCase(activity.getString(R.string.share_weixin))) {
            // 分享到微信
            UMImage img = new UMImage(activity, shareFile);
            platform = SHARE_MEDIA.WEIXIN;

            // An empty imagePath gives the default drawable as thumbnail. Otherwise the same file
            // is reused as its own thumbnail.
            if (TextUtils.isEmpty(imagePath)) {
                img.setThumb(new UMImage(activity,
                        R.drawable.share_default_image));
            } else {
                img.setThumb(new UMImage(activity, shareFile));
            }
            image = img;
        } else if (shareTag.equalsIgnoreCase(activity.getString(R.string.share_wxcircle))) { // 分享到微信朋友圈
            UMImage img = new UMImage(activity, shareFile);
            platform = SHARE_MEDIA.WEIXIN_CIRCLE;
            if (TextUtils.isEmpty(imagePath)) {
                img.setThumb(new UMImage(activity,
                        R.drawable.share_default_image));
            } else {
                img.setThumb(new UMImage(activity, shareFile));
            }
            image = img;
        } else if (shareTag.equalsIgnoreCase(activity.getString(R.string.share_wework))) {
            new WeworkSender(activity).sendImage(imagePath);
        } else if (shareTag
                .equalsIgnoreCase(activity.getString(R.string.share_qq))) { // QQ
            UMImage img = new UMImage(activity, shareFile);
            platform = SHARE_MEDIA.QQ;
            if (TextUtils.isEmpty(imagePath)) {
                img.setThumb(new UMImage(activity,
                        R.drawable.share_default_image));
            } else {
                img.setThumb(new UMImage(activity, shareFile));
            }
            image = img;
        } else if (shareTag
                .equalsIgnoreCase(activity.getString(R.string.share_qzone))) { // QQ空间
            UMImage img = new UMImage(activity, shareFile);
            platform = SHARE_MEDIA.QZONE;
            if (TextUtils.isEmpty(imagePath)) {
                img.setThumb(new UMImage(activity,
                        R.drawable.share_default_image));
            } else {
                img.setThumb(new UMImage(activity, shareFile));
            }
            image = img;
        } else if (shareTag.equalsIgnoreCase(activity.getString(R.string.share_sina))) { // sina微博
            UMImage img = new UMImage(activity, shareFile);
            platform = SHARE_MEDIA.SINA;
            if (TextUtils.isEmpty(imagePath)) {
                img.setThumb(new UMImage(activity,
                        R.drawable.share_default_image));
            } else {
                img.setThumb(new UMImage(activity, shareFile));
            }
            image = img;
        } else if (shareTag.equalsIgnoreCase(activity.getString(R.string.share_tencent))) { // 腾讯微博
            // share_tencent, share_email and share_sms attach the file without setting a
            // thumbnail.
            UMImage img = new UMImage(activity, shareFile);
            platform = SHARE_MEDIA.TENCENT;
            image = img;
        } else if (shareTag.equalsIgnoreCase(activity.getString(R.string.share_email))) { // 邮箱
            UMImage img = new UMImage(activity, shareFile);
            platform = SHARE_MEDIA.EMAIL;
            image = img;
        } else if (shareTag.equalsIgnoreCase(activity.getString(R.string.share_sms))) { // 短信
            UMImage img = new UMImage(activity, shareFile);
            platform = SHARE_MEDIA.SMS;
            image = img;
        } else if (shareTag
                .equalsIgnoreCase(activity.getString(R.string.share_facebook))) {
            // share_facebook and share_twitter set only the platform, so image stays null.
            platform = SHARE_MEDIA.FACEBOOK;
        } else if (shareTag
                .equalsIgnoreCase(activity.getString(R.string.share_twitter))) {
            platform = SHARE_MEDIA.TWITTER;
        } else if (shareTag.equalsIgnoreCase(activity.getString(R.string.share_oncon))) { // 好友
            Intent mIntent = new Intent(activity,
                    ContactMsgCenterActivity2.class);
            mIntent.setType("image/*");
            mIntent.setAction(Intent.ACTION_SEND);
            mIntent.putExtra("original_isSelected", true);
            mIntent.putExtra("launch", 23);
            mIntent.putExtra(Intent.EXTRA_STREAM, DeviceUtils.getFileUri(MyApplication.getApplicationInstance(), new File(imagePath)));
            activity.startActivity(mIntent);
            return;
        } else if (shareTag.equalsIgnoreCase(activity.getString(R.string.share_oncon_circle))) { // 好友圈
            //图片加文字
            Intent intent = new Intent(activity, FriendCircleNewSendImgTxtActivity.class);
            // The in-app circle gets the single image path in picUrls inside ExtraShareData, with
            // result set to 23.
            ExtraShareData extraShareData = new ExtraShareData();
            extraShareData.result = 23;

            extraShareData.mimeType = "image/*";
            extraShareData.picUrls = new ArrayList<String>();
            extraShareData.picUrls.add(imagePath);

            extraShareData.original_isSelected = true;
            intent.putExtra("extraShareData", extraShareData);
            activity.startActivity(intent);
            return;
        } else if (shareTag
                .equalsIgnoreCase(activity.getString(R.string.report))) {
            // Report calls confirmPayment with the url field and "B". The result goes to message
            // 1, which toasts on the handler thread.
            new PayDialog(activity, new AppListLoader.RequestCallback() {
                @Override
                public void finish(ApiResult rst) {
                    handler.obtainMessage(1, rst).sendToTarget();
                }
            }).confirmPayment(url, "B");
            return;
        }
        // The chosen image becomes the media of a ShareContent. For a tag that matched no branch,
        // both platform and image are still null here.
        ShareContent umImage = new ShareContent();
        umImage.mMedia = image;

        UmengShare.share(activity, platform, umImage);
    }

    /**
     * shareSession must already exist from an entry point. The target is set before show so the
     * session opens on that target.
     */
    public final void dispatch(ShareSession.ShareTarget t) {
        shareSession.setTarget(t);
        shareSession.show();
    }

    /**
     * Maps a display name to the numeric type that the template and URL requests take. For
     * example, share_qzone gives 12. share_tencent, share_facebook, share_twitter, report and any
     * unknown tag give 0.
     */
    public final int platformCode(String tag) {
        int shareType = 0; // 类型
        if (tag.equalsIgnoreCase(activity.getString(R.string.share_weixin))) {
            shareType = 2;
        } else if (tag.equalsIgnoreCase(activity.getString(R.string.share_wxcircle))) {
            shareType = 3;
        } else if (tag.equalsIgnoreCase(activity.getString(R.string.share_qq))) {
            shareType = 1;
        } else if (tag.equalsIgnoreCase(activity.getString(R.string.share_qzone))) { // QQ空间
            shareType = 12;
        } else if (tag.equalsIgnoreCase(activity.getString(R.string.share_sina))) { // 新浪微博
            shareType = 4;
        } else if (tag.equalsIgnoreCase(activity.getString(R.string.share_email))) { // 邮箱
            shareType = 7;
        } else if (tag.equalsIgnoreCase(activity.getString(R.string.share_sms))) { // 短信
            shareType = 6;
        } else if (tag.equalsIgnoreCase(activity.getString(R.string.share_oncon))) { // 好友
            shareType = 9;
        } else if (tag.equalsIgnoreCase(activity.getString(R.string.share_oncon_circle))) { // 好友圈
            shareType = 5;
        }else if (tag.equalsIgnoreCase(activity.getString(R.string.share_wework))) { // 企业微信
            shareType = 10;
        } else if (tag.equalsIgnoreCase(activity.getString(R.string.copy_url))) {
            shareType = 11;
        }

        return shareType;
    }

    // 网页分享
    public final void shareWeb(String shareTag, String url, String title, String content, String imgUrl) {
        // Routes on the same display names as shareImage, but builds a UMWeb page. Returning
        // branches deliver the content themselves, and the rest reach UmengShare.share.
        SHARE_MEDIA platform = null;
        UMWeb web = null;
        if (shareTag.equalsIgnoreCase(activity.getString(R.string.share_weixin))) {
            // 分享到微信
            web = new UMWeb(url);
            platform = SHARE_MEDIA.WEIXIN;
            // For the SDK platforms, title and description pass through StringUtils3.clean first.
            web.setTitle(StringUtils3.clean(title));// 标题
            web.setDescription(StringUtils3.clean(content));
            if (TextUtils.isEmpty(imgUrl)) {
                web.setThumb(new UMImage(activity,
                        R.drawable.share_default_image));
            } else {
                web.setThumb(new UMImage(activity, imageUrl));
            }

        } else if (shareTag.equalsIgnoreCase(activity.getString(R.string.share_wxcircle))) { // 分享到微信朋友圈
            web = new UMWeb(url);
            platform = SHARE_MEDIA.WEIXIN_CIRCLE;
            web.setTitle(StringUtils3.clean(title));// 标题
            web.setDescription(StringUtils3.clean(content));
            if (TextUtils.isEmpty(imgUrl)) {
                web.setThumb(new UMImage(activity,
                        R.drawable.share_default_image));
            } else {
                web.setThumb(new UMImage(activity, imgUrl));
            }
        } else if (shareTag.equalsIgnoreCase(activity.getString(R.string.share_wework))) {
            // 企业微信：标题和链接交给文字分享
            TextShareHelper.shareText(activity, shareTag, StringUtils3.clean(title) + " " + url);
            return;
        } else if (shareTag.equalsIgnoreCase(activity.getString(R.string.share_qq))) { // QQ
            web = new UMWeb(url);
            platform = SHARE_MEDIA.QQ;
            web.setTitle(StringUtils3.clean(title));// 标题
            web.setDescription(StringUtils3.clean(content));
            if (TextUtils.isEmpty(imgUrl)) {
                web.setThumb(new UMImage(activity,
                        R.drawable.share_default_image));
            } else {
                web.setThumb(new UMImage(activity, imgUrl));
            }
        } else if (shareTag.equalsIgnoreCase(activity.getString(R.string.share_qzone))) { // QQ空间
            web = new UMWeb(url);
            platform = SHARE_MEDIA.QZONE;
            web.setTitle(StringUtils3.clean(title));// 标题
            web.setDescription(StringUtils3.clean(content));
            if (TextUtils.isEmpty(imgUrl)) {
                web.setThumb(new UMImage(activity,
                        R.drawable.share_default_image));
            } else {
                web.setThumb(new UMImage(activity, imgUrl));
            }
        } else if (shareTag.equalsIgnoreCase(activity.getString(R.string.share_sina))) { // sina微博
            web = new UMWeb(url);
            platform = SHARE_MEDIA.SINA;
            web.setTitle(StringUtils3.clean(title));// 标题
            web.setDescription(StringUtils3.clean(content));
            if (TextUtils.isEmpty(imgUrl)) {
                web.setThumb(new UMImage(activity,
                        R.drawable.share_default_image));
            } else {
                web.setThumb(new UMImage(activity, imgUrl));
            }
        } else if (shareTag.equalsIgnoreCase(activity.getString(R.string.share_tencent))) { // 腾讯微博
            // share_tencent sets no thumbnail.
            web = new UMWeb(url);
            platform = SHARE_MEDIA.TENCENT;
            web.setTitle(StringUtils3.clean(title));// 标题
            web.setDescription(StringUtils3.clean(content));
        } else if (shareTag.equalsIgnoreCase(activity.getString(R.string.share_email))) { // 邮箱
            web = new UMWeb(url);
            platform = SHARE_MEDIA.EMAIL;
            // A non-empty title is used for subject and body, otherwise content is. For example,
            // title "" with content "C" and url "U" gives subject "C " and body "C U ".
            if (!TextUtils.isEmpty(title)) {
                web.setTitle(title + " ");
                web.setDescription(title + " " + url + " ");
            } else {
                web.setTitle(content + " ");
                web.setDescription(content + " " + url + " ");
            }

        } else if (shareTag.equalsIgnoreCase(activity.getString(R.string.share_sms))) { // 短信
            // Opens the SMS composer through ACTION_SENDTO with an empty recipient. The body is
            // url, a space, then the cleaned content, so "U" and "C" give "U C".
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("smsto:"));
            intent.putExtra("sms_body", url + " " + StringUtils3.clean(content));
            activity.startActivity(intent);
            return;
        } else if (shareTag.equalsIgnoreCase(activity.getString(R.string.share_facebook))) {
            platform = SHARE_MEDIA.FACEBOOK;
        } else if (shareTag.equalsIgnoreCase(activity.getString(R.string.share_twitter))) {
            platform = SHARE_MEDIA.TWITTER;
        } else if (shareTag.equalsIgnoreCase(activity.getString(R.string.share_oncon))) { // 好友
            // The session is loaded with this share's values before message 3 is posted, so
            // dispatch opens it with the content already set.
            shareSession.setShareData(this.shareTag, title, content, channel, shareId, url, imgUrl,
                    forceSend, flags, false);
            handler.sendEmptyMessage(3);
            return;
        } else if (shareTag.equalsIgnoreCase(activity.getString(R.string.share_oncon_circle))) { // 好友圈
            // Same order as above, with message 4 opening the circle target.
            shareSession.setShareData(this.shareTag, title, content, channel, shareId, url, imgUrl,
                    forceSend, flags, false);
            handler.sendEmptyMessage(4);
            return;
        } else if (shareTag.equalsIgnoreCase(activity.getString(R.string.report))) {
            new PayDialog(activity, new AppListLoader.RequestCallback() {
                @Override
                public void finish(ApiResult rst) {
                    handler.obtainMessage(1, rst).sendToTarget();
                }
            }).confirmPayment(url, "B");

            return;
        } else if (shareTag.equalsIgnoreCase(activity.getString(R.string.copy_url))) {
            // The URL is copied only when it is non-empty and matches Patterns.WEB_URL. Otherwise
            // the url_null toast is shown.
            boolean rst = Patterns.WEB_URL.matcher(url).matches();
            if (!TextUtils.isEmpty(url) && rst) {
                ClipboardUtil.copy(activity, url);
                Toast.makeText(activity, activity.getString(R.string.copy_url_success), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, activity.getString(R.string.url_null), Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // share_weixin, share_wxcircle, share_qq, share_qzone, share_sina, share_tencent,
        // share_email, share_facebook, share_twitter and any unmatched tag arrive here. For
        // share_facebook, share_twitter and unmatched tags, web is still null.
        UmengShare.share(activity, platform, web);
    }

}
