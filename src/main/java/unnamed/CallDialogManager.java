/*
 * Starts calls and conferences and shows the popups, dialogs, toasts and notifications around
 * them, chosen by network, core and registration state. placeCall and the popups it opens lead to
 * startCallFlow, which runs startRouteCall either at once or through a CallProgressDialog that
 * first checks whether the callee is registered. startRouteCall picks a path by a callType string.
 * The conference path runs showConferenceChoice or startCallByMode, then joinConference, then
 * startGroupCall, then routeCall. The popup in popupDialog is replaced by each popup builder, and
 * the static requestRunning flag lets only one conference info load run at a time.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.SMSInviteActivity;
import com.ralreno.oncon.api.core.sip.http.HttpProgressDialog;
import com.ralreno.oncon.app.im.ui.IMIntercomActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.db.ContactManager;
import com.ralreno.oncon.data.db.MemberHelper;

import java.util.concurrent.atomic.AtomicBoolean;

import org.linphone.core.Address;
import org.linphone.core.Call;
import org.linphone.core.RegistrationState;
import org.linphone.views.AddressText;

public abstract class CallDialogManager extends BaseController {
    /**
     * Static, so it is shared by every instance. startInfoLoad claims it with compareAndSet(false,
     * true) and InfoLoadTask.onPostExecute sets it back to false. A second load started while one
     * is running is silently dropped.
     */
    public static AtomicBoolean requestRunning = new AtomicBoolean(false);
    /**
     * Built once in the constructor. startConnectedCall sets a new positive button on it before
     * each show, so the button always acts on that call's arguments.
     */
    public AlertDialog.Builder inConfDialog;
    /**
     * Holds the most recent popup. Each show method assigns a new one here, and every click
     * handler reads it through getPopup at click time. A handler therefore dismisses whatever
     * popup this field holds when it runs.
     */
    public ActionPopup popupDialog;
    public AlertDialog.Builder notReadyDialog;
    public AlertDialog.Builder timeoutDialog;
    /**
     * Reused on every showGsm2gDialog call, which may add a neutral GSM button to this same
     * builder before showing it.
     */
    public AlertDialog.Builder localNet2gDialog;
    public AlertDialog.Builder noWifiDialog;
    public AlertDialog.Builder noNetworkDialog;
    public AlertDialog.Builder wifiHintDialog;

    /**
     * Looked up once in the constructor and used by showNotification and cancelNotification with
     * the caller's notification id.
     */
    public NotificationManager notificationManager;
    /**
     * Many methods cast this to Activity or BaseActivity, so most paths need it to be a
     * BaseActivity or they fail with ClassCastException.
     */
    public Context context;

    /**
     * Creates each AlertDialog.Builder once, with fixed messages. The show methods then reuse
     * these builders instead of building new dialogs.
     */
    public CallDialogManager(Context context) {
        super(context);

        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);

        notReadyDialog = new AlertDialog.Builder(context);
        notReadyDialog.setTitle(R.string.app_name);
        notReadyDialog.setMessage(R.string.managernotready);
        // The only button closes the dialog through cancel, which also fires any cancel listener;
        // no other action is taken.
        notReadyDialog.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        timeoutDialog = new AlertDialog.Builder(context);
        timeoutDialog.setTitle(R.string.app_name);
        timeoutDialog.setMessage(R.string.networktimeout);
        timeoutDialog.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        noWifiDialog = new AlertDialog.Builder(context);
        noWifiDialog.setMessage(R.string.nonewifi);
        noWifiDialog.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        noNetworkDialog = new AlertDialog.Builder(context);
        noNetworkDialog.setMessage(R.string.nonetwork);
        noNetworkDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        localNet2gDialog = new AlertDialog.Builder(context);
        localNet2gDialog.setMessage(R.string.sip_local_net_2g_memo);
        localNet2gDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Unlike the other builders, this negative button uses dismiss, so no cancel listener
        // runs. The positive button is added later by startConnectedCall.
        inConfDialog = new AlertDialog.Builder(context).setTitle(R.string.memo).setMessage(R.string.im_intercom_in_other_conf).setNegativeButton(R.string.cancel
                , new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        wifiHintDialog = new AlertDialog.Builder(context);
        wifiHintDialog.setMessage(R.string.nonewifi);
        wifiHintDialog.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
    }

    /**
     * The checks run in order: network first, then whether the SIP core exists, then whether a
     * call is active, then registration state. Only registration state Ok reaches a call. For
     * example, with state Ok, mode VOICE goes to startCallFlow with callType "SIP", VIDEO goes
     * with "VIDEO_P2P", and CHOOSE opens the video/voice popup.
     */
    public void placeCall(final String displayName, final String number, CallMode callMode) {
        try {
            NetworkUtil checkNetwork = new NetworkUtil(MyApplication.getApplicationInstance());
            // The call goes ahead if either mobile data or Wi-Fi is connected. With both down, the
            // no-network popup offers only the GSM option.
            if (!checkNetwork.isMobileConnected() && !checkNetwork.isWifiConnected()) {
                showNoNetwork(number);
                return;
            }
            // With no core, the user gets only a toast and the background timers are started. No
            // popup is shown and the call is not retried.
            if (CallManager.getCoreOrNull() == null) {
                showToast(R.string.managernotready);
                AppSessionManager.startBackgroundTimers();
            } else {
                // Any current call blocks a new one, whatever its kind.
                if (CallManager.getCoreOrNull().getCurrentCall() != null) {
                    Toast.makeText(context, R.string.im_in_sip, Toast.LENGTH_LONG).show();
                    return;
                }

                RegistrationState registrationState = CallManager.getRegistrationState();

                if (registrationState == RegistrationState.Ok) {

                    if (CallMode.CHOOSE == callMode) {
                        showVideoVoiceChoice(displayName, number);
                    } else if (CallMode.VIDEO == callMode) {
                        startCallFlow(displayName, number, true, "VIDEO_P2P", ChatMessageType.ChatKind.P2P);
                    } else {
                        startCallFlow(displayName, number, true, "SIP", ChatMessageType.ChatKind.P2P);
                    }
                } else if (registrationState == RegistrationState.Progress) {
                    showNotReadyDialog(number);
                } else if (registrationState == RegistrationState.Failed) {
                    showNotReadyDialog(number);
                    CallManager.getInstance().refreshRegisters();
                } else {
                    showNotReadyDialog(number);
                    CallManager.getInstance().refreshRegisters();
                }
            }

        } catch (Exception e) {
            Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
            showNotReadyDialog(number);
        }
    }

    /**
     * Same as placeCall in CHOOSE mode, so the user picks video or voice.
     */
    public void placeDefaultCall(final String displayName, final String number) {
        placeCall(displayName, number, CallMode.CHOOSE);
    }

    /**
     * Needs Wi-Fi; mobile data alone opens the no-Wi-Fi dialog. An empty or null number returns
     * with no feedback. The call goes through startRouteCall's "PSTN" branch, which dials the
     * number with a "9" prefix.
     */
    public void callPstn(String displayName, String number) {
        NetworkUtil checkNetwork = new NetworkUtil(MyApplication.getApplicationInstance());
        if (!checkNetwork.isWifiConnected()) {
            showNoWifiDialog(number);
            return;
        }
        if (!TextUtils.isEmpty(number)) {
            try {
                startRouteCall(displayName, number, "details", "PSTN", ChatMessageType.ChatKind.P2P);
            } catch (Exception e) {
                Log.e("com.ralreno.rhtx", e.getMessage(), e);
            }
        }
    }

    /**
     * Popup for a callee that isNotRegistered reported as unregistered. It can hold up to three
     * buttons: the SMS invite, which sends the number as the "mobile" extra, the GSM option if
     * addGsmOption allows it, and enterprise call if isEnterpriseCallAllowed returns true.
     */
    public final void showNotRegisteredDialog(final String displayName, final String number) {
        popupDialog = new ActionPopup((Activity) context);
        popupDialog.setMessage(R.string.sip_not_reg_user_memo);
        popupDialog.addButton(R.string.free_invite_open_yixin, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, SMSInviteActivity.class);
                intent.putExtra("mobile", number);
                context.startActivity(intent);
                getPopup(CallDialogManager.this).dismiss();
            }
        }, false);
        addGsmOption(popupDialog, number);
        // isEnterpriseCallAllowed answers from the cached preference and may refresh it in the
        // background. A right granted on the server may therefore show up only on a later popup.
        if (isEnterpriseCallAllowed()) {
            popupDialog.addButton(R.string.enterprise_call, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    callPstn(displayName, number);
                    getPopup(CallDialogManager.this).dismiss();
                }
            }, false);
        }
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                try {
                    getPopup(CallDialogManager.this).showAtLocation(((Activity) context).findViewById(R.id.common_title_TV_left), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the video, voice and optional GSM popup, but shows it only when no call is active.
     * With a call active, the popup is built but never shown.
     */
    public void showConferenceChoice(final String confId, final String number) {
        popupDialog = new ActionPopup((Activity) context);
        popupDialog.addButton(R.string.app_conf_in_video, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                joinConference(confId, number, true);
                getPopup(CallDialogManager.this).dismiss();
            }
        }, false);
        popupDialog.addButton(R.string.app_conf_in_voice, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                joinConference(confId, number, false);
                getPopup(CallDialogManager.this).dismiss();
            }
        }, false);
        if (AppConfig.GSM_CONF_ENABLED) {
            popupDialog.addButton(R.string.in_gsm, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    callGsm(number);
                    getPopup(CallDialogManager.this).dismiss();
                }

            }, false);
        }
        if (CallManager.getCoreOrNull() != null && CallManager.getCoreOrNull().getCurrentCall() != null) {
            String sipUri = CallManager.getCoreOrNull().getCurrentCall().getRemoteAddress().getUsername();
            // Matching uses substring containment, not equality. With remote username "2*1234",
            // the number "1234" matches and the user joins again directly. A username such as
            // "5*1234", or a number that is not contained, gets a toast.
            if (sipUri.startsWith("2*") || sipUri.startsWith("3*")) {
                if (sipUri.indexOf(number) >= 0) {
                    // startCallByMode passes false for the camera in any mode other than CHOOSE,
                    // so this re-entry joins with the camera off even though the mode is VIDEO.
                    startCallByMode(confId, number, CallMode.VIDEO);
                } else {
                    showToast(R.string.sipcall_please_terminate_current_call);
                }
            } else {
                showToast(R.string.sipcall_please_terminate_current_call);
            }
        } else {
            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        getPopup(CallDialogManager.this).showAtLocation(((Activity) context)
                                        .findViewById(R.id.common_title_TV_left),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * Static accessor that returns the field's current value, not the popup a handler was added
     * to.
     */
    public static ActionPopup getPopup(CallDialogManager dm) {
        return dm.popupDialog;
    }

    /**
     * Shows progress only if this call won the compareAndSet. A losing call shows nothing and
     * starts no task.
     */
    public void startInfoLoad(String number) {
        if (getRequestRunning().compareAndSet(false, true)) {
            showProgress(R.string.wait, true);
            InfoLoadTask infoload = new InfoLoadTask();
            infoload.execute(number);
        }
    }

    /**
     * Sends the given number to ConfService.getConfIdByPass in the background. On status "0" with
     * an object, it joins the returned conference by voice; otherwise it shows the API
     * description.
     */
    public class InfoLoadTask extends AsyncTask<String, Integer, ApiResult> {
        @Override
        public ApiResult doInBackground(String... params) {
            // If the lookup throws, this default result is returned, so onPostExecute always gets
            // a non-null value and takes the error branch unless its status is "0".
            ApiResult api = new ApiResult();
            try {
                String number = params[0];
                api = new ConfService(context).getConfIdByPass(number);
            } catch (Exception e) {
                Log.e(e);
            }
            return api;
        }

        @Override
        public void onPostExecute(ApiResult api) {
            // The progress is hidden and the flag cleared before branching, so a new load can
            // start after either a success or a failure.
            hideProgress();
            getRequestRunning().set(false);

            if ("0".equals(api.getStatus()) && api.getObject() != null) {
                // The returned string is used as both confId and number, with the camera off.
                String number = (String) api.getObject();
                joinConference(number, number, false);
            } else {
                showMessage(context.getString(R.string.app_conf_get_info), api.getDescription());
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }
    }

    /**
     * Fetches the conference pass on a plain thread, then goes back to the UI thread to hide
     * progress and either offer to dial or toast a failure. Success needs status "0" and a
     * non-empty conf.confPass after fetchConfPass returns.
     */
    public void callGsm(final String number) {
        ((BaseActivity) context).showProgressDialog(R.string.wait, true);
        new Thread() {
            public void run() {
                final Conference conf = new Conference();
                conf.confId = number;

                ConfService confServ = new ConfService(context);
                final ApiResult api = confServ.fetchConfPass(conf);

                ((BaseActivity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ((BaseActivity) context).hideProgressDialog();
                        if ("0".equals(api.getStatus()) && !TextUtils.isEmpty(conf.confPass)) {

                            new AlertDialog.Builder(context)
                                    .setTitle(R.string.memo)
                                    .setMessage(
                                            context.getResources().getString(R.string.in_gsm_memo, conf.confPass + "#"))
                                    .setPositiveButton(R.string.app_conf_gsm_in_confirm, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // encodeAssistNum is built but not used by the intent
                                            // below.
                                            String encodeAssistNum = "01055500000" + Uri.encode(",") + Uri.encode(",") + conf.confPass + Uri.encode("#");
                                            // The dial string is the fixed number, one comma, the
                                            // pass and "#". For pass "4321" it is
                                            // "01055500000,4321#", which is Uri.encoded whole and
                                            // prefixed with "tel:".
                                            String decapulateAssistNum = "01055500000" + "," + conf.confPass + "#";
                                            // ACTION_DIAL opens the dialer with the number filled
                                            // in and leaves placing the call to the user.
                                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(decapulateAssistNum)));
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);
                                            dialog.dismiss();

                                        }
                                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();

                        } else {
                            ((BaseActivity) context).toastToMessage(R.string.fail);
                        }

                    }
                });


            }
        }.start();
    }

    /**
     * Adds the neutral GSM button only when isContactOrInvisible(number) is true, then shows the
     * shared 2G builder.
     */
    public void showGsm2gDialog(String number) {
        addNeutralGsmButton(localNet2gDialog, number);
        localNet2gDialog.show();
    }

    /**
     * CHOOSE lets the user pick from a popup. placeCall maps VIDEO to "VIDEO_P2P" and VOICE to
     * "SIP", while startCallByMode treats every mode other than CHOOSE as a voice conference join.
     */
    public enum CallMode {
        CHOOSE,
        VIDEO,
        VOICE
    }

    /**
     * Replaces popupDialog with a not-ready message plus the optional GSM button, then shows it on
     * the UI thread at the common anchor.
     */
    public void showNotReadyDialog(final String number) {
        popupDialog = new ActionPopup((Activity) context);
        popupDialog.setMessage(R.string.managernotready);
        addGsmOption(popupDialog, number);
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                try {
                    getPopup(CallDialogManager.this).showAtLocation(((Activity) context)
                                    .findViewById(R.id.common_title_TV_left),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns true if the number is in the device contacts, if no member record matches it, or if
     * the member's visible field is "0". For example, a member with visible "1" who is not in
     * contacts returns false, so no GSM button is offered.
     */
    public boolean isContactOrInvisible(String number) {
        if (ContactManager.instance(MyApplication.getApplicationInstance()).isExistsInContact(number)) {
            return true;
        }
        MemberHelper memberhelper = new MemberHelper(AccountData.getInstance().getUsername());
        MemberData memberdata = memberhelper.getMemberByMobile(number);
        if (memberdata == null || "0".equals(memberdata.visible)) {
            return true;
        }

        return false;
    }

    /**
     * Same as showNotReadyDialog but with the no-network message; the GSM option does not need
     * data.
     */
    public void showNoNetwork(final String number) {
        popupDialog = new ActionPopup((Activity) context);
        popupDialog.setMessage(R.string.nonetwork);
        addGsmOption(popupDialog, number);
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                try {
                    getPopup(CallDialogManager.this).showAtLocation(((Activity) context)
                                    .findViewById(R.id.common_title_TV_left),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reusing a noticeId replaces the earlier notification. Request code 0 with
     * FLAG_UPDATE_CURRENT means that intents which compare equal share one PendingIntent, and the
     * newest extras win.
     */
    public void showNotification(String title, String summary, int noticeId, Intent intent) {
        NotificationCompat.Builder builder = NotificationFactory.createBuilder(context);
        PendingIntent pendintent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setSmallIcon(R.drawable.im_online)
                .setTicker(summary)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(title)
                .setContentText(summary)
                .setContentIntent(pendintent);
        Notification notif = builder.build();
        // FLAG_ONGOING_EVENT keeps the notification from being swiped away. Only
        // cancelNotification with the same id removes it.
        notif.flags |= Notification.FLAG_ONGOING_EVENT;

        notificationManager.notify(noticeId, notif);
    }

    /**
     * Dismisses the popup passed in, not popupDialog, so it closes the right popup even if the
     * field has since changed.
     */
    public final void addGsmOption(final ActionPopup popup, final String number) {
        if (isContactOrInvisible(number)) {
            popup.addButton(R.string.gsm_call,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // sendInviteSms only passes the number to DeviceUtils.dial.
                            sendInviteSms(context, number);
                            popup.dismiss();
                        }
                    }, false);
        }
    }

    /**
     * The number is ignored; the shared no-Wi-Fi builder is shown as is.
     */
    public void showNoWifiDialog(String number) {
        noWifiDialog.show();
    }

    /**
     * setNeutralButton replaces any earlier neutral button on this builder. If the number does not
     * qualify, the builder is left unchanged.
     */
    public final void addNeutralGsmButton(AlertDialog.Builder builder,
                                     final String number) {
        if (isContactOrInvisible(number)) {
            builder.setNeutralButton(R.string.gsm_call, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    DeviceUtils.dial(context, number);
                }
            });
        }
    }

    /**
     * Static wrappers give inner classes and callbacks one entry point each; every one forwards
     * its arguments unchanged to the instance method.
     */
    public static void dispatchRoutedCall(final CallDialogManager cm, String number, ChatMessageType.ChatKind chatType,
                                        boolean isStartWithCamera, String confIntro) {
        cm.routeCall(number, chatType, isStartWithCamera, confIntro);
    }

    public static void dispatchCall(CallDialogManager cm, String displayName, String number,
                                     ChatMessageType.ChatKind chatType) {
        cm.startIntercom(displayName, number, chatType);
    }

    public static void dispatchSimpleCall(CallDialogManager cm, String displayName, String number,
                                           boolean isStartWithCamera) {
        cm.startGroupCall(displayName, number, isStartWithCamera);
    }

    public static void dispatchInvite(CallDialogManager cm, String displayName, String number) {
        cm.showNotRegisteredDialog(displayName, number);
    }

    public static AtomicBoolean getRequestRunning() {
        return requestRunning;
    }

    /**
     * The lifecycle hooks from BaseController do nothing here.
     */
    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    /**
     * Progress dialog that keeps the call arguments until runload. runload checks the callee's
     * registration, then either opens the invite popup or routes the call, and cancels itself
     * either way.
     */
    public class CallProgressDialog extends HttpProgressDialog {

        public String displayName;
        public String number;
        public String callType;
        public ChatMessageType.ChatKind routeType;

        public CallProgressDialog(Context context, String displayName, String number, String callType, ChatMessageType.ChatKind routeType) {
            super(context);
            this.number = number;
            this.displayName = displayName;
            this.callType = callType;
            this.routeType = routeType;
            setTitle(R.string.wait);
        }

        /**
         * Any status other than "0", including null, counts as unregistered. The number is
         * normalised before the query.
         */
        public final boolean isUnregistered() {
            ConfAuthenticator authenticator = new ConfAuthenticator(CallDialogManager.this.context, AccountData.getInstance().getUsername());
            return !"0".equals(authenticator.queryRegisterStatus(StringUtils3.normalizeNumber(number)));
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Consumes the back key so the user cannot close the dialog while the check runs;
            // every other key goes to the base class.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }

        @Override
        public void runload() {
            if (isUnregistered()) {
                dispatchInvite(CallDialogManager.this, displayName, number);
            } else {
                startRouteCall(displayName, number, "details", callType, routeType);
            }
            // The dialog is cancelled after the branch in both cases.
            cancel();
        }

    }

    public void sendInviteSms(Context context, String number) {
        DeviceUtils.dial(context, number);
    }

    /**
     * Checks network like placeCall and refuses on 2G, showing the 2G dialog instead. Only then
     * does it pass the conference number, intro text and camera flag to
     * CallManager2.startConference.
     */
    public final void routeCall(final String number, final ChatMessageType.ChatKind chatType, boolean isStartWithCamera, String confIntro) {
        NetworkUtil checkNetwork = new NetworkUtil(MyApplication.getApplicationInstance());
        if (!checkNetwork.isMobileConnected() && !checkNetwork.isWifiConnected()) {
            showNoNetwork(number);
            return;
        }
        // Compared case-insensitively, so "2g" is also refused.
        if ("2G".equalsIgnoreCase(NetworkUtil.getNetworkType())) {
            showGsm2gDialog(number);
            return;
        }
        CallManager2.startConference(number, confIntro, isStartWithCamera);
    }


    /**
     * Branches on callType: "SIP", "PSTN" and "VIDEO_P2P" start a SIP call, while "INTERCOM" opens
     * IMIntercomActivity. Any other value does nothing. The type argument is used only as the
     * intercom "type" extra.
     */
    public void startRouteCall(final String displayName, final String number, final String type, final String callType, final ChatMessageType.ChatKind chatType) {
        if (CallManager.getCoreOrNull() == null) {
            // With no core, the not-ready popup is shown and CallManager.getInstance() is called
            // before returning; the call is not retried.
            showNotReadyDialog(number);
            CallManager.getInstance();
            return;
        }
        try {
            if ("SIP".equals(callType)) {
                ((BaseActivity) context).runOnUiThread(new Thread() {
                    public void run() {
                        ((BaseActivity) context).showProgressDialog(R.string.wait, false);
                        AddressText tmpreceverAddress = new AddressText(context, null);
                        // A number starting with "9" is used as is; any other number is normalised
                        // first.
                        String findnuber = number.startsWith("9") ? number
                                : StringUtils3.normalizeNumber(number);

                        tmpreceverAddress.setText(findnuber);
                        tmpreceverAddress.setDisplayedName(displayName);

                        Thread thread = new Thread() {
                            public void run() {
                                try {
                                    CallManager.getInstance().startCall(tmpreceverAddress, false);
                                } catch (Exception e) {
                                    Log.e("com.ralreno.rhtx", e.getMessage(), e);
                                } finally {
                                    ((BaseActivity) context).runOnUiThread(new Thread() {
                                        public void run() {
                                            ((BaseActivity) context).hideProgressDialog();
                                        }
                                    });
                                }
                            }
                        };
                        thread.start();
                    }
                });
            } else if ("INTERCOM".equals(callType)) {
                // The "numType" extra is the chat kind's toString, so the intercom screen receives
                // the enum name.
                Intent intent = new Intent(context, IMIntercomActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("name", displayName);
                intent.putExtra("number", number);
                intent.putExtra("numType", chatType.toString());
                context.startActivity(intent);
            } else if ("PSTN".equals(callType)) {
                ((BaseActivity) context).runOnUiThread(new Thread() {
                    public void run() {
                        ((BaseActivity) context).showProgressDialog(R.string.wait, false);
                        AddressText tmpreceverAddress = new AddressText(context, null);
                        String findnuber = number.startsWith("9") ? number
                                : StringUtils3.normalizeNumber(number);
                        // Always prefixes "9". For example, "5551234" becomes "9" plus its
                        // normalised form, while "9123", which skips normalisation, becomes
                        // "99123".
                        tmpreceverAddress.setText("9" + findnuber);
                        tmpreceverAddress.setDisplayedName(displayName);

                        Thread thread = new Thread() {
                            public void run() {
                                try {
                                    CallManager.getInstance().startCall(tmpreceverAddress, false);
                                } catch (Exception e) {
                                    Log.e("com.ralreno.rhtx", e.getMessage(), e);
                                } finally {
                                    ((BaseActivity) context).runOnUiThread(new Thread() {
                                        public void run() {
                                            ((BaseActivity) context).hideProgressDialog();
                                        }
                                    });
                                }
                            }
                        };
                        thread.start();
                    }
                });
            } else if ("VIDEO_P2P".equals(callType)) {
                ((BaseActivity) context).runOnUiThread(new Thread() {
                    public void run() {
                        ((BaseActivity) context).showProgressDialog(R.string.wait, false);
                        AddressText tmpreceverAddress = new AddressText(context, null);
                        String findnuber = number.startsWith("9") ? number
                                : StringUtils3.normalizeNumber(number);
                        tmpreceverAddress.setText(findnuber);
                        tmpreceverAddress.setDisplayedName(displayName);

                        Thread thread = new Thread() {
                            public void run() {
                                try {
                                    // Same as the SIP branch except that startCall gets true
                                    // instead of false.
                                    CallManager.getInstance().startCall(tmpreceverAddress, true);
                                } catch (Exception e) {
                                    Log.e("com.ralreno.rhtx", e.getMessage(), e);
                                } finally {
                                    ((BaseActivity) context).runOnUiThread(new Thread() {
                                        public void run() {
                                            ((BaseActivity) context).hideProgressDialog();
                                        }
                                    });
                                }
                            }
                        };
                        thread.start();
                    }
                });
            }
        } catch (Exception e) {
            Log.e("com.ralreno.rhtx", e.getMessage(), e);
        }
    }

    /**
     * Removes a notification posted by showNotification under the same id.
     */
    public void cancelNotification(final int notificationId) {
        notificationManager.cancel(notificationId);
    }

    /**
     * With the feature off it returns false and queries nothing. Otherwise it returns the cached
     * preference at once. If that is false, it asks the server in the background and stores true
     * for value "1" or false for any other non-null value, but only when status is "0".
     */
    public boolean isEnterpriseCallAllowed() {
        if (AppConfig.ENTERPRISE_CALL_ENABLED) {
            boolean isCallAllow = MyApplication.getApplicationInstance().preferences.isEnterpriseCallEnabled();
            if (!isCallAllow) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        OnconApiClient client = new OnconApiClient(context);
                        ApiResult api = client.queryEnterpriseCallRight();
                        if ("0".equals(api.getStatus())) {
                            if (api.getValue() != null) {
                                if ("1".equals(api.getValue())) {
                                    MyApplication.getApplicationInstance().preferences
                                            .setEnterpriseCallEnabled(true);
                                } else {
                                    MyApplication.getApplicationInstance().preferences
                                            .setEnterpriseCallEnabled(false);
                                }

                            }
                        }
                    }
                }).start();
            }
            return isCallAllow;
        } else {
            return false;
        }
    }

    /**
     * reg chooses between checking the callee's registration in CallProgressDialog and routing
     * straight to startRouteCall. Network and 2G are checked again here because popup clicks reach
     * this method directly. An empty number does nothing.
     */
    public void startCallFlow(final String displayName, final String number,
                              boolean reg, final String callType, final ChatMessageType.ChatKind chatType) {

        NetworkUtil checkNetwork = new NetworkUtil(MyApplication.getApplicationInstance());
        if (!checkNetwork.isMobileConnected() && !checkNetwork.isWifiConnected()) {
            showNoNetwork(number);
            return;
        }
        if ("2G".equalsIgnoreCase(NetworkUtil.getNetworkType())) {
            showGsm2gDialog(number);
            return;
        }
        if (!TextUtils.isEmpty(number)) {
            if (reg) {
                // Nothing is routed here; the dialog's runload does the work.
                ProgressDialog dialog = new CallProgressDialog(context, displayName, number, callType, chatType);
                dialog.setMessage(context.getString(R.string.dialog_progress));
                dialog.show();
            } else {
                try {
                    startRouteCall(displayName, number, "details", callType, chatType);
                } catch (Exception e) {
                    Log.e("com.ralreno.rhtx", e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Both buttons go through the registration check with chat kind P2P. The GSM button appears
     * only when isContactOrInvisible allows it.
     */
    public void showVideoVoiceChoice(final String displayName, final String number) {
        popupDialog = new ActionPopup((Activity) context);
        popupDialog.addButton(R.string.video_chat, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startCallFlow(displayName, number, true, "VIDEO_P2P", ChatMessageType.ChatKind.P2P);
                getPopup(CallDialogManager.this).dismiss();
            }
        }, false);
        popupDialog.addButton(R.string.voice_chat, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startCallFlow(displayName, number, true, "SIP", ChatMessageType.ChatKind.P2P);
                getPopup(CallDialogManager.this).dismiss();
            }
        }, false);
        addGsmOption(popupDialog, number);
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                try {
                    getPopup(CallDialogManager.this).showAtLocation(((Activity) context)
                                    .findViewById(R.id.common_title_TV_left),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Intercom skips the registration check and always routes with callType "INTERCOM".
     */
    public final void startIntercom(final String displayName, final String number,
                               final ChatMessageType.ChatKind chatType) {
        startCallFlow(displayName, number, false, "INTERCOM", chatType);
    }

    /**
     * displayName is passed as the confId, so this opens the conference choice popup and not a
     * video/voice call.
     */
    public void placeChoiceCall(String displayName, final String number) {
        startCallByMode(displayName, number, CallMode.CHOOSE);
    }

    /**
     * joinConference reaches this through dispatchSimpleCall with confId as groupName and number
     * as groupId. groupName is not used below.
     */
    public final void startGroupCall(final String groupName, final String groupId,
                                final boolean isVideo) {
        showProgress(R.string.wait, true);
        new Thread() {
            public void run() {
                // If the core is missing, it waits 2 seconds once and then continues whether or
                // not the core has appeared.
                if (CallManager.getCoreOrNull() == null) {
                    try {
                        Thread.sleep(2000);
                    } catch (Throwable e1) {
                        Log.e(e1);
                    }
                }
                try {
                    GroupInfo group = IMManager.getInstance().getGroupInfo(groupId);
                    // The prefix is "2*" when the bound phone number owns the group and "3*"
                    // otherwise, including when no group is found. A non-owner of group "888" gets
                    // "3*888".
                    String callTitle = (group != null && group.isOwner(AccountData.getInstance().getBindphonenumber())) ? "2*" : "3*";
                    callTitle += (groupId);
                    ConfService confServ = new ConfService(context);
                    ApiResult api = confServ.fetchLiveMode(groupId, isVideo);
                    if ("0".equals(api.getStatus())) {
                        Conference conf = (Conference) api.getObject();
                        // A null conference object routes with an empty intro instead of failing.
                        String confDetail = (conf != null ? conf.confDetail : "");
                        CallDialogManager.dispatchRoutedCall(CallDialogManager.this, callTitle, ChatMessageType.ChatKind.GROUP,
                                isVideo, confDetail);
                    } else {
                        // Uses the server's description when it has one, otherwise a fixed
                        // fallback string.
                        String errorMsg = TextUtils.isEmpty(api.getDescription()) ?
                                context.getString(R.string.app_conf_user_live_mode_query_fail) : api.getDescription();
                        showErrorOnUi(errorMsg);
                    }
                } catch (Exception e1) {
                    Log.e(e1);
                } finally {
                    // Runs after success, failure or an exception, so the progress shown at the
                    // start is always cleared.
                    hideProgressOnUi();
                }

            }

        }.start();
    }

    /**
     * Goes ahead only if CallManager.getInstance() succeeds and the connection status is 0;
     * otherwise it returns with no feedback. With no call active it starts the intercom at once.
     */
    public void startConnectedCall(final String displayName, final String number,
                                   final ChatMessageType.ChatKind chatType) {
        try {
            CallManager.getInstance();
            if (ImServiceHolder.getInstance().getConnectionManager().getConnectionStatus() != 0) {
                return;
            }
        } catch (Exception e1) {
            return;
        }
        if (CallManager.getCoreOrNull().getCurrentCall() != null) {
            // The remote party is the caller for an incoming call and the callee for any other
            // direction, read from the current call's log.
            Address address = Call.Dir.Incoming.toString().equals(CallManager.getCoreOrNull().getCurrentCall().getCallLog().getDir().toString()) ? CallManager.getCoreOrNull().getCurrentCall().getCallLog().getFromAddress()
                    : CallManager.getCoreOrNull().getCurrentCall().getCallLog().getToAddress();
            String name = address.getUsername();

            // 对讲通话的号码以 1* 开头
            if (name.startsWith("1*")) {
                // Substring match, as in the conference checks. A current intercom "1*1234" with
                // number "1234" just reopens that intercom.
                if (name.indexOf(number) >= 0) {
                    startIntercom(displayName, number, chatType);
                } else {
                    inConfDialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The current call is ended before the new intercom is dispatched,
                            // only after the user confirms.
                            CallManager.getCore().terminateCurrentCallOrConferenceOrAll();
                            dispatchCall(CallDialogManager.this, displayName, number, chatType);
                        }
                    });
                    inConfDialog.show();
                }
            } else {
                ((BaseActivity) context).toastToMessage(R.string.im_intercom_in_sip);
            }
        } else {
            startIntercom(displayName, number, chatType);
        }
    }

    /**
     * CHOOSE opens the conference choice popup. Any other mode joins by voice at once.
     */
    public void startCallByMode(String confId, final String number, CallMode callMode) {
        if (CallMode.CHOOSE == callMode) {
            showConferenceChoice(confId, number);
        } else {
            joinConference(confId, number, false);
        }
    }

    /**
     * Asks for CAMERA and RECORD_AUDIO first. All the work runs in the grant callback, and a
     * denial does nothing.
     */
    public void joinConference(final String confId, final String number, final boolean isStartWithCamera) {
        DeviceUtils.requestPermissions(new PermissionCallback() {
            @Override
            public void onPermissionGranted(String[] granted) {
                try {
                    // With no core yet, the background timers are stopped before joining.
                    // placeCall starts them in the same situation.
                    if (CallManager.getCoreOrNull() == null) {
                        AppSessionManager.stopBackgroundTimers();
                    }
                } catch (Throwable e1) {
                    Log.e(e1);
                }

                // 正在通话时，只有同一会议的通话才能直接进入会议界面
                if (CallManager.getCoreOrNull() != null && CallManager.getCoreOrNull().getCurrentCall() != null) {
                    String fromAddress = CallManager.getCoreOrNull().getCurrentCall().getRemoteAddress()
                            .getUsername();
                    // Only a current call whose remote username starts with "2*" or "3*" and
                    // contains the number opens the conference screen. Any other current call gets
                    // a toast.
                    if (!TextUtils.isEmpty(fromAddress) && (fromAddress.startsWith("2*") || fromAddress.startsWith("3*")) && fromAddress.indexOf(number) >= 0) {
                        // The action comes from a string resource, and setPackage keeps the intent
                        // inside this app. ROOMID is the number, REMOTENUM the current remote
                        // username, and WILLTRANSMIT the camera flag.
                        Intent intent = new Intent(context.getString(R.string.action_conf));
                        intent.setPackage(context.getPackageName());
                        intent.putExtra("ROOMID", number);
                        intent.putExtra("REMOTENUM", fromAddress);
                        intent.putExtra("WILLTRANSMIT", isStartWithCamera);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        ((BaseActivity) context).toastToMessage(R.string.im_video_conf_in_sip);
                    }
                } else {
                    // Each device check runs only if its preference is on, and each aborts with
                    // its own toast.
                    if (MyApplication.getApplicationInstance().preferences.isMicCheckEnabled()) {
                        if (!DeviceUtils.isMicAvailable()) {
                            ((BaseActivity) context).toastToMessage(R.string.im_mic_inuse);
                            return;
                        }
                    }
                    if (MyApplication.getApplicationInstance().preferences.isCameraCheckEnabled()) {
                        if (!DeviceUtils.isCameraAvailable()) {
                            ((BaseActivity) context).toastToMessage(R.string.app_conf_camera_in_use);
                            return;
                        }
                    }

                    // Routes into startGroupCall with confId as the group name and number as the
                    // group id.
                    dispatchSimpleCall(CallDialogManager.this, confId, number, isStartWithCamera);
                }

            }

            @Override
            public void onDenied(String[] denied) {
                // no-op
            }
        }, "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
    }

    /**
     * Takes a string resource id and shows it as a long toast.
     */
    public void showToast(int string) {
        Toast.makeText(context, context.getString(string), Toast.LENGTH_LONG).show();
    }
}
