/*
 * Runs the lucky-packet features of a chat screen. It turns incoming IM messages into BankCardInfo
 * packets, keeps per-account packet stores, and drives multi-step server and AliPayV2 flows
 * through chained AsyncTasks. Each public entry point shows a wait dialog on the hosting
 * BaseActivity and starts a task. The task's doInBackground calls CouponService or BindApiClient,
 * and its onPostExecute hides the dialog, clears a loading flag, then opens a screen, shows a
 * popup or dialog, starts the next task, or toasts. Claiming checks account binding first
 * (FetchBindInfoTask, then authorization and BindAlipayTask if needed). Paying runs
 * PrepareReceiveTask, then either an AliPayV2 payment or SubmitBindTask, and both end in
 * SubmitPayTask.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;

import com.ralreno.core.util.Log;
import com.ralreno.core.util.js.alipay.v2.AliPayV2;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.api.core.im.data.MessageForTxtFile;
import com.ralreno.oncon.api.core.im.dealer.LuckyPacketMsgDealer;
import com.ralreno.oncon.api.core.im.message.LuckyPackeDisburseMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeOvertimeMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeSendMessage;
import com.ralreno.oncon.app.luckypacket.GroupMemberListActivity;
import com.ralreno.oncon.app.luckypacket.PacketDetailActivity;
import com.ralreno.oncon.app.luckypacket.PacketDetailSpecialActivity;
import com.ralreno.oncon.app.luckypacket.PacketPoolActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.GroupMemberData;
import com.ralreno.oncon.data.db.LuckyPacketExpiredHelper;
import com.ralreno.oncon.data.db.LuckyPacketHelper;
import com.ralreno.oncon.weex.WeexSDK;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Every UI-facing method casts context to BaseActivity or Activity, so the manager must be built
 * with such an activity. The service and database helpers are created lazily and shared by all
 * tasks of one instance.
 */
public class LuckyPacketManager
{
    /**
     * A single static monitor that guards lazy creation of api, aliPay and both database helpers,
     * shared by every manager instance.
     */
    public static final Object LOCK = new Object();
    public Context context = null;

    /**
     * Created by getPacketHelper for the username current at first use; the getter does not
     * rebuild it if the username later changes.
     */
    public LuckyPacketHelper packetDb = null;
    public LuckyPacketExpiredHelper expiredPacketDb = null;
    public CouponService api = null;
    public AliPayV2 aliPay = null;

    /**
     * Request code that openGroupMemberList passes to startActivityForResult; the hosting activity
     * must match it in onActivityResult to read the picked members.
     */
    public static int REQUEST_CODE_GROUP = 1001;
    /**
     * Sent as the string "1" with the authorization sign request and the OAuth user report;
     * REQUEST_TYPE_SECOND is sent as "2" with the payment-result check in SubmitPayTask.
     */
    public static int REQUEST_TYPE_FIRST = 1;
    public static int REQUEST_TYPE_SECOND = 2;

    /**
     * The only guard set with compareAndSet (in loadPacketList); LoadPacketListTask clears it
     * after delivering its result, whether or not the load succeeded.
     */
    public AtomicBoolean listLoading = new AtomicBoolean(false);

    /**
     * Per-flow in-flight guards: the starter method checks one and sets it before launching its
     * task, and that task's onPostExecute clears it so a later tap can start a new request.
     */
    public AtomicBoolean settingsLoading = new AtomicBoolean(false);
    public AtomicBoolean authLoading = new AtomicBoolean(false);
    public AtomicBoolean payLoading = new AtomicBoolean(false);
    public AtomicBoolean bindLoading = new AtomicBoolean(false);
    public AtomicBoolean recordsLoading = new AtomicBoolean(false);

    /**
     * Account status values that BindAccountTask fills from the queryAccountStatus JSON; a missing
     * key becomes an empty string, and bindState is always set to "0" there.
     */
    public String userStatus
            , custStatus, clientId, orgClientId, bindState;

    public LuckyPacketManager(Context context)
    {
        this.context = context;
    }

    /**
     * Creates the CouponService once, with double-checked locking on LOCK. The second null test
     * inside the block stops two threads that both saw null from each creating one. It is called
     * from background tasks as well as the UI thread.
     */
    public final CouponService getApi()
    {
        if (api == null)
        {
            synchronized (LOCK)
            {
                if (api == null)
                {
                    api = new CouponService(context);
                }
            }
        }
        return api;
    }

    /**
     * Stores a packet in the current account's packet database; FetchRecordsTask uses this to
     * cache fetched records on its background thread.
     */
    public void addToPacketDb(BankCardInfo packet)
    {
        getPacketHelper().add(packet);
    }

    public void addToExpiredDb(BankCardInfo packet) {
        getExpiredHelper().add(packet);
    }

    /**
     * Passes find a fresh packet holding only couponId and treats a non-empty sender afterwards as
     * "present". This is a database access, so LoadPacketListTask calls it off the UI thread.
     */
    public boolean existsInPacketDb(String couponId) {
        BankCardInfo packet = new BankCardInfo();
        packet.couponId = couponId;
        getPacketHelper().find(packet);
        return !TextUtils.isEmpty(packet.sender);
    }

    /**
     * Requires context to be an Activity. The member picker reports back through onActivityResult
     * under REQUEST_CODE_GROUP, and the current selection goes in as a Serializable map.
     */
    public void openGroupMemberList(String data, HashMap<String, GroupMemberData> selected)
    {
        Intent intent = new Intent(context, GroupMemberListActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("selected", selected);
        ((Activity)context).startActivityForResult(intent, REQUEST_CODE_GROUP);
    }

    public BankCardInfo createPacketWithId(String couponId)
    {
        BankCardInfo packet = new BankCardInfo();
        packet.couponId = couponId;
        return packet;
    }

    /**
     * Parses the extension fields of the XMPP text body into a key map, builds a send message from
     * that map, then converts it with toPacketFromSend.
     */
    public BankCardInfo toPacketFromXmpp(SIXmppMessage msg)
    {
        HashMap<String, String> tipMap = OnconIMMessage.parseExtMsg(msg.textContent);
        LuckyPackeSendMessage bean = new LuckyPacketMsgDealer().parseSendMessage(tipMap);
        return toPacketFromSend(bean);
    }

    /**
     * Copies every send-message field into a new packet. coupon_recv must not be null, because its
     * entries are appended to the packet's receivers list.
     */
    public BankCardInfo toPacketFromSend(LuckyPackeSendMessage bean)
    {
        BankCardInfo packet = new BankCardInfo();
        packet.couponId = bean.couponid;
        packet.amount = bean.coupon_amount;
        packet.sender = bean.coupon_sender;
        packet.type = bean.coupon_type;
        packet.receivers.addAll(bean.coupon_recv);
        packet.title = bean.title;
        packet.wishing = bean.wishing;
        packet.notifyRecvType = bean.ntfy_recv_type;
        packet.notifyRecv = bean.ntfy_recv;
        packet.platCode = bean.plat_code;
        packet.status = bean.coupon_status;
        packet.expireTime = bean.expire_time;
        return packet;
    }

    /**
     * Builds a packet from an expiry notice without amount, title, wishing or receivers. The order
     * number is written into packet.order, so a new BankCardInfo must already hold that object.
     */
    public BankCardInfo toPacketFromOvertime(LuckyPackeOvertimeMessage overtime)
    {
        BankCardInfo packet = new BankCardInfo();
        packet.couponId = overtime.couponid;
        packet.order.orderNo = overtime.order_no;
        packet.type = overtime.coupon_type;
        packet.sender = overtime.coupon_sender;
        packet.notifyRecvType = overtime.ntfy_recv_type;
        packet.notifyRecv = overtime.ntfy_recv;
        packet.expireTime = overtime.expire_time;
        packet.platCode = overtime.plat_code;
        packet.status = overtime.coupon_status;
        return packet;
    }

    /**
     * Builds a packet from a disburse notice, keeping its alert message and order number but no
     * expiry time.
     */
    public BankCardInfo toPacketFromDisburse(LuckyPackeDisburseMessage disburse)
    {
        BankCardInfo packet = new BankCardInfo();
        packet.couponId = disburse.couponid;
        packet.order.orderNo = disburse.order_no;
        packet.type = disburse.coupon_type;
        packet.sender = disburse.coupon_sender;
        packet.alertMsg = disburse.alert_msg;
        packet.notifyRecvType = disburse.ntfy_recv_type;
        packet.notifyRecv = disburse.ntfy_recv;
        packet.platCode = disburse.plat_code;
        packet.status = disburse.coupon_status;
        return packet;
    }

    /**
     * Same lazy, locked creation as getApi, keyed by the username at the time of the first call.
     */
    public final LuckyPacketExpiredHelper getExpiredHelper()
    {
        if (expiredPacketDb == null)
        {
            synchronized (LOCK)
            {
                if (expiredPacketDb == null)
                {
                    expiredPacketDb = new LuckyPacketExpiredHelper(AccountData.getInstance().getUsername());
                }
            }
        }
        return expiredPacketDb;
    }

    public final LuckyPacketHelper getPacketHelper()
    {
        if (packetDb == null)
        {
            synchronized (LOCK)
            {
                if (packetDb == null)
                {
                    packetDb = new LuckyPacketHelper(AccountData.getInstance().getUsername());
                }
            }
        }
        return packetDb;
    }

    /**
     * TYPE_SPECIAL packets open PacketDetailSpecialActivity; every other type, null included,
     * opens PacketDetailActivity. In both cases the packet travels as the "data" extra.
     */
    public void openPacketDetail(BankCardInfo packet)
    {
        if(BankCardInfo.TYPE_SPECIAL.equals(packet.type))
        {
            Intent intent = new Intent(context, PacketDetailSpecialActivity.class);
            intent.putExtra("data", packet);
            context.startActivity(intent);
        }
        else
        {
            Intent intent = new Intent(context, PacketDetailActivity.class);
            intent.putExtra("data", packet);
            context.startActivity(intent);
        }
    }

    public void openPacketPool(String type, String clientId, List<BankCardInfo> list)
    {
        // A null list is swapped for an empty one so the pool screen always receives a list.
        if(list == null)
        {
            list = new ArrayList<>();
        }

        Intent intent = new Intent(context, PacketPoolActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("onconId", clientId);
        // The cast requires the caller's list to be Serializable. ArrayList is, but other List
        // implementations may not be.
        intent.putExtra("couponBaseInfos", (Serializable) list);
        context.startActivity(intent);
    }

    /**
     * Linear scan for the first packet whose couponId equals the given id. An empty list gives
     * false, and every element needs a non-null couponId because equals is called on it.
     */
    public final boolean containsPacket(List<BankCardInfo> list, String couponId)
    {
        boolean ret = false;

        for(BankCardInfo packet : list)
        {
            if(packet.couponId.equals(couponId))
            {
                ret = true;
                break;
            }
        }

        return ret;
    }

    /**
     * Starts the authorization path. The call is ignored while authLoading is set; otherwise it
     * shows the wait dialog and fetches a signed auth string in FetchAlipayAuthTask.
     */
    public void requestAlipayAuth()
    {
        if(authLoading.get())
        {
            return;
        }

        authLoading.set(true);
        ((BaseActivity)context).showProgressDialog(R.string.wait, true);
        new FetchAlipayAuthTask().execute();
    }

    public final AliPayV2 getAliPay()
    {
        if(aliPay == null)
        {
            synchronized (LOCK)
            {
                if (aliPay == null)
                {
                    aliPay = new AliPayV2(context);
                }
            }
        }

        return aliPay;
    }

    /**
     * Asks the server to sign a fixed set of authorization parameters and keeps the first returned
     * string as authCode for authAlipay.
     */
    public class FetchAlipayAuthTask extends AsyncTask<String, Integer, String>
    {
        public String authCode;

        @Override
        public String doInBackground(String... item)
        {
            try
            {
                JSONObject parameter = new JSONObject();
                parameter.put("app_id", context.getString(R.string.plat_appid));
                parameter.put("pid", context.getString(R.string.plat_pid));
                parameter.put("apiname", "com.alipay.account.auth");
                parameter.put("app_name", "mc");
                parameter.put("biz_type", "openservice");
                parameter.put("product_id", "APP_FAST_LOGIN");
                parameter.put("scope", "kuaijie");
                parameter.put("auth_type", "AUTHACCOUNT");

                // The sign request carries REQUEST_TYPE_FIRST; when the status is "0", the result
                // data is read as a String array.
                ApiResult result = getApi().createPlatSign("com.alipay.account.auth", parameter.toString(), String.valueOf(REQUEST_TYPE_FIRST));

                if("0".equals(result.getStatus()))
                {
                    // authCode stays null for any other status, and onPostExecute uses it only
                    // after a "0".
                    authCode = ((String[]) result.getData())[0];
                }

                return result.getStatus();
            }
            catch (Exception e)
            {
                Log.exception(e);
                // Any exception, a wrong data type included, becomes an empty status, so
                // onPostExecute only hides the dialog and clears the flag.
                return "";
            }
        }

        @Override
        public void onPostExecute(String result)
        {
            ((BaseActivity)context).hideProgressDialog();
            // authLoading is cleared before authorization is launched, so a failed or abandoned
            // authorization can be retried.
            authLoading.set(false);
            if("0".equals(result))
            {
                try
                {
                    authAlipay(authCode);
                }
                catch (Exception e)
                {
                    Log.exception(e);
                }
            }
        }

        @Override
        public void onProgressUpdate(Integer... progresses)
        {
        }
    }

    /**
     * Registers the auth listener before calling authV2 so the result has a receiver, replacing
     * any earlier listener on the shared AliPayV2. Binding starts only when resultStatus is "9000"
     * and resultInfo is "200"; any other result ends silently.
     */
    public final void authAlipay(String authCode)
    {
        getAliPay().authResultListener = new AliPayV2.GetAuthResultListener()
        {
            @Override
            public void getResult(String resultInfo, String resultStatus, String userId, String token)
            {
                if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(resultInfo, "200"))
                {
                    ((BaseActivity) context).showProgressDialog(R.string.wait, true);
                    // userId and token arrive in BindAlipayTask as item[0] and item[1].
                    new BindAlipayTask().execute(new String[]{userId, token});
                }
            }
        };

        getAliPay().authV2(authCode);
    }

    /**
     * Reports the authorized user to the server and keeps the returned transfer id as the bound
     * account id.
     */
    public class BindAlipayTask extends AsyncTask<String, Integer, String>
    {
        public String transferId;

        @Override
        public String doInBackground(String... item)
        {
            try
            {
                ApiResult result = getApi().reportOauthUserInfo(item[0], item[1], String.valueOf(REQUEST_TYPE_FIRST));
                if("0".equals(result.getStatus()))
                {
                    // On status "0" the data is read as a String array whose first entry becomes
                    // transferId.
                    String[] responseObj = (String[]) result.getData();
                    transferId = responseObj[0];
                    String clientId = responseObj[1];
                    String name = responseObj[2];
                    String encryptKey = responseObj[3];
                }

                return result.getStatus();
            }
            catch (Exception e)
            {
                Log.exception(e);
                return "";
            }
        }

        @Override
        public void onPostExecute(String result)
        {
            ((BaseActivity)context).hideProgressDialog();
            bindLoading.set(false);
            if("0".equals(result))
            {
                // Saving transferId as the bind account id is what later lets openPacketAfterCheck
                // skip the claim setup for non-transfer packets.
                MyApplication.getApplicationInstance().preferences.setBindAccountId(transferId);

                // The listener list is copied first, so a callback that registers or unregisters
                // listeners cannot change the loop. Each call is wrapped so one failing listener
                // does not stop the others or the toast.
                List<LiveCallback> callbacks = new ArrayList<>();
                callbacks.addAll(MyApplication.getApplicationInstance().getListeners("LISTENER_LUCKYPACKET"));
                for (LiveCallback callback : callbacks)
                {
                    if (callback != null)
                    {
                        try
                        {
                            callback.onStop();
                        }
                        catch (Exception e)
                        {
                            Log.exception(e);
                        }
                    }
                }

                ((BaseActivity)context).toastToMessage(R.string.luckypacket_bind_success);
            }
            else
            {
                ((BaseActivity)context).toastToMessage(R.string.luckypacket_bind_fail);
            }
        }

        @Override
        public void onProgressUpdate(Integer... progresses)
        {
        }
    }

    /**
     * Opens the help page in the in-app web view with a localized title.
     */
    public void openHelp()
    {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", AppConfig.HELP_URL);
        intent.putExtra("title", context.getResources().getString(R.string.help));
        context.startActivity(intent);
    }

    /**
     * Anchors a centered popup on the activity's topLayout view, so the hosting layout must
     * contain that id.
     */
    public final void showPacketPopup(BankCardInfo packet)
    {
        PacketMenuPopup popup = new PacketMenuPopup((BaseActivity) context);
        popup.setPacket(packet);
        popup.showAtLocation(((BaseActivity) context).findViewById(R.id.topLayout), Gravity.CENTER, 0, 0);
    }

    /**
     * Fetches the coupon detail in OpenPacketTask before opening the detail screen.
     */
    public void loadAndOpenPacket(BankCardInfo packet)
    {
        ((BaseActivity) context).showProgressDialog(R.string.wait, false);
        new OpenPacketTask().execute(packet);
    }

    /**
     * Handles a tap on a packet. Transfer packets first check the account status in
     * BindAccountTask(true), which continues to ClaimPacketTask only for a userStatus of "1".
     * Packets on other platforms go straight to ClaimPacketTask.
     */
    public void queryPacketStatus(BankCardInfo packet)
    {
        ((BaseActivity) context).showProgressDialog(R.string.wait, false);
        if (BankCardInfo.PLAT_TRANSFER.equals(packet.platCode))
        {
            new BindAccountTask(true).execute(packet);
        }
        else
        {
            new ClaimPacketTask().execute(packet);
        }
    }

    /**
     * Transfer packets go straight to the disburse call. For other platforms, a missing bound
     * account id routes through startClaim, whose task fetches the binding info and calls back
     * into this method. When the id is present, the disburse call runs directly.
     */
    public void openPacketAfterCheck(BankCardInfo packet)
    {
        if (BankCardInfo.PLAT_TRANSFER.equals(packet.platCode))
        {
            ((BaseActivity) context).showProgressDialog(R.string.wait, false);
            new QueryPacketTask().execute(packet);
        }
        else if (TextUtils.isEmpty(MyApplication.getApplicationInstance().preferences.getBindAccountId()))
        {
            startClaim(packet);
        }
        else
        {
            ((BaseActivity) context).showProgressDialog(R.string.wait, false);
            new QueryPacketTask().execute(packet);
        }
    }

    /**
     * Starts a transfer payment. It is guarded by payLoading, and BindAccountTask(false) then
     * reads the account status and shows the payment-type popup.
     */
    public void startTransfer(BankCardInfo packet)
    {
        if (payLoading.get())
        {
            return;
        }

        payLoading.set(true);
        ((BaseActivity) context).showProgressDialog(R.string.wait, true);
        new BindAccountTask(false).execute(packet);
    }

    /**
     * Guarded by settingsLoading. FetchBindInfoTask clears the flag and then either saves the
     * bound id or begins authorization.
     */
    public void startClaim(BankCardInfo packet)
    {
        if (settingsLoading.get())
        {
            return;
        }

        settingsLoading.set(true);
        ((BaseActivity) context).showProgressDialog(R.string.wait, true);
        new FetchBindInfoTask().execute(packet);
    }

    /**
     * Starts receiving a packet: PrepareReceiveTask creates the order, then continues with the
     * AliPayV2 payment or the transfer order. The task turns null client ids into empty strings.
     */
    public void receivePacket(BankCardInfo packet, String clientId, String orgClientId)
    {
        if (payLoading.get())
        {
            return;
        }

        payLoading.set(true);
        ((BaseActivity) context).showProgressDialog(R.string.wait, true);
        new PrepareReceiveTask(clientId, orgClientId).execute(packet);
    }

    /**
     * Launches SubmitBindTask with the packet's amount, using its order number as the channel
     * order. payLoading must be clear, which is why PrepareReceiveTask resets it before calling
     * here.
     */
    public void submitTransferPacket(BankCardInfo packet, String transferId, String clientId, String orgClientId)
    {
        if (payLoading.get())
        {
            return;
        }

        payLoading.set(true);
        ((BaseActivity) context).showProgressDialog(R.string.wait, true);
        new SubmitBindTask(packet.amount, transferId, clientId, packet.order.orderNo, orgClientId).execute(packet);
    }

    /**
     * Fetches one page of the user's coupons and hands the type and records to every registered
     * lucky-packet listener.
     */
    public class FetchRecordsTask extends AsyncTask<String, Integer, String>
    {
        public String type;
        public CouponListResult records;

        @Override
        public String doInBackground(String... item)
        {
            try
            {
                type = item[0];
                String pageToken = item[1];

                ApiResult result = getApi().queryMyCoupons(type, pageToken);
                if ("0".equals(result.getStatus()))
                {
                    records = (CouponListResult) result.getData();

                    // Only records of type "2" are cached in the local packet database; each add
                    // runs here on the background thread.
                    if ("2".equals(type) && records != null && records.coupons != null)
                    {
                        for (BankCardInfo packet : records.coupons)
                        {
                            addToPacketDb(packet);
                        }
                    }
                }

                return result.getStatus();
            }
            catch (Exception e)
            {
                Log.exception(e);
                return "";
            }
        }

        @Override
        public void onPostExecute(String result)
        {
            recordsLoading.set(false);
            // Listeners are notified whatever the outcome; on failure records stays null, so
            // listeners receive null.
            boolean success = "0".equals(result);

            try
            {
                List<LiveCallback> callbacks = new ArrayList<>();
                callbacks.addAll(MyApplication.getApplicationInstance().getListeners("LISTENER_LUCKYPACKET"));
                for (LiveCallback callback : callbacks)
                {
                    if (callback != null)
                    {
                        try
                        {
                            callback.onResult(type, records);
                        }
                        catch (Exception e)
                        {
                            Log.exception(e);
                        }
                    }
                }
            }
            catch (Exception e)
            {
                Log.exception(e);
            }
        }

        @Override
        public void onProgressUpdate(Integer... progresses)
        {
        }
    }

    /**
     * Drops the call while a page is still loading; pageToken goes unchanged to queryMyCoupons.
     */
    public void fetchRecords(String type, String pageToken)
    {
        if(recordsLoading.get())
        {
            return;
        }

        recordsLoading.set(true);
        new FetchRecordsTask().execute(type, pageToken);
    }

    /**
     * Reads the user's OAuth binding settings. The optional packet argument decides whether the
     * flow goes on to open that packet.
     */
    public class FetchBindInfoTask extends AsyncTask<BankCardInfo, Integer, String>
    {
        public String[] settings;
        public BankCardInfo packet;

        @Override
        public String doInBackground(BankCardInfo... item)
        {
            try
            {
                // A call without an argument leaves packet null, so it only refreshes the stored
                // id and the listeners.
                if (item != null && item.length > 0)
                {
                    packet = item[0];
                }

                ApiResult result = getApi().queryOauthUserInfo();
                if ("0".equals(result.getStatus()))
                {
                    settings = (String[])result.getData();
                }

                return result.getStatus();
            }
            catch (Exception e)
            {
                Log.exception(e);
                return "";
            }
        }

        @Override
        public void onPostExecute(String response)
        {
            ((BaseActivity) context).hideProgressDialog();

            settingsLoading.set(false);

            if ("0".equals(response))
            {
                // A non-empty first setting is the bound account id. It is saved and listeners get
                // onStart; with a packet, the open flow resumes.
                if (settings != null && settings.length != 0 && !TextUtils.isEmpty(settings[0]))
                {
                    MyApplication.getApplicationInstance().preferences.setBindAccountId(settings[0]);

                    List<LiveCallback> callbacks = new ArrayList<>();
                    callbacks.addAll(MyApplication.getApplicationInstance().getListeners("LISTENER_LUCKYPACKET"));
                    for (LiveCallback callback : callbacks)
                    {
                        if (callback != null)
                        {
                            try
                            {
                                callback.onStart();
                            }
                            catch (Exception e)
                            {
                                Log.exception(e);
                            }
                        }
                    }

                    if (packet != null)
                    {
                        // Re-entering openPacketAfterCheck after the id is saved lets it take the
                        // query branch instead of returning to startClaim, provided the stored id
                        // reads back non-empty.
                        openPacketAfterCheck(packet);
                    }
                }
                else if (packet != null)
                {
                    // no account bound yet: start the Alipay authorization
                    requestAlipayAuth();
                }
            }

        }

        @Override
        public void onProgressUpdate(Integer... progresses)
        {
        }
    }

    /**
     * Calls disburseCoupon with the account's bound phone number and opens the packet detail when
     * the status is "0".
     */
    public class QueryPacketTask extends AsyncTask<BankCardInfo, Integer, String>
    {
        public BankCardInfo packet;
        public ApiResult response;

        @Override
        public String doInBackground(BankCardInfo... item)
        {
            try
            {
                packet = item[0];

                response = getApi().disburseCoupon(packet, AccountData.getInstance().getBindphonenumber());

                return response.getStatus();
            }
            catch (Exception e)
            {
                Log.exception(e);
                return "";
            }
        }

        @Override
        public void onPostExecute(String result)
        {
            ((BaseActivity) context).hideProgressDialog();

            if ("0".equals(result))
            {
                openPacketDetail(packet);
            }
            else
            {
                // response is still null only when the call threw, so the generic parameter_error
                // text is shown; otherwise the server's message is shown.
                if (response != null)
                {
                    ((BaseActivity) context).toastToMessage(response.getMessage());
                }
                else
                {
                    ((BaseActivity) context).toastToMessage(R.string.parameter_error);
                }
            }
        }

        @Override
        public void onProgressUpdate(Integer... progresses)
        {
        }
    }

    /**
     * Fetches the coupon detail, then shows the action popup for a packet that is still available,
     * or the detail screen for any other.
     */
    public class ClaimPacketTask extends AsyncTask<BankCardInfo, Integer, String>
    {
        public BankCardInfo packet;
        public ApiResult response;

        @Override
        public String doInBackground(BankCardInfo... item)
        {
            try
            {
                packet = item[0];

                response = getApi().queryCouponDetail(packet);

                return response.getStatus();
            }
            catch (Exception e)
            {
                Log.exception(e);
                return "";
            }
        }

        @Override
        public void onPostExecute(String result)
        {
            ((BaseActivity) context).hideProgressDialog();

            if ("0".equals(result))
            {
                // isAvailable is read from the same object that was passed to queryCouponDetail.
                if (packet.isAvailable())
                {
                    showPacketPopup(packet);
                }
                else
                {
                    openPacketDetail(packet);
                }
            }
            else
            {
                if (response != null)
                {
                    ((BaseActivity) context).toastToMessage(response.getMessage());
                }
                else
                {
                    ((BaseActivity) context).toastToMessage(R.string.parameter_error);
                }
            }
        }

        @Override
        public void onProgressUpdate(Integer... progresses)
        {
        }
    }

    /**
     * First step of receiving: creates an order for the packet on the server, then branches by
     * platform.
     */
    public class PrepareReceiveTask extends AsyncTask<BankCardInfo, Integer, String>
    {
        public BankCardInfo packet = null;

        public String clientId, orgClientId;

        public ApiResult response;

        public PrepareReceiveTask(String clientId, String orgClientId)
        {
            // Null ids are stored as empty strings, so the later transfer order never receives
            // null for them.
            this.clientId = clientId == null ? "" : clientId;
            this.orgClientId = orgClientId == null ? "" : orgClientId;
        }

        @Override
        public String doInBackground(final BankCardInfo... item)
        {
            try
            {
                packet = item[0];

                response = getApi().createOrder(packet);

                return response.getStatus();
            }
            catch (Exception e)
            {
                Log.exception(e);
                return "";
            }
        }

        @Override
        public void onPostExecute(String result)
        {
            ((BaseActivity) context).hideProgressDialog();
            // payLoading must be cleared here, before submitTransferPacket, whose own guard would
            // otherwise return at once and stall the payment.
            payLoading.set(false);
            if ("0".equals(result))
            {
                // PLAT_ALIPAY packets pay through AliPayV2 using payInfo from the packet object
                // given to createOrder; platCode and couponId become the packetId and createId
                // arguments.
                if (BankCardInfo.PLAT_ALIPAY.equals(packet.platCode))
                {
                    payWithAlipay(packet.payInfo, packet.platCode, packet.couponId);
                }
                else
                {
                    // Any other platform goes to the transfer order, with this task's clientId
                    // passed as transferId and the stored user id passed as clientId.
                    submitTransferPacket(packet, clientId, MyApplication.getApplicationInstance().preferences.getUserId(), orgClientId);
                }
            }
            else
            {
                if (response != null)
                {
                    ((BaseActivity) context).toastToMessage(response.getMessage());
                }
                else
                {
                    ((BaseActivity) context).toastToMessage(R.string.parameter_error);
                }
            }
        }

        @Override
        public void onProgressUpdate(Integer... progresses)
        {
        }
    }

    /**
     * Registers the pay listener, then starts payV2. Only a resultStatus of "9000" continues: the
     * three result fields are put into JSON, Base64-encoded and sent to SubmitPayTask as
     * [REQUEST_TYPE_SECOND, encoded, packetId, createId].
     */
    public final void payWithAlipay(String payinfo, String packetId, String createId)
    {
        getAliPay().payResultListener = new AliPayV2.GetPayResultListener()
        {
            @Override
            public void getResult(String resultInfo, String resultStatus, String reason)
            {
                // Cleared for every result, so a cancelled or failed payment can be started again.
                payLoading.set(false);
                if (TextUtils.equals(resultStatus, "9000"))
                {
                    String alipayResult = "";
                    try
                    {
                        JSONObject orderObj = new JSONObject();
                        orderObj.put("result", resultInfo);
                        orderObj.put("resultStatus", resultStatus);
                        orderObj.put("memo", reason);

                        // If building or encoding fails, alipayResult stays the empty string and
                        // the check is still submitted.
                        alipayResult = Base64Util.encode(orderObj.toString().getBytes());
                    }
                    catch (Throwable e)
                    {
                        e.printStackTrace();
                    }

                    ((BaseActivity) context).showProgressDialog(R.string.wait, false);
                    // With REQUEST_TYPE_SECOND equal to 2, the first element is the string "2".
                    new SubmitPayTask().execute(new String[]{ "" + REQUEST_TYPE_SECOND, alipayResult, packetId, createId });
                }
            }
        };

        getAliPay().payV2(payinfo);
    }

    /**
     * Sends an encoded payment result for verification. On success the messages returned as extra
     * data are saved and the hosting activity is finished.
     */
    public class SubmitPayTask extends AsyncTask<String, Integer, ApiResult>
    {
        public List<MessageForTxtFile> messages = null;

        @Override
        public ApiResult doInBackground(final String... item)
        {
            // Starting from a new ApiResult means onPostExecute never receives null, even when the
            // call throws.
            ApiResult response = new ApiResult();
            try
            {
                String requestType = item[0];
                String alipayResult = item[1];
                String packetId = item[2];
                String createId = item[3];

                response = getApi().checkPlatResultSign(requestType, alipayResult, packetId, createId);

                if ("0".equals(response.getStatus()) && response.getExtraData() != null)
                {
                    messages = (List<MessageForTxtFile>) response.getExtraData();

                    // Saving on a separate thread lets doInBackground return without waiting for
                    // the messages to be stored.
                    new Thread(new SaveMessagesTask(messages)).start();
                }
            }
            catch (Exception e)
            {
                Log.exception(e);
            }

            return response;
        }

        @Override
        public void onPostExecute(ApiResult response)
        {
            ((BaseActivity) context).hideProgressDialog();
            // Success toasts and finishes the hosting Activity, and an HTTP 408 shows the timeout
            // text. Any other failure only hides the dialog.
            if ("0".equals(response.getStatus()))
            {
                ((BaseActivity) context).toastToMessage(R.string.success);

                ((Activity) context).finish();
            }
            else if (408 == response.httpCode)
            {
                ((BaseActivity) context).toastToMessage(R.string.connect_timeout);
            }
        }

        @Override
        public void onProgressUpdate(Integer... progresses)
        {
        }
    }

    /**
     * Unlike ClaimPacketTask, success always opens the detail screen, and failure shows only the
     * generic fail text.
     */
    public class OpenPacketTask extends AsyncTask<BankCardInfo, Integer, String>
    {
        public BankCardInfo packet;

        @Override
        public String doInBackground(BankCardInfo... item)
        {
            try
            {
                packet = item[0];
                ApiResult info = getApi().queryCouponDetail(packet);
                return info.getStatus();
            }
            catch (Exception e)
            {
                Log.exception(e);
                return "";
            }
        }

        @Override
        public void onPostExecute(String result)
        {
            ((BaseActivity) context).hideProgressDialog();
            if ("0".equals(result))
            {
                openPacketDetail(packet);
            }
            else
            {
                ((BaseActivity) context).toastToMessage(R.string.fail);
            }
        }

        @Override
        public void onProgressUpdate(Integer... progresses)
        {
        }
    }

    /**
     * Removes the packet named by a disburse message from the list, but only when the message's
     * payto equals the account's bound phone number. It returns true once the packet is found and
     * removed. A different phone, an unknown couponid or any thrown error, a null phone included,
     * gives false. Being synchronized, it cannot interleave with the other list helpers on the
     * same instance.
     */
    public synchronized boolean removeDisbursedPacket(List<BankCardInfo> list, LuckyPackeDisburseMessage disburse)
    {
        boolean ret = false;

        try
        {
            if (!AccountData.getInstance().getBindphonenumber().equals(disburse.coupon_payto))
            {
                return ret;
            }

            if (!containsPacket(list, disburse.couponid))
            {
                return ret;
            }

            // containsPacket has already confirmed a match, so this second scan finds the element
            // to remove.
            BankCardInfo item = null;
            for (BankCardInfo next : list)
            {
                if (disburse.couponid.equals(next.couponId))
                {
                    item = next;
                    break;
                }
            }

            if (item != null)
            {
                list.remove(item);
            }
            ret = true;
        }
        catch (Throwable e)
        {
            Log.exception(e);
        }


        return ret;
    }

    /**
     * Applies the same phone and presence checks as removeDisbursedPacket, but sets the matching
     * packet's status to STATUS_DISBURSED in place and keeps it in the list.
     */
    public synchronized boolean markDisbursed(List<BankCardInfo> list, LuckyPackeDisburseMessage disburse)
    {
        boolean ret = false;

        try
        {
            if (!AccountData.getInstance().getBindphonenumber().equals(disburse.coupon_payto))
            {
                return ret;
            }

            if (!containsPacket(list, disburse.couponid))
            {
                return ret;
            }

            for (BankCardInfo next : list)
            {
                if (disburse.couponid.equals(next.couponId))
                {
                    next.status = BankCardInfo.STATUS_DISBURSED;
                    ret = true;
                    break;
                }
            }

        }
        catch (Throwable e)
        {
            Log.exception(e);
        }
        return ret;
    }

    /**
     * Adds the packet from a send message to the visible list when it belongs to this chat.
     * Example: in a GROUP chat with chatId "g1", a bean with ntfy_recv_type RECV_TYPE_GROUP and
     * ntfy_recv "g1", an unlisted couponid and an available status is inserted and returns true;
     * the same bean aimed at "g2" returns false.
     */
    public synchronized boolean addPacketToList(ChatMessageType.ChatKind chatKind, String chatId, List<BankCardInfo> list, LuckyPackeSendMessage bean)
    {
        boolean ret = false;

        try
        {
            // In a P2P chat, the notice must be of the P2P type and sent by the chat partner.
            if (ChatMessageType.ChatKind.P2P.ordinal() == chatKind.ordinal())
            {
                if (!BankCardInfo.RECV_TYPE_P2P.equals(bean.ntfy_recv_type))
                {
                    return ret;
                }

                if (!chatId.equals(bean.coupon_sender))
                {
                    return ret;
                }
            }

            // Chat kinds other than P2P and GROUP skip both filters and go straight to the
            // duplicate check.
            if (ChatMessageType.ChatKind.GROUP.ordinal() == chatKind.ordinal())
            {
                if (!BankCardInfo.RECV_TYPE_GROUP.equals(bean.ntfy_recv_type))
                {
                    return ret;
                }

                if (!chatId.equals(bean.ntfy_recv))
                {
                    return ret;
                }
            }

            // Duplicates by couponId are ignored, so repeated deliveries of one send message add
            // it only once.
            if (containsPacket(list, bean.couponid))
            {
                return ret;
            }

            BankCardInfo newItem = toPacketFromSend(bean);
            // Only available packets are listed, and inserting at index 0 keeps the newest at the
            // top.
            if (newItem.isAvailable())
            {
                list.add(0, newItem);

                ret = true;
            }
        }
        catch (Throwable e)
        {
            Log.exception(e);
        }

        return ret;
    }

    /**
     * True when clientId appears in coupon_recv. An empty recipient list gives false, and clientId
     * must not be null.
     */
    public boolean isRecipient(LuckyPackeSendMessage bean, String clientId)
    {
        boolean ret = false;
        for(String item : bean.coupon_recv)
        {
            if(clientId.equals(item))
            {
                ret = true;
                break;
            }
        }

        return ret;
    }

    /**
     * A packet counts as expired if its own data says so, or if its id is found in the expired
     * database.
     */
    public boolean isExpiredInDb(LuckyPackeSendMessage bean)
    {
        boolean ret = false;

        BankCardInfo packet = toPacketFromSend(bean);
        if (packet.isExpired())
        {
            ret = true;
        }
        if (!ret)
        {
            // Clearing sender makes the lookup meaningful: toPacketFromSend copied the bean's
            // sender, and only a non-empty sender after find is read as a hit.
            packet.sender = "";

            getExpiredHelper().find(packet);
            if (!TextUtils.isEmpty(packet.sender))
            {
                ret = true;
            }
        }

        return ret;
    }

    public void loadPacketList(String recordType, String slicePage, PacketListCallback callback)
    {
        // compareAndSet tests and sets listLoading in one step, so a call made while a load runs
        // is dropped without starting a task.
        if (listLoading.compareAndSet(false, true))
        {
            new LoadPacketListTask(callback).execute(recordType, slicePage);
        }
    }

    /**
     * Receives true with the filtered, sorted list on success, or false with null when the request
     * failed or threw.
     */
    public interface PacketListCallback
    {
        void onResult(boolean success, List<BankCardInfo> list);
    }

    /**
     * Queries available transfer packets by notify-receiver and keeps only those not already in
     * the local packet database.
     */
    public class LoadPacketListTask extends AsyncTask<String, Integer, ApiResult>
    {
        public String recordType;

        public String slicePage;

        public PacketListCallback callback;

        public LoadPacketListTask(PacketListCallback callback)
        {
            this.callback = callback;
        }

        @Override
        public ApiResult doInBackground(String... item)
        {
            // Stays null if queryCouponsByNtfyRecv throws, which onPostExecute reports as a
            // failure.
            ApiResult ret = null;

            try
            {
                recordType = item[0];
                slicePage = item[1];

                ApiRequest request = new ApiRequest();
                AccountData.getInstance().getBindphonenumber();
                request.platCode = BankCardInfo.PLAT_TRANSFER;
                request.couponStatus = BankCardInfo.STATUS_AVAILABLE;
                request.recordType = recordType;
                request.slicePage = slicePage;

                ret = getApi().queryCouponsByNtfyRecv(request);

                List<BankCardInfo> list = new ArrayList<>();

                // Data that is not a list is not filtered, but it is still replaced by the empty
                // list below, so a successful result always carries a list.
                if (ret.getData() != null && ret.getData() instanceof List)
                {
                    // keep only available packets that are not stored locally yet
                    for (BankCardInfo item1 : (List<BankCardInfo>) ret.getData())
                    {
                        // Each existsInPacketDb call is a database lookup, which is why the
                        // filtering happens in doInBackground.
                        if (item1.isAvailable() && !existsInPacketDb(item1.couponId))
                        {
                            list.add(item1);
                        }
                    }

                    // Sorting runs after filtering, so only packets that will be shown are
                    // compared.
                    Collections.sort(list, new PacketTimeComparator());
                }

                // onPostExecute reads this filtered list back as the result data.
                ret.setData(list);
            }
            catch (Exception e)
            {
                Log.exception(e);
            }

            return ret;
        }

        @Override
        public void onPostExecute(ApiResult result)
        {
            try
            {
                ((BaseActivity) context).hideProgressDialog();
                if (result != null && "0".equals(result.getStatus()))
                {
                    if (callback != null)
                    {
                        List<BankCardInfo> list = null;
                        if (result.getData() != null && result.getData() instanceof List)
                        {
                            list = (List<BankCardInfo>) result.getData();
                        }

                        callback.onResult(true, list);
                    }
                }
                else
                {
                    if (callback != null)
                    {
                        callback.onResult(false, null);
                    }
                }
            }
            catch (Throwable e)
            {
                Log.exception(e);
            }

            // Reset outside the try, so a failing callback cannot leave the flag set and block
            // later loadPacketList calls.
            listLoading.set(false);
        }

        @Override
        public void onProgressUpdate(Integer... progresses)
        {
        }
    }

    /**
     * Reads the user's account status through BindApiClient, then either continues a claim
     * (fromBindCard true) or shows the payment-type popup (false).
     */
    public class BindAccountTask extends AsyncTask<BankCardInfo, Integer, String>
    {
        public BankCardInfo packet;

        public ApiResult response;

        public boolean fromBindCard;

        public BindAccountTask(boolean fromBindCard)
        {
            this.fromBindCard = fromBindCard;
        }

        @Override
        public String doInBackground(final BankCardInfo... item)
        {
            packet = item[0];

            BindApiClient api = new BindApiClient(context);
            // Each call builds a new BindApiClient and queries with the stored user id.
            this.response = api.queryAccountStatus(MyApplication.getApplicationInstance().preferences.getUserId());

            return this.response.getStatus();
        }

        @Override
        public void onPostExecute(String result)
        {
            ((BaseActivity) context).hideProgressDialog();
            payLoading.set(false);
            if (this.response != null)
            {
                if ("0".equals(result))
                {
                    ((BaseActivity) context).runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // onPostExecute already runs on the UI thread, so runOnUiThread runs
                            // this body at once. Any error while parsing or showing UI is only
                            // printed.
                            try{
                                JSONObject responseObj = (JSONObject)response.getJsonData();

                                userStatus = responseObj.has("userStatus") ? responseObj.getString("userStatus") : "";
                                custStatus = responseObj.has("custStatus") ? responseObj.getString("custStatus") : "";
                                // Because bindState is fixed to "0" here, buildTransferTypes below
                                // yields only the personal entry, and claimed packets get
                                // bindState "0".
                                bindState = "0";
                                clientId = responseObj.has("clientId") ? responseObj.getString("clientId") : "";
                                orgClientId = responseObj.has("orgClientId") ? responseObj.getString("orgClientId") : "";

                                if (fromBindCard)
                                {
                                    if (BankCardInfo.PLAT_TRANSFER.equals(packet.platCode))
                                    {
                                        // A userStatus of "1" lets the claim continue. Any other
                                        // value, including the empty string left by a missing key,
                                        // opens the bind-card prompt.
                                        if ("1".equals(userStatus))
                                        {
                                            packet.bindState = bindState;
                                            ((BaseActivity) context).showProgressDialog(R.string.wait, false);
                                            new ClaimPacketTask().execute(packet);
                                        }
                                        else
                                        {
                                            ConfirmDialog2 dialog = new ConfirmDialog2((BaseActivity) context);
                                            dialog.setTopImage(R.drawable.b000);
                                            dialog.setTitle(R.string.transfer_unbind_dialog_title);
                                            dialog.setSubTitle(R.string.transfer_unbind_dialog_subtitle);
                                            dialog.setConfirmButton(R.string.confirm, new DialogInterface.OnClickListener()
                                            {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id)
                                                {
                                                    dialog.dismiss();
                                                    // The confirm button opens the bind-card page in a
                                                    // Weex activity at AppConfig.BIND_CARD_URL.
                                                    WeexSDK.getInstance().openWeexActivity(AppConfig.BIND_CARD_URL);
                                                }
                                            });
                                            dialog.setCancelButton(R.string.cancel, new DialogInterface.OnClickListener()
                                            {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id)
                                                {
                                                    dialog.dismiss();
                                                }
                                            });
                                            if (!dialog.isShowing())
                                            {
                                                dialog.show();
                                            }
                                        }
                                    }
                                }
                                else
                                {
                                    // The transfer path offers the payment types in a bottom popup
                                    // anchored on topLayout, together with the current status
                                    // values and the packet.
                                    ArrayList<StringHolder> transferTypes = LuckyPacketManager.this.buildTransferTypes(bindState);

                                    PaymentPopupWindow popupWindow = new PaymentPopupWindow(LuckyPacketManager.this.context);
                                    popupWindow.setData(transferTypes, bindState, userStatus, packet);
                                    if (!popupWindow.isShowing())
                                    {
                                        popupWindow.showAtLocation(((BaseActivity) context).findViewById(R.id.topLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                    }
                                }
                            }catch (Throwable throwable){
                                throwable.printStackTrace();
                            }
                        }
                    });
                }
                else
                {
                    ((BaseActivity) context).toastToMessage(response.getMessage());
                }
            }
            else
            {
                ((BaseActivity) context).toastToMessage(R.string.parameter_error);
            }
        }

        @Override
        public void onProgressUpdate(Integer... progresses)
        {
        }
    }

    /**
     * Builds the payment-type choices: the personal entry always, plus the company entry at index
     * 1 when bindState is "1". Example: "1" gives [personal, company], while "0" or null gives
     * [personal].
     */
    public final ArrayList<StringHolder> buildTransferTypes(String bindState)
    {
        ArrayList<StringHolder> transferTypes = new ArrayList<>();
        transferTypes.add(new StringHolder(context.getString(R.string.transfer_type_personal)));
        if ("1".equals(bindState))
        {
            transferTypes.add(1, new StringHolder(context.getString(R.string.transfer_type_company)));
        }

        return transferTypes;
    }

    /**
     * Creates the transfer order through BindApiClient, then feeds the response JSON,
     * Base64-encoded, into SubmitPayTask as the payment result.
     */
    public class SubmitBindTask extends AsyncTask<BankCardInfo, Integer, String>
    {
        public BankCardInfo packet;

        public ApiResult response = null;

        public String amount, transferId, clientId, channelOrderNo, orgClientId;

        public SubmitBindTask(String amount, String transferId, String clientId, String orderNo, String orgClientId)
        {
            this.amount = amount;
            this.transferId = transferId;
            this.clientId = clientId;
            this.orgClientId = orgClientId;
            this.channelOrderNo = orderNo;
        }

        @Override
        public String doInBackground(final BankCardInfo... item)
        {
            packet = item[0];

            BindApiClient api = new BindApiClient(context);
            // Sends the packet's bindState together with the amount, ids and channel order number
            // given to the constructor.
            this.response = api.createTransferOrder(packet.bindState, amount, transferId, clientId, channelOrderNo, orgClientId);

            return this.response.getStatus();
        }

        @Override
        public void onPostExecute(String result)
        {
            ((BaseActivity) context).hideProgressDialog();
            // Cleared before the follow-up SubmitPayTask, which uses no loading guard of its own.
            payLoading.set(false);
            if (this.response != null)
            {
                if ("0".equals(result))
                {
                    ((BaseActivity) context).runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try{
                                JSONObject responseObj = (JSONObject)response.getJsonData();

                                ((BaseActivity) context).showProgressDialog(R.string.wait, false);
                                // The third and fourth slots carry platCode and couponId, in the
                                // same layout PrepareReceiveTask passes through payWithAlipay.
                                new SubmitPayTask().execute(new String[]{String.valueOf(REQUEST_TYPE_SECOND), Base64Util.encode(responseObj.toString().getBytes()), packet.platCode, packet.couponId});
                            }catch (Throwable throwable){
                                throwable.printStackTrace();
                            }
                        }
                    });
                }
                else
                {
                    ((BaseActivity) context).toastToMessage(response.getMessage());
                }
            }
            else
            {
                ((BaseActivity) context).toastToMessage(R.string.fail);
            }
        }

        @Override
        public void onProgressUpdate(Integer... progresses)
        {
        }
    }
}
