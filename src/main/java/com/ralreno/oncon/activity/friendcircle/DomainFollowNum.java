/*
 * Shows two counters, following and fans, for a phone number, fetched once in the background.
 * loadFollowNum runs the request on a new thread and reports the outcome through FollowHandler as
 * message codes. FollowHandler, created on the constructing (UI) thread, writes the counts into
 * the two TextViews. Those TextViews are static so that the static handler can reach them without
 * an outer reference.
 */
package com.ralreno.oncon.activity.friendcircle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;

import unnamed.ApiResult;
import unnamed.FollowCount;
import unnamed.FriendCircleClient;
import unnamed.HttpRequestSender;
import unnamed.NetworkUtil;
import unnamed.AppConfig;

public class DomainFollowNum extends LinearLayout {

    public Context context;
    /**
     * Static, so every instance shares these fields; the most recently inflated instance's views
     * are the ones updated.
     */
    public static TextView attentionTextView;// 关注数
    public static TextView followTextView;// 粉丝数

    public String mobileText;
    public String followText;

    public NetworkUtil domainService;
    public FriendCircleClient followManager;

    /**
     * Field initialisers run before the constructor body, so context is still null here.
     * FollowHandler ignores its argument.
     */
    public FollowHandler handler = new FollowHandler(context);

    public DomainFollowNum(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @SuppressLint("NewApi")
    public DomainFollowNum(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * The only constructor that stores context and starts loading. The XML constructors need an
     * explicit loadFollowNum call.
     */
    public DomainFollowNum(Context ctx, String mobile) {
        super(ctx);
        this.context = ctx;
        initViews();
        loadFollowNum(mobile);
    }

    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.fc_domain_follow_num, this);
        LinearLayout lv_follownum = (LinearLayout) findViewById(R.id.meaasge_domain_follownum);
        attentionTextView = (TextView) findViewById(R.id.fc_mydomain_attrntion);
        followTextView = (TextView) findViewById(R.id.fc_mydomain_follow);
        if (!TextUtils.isEmpty(mobileText))
            attentionTextView.setText(mobileText);
        if (!TextUtils.isEmpty(followText))
            followTextView.setText(followText);

        // callback is already initialised at this point, because instance field initialisers run
        // before initViews is called from a constructor.
        followManager = new FriendCircleClient(getContext(), callback);
        domainService = new NetworkUtil(getContext());
    }

    /**
     * Message codes are 0 for success with a FollowCount payload, 1 for a null result or status
     * "1", and 2 for no network. Any other status sends nothing. Only code 0 changes the UI.
     */
    public void loadFollowNum(final String mobile) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiResult apiResult = new ApiResult();
                if (domainService.isNetworkAvailable()) {
                    apiResult = followManager.getFollowCount(mobile);
                    if (apiResult != null) {
                        String result = apiResult.getStatus();
                        if ("0".equals(result)) {
                            Message msg = Message.obtain();
                            msg.obj = (FollowCount) apiResult.getData();
                            msg.what = 0;
                            handler.sendMessage(msg);
                        } else if ("1".equals(result)) {
                            handler.sendEmptyMessage(1);
                        }
                    } else {// 请求失败
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    /**
     * A Handler built with no Looper binds to the constructing thread's looper, which is the UI
     * thread for a view, so setText below runs there.
     */
    public static class FollowHandler extends Handler{
        public FollowHandler(Context context) {
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 0) {
                    FollowCount followCount = (FollowCount) msg.obj;

                    // Each counter is updated independently, and an empty value leaves the
                    // previous text in place.
                    if (followCount != null && !TextUtils.isEmpty(followCount.attentionCount))
                        attentionTextView.setText(followCount.attentionCount);
                    if (followCount != null && !TextUtils.isEmpty(followCount.fansCount))
                        followTextView.setText(followCount.fansCount);
                }
            } catch (Exception e) {
                Log.error(new Object[] {AppConfig.LOG_TAG, e.getMessage(), e});
            }
        }
    }

    /**
     * An empty callback, passed to FriendCircleClient only to satisfy its constructor.
     */
    public HttpRequestSender.RequestCallback callback = new HttpRequestSender.RequestCallback() {
    };
}
