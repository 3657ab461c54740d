/*
 * Runs the menus of an in-call conference screen: member, mute, share, invite, transmit and exit
 * popups, plus screen capture and share dialogs. Each choice usually shows a wait dialog and
 * starts an AsyncTask that calls ConfService or another service on a worker thread. The task's
 * onPostExecute then hides the dialog, shows the outcome, updates the shared Conference and
 * reports through a ConfCallback or ConfManager notifications. Before any request, init or
 * setConference must provide the conference and createVideoManager must create confService. Screen
 * sharing begins in startScreenCapture, needs the host activity to forward its results to
 * onActivityResult, and later reports recorder status through a and write.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;
import com.ralreno.oncon.app.im.ui.IMGroupVideoConfMemInviteActivity;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.ConfEnterData;
import com.ralreno.oncon.data.ConfInfoData;
import com.ralreno.oncon.data.LiveInfoData;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.ContextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.brivora.screenrecorder.tools.screenTools;

import org.linphone.core.Call;
import org.linphone.core.RegistrationState;

/**
 * Holds the UI state for one conference screen and is tied to one Activity, which it keeps as both
 * context and activity, so it must not outlive that Activity.
 */
public class ConfMenuController extends BaseController implements screenTools.d, screenTools.e {
    /**
     * Monitor for the lazy creation of the member dialog and the input dialog; because it is
     * static, every controller instance shares it.
     */
    public static final Object LOCK = new Object();
    /**
     * Raised while a CheckShareTask is running so that queryShareStatus drops overlapping
     * refreshes; that task's onPostExecute lowers it whether the refresh succeeded or not.
     */
    public AtomicBoolean sharingFlag = new AtomicBoolean(false);
    /**
     * Built on the first share conflict and then reused; its button acts on whatever task
     * shareDialogTask holds at click time.
     */
    public ActionPopup shareDialog;
    /**
     * The latest ShareTask that hit a share conflict. It is reassigned on each conflict, so the
     * reused shareDialog button applies that task's type and callback.
     */
    private ShareTask shareDialogTask;
    public InfoDialog shareListDialog;
    public InputDialog inputDialog;
    public ActionPopup exitDialog;
    public ActionPopup transmitDialog;
    /**
     * Reservation id used by queryLiveInvite; init fills it from a different getter depending on
     * the data type and on AppConfig.useReserveId.
     */
    public String reserveId;
    /**
     * Shared conference state that the menus read and every task's onPostExecute changes; most
     * methods use it without a null check, so init or setConference must run first.
     */
    public Conference conference;
    /**
     * Called by a and write when screen capture fails; set it through setScreenStopListener before
     * capture starts, or those callbacks throw.
     */
    public ConfMenuController.ScreenStopListener screenStopListener;
    public String liveUrl;
    /**
     * liveInfo and liveUrl are set together by setLiveInfo and read by queryLiveMainScreen.
     */
    public LiveInfoData liveInfo;
    /**
     * Created once by showMemberDialog and kept; dismissShareDialog refreshes it when it exists.
     */
    public MemberDialog confMemberDialog = null;
    /**
     * Current recorder: null until startScreenCapture creates it, and set back to null by
     * stopScreenShare.
     */
    public screenTools screenRecorder;
    /**
     * Cached system service; it creates the consent intent, and it is handed to the recorder when
     * the consent result arrives.
     */
    public MediaProjectionManager projectionManager;
    public Activity activity;
    public ActionPopup menuDialog;
    public ActionPopup inviteDialog;
    /**
     * Network client that every task uses for conference requests; only createVideoManager assigns
     * it.
     */
    public ConfService confService;
    /**
     * The two request codes let onActivityResult tell the screen-capture consent result apart from
     * the overlay-permission settings result.
     */
    private final static int RECORD_REQUEST_CODE = 101;
    private final static int REQUEST_CODE = 10;

    public ConfMenuController(Context context) {
        super(context);
        // A non-Activity context fails this cast with ClassCastException, so callers must pass the
        // Activity that hosts the conference screen.
        this.activity = (Activity) context;
        new Handler();
    }

    public void addMembers(HashMap<String, Object> members) {
        // Joins the map's keys into one comma-separated string and ignores the values. For keys
        // 111 and 222 the result is 111,222 in the map's iteration order; the separator is written
        // before every key except the first, so there is no trailing comma.
        StringBuffer mobiles = new StringBuffer();
        // The loop counts to size and pulls keys from the iterator, so the map must not change
        // while this runs.
        int size = members.size();
        Iterator<String> mobileIt = members.keySet().iterator();
        for (int i = 0; i < size; i++) {
            if (i != 0) {
                mobiles.append(",");
            }
            mobiles.append(mobileIt.next());
        }
        // Sends a single add request for all the keys; on success AddMemberTask also calls them
        // and refreshes the list. An empty map sends an empty mobile string.
        new AddMemberTask().execute(conference.confId, conference.confType, mobiles.toString());
    }

    public void removeMember(CallStatusInfo2 callMember, ConfCallback callback) {
        // Kicks the member through the generic member-operation request with the operation kick;
        // the callback receives kick and whether the status was 0.
        runMemberOperation(callMember, "kick", callback);
    }

    public boolean removeMember(CallStatusInfo2 member) {
        // Sends no request and only makes the member the conference's selected mobile. Returns
        // false for a null member or one already selected, and true after selecting.
        if (member == null) {
            return false;
        }
        if (conference.isSelected(member.mobile)) {
            return false;
        }
        conference.setSelectedMobile(member.mobile);
        return true;
    }

    public void setConference(Conference conference) {
        this.conference = conference;
    }

    public void init(ConfEnterData data) {
        // Reads the reservation id from getReserveId when AppConfig.useReserveId is set and from
        // getReservationid otherwise. Both init overloads replace the conference with a new one
        // that holds just the id and the password.
        if (AppConfig.useReserveId) {
            reserveId = data.getReserveId();
        } else {
            reserveId = data.getReservationid();
        }
        conference = new Conference();
        conference.confId = data.getConfId();
        conference.confPass = data.getConfPass();
    }

    public void init(ConfInfoData data) {
        // Unlike the ConfEnterData overload, this reads getReservationid whatever
        // AppConfig.useReserveId says.
        reserveId = data.getReservationid();
        conference = new Conference();
        conference.confId = data.getConfId();
        conference.confPass = data.getConfPass();
    }

    /** Switches the member's camera on or off. */
    public void queryAndSetHost(String mobile, boolean open, ConfCallback queryCallback) {
        // Looks the mobile up in the current conference; an unknown mobile returns here, so the
        // callback is never invoked.
        CallStatusInfo2 member = conference.findMember(mobile);
        if (member == null) {
            return;
        }
        // Sends an empty mic value with camera 1 to open or 0 to close; sendMuteToMember sends the
        // mirror image, a mic value with an empty camera value.
        sendHostRequest(conference.confId, member, "", open ? "1" : "0", queryCallback);
    }

    /**
     * Empty hook that kickSelf calls after leaving; because it is public and not final, a subclass
     * can override it.
     */
    public void onLeftConference() {

    }

    public void hangUpMicCall() {
        // Uses the static hangUpAll, whereas endCall calls hangUp on the CallManager instance.
        CallManager.hangUpAll();
    }

    public void queryConfInfo() {
        // Ignores a rapid repeat tap so that a second query and a second wait dialog are not
        // started; queryLiveInvite and queryLiveMainScreen use the same guard.
        if (ClickGuard.isFastDoubleClick()) {
            return;
        }
        showProgressDialog(R.string.wait, true);
        // Fetches share text by conference id; ConfInviteQueryTask then opens the share menu with
        // gotoExpress true, which later becomes the from_conf extra of the contact share.
        new ConfInviteQueryTask(true).execute(conference.confId);
    }

    public void queryLiveInvite() {
        if (ClickGuard.isFastDoubleClick()) {
            return;
        }
        showProgressDialog(R.string.wait, true);
        // Uses the reservation id rather than the conference id, and passes gotoExpress false.
        new ConfInviteTask(false).execute(this.reserveId);
    }

    public void queryLiveMainScreen() {
        if (ClickGuard.isFastDoubleClick()) {
            return;
        }
        showProgressDialog(R.string.wait, true);
        // setLiveInfo must have run first because liveInfo is dereferenced here; the result's
        // extra value becomes the URL behind the web share item.
        new LiveInviteTask(false).execute(this.liveInfo.getLiveId(), this.liveUrl);
    }

    @SuppressLint({"SourceLockedOrientationActivity"})
    public void toggleOrientation() {
        // Flips orientation by requesting the opposite of the current configuration; any
        // orientation value other than portrait or landscape matches neither branch, and nothing
        // changes.
        Configuration configuration = context.getResources().getConfiguration();
        int orientation = configuration.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public void endCall() {
        // Catches Throwable, so a failing hang-up is only logged and never reaches the caller.
        try {
            if (CallManager.getInstance() != null) {
                CallManager.getInstance().hangUp();
            }
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    public void refreshMembers() {
        // Refreshing members means a full conference info fetch with no callback; it is skipped
        // while another fetch is running.
        queryShareStatus((ConfCallback) null);
    }

    public void startScreenCapture() {
        // Opens the overlay-permission settings first when the permission is missing. That screen
        // and the capture consent screen both report back through onActivityResult, under
        // different request codes.
        requestOverlayPermission();
        // Reuses an existing recorder, so repeated calls keep one instance until stopScreenShare
        // clears it.
        if (screenRecorder == null) {
            screenRecorder = new screenTools(context);
        }
        screenRecorder.a((screenTools.d) this);
        screenRecorder.setWriteErrorListener(this);
        if (projectionManager == null) {
            projectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
        // Asks the user for capture consent; capture only starts when the host activity forwards
        // the result with RECORD_REQUEST_CODE to onActivityResult.
        Intent captureIntent = projectionManager.createScreenCaptureIntent();
        ((Activity) context).startActivityForResult(captureIntent, RECORD_REQUEST_CODE);
    }

    /** Refreshes the conference info; ignored while a refresh is still running. */
    public void queryShareStatus(ConfCallback c) {
        // While a refresh is running this returns without calling c; the flag is raised here and
        // lowered in CheckShareTask.onPostExecute.
        if (sharingFlag.get()) {
            return;
        }
        sharingFlag.set(true);
        new CheckShareTask(c).execute();
    }

    public void stopScreenShare() {
        // Stops streaming and the screen-change service, then drops the recorder so the next
        // startScreenCapture builds a new one; with no recorder, this only clears the field.
        screenTools recorder = screenRecorder;
        if (recorder != null) {
            recorder.stopStreaming();
            screenRecorder.stopScreenChangeService();
        }
        screenRecorder = null;
    }

    public void stopScreenRecord() {
        if (CallManager.peekInstance() != null) {
            CallManager.getInstance().stopRecording();
        }
    }

    public void showMemberDialog() {
        // Double-checked creation under LOCK builds the dialog once. It is bound to this
        // controller and to the conference current at that moment, and a later setConference does
        // not rebind it.
        if (confMemberDialog == null) {
            synchronized (LOCK) {
                if (confMemberDialog == null) {
                    confMemberDialog = new MemberDialog(activity);
                    confMemberDialog.setController(this);
                    confMemberDialog.setConference(conference);
                }
            }
        }
        // A dialog that is already visible is left alone; otherwise its member list is refreshed
        // and it is shown anchored on the topLayout view.
        if (!confMemberDialog.isShowing()) {
            confMemberDialog.refreshMembers();
            confMemberDialog.showAtLocation((View) activity.findViewById(R.id.topLayout), 81, 0, 0);
        }
    }

    @Override
    public void dismissShareDialog() {
        // Overrides the base hook by refreshing the member dialog's list; it does nothing before
        // that dialog exists.
        MemberDialog dialog = confMemberDialog;
        if (dialog != null) {
            dialog.updateMembers();
        }
    }

    public void showMuteMenu() {
        // Each call builds a new popup into menuDialog, and the click handlers dismiss whatever
        // popup menuDialog holds when they run.
        menuDialog = new ActionPopup(activity);
        menuDialog.addItem(R.string.app_conf_mic_mute_menu_item, R.string.app_conf_mic_mute_menu_item_memo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The string is the operation type that MuteTask sends; MuteTask also maps it back
                // to the matching menu title when it reports.
                muteAll("confirmMuteAll");
                menuDialog.dismiss();
            }
        }, false);
        menuDialog.addItem(R.string.app_conf_mic_force_menu_item, R.string.app_conf_mic_force_menu_item_memo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forced variant; when it applies the result locally, MuteTask treats it like any
                // type other than cancelMute.
                muteAll("confirmMuteAllForce");
                menuDialog.dismiss();
            }
        }, false);
        menuDialog.showAtLocation(activity.findViewById(R.id.topLayout), 81, 0, 0);
    }

    public void showUnmuteMenu() {
        menuDialog = new ActionPopup(activity);
        menuDialog.addItem(R.string.app_conf_mic_unmute_menu_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancelMute is the only type for which MuteTask passes true to applyMuteOperation
                // and also sends openMicMe.
                muteAll("cancelMute");
                menuDialog.dismiss();
            }
        }, false);
        menuDialog.showAtLocation(activity.findViewById(R.id.topLayout), 81, 0, 0);
    }

    public final void renameMember(final CallStatusInfo2 member) {
        // Double-checked creation under LOCK. The cancel button is bound once, while the confirm
        // button below is rebound on every call so that it captures the member being renamed.
        if (inputDialog == null) {
            synchronized (LOCK) {
                if (inputDialog == null) {
                    inputDialog = new InputDialog(context);
                    inputDialog.setNegativeButton(R.string.cancel, (dialog, which) -> {
                        dialog.dismiss();
                    });
                }
            }
        }
        inputDialog.setText(member.getDisplayName());
        inputDialog.setPositiveButton(R.string.confirm, (dialog, which) -> {
            // Drops a rapid second tap so that two rename requests are not sent.
            if (ClickGuard.isFastDoubleClick()) {
                return;
            }

            // Blank or whitespace-only input shows a please-enter-name toast and keeps the dialog
            // open; the name sent below is the text without trimming.
            if (TextUtils.isEmpty(inputDialog.getText().trim())) {
                showToastText(new StringBuilder().append(context.getString(R.string.please_enter)).append(context.getString(R.string.name)).toString());
                return;
            }
            // The local name is updated and the dialog dismissed only on success, so a failed
            // rename leaves the dialog open for another try; RenameTask has already shown the
            // result by then.
            renameMemberTask(member, inputDialog.getText(), (result, success) -> {
                if (success) {
                    // Reads the dialog text again when the callback runs, so it stores whatever
                    // the field holds when the request finishes.
                    member.memberName = inputDialog.getText();
                    ConfManager.notifyConfUpdated(conference);
                    dialog.dismiss();
                }
            });
        });
        if (!inputDialog.isShowing()) {
            inputDialog.show();
        }
    }

    public void showMemberMenu(final CallStatusInfo2 member) {
        // A member with no mobile gets no menu, because every item below is keyed by mobile.
        if (member == null || TextUtils.isEmpty(member.mobile)) {
            return;
        }
        menuDialog = new ActionPopup(activity);
        menuDialog.setTitle(member.getDisplayName());
        // The signed-in user counts as host when their mobile is a speaker in the conference. A
        // host looking at another member sees camera, mute, chat, rename, host role, main screen
        // and remove; on their own entry the host loses camera, chat and remove. A non-host sees
        // rename on their own entry, plus host role when the conference has no host, and sees only
        // chat on another member.
        boolean isHost = isHost(AccountData.getInstance().getBindphonenumber());
        if (isHost) {
            if (!AccountData.getInstance().getBindphonenumber().equals(member.mobile)) {
                // The label and the requested state both come from isLiveSpeaking when the menu is
                // built, so a member who is speaking gets the close-camera item and a request with
                // open false.
                final int label = member.isLiveSpeaking() ? R.string.app_conf_close_camera : R.string.app_conf_open_camera;
                menuDialog.addItem(label, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConfMenuController.this.queryAndSetHost(member.mobile, !member.isLiveSpeaking(), new ConfCallback() {
                            @Override
                            public void onResult(String key, boolean success) {
                                // The toast joins the item label with the success or fail text,
                                // for example the close-camera label followed by the success
                                // string.
                                ConfMenuController.this.showToastText(new StringBuilder().append(context.getString(label)).append(context.getString(success ? R.string.success : R.string.fail)).toString());
                            }
                        });
                        menuDialog.dismiss();
                    }
                }, false);
            }
            // isLiveRecording only picks the label; toggleMute decides between mute and unmute
            // from the member's userRole.
            menuDialog.addItem(member.isLiveRecording() ? R.string.app_conf_mute : R.string.app_conf_unmute, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleMute(member);
                    menuDialog.dismiss();
                }
            }, false);
        }

        if (!AccountData.getInstance().getBindphonenumber().equals(member.mobile)) {
            // Not offered on the signed-in user's own entry.
            menuDialog.addItem(R.string.pref_call_title, (View v) -> {
                chatWithMember(member);
                menuDialog.dismiss();
            }, false);
        }
        if (isHost || AccountData.getInstance().getBindphonenumber().equals(member.mobile)) {
            menuDialog.addItem(R.string.app_conf_rename, (View v) -> {
                renameMember(member);
                menuDialog.dismiss();
            }, false);
        }

        // A non-host can claim the host role only on their own entry, and only while the
        // conference has no host.
        if (isHost || (!conference.hasHost() && AccountData.getInstance().getBindphonenumber().equals(member.mobile))) {
            menuDialog.addItem(conference.isSpeaker(member.mobile) ? R.string.app_conf_cancel_host : R.string.app_conf_set_host, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks isSpeaker again at click time: role 0 removes the host role and role
                    // 1 grants it. On success the local live flag is set to match before listeners
                    // are notified.
                    if (conference.isSpeaker(member.mobile)) {
                        sendMuteRequest(member, "0", new ConfCallback() {
                            @Override
                            public void onResult(String key, boolean success) {
                                if (success) {
                                    member.setLiveFlag(false);
                                    ConfManager.notifyConfUpdated(conference);
                                }
                            }
                        });
                    } else {
                        sendMuteRequest(member, "1", new ConfCallback() {
                            @Override
                            public void onResult(String key, boolean success) {
                                if (success) {
                                    member.setLiveFlag(true);
                                    ConfManager.notifyConfUpdated(conference);
                                }
                            }
                        });
                    }
                    menuDialog.dismiss();
                }
            }, false);
        }
        if (isHost) {
            menuDialog.addItem(R.string.app_conf_set_main_screen, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (conference != null) {
                        // The checks run in order and the first failure wins: the conference must
                        // be locked and not in live mode, and the member must not already be the
                        // main screen and must have a live URL. Only when all pass is the request
                        // sent.
                        if (!conference.locked) {
                            showToast(R.string.app_conf_change_2_video_conf_first);
                        } else if (conference.isLiveMode()) {
                            showToast(R.string.app_conf_in_screenshare_cant_change_main);
                        } else if (conference.isMainScreen(member.mobile)) {
                            showToast(R.string.app_conf_main_screen_now);
                        } else if (!conference.hasLiveUrl(member)) {
                            showToast(R.string.app_conf_mem_camera_not_opened);
                        } else {
                            ConfMenuController.this.setMainScreen(member.mobile);
                        }
                    }
                    menuDialog.dismiss();
                }
            }, false);

            // A host may remove other members
            if (!AccountData.getInstance().getBindphonenumber().equals(member.mobile)) {
                menuDialog.addItem(R.string.conf_remove, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes a null callback, so only MuteOperationTask's own result message
                        // reports the outcome.
                        ConfMenuController.this.removeMember(member, null);
                        menuDialog.dismiss();
                    }
                }, false);
            }
        }
        menuDialog.showAtLocation(activity.findViewById(R.id.topLayout), 81, 0, 0);
    }

    public void showCallMenu(final CallStatusInfo2 member) {
        // Same guard as showMemberMenu. The remove item here uses deleteMember, a manageMember
        // delete request, and not the kick operation that showMemberMenu uses.
        if (member == null || TextUtils.isEmpty(member.mobile)) {
            return;
        }
        menuDialog = new ActionPopup(activity);
        menuDialog.setTitle(member.getDisplayName());
        menuDialog.addItem(R.string.app_conf_call_invite, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfMenuController.this.callMember(member);
                menuDialog.dismiss();
            }
        }, false);
        menuDialog.addItem(R.string.app_conf_send_noti, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfMenuController.this.sendNotice(member);
                menuDialog.dismiss();
            }
        }, false);

        menuDialog.addItem(R.string.conf_remove, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfMenuController.this.deleteMember(member);
                menuDialog.dismiss();
            }
        }, false);
        menuDialog.showAtLocation(activity.findViewById(R.id.topLayout), 81, 0, 0);
    }

    public void showInviteMenu() {
        inviteDialog = new ActionPopup(activity);
        // Looks up an IM group whose id equals the conference id. The group invite item appears
        // only when such a group exists, and the contact item receives the group or null.
        final SIXmppGroupInfo group = IMManager.getInstance().getGroupInfo(conference.confId);
        if (group != null) {
            inviteDialog.addItem(R.string.conf_invite_from_group, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickGuard.isFastDoubleClick()) {
                        return;
                    }
                    startInviteActivity();
                    inviteDialog.dismiss();
                }
            }, false);
        }

        inviteDialog.addItem(R.string.conf_invite_from_contact, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastDoubleClick()) {
                    return;
                }
                // group may be null here, in which case openGroupContacts sends empty company and
                // room type extras.
                openGroupContacts(group);
                inviteDialog.dismiss();
            }
        }, false);

        if (!inviteDialog.isShowing()) {
            inviteDialog.showAtLocation(activity.findViewById(R.id.topLayout), 81, 0, 0);
        }
    }

    public void startInviteActivity() {
        // Opens the group invite screen keyed by the conference id, passing the conference type as
        // serialize_num and confin as the channel.
        Intent intent = new Intent(activity, IMGroupVideoConfMemInviteActivity.class);

        intent.putExtra("groupId", conference.confId);
        intent.putExtra("serialize_num", conference.confType);
        intent.putExtra("channel", "confin");

        activity.startActivity(intent);
    }

    @Override
    public void createVideoManager() {
        // The only place confService is assigned; every task's doInBackground dereferences it, so
        // this must run before any request.
        confService = new ConfService(context);
    }

    public void toggleMute(final CallStatusInfo2 member) {
        // While mute-all is on, only the host may change anyone's microphone; otherwise the host
        // or the member themself may. Either way, userRole 1 leads to muting and any other role to
        // unmuting, and a refusal picks its toast by the same role.
        if (conference.isMuteAll()) {
            if (isHost(AccountData.getInstance().getBindphonenumber())) {
                // member.liveMode must not be null here, since its userRole is read directly.
                if ("1".equals(member.liveMode.userRole)) {
                    muteMember(member);
                } else {
                    unmuteMember(member);
                }
            } else {
                if ("1".equals(member.liveMode.userRole)) {
                    showToast(R.string.app_conf_muteforce_no_right_mute);
                } else {
                    showToast(R.string.app_conf_muteforce_no_right_mute_cancel);
                }
            }
        } else {
            if (AccountData.getInstance().getBindphonenumber().equals(member.mobile) || isHost(AccountData.getInstance().getBindphonenumber())) {
                if ("1".equals(member.liveMode.userRole)) {
                    muteMember(member);
                } else {
                    unmuteMember(member);
                }
            } else {
                showToast("1".equals(member.liveMode.userRole) ? R.string.app_conf_no_right_mute : R.string.app_conf_no_right_mute_cancel);
            }
        }
    }

    public void sendNotice(final CallStatusInfo2 member) {
        // NotifyTask reports a success toast or the server's message.
        showProgressDialog(R.string.wait, true);
        new NotifyTask().execute(conference.confId, member.mobile);
    }

    public void chatWithMember(final CallStatusInfo2 member) {
        showProgressDialog(R.string.wait, true);
        // Checks whether the member's mobile is registered before opening chat. Every other
        // outcome, including a query that failed with RESULT_ERROR, arrives as false and shows the
        // invite alert.
        QueryInfoTask queryInfoTask = new QueryInfoTask((result, success) -> {
            if (success) {
                Intent intent = new Intent(context, IMMessageListActivity.class);
                intent.putExtra("data", member.mobile);
                intent.putExtra("from_conf", true);
                context.startActivity(intent);

            } else {
                new AlertDialog.Builder(context).setMessage(
                        R.string.app_conf_invite_not_reg_msg)
                        .setPositiveButton(R.string.invite, (dialog, which) -> {
                            // Hands the mobile to InviteManager; the cast again requires an
                            // Activity context.
                            InviteManager.getInstance((Activity
                            ) context).invite(member.mobile);
                        }).setNegativeButton(R.string.cancel, (dialog, which) -> {
                    dialog.dismiss();
                })
                        .create().show();
            }
        });

        queryInfoTask.execute(member.mobile);
    }

    public void callMember(final CallStatusInfo2 member) {
        showProgressDialog(R.string.wait, true);
        new CallTask().execute(conference.confId, member.mobile);
    }

    public void deleteMember(final CallStatusInfo2 member) {
        showProgressDialog(R.string.wait, true);
        // Deletes by conference id, type and mobile; RemoveMemberTask refreshes the member list on
        // success.
        new RemoveMemberTask().execute(conference.confId, conference.confType, member.mobile);
    }

    public void unmuteMember(final CallStatusInfo2 member) {
        showProgressDialog(R.string.wait, true);
        // Passes mic on as true. The boolean outcome is turned into an ApiResult with status 0 or
        // 1 so that showResult can display it like a server reply. If the mobile is not in the
        // conference, sendMuteToMember returns without calling back.
        sendMuteToMember(member.mobile, true, new ConfCallback() {
            @Override
            public void onResult(String key, boolean success) {
                ApiResult muteResult = new ApiResult();
                muteResult.setStatus(success ? "0" : "1");
                ConfMenuController.this.showResult(context.getString(R.string.app_conf_unmute), muteResult);
            }
        });
    }

    public void muteMember(final CallStatusInfo2 member) {
        showProgressDialog(R.string.wait, true);
        sendMuteToMember(member.mobile, false, new ConfCallback() {
            @Override
            public void onResult(String key, boolean success) {
                ApiResult muteResult = new ApiResult();
                muteResult.setStatus(success ? "0" : "1");
                ConfMenuController.this.showResult(context.getString(R.string.app_conf_mute), muteResult);
            }
        });
    }


    public void muteAll(String type) {
        showProgressDialog(R.string.wait, true);
        // type is the raw operation string that the mute menus choose.
        new MuteTask(conference.confId, type).execute();
    }

    public void kickSelf() {
        try {
            // Leaves using confRemark and false; onLeftConference runs only if leaving did not
            // throw.
            CallManager.getInstance().leaveConference(conference.confRemark, false);
            onLeftConference();
        } catch (Exception e) {
            Log.e(e);
        }
    }

    public void terminateCall() {
        try {
            // Any exception is logged and swallowed.
            CallManager.getCallController().terminateCurrentCallOrConferenceOrAll();
        } catch (Exception e) {
            Log.e(e);
        }
    }

    public void callAllMembers(List<CallStatusInfo2> list) {
        // A null or empty list shows the nobody-to-call toast and sends nothing.
        if (list == null || list.size() == 0) {
            showToast(R.string.app_conf_call_all_no_one);
            return;
        }
        showProgressDialog(R.string.wait, true);
        // CallAllTask calls the members one after another in the background.
        new CallAllTask(list).execute(conference.confId);
    }

    /**
     * liveMode becomes ModifyTask's mic value and confRole becomes its camera value; callers pass
     * an empty string for one of the two.
     */
    public void sendHostRequest(String confId, CallStatusInfo2 member, String liveMode, String confRole, ConfCallback callback) {
        new ModifyTask(confId, member, liveMode, confRole, callback).execute();
    }

    /**
     * Sets the member's conference role through HostTask: 1 grants the host role and 0 removes it.
     */
    public final void sendMuteRequest(CallStatusInfo2 member, String confRole, ConfCallback queryCallback) {
        showProgressDialog(R.string.wait, true);
        new HostTask(queryCallback).execute(new String[]{conference.confId, member.mobile, confRole});
    }

    /**
     * ShareTask treats type 2 as a start request and every other type as an end request when it
     * handles the result.
     */
    public void sendShareRequest(String type, String mobile, ConfCallback callback) {
        showProgressDialog(R.string.wait, true);
        new ShareTask(conference.confId, type, mobile, callback).execute();
    }

    /**
     * operation should be one of the strings MuteOperationTask names (mute, reverse_mute, unmute,
     * kick or floor); any other value is still sent but is reported with an empty title.
     */
    public final void runMemberOperation(CallStatusInfo2 member, String operation, ConfCallback queryCallback) {
        showProgressDialog(R.string.wait, true);
        new MuteOperationTask(queryCallback).execute(new String[]{operation, conference.confId, member.mobile});
    }

    public void checkVolume() {
        if (CallManager.isInCall()) {
            AudioManager audioManager = CallManager.getAudioHelper().getAudioManager();
            // Warns when stream 0's volume is at or below 20 percent of its maximum. With a
            // maximum of 5 the threshold is 1.0, so volume 1 warns and volume 2 does not; the
            // wording depends on whether a headset is connected.
            if ((float) audioManager.getStreamVolume(0) <= (float) audioManager.getStreamMaxVolume(0) * 0.2) {
                showToast(isHeadsetConnected2() ? R.string.app_conf_earpiece_volumn_too_low_alert : R.string.app_conf_speaker_volumn_too_low_alert);
            }
        }
    }

    public void moveToBack() {
        // The argument true moves the task back even when this activity is not its root.
        activity.moveTaskToBack(true);
    }

    public void showShareMenu(final String message, final boolean gotoExpress) {
        // Each call builds a new shareListDialog. The copy and in-app share items are always
        // listed; the WeChat item is added only when that platform is configured and the app is
        // installed.
        shareListDialog = new InfoDialog(context);
        shareListDialog.setTitle(R.string.app_conf_info);
        shareListDialog.setMessage(message);
        final List<String> names = new ArrayList<>();
        final List<Integer> resIds = new ArrayList<>();
        names.add(context.getString(R.string.app_conf_share_type_item_copy));
        resIds.add(R.drawable.app_conf_share_type_copy);
        names.add(context.getString(R.string.app_conf_share_type_item_oncon));
        resIds.add(R.drawable.app_conf_share_type_oncon);
        boolean isInstall = PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN).isConfigured() && UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN);
        if (isInstall) {
            names.add(context.getString(R.string.app_conf_share_type_item_wechat));
            resIds.add(R.drawable.app_conf_share_type_wechat);
        }

        ShareListAdapter adapter = new ShareListAdapter(activity, names, resIds);

        shareListDialog.getListView().setAdapter(adapter);
        // The tapped item is matched by comparing its title with the resource strings, so the
        // optional WeChat entry does not change how the other items are recognised.
        shareListDialog.getListView().setOnItemClickListener((parent, view, position, id) -> {
            String title = names.get(position);
            if (context.getString(R.string.app_conf_share_type_item_copy).equals(title)) {
                // Copies the full message text to the clipboard.
                ClipboardUtil.copy(context, message);
                showToast(R.string.copy_to_clipboard);
            } else if (context.getString(R.string.app_conf_share_type_item_oncon).equals(title)) {
                // Fetches share info by password before opening the contact screen; gotoExpress
                // goes on as the from_conf extra.
                showShareToContact(conference, gotoExpress);
            } else if (context.getString(R.string.app_conf_share_type_item_wechat).equals(title)) {
                shareToWeixin(message);
            }
            shareListDialog.dismiss();
        });

        if (!shareListDialog.isShowing()) {
            // Anchored on the root view of the content area, unlike the other popups, which use
            // topLayout.
            shareListDialog.showAtLocation(((Activity) context).findViewById(android.R.id.content).getRootView(),
                    81, 0, 0);
        }
    }

    public void showLiveShareMenu(final String message, final String url, final boolean gotoExpress) {
        // Same layout as showShareMenu but for a live stream: three fixed items, with the web item
        // opening url in WebViewActivity.
        shareListDialog = new InfoDialog(context);
        shareListDialog.setTitle(R.string.app_live_info);
        shareListDialog.setMessage(message);
        final List<String> names = new ArrayList<>();
        final List<Integer> resIds = new ArrayList<>();
        names.add(context.getString(R.string.app_live_share_type_item_copy));
        resIds.add(R.drawable.app_conf_share_type_copy);
        names.add(context.getString(R.string.app_live_share_type_item_oncon));
        resIds.add(R.drawable.app_conf_share_type_oncon);
        names.add(context.getString(R.string.app_live_share_type_item_web));
        resIds.add(R.drawable.app_live_share_web);

        ShareListAdapter adapter = new ShareListAdapter(activity, names, resIds);

        shareListDialog.getListView().setAdapter(adapter);
        shareListDialog.getListView().setOnItemClickListener((parent, view, position, id) -> {
            String title = names.get(position);
            if (context.getString(R.string.app_live_share_type_item_copy).equals(title)) {
                ClipboardUtil.copy(context, message);
                showToast(R.string.copy_to_clipboard);
            } else if (context.getString(R.string.app_live_share_type_item_oncon).equals(title)) {
                Intent intent = new Intent(context, ContactMsgCenterActivity2.class);
                intent.putExtra("launch", 27);
                // The contact screen receives the message as live_text.
                intent.putExtra("live_text", message);
                context.startActivity(intent);
            } else if (context.getString(R.string.app_live_share_type_item_web).equals(title)) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", url);
                context.startActivity(intent);
            }
            shareListDialog.dismiss();
        });

        if (!shareListDialog.isShowing()) {
            shareListDialog.showAtLocation(((Activity) context).findViewById(android.R.id.content).getRootView(),
                    81, 0, 0);
        }
    }

    public final void shareToWeixin(final String message) {
        // Shares plain text through the UMeng share API; success, cancel and error each produce a
        // toast, and the error toast appends the throwable's message.
        new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN).withText(message).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                showToast(R.string.share_success);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                showToastText(context.getString(R.string.fail) + throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                showToast(R.string.cancel);
            }
        }).share();
    }

    public void showTransmitMenu(final ConfCallback selCallback) {
        transmitDialog = new ActionPopup(activity);
        // When the conference is locked, the item offers switching to voice and reports
        // transmit2voice; otherwise it offers switching to video and reports transmit2video. The
        // popup is dismissed before the callback runs.
        transmitDialog.addItem(conference.locked ? R.string.app_conf_transmit_2_voice : R.string.app_conf_transmit_2_video, view -> {
            transmitDialog.dismiss();
            if (selCallback != null) {
                selCallback.onResult(conference.locked ? "transmit2voice" : "transmit2video", true);
            }
        }, false);
        if (conference.locked) {
            // Shown only when locked. The label follows speakerMode, but the key is endShare only
            // when the conference is in live mode and the signed-in user is the sharer; every
            // other case reports startShare.
            transmitDialog.addItem(conference.speakerMode ? R.string.app_conf_share_end : R.string.app_conf_share_start, view -> {
                transmitDialog.dismiss();
                if (selCallback != null) {
                    selCallback.onResult(
                            conference.isLiveMode() && AccountData.getInstance().getBindphonenumber().equals(conference.shareMobile) ? "endShare" : "startShare",
                            true);
                }
            }, false);
        }
        transmitDialog.addItem(R.string.app_conf_setting, view -> {
            transmitDialog.dismiss();
            // The settings item needs no callback and opens the conference settings directly.
            ConfManager.openConfSettings(context, true);
        }, false);
        if (!transmitDialog.isShowing()) {
            transmitDialog.showAtLocation(activity.findViewById(R.id.topLayout), 81, 0, 0);
        }
    }

    public void showExitMenu(final ConfCallback selCallback) {
        exitDialog = new ActionPopup(activity);
        // Only a host gets the title and the destroy item, while everyone gets the exit item.
        // OP_DESTROY_MEETING and OP_EXIT_MEETING are the same keys that DestroyMeetingTask and
        // ExitMeetingTask report.
        if (isHost(AccountData.getInstance().getBindphonenumber())) {
            exitDialog.setTitle(R.string.app_conf_hangup_title);
            exitDialog.addItem(R.string.app_conf_destroy_metting, view -> {
                exitDialog.dismiss();
                if (selCallback != null) {
                    selCallback.onResult("OP_DESTROY_MEETING", true);
                }
            }, true);
        }
        exitDialog.addItem(R.string.app_conf_exit_metting, view -> {
            exitDialog.dismiss();
            if (selCallback != null) {
                selCallback.onResult("OP_EXIT_MEETING", true);
            }
        }, true);
        if (!exitDialog.isShowing()) {
            exitDialog.showAtLocation(activity.findViewById(R.id.topLayout), 81, 0, 0);
        }
    }

    public void showShareToContact(Conference conf, boolean isTransmit) {
        showProgressDialog(R.string.wait, true);
        // Fetches share info by password first and opens the contact screen, with the conference
        // attached, only on success; on failure ShareInfoTask has already shown the message.
        new ShareInfoTask(conf, (result, success) -> {
            if (success) {
                Intent intent = new Intent(context, ContactMsgCenterActivity2.class);
                intent.putExtra("launch", 26);
                intent.putExtra("from_conf", isTransmit);
                intent.putExtra("conf", conf);
                context.startActivity(intent);
            }
        }).execute();
    }

    public void exitMeeting(ConfCallback callback) {
        showProgressDialog(R.string.wait, true);
        // Sends the conference id with the creator's mobile; the callback receives OP_EXIT_MEETING
        // and whether the status was 0.
        new ExitMeetingTask(callback).execute(conference.confId, conference.creatorMobile);
    }

    public void queryConfStatus(ConfCallback callback) {
        showProgressDialog(R.string.wait, true);
        // Sends destroyConf through DestroyMeetingTask; the callback receives OP_DESTROY_MEETING
        // and whether the status was 0.
        new DestroyMeetingTask(callback).execute(conference.confId, conference.creatorMobile);
    }

    @Override
    public void showToast(final int resId) {
        Context context = this.context;
        ToastUtil.makeText(context, context.getString(resId), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToastText(final String text) {
        ToastUtil.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public void openGroupContacts(SIXmppGroupInfo info) {
        Intent intent = new Intent(activity, ContactMsgCenterActivity2.class);
        intent.putExtra("groupid", conference.confId);
        // A null group gives empty company and room type extras, while the group id is still the
        // conference id.
        intent.putExtra("company_id", info == null ? "" : info.enterCode);
        intent.putExtra("roomtype", info != null ? info.roomtype : "");
        intent.putExtra("launch", 24);
        activity.startActivity(intent);
    }

    public void requestOverlayPermission() {
        Intent intent;
        // Overlay permission exists only from Android M, so older versions skip this. When it is
        // not yet granted, the settings page for this package opens and its result returns with
        // REQUEST_CODE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + ContextUtil.getPackageName()));
                ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
            }
        }
    }

    public boolean isHost(String mobile) {
        // With no conference nobody is host; otherwise host means being a speaker in the
        // conference.
        if (conference == null) {
            return false;
        }
        return conference.isSpeaker(mobile);
    }

    public String getLiveId() {
        // The live id is the conference's confDetail; onActivityResult hands it to the recorder
        // when capture starts.
        return conference.confDetail;
    }

    public boolean isRegistrationFailed() {
        // Each of the four registration checks compares CallManager's current registration state
        // with one value.
        return CallManager.getRegistrationState() == RegistrationState.Failed;
    }

    public boolean isRegistrationNone() {
        return CallManager.getRegistrationState() == RegistrationState.None;
    }

    public boolean isRegistrationOk() {
        return CallManager.getRegistrationState() == RegistrationState.Ok;
    }

    public boolean isRegistrationInProgress() {
        return CallManager.getRegistrationState() == RegistrationState.Progress;
    }

    public boolean isHeadsetConnected2() {
        // Either a Bluetooth or a wired headset makes checkVolume use the earpiece wording.
        return CallManager.getAudioHelper().isBluetoothHeadsetConnected() || CallManager.getAudioHelper().isHeadsetConnected();
    }

    public boolean isCallActive() {
        // When no call exists for this conference the state is treated as Idle and the result is
        // false; every state except Idle, End and Released counts as active.
        Call currentCall = ConfManager.findCall(conference.confId);
        Call.State state = currentCall == null ? Call.State.Idle : currentCall.getState();

        if (Call.State.Idle == state ||
                Call.State.End == state ||
                Call.State.Released == state) {
            return false;
        }

        return true;
    }

    public void setMainScreen(final String mobile) {
        showProgressDialog(R.string.wait, true);
        // MainScreenTask only shows the result and changes no local state.
        new MainScreenTask().execute(conference.confId, mobile);
    }

    /** Switches the member's microphone on or off. */
    public void sendMuteToMember(String mobile, boolean isOn, ConfCallback callback) {
        // Mirror of queryAndSetHost: mic 1 for on or 0 for off, with an empty camera value; an
        // unknown mobile returns without calling back.
        CallStatusInfo2 member = conference.findMember(mobile);
        if (member == null) {
            return;
        }
        sendHostRequest(conference.confId, member, isOn ? "1" : "0", "", callback);
    }

    public void renameMemberTask(CallStatusInfo2 member, String newNickname, ConfCallback callback) {
        // The new name travels as the execute argument, while member and callback are constructor
        // fields.
        new RenameTask(member, callback).execute(newNickname);
    }

    public void setLiveInfo(LiveInfoData liveInfo, String liveUrl) {
        this.liveInfo = liveInfo;
        this.liveUrl = liveUrl;
    }

    public void setScreenStopListener(ConfMenuController.ScreenStopListener stopListener) {
        this.screenStopListener = stopListener;
    }

    public void showNoHostAlert() {
        // Prompts only when the signed-in user is alone and the conference has no host; accepting
        // asks for host role 1 on the user's own entry with a HostSetCallback.
        if (this.conference.getMemberCount() == 1 && !this.conference.hasHost()) {
            final CallStatusInfo2 member = this.conference.findMember(AccountData.getInstance().getBindphonenumber());
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this.context);
            alertBuilder.setMessage(R.string.app_conf_no_host_alert).setPositiveButton(R.string.setting,
                    (dialog, which) -> this.sendMuteRequest(member, "1", new HostSetCallback(this, member)))
                    .setNegativeButton(R.string.cancel, (dialog, which) -> {
                        dialog.dismiss();
                    }).create().show();
        }
    }

    public interface ScreenStopListener {
        void stop();
    }

    /**
     * Result shape shared by the tasks: key names the action, such as an operation name or
     * OP_EXIT_MEETING, and success mostly means the server status was 0.
     */
    public interface ConfCallback {
        void onResult(String key, boolean success);
    }

    @Override
    public void a(int status) {
        // Status 0 shows the screen-showing toast; any other status first stops the share through
        // screenStopListener and then shows the open-error toast.
        if (status == 0) {
            showToast(R.string.screen_showing);
        } else {
            screenStopListener.stop();
            showToast(R.string.screen_error_code_open);
        }
    }

    @Override
    public void write(int status) {
        // Only status 9 is acted on, by stopping the share and showing the write-error toast;
        // every other status is ignored.
        if (status == 9) {
            screenStopListener.stop();
            showToast(R.string.screen_error_code_write);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host activity must forward its onActivityResult calls here. The consent result
        // starts the capture with the live id, then the screen-change service; if stopScreenShare
        // ran first, the recorder is null and the result is dropped.
        if (requestCode == RECORD_REQUEST_CODE) {
            screenTools recorder = screenRecorder;
            if (recorder != null) {
                recorder.startCapture(projectionManager, resultCode, data, getLiveId());

                recorder.startScreenChangeService();
            }
        } else if (requestCode == REQUEST_CODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Checks the permission again after the user returns from settings, and shows a toast
            // if it is still refused.
            if (!Settings.canDrawOverlays(context)) {
                Toast.makeText(context, "ACTION_MANAGE_OVERLAY_PERMISSION权限已被拒绝", Toast.LENGTH_SHORT).show();
            } else {
                final WindowManager windowManager = (WindowManager) ((Activity) context).getSystemService(Context.WINDOW_SERVICE);
                final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;  //系统提示框类
                layoutParams.format = PixelFormat.RGBA_8888;  //支持透明
            }
        }
    }

    /**
     * Looks up in the background whether a mobile is registered; the callback gets an empty key,
     * with true only for RESULT_REGISTERED.
     */
    public class QueryInfoTask extends AsyncTask<String, Integer, String> {
        public ConfCallback callback;

        public QueryInfoTask(ConfCallback callback) {
            this.callback = callback;
        }

        @Override
        public String doInBackground(String... params) {
            // Runs on a worker thread with a UserQueryService built for the signed-in username;
            // any exception is logged and turned into RESULT_ERROR, which the post step reports as
            // not registered.
            try {
                return new UserQueryService(context, AccountData.getInstance().getUsername()).queryUser(params[0]);
            } catch (Exception e) {
                Log.e(e);
                return UserQueryService.RESULT_ERROR;
            }
        }

        @Override
        public void onPostExecute(String result) {
            // onPostExecute runs on the main thread, so hiding the dialog and calling into UI code
            // is allowed here.
            hideProgressDialog();
            ConfCallback cb = callback;
            if (cb != null) {
                cb.onResult("", UserQueryService.RESULT_REGISTERED.equals(result));
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {}
    }

    /**
     * Fetches share information for a conference by its password; only status 0 counts as success.
     */
    public class ShareInfoTask extends AsyncTask<String, Integer, ApiResult> {
        public Conference conf;
        public ConfCallback callback;

        public ShareInfoTask(Conference conf, ConfCallback callback) {
            this.conf = conf;
            this.callback = callback;
        }

        @Override
        public ApiResult doInBackground(String... params) {
            try {
                return confService.fetchShareInfoByPass(conf);
            } catch (Exception e) {
                Log.e(e);
                // Errors are logged and replaced by a new ApiResult, so onPostExecute always
                // receives a non-null result; the other tasks follow the same pattern.
                return new ApiResult();
            }
        }

        @Override
        public void onPostExecute(ApiResult result) {
            hideProgressDialog();
            String title = context.getString(R.string.app_conf_qryinfo4share);
            // The callback key is the localized share-query title in both branches.
            if ("0".equals(result.getStatus())) {
                ConfCallback cb = callback;
                if (cb != null) {
                    cb.onResult(title, true);
                }
            } else {
                // On failure the server message is shown under the share-query title, and the
                // callback still runs with false.
                showMessage(title, result.getMessage());
                ConfCallback cb = callback;
                if (cb != null) {
                    cb.onResult(title, false);
                }
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {}
    }

    public class RenameTask extends AsyncTask<String, Integer, ApiResult> {
        public String newName;
        public CallStatusInfo2 member;
        public ConfCallback callback;

        public RenameTask(CallStatusInfo2 member, ConfCallback callback) {
            this.member = member;
            this.callback = callback;
        }

        @Override
        public ApiResult doInBackground(String... params) {
            try {
                newName = params[0];
                return confService.setMemberName(conference, member, newName);
            } catch (Exception e) {
                Log.e(e);
                return new ApiResult();
            }
        }

        @Override
        public void onPostExecute(ApiResult result) {
            hideProgressDialog();
            String title = context.getString(R.string.app_conf_rename);
            // The outcome is shown before the callback runs, so the rename dialog's callback only
            // has to handle local state.
            showResult(title, result);
            ConfCallback cb = callback;
            if (cb != null) {
                // The callback key is the localized rename title.
                cb.onResult(title, "0".equals(result.getStatus()));
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {}
    }

    public class DestroyMeetingTask extends AsyncTask<String, Integer, ApiResult> {
        public ConfCallback callback;

        public DestroyMeetingTask(ConfCallback callback) {
            this.callback = callback;
        }

        @Override
        public ApiResult doInBackground(String... params) {
            try {
                String confId = params[0];
                String creator = params[1];
                return confService.destroyConf(confId, creator);
            } catch (Exception e) {
                Log.e(e);
                return new ApiResult();
            }
        }

        @Override
        public void onPostExecute(ApiResult result) {
            hideProgressDialog();
            ConfCallback cb = callback;
            if (cb != null) {
                // Reports OP_DESTROY_MEETING with success when the status is 0; this task shows no
                // message itself.
                cb.onResult("OP_DESTROY_MEETING", "0".equals(result.getStatus()));
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {}
    }

    /**
     * Used by queryLiveMainScreen with the live id and the live URL.
     */
    public class LiveInviteTask extends AsyncTask<String, Integer, ApiResult> {
        public boolean gotoExpress = false;

        public LiveInviteTask(boolean gotoExpress) {
            this.gotoExpress = gotoExpress;
        }

        @Override
        public ApiResult doInBackground(String... params) {
            try {
                String liveId = params[0];
                String url = params[1];
                return confService.getLiveShareInfo(liveId, url);
            } catch (Exception e) {
                Log.e(e);
                return new ApiResult();
            }
        }

        @Override
        public void onPostExecute(ApiResult result) {
            hideProgressDialog();
            // Needs status 0 plus both a share text and an extra value, the extra being the URL
            // for the web item; anything less shows the server message.
            if ("0".equals(result.getStatus()) && result.getResult() != null && result.getExtra() != null) {
                showLiveShareMenu((String) result.getResult(), (String) result.getExtra(), gotoExpress);
            } else {
                String title = context.getString(R.string.app_conf_qry_live_invite);
                showMessage(title, result.getMessage());
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {}
    }

    /**
     * Reservation-based variant used by queryLiveInvite; apart from that it is handled like
     * ConfInviteQueryTask.
     */
    public class ConfInviteTask extends AsyncTask<String, Integer, ApiResult> {
        public boolean gotoExpress = false;

        public ConfInviteTask(boolean gotoExpress) {
            this.gotoExpress = gotoExpress;
        }

        @Override
        public ApiResult doInBackground(String... params) {
            try {
                String reserve = params[0];
                return confService.getReservationShareInfo(reserve);
            } catch (Exception e) {
                Log.e(e);
                return new ApiResult();
            }
        }

        @Override
        public void onPostExecute(ApiResult result) {
            hideProgressDialog();
            if ("0".equals(result.getStatus()) && result.getResult() != null) {
                // gotoExpress was fixed when the task was created and is passed on to the share
                // menu.
                showShareMenu((String) result.getResult(), gotoExpress);
            } else {
                String title = context.getString(R.string.app_conf_qry_conf_invite);
                showMessage(title, result.getMessage());
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {}
    }

    /**
     * Conference-id variant used by queryConfInfo.
     */
    public class ConfInviteQueryTask extends AsyncTask<String, Integer, ApiResult> {
        public boolean gotoExpress = false;

        public ConfInviteQueryTask(boolean gotoExpress) {
            this.gotoExpress = gotoExpress;
        }

        @Override
        public ApiResult doInBackground(String... params) {
            try {
                String confId = params[0];
                return confService.getShareInfo(confId);
            } catch (Exception e) {
                Log.e(e);
                return new ApiResult();
            }
        }

        @Override
        public void onPostExecute(ApiResult result) {
            hideProgressDialog();
            if ("0".equals(result.getStatus()) && result.getResult() != null) {
                showShareMenu((String) result.getResult(), gotoExpress);
            } else {
                String title = context.getString(R.string.app_conf_qry_conf_invite);
                showMessage(title, result.getMessage());
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {}
    }

    public class MainScreenTask extends AsyncTask<String, Integer, ApiResult> {
        @Override
        public ApiResult doInBackground(String... params) {
            try {
                String confId = params[0];
                String mobile = params[1];
                return confService.setMainScreen(confId, mobile);
            } catch (Exception e) {
                Log.e(e);
                return new ApiResult();
            }
        }

        @Override
        public void onPostExecute(ApiResult result) {
            hideProgressDialog();
            String title = context.getString(R.string.app_conf_set_main_screen);
            showResult(title, result);
        }

        @Override
        public void onProgressUpdate(Integer... values) {}
    }

    /**
     * Changes the conference's share mode; the result handling below treats type 2 as a start
     * request and every other type as an end request.
     */
    public class ShareTask extends AsyncTask<String, Integer, ApiResult> {
        public String confId;
        public String type;
        public String mobile;
        public ConfCallback callback;

        public ShareTask(String confId, String type, String mobile, ConfCallback callback) {
            this.confId = confId;
            this.type = type;
            this.mobile = mobile;
            this.callback = callback;
        }

        @Override
        public ApiResult doInBackground(String... params) {
            try {
                return confService.changeConfMode(confId, type, mobile);
            } catch (Exception e) {
                Log.e(e);
                return new ApiResult();
            }
        }

        @Override
        public void onPostExecute(ApiResult result) {
            hideProgressDialog();
            // Start request: status 3 or 4 is treated as another member sharing and opens the
            // takeover popup. Every other status is shown, and status 0 also records the user as
            // sharer and selects them.
            if ("2".equals(type)) {
                if (!"3".equals(result.getStatus()) && !"4".equals(result.getStatus())) {
                    showResult(context.getString(R.string.app_conf_share_start), result);
                    if ("0".equals(result.getStatus())) {
                        Conference conf = conference;
                        // Local state follows the server: share type, the sharer's mobile, and the
                        // sharer as the selected member.
                        conf.shareType = type;
                        conf.shareMobile = AccountData.getInstance().getBindphonenumber();
                        Conference current = conference;
                        current.setSelectedMobile(current.shareMobile);
                    }
                    ConfCallback cb = callback;
                    if (cb != null) {
                        cb.onResult(type, "0".equals(result.getStatus()));
                    }
                } else {
                    // Someone else is sharing: offer to take over the share
                    shareDialogTask = ShareTask.this;
                    // The popup and its listener are built once; the listener reads
                    // shareDialogTask when clicked, so it always uses the latest conflicting task.
                    if (shareDialog == null) {
                        shareDialog = new ActionPopup(activity);
                        shareDialog.setTitle(R.string.app_conf_someone_sharing);
                        shareDialog.addItem(R.string.share, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                shareDialog.dismiss();
                                ShareTask task = shareDialogTask;
                                Conference conf = conference;
                                // Taking over sets the local share state and reports success to
                                // that task's callback without sending another request.
                                conf.shareType = task.type;
                                conf.shareMobile = AccountData.getInstance().getBindphonenumber();
                                Conference current = conference;
                                current.setSelectedMobile(current.shareMobile);
                                ConfCallback cb = task.callback;
                                if (cb != null) {
                                    cb.onResult(task.type, true);
                                }
                            }
                        }, false);
                    }
                    shareDialog.showAtLocation(activity.findViewById(R.id.topLayout), 81, 0, 0);
                }
            } else if (!"0".equals(result.getStatus()) && !"2".equals(result.getStatus()) && !"4".equals(result.getStatus())) {
                showMessage(context.getString(R.string.app_conf_share_end), result.getMessage());
                ConfCallback cb = callback;
                if (cb != null) {
                    cb.onResult(type, false);
                }
            } else {
                showSuccess(context.getString(R.string.app_conf_share_end));
                Conference conf = conference;
                conf.shareType = type;
                // Clears the sharer and selects the signed-in user again.
                conf.shareMobile = "";
                conf.setSelectedMobile(AccountData.getInstance().getBindphonenumber());
                ConfCallback cb = callback;
                if (cb != null) {
                    cb.onResult(type, true);
                }
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {}
    }

    public class MuteTask extends AsyncTask<String, Integer, ApiResult> {
        public String confId;
        public String type;

        public MuteTask(String confId, String type) {
            this.confId = confId;
            this.type = type;
        }

        @Override
        public ApiResult doInBackground(String... params) {
            try {
                return confService.confOperate(confId, type);
            } catch (Exception e) {
                Log.e(e);
                return new ApiResult();
            }
        }

        @Override
        public void onPostExecute(ApiResult result) {
            hideProgressDialog();
            // Local state and listeners change only on status 0, while the result is shown in
            // every case.
            if ("0".equals(result.getStatus())) {
                Conference conf = conference;
                String muteType = type;
                // The second argument is true only for cancelMute; for example,
                // confirmMuteAllForce gives applyMuteOperation with confirmMuteAllForce and false.
                conf.applyMuteOperation(muteType, muteType.equals("cancelMute"));
                ConfManager.notifyConfUpdated(conference);
                if (type.equals("cancelMute")) {
                    ConfManager.notifyConfAction(conference, "openMicMe", null);
                }
            }
            // confirmMuteAll and confirmMuteAllForce each get their own menu title; any other
            // type, cancelMute included, uses the unmute title.
            String title = type.equals("confirmMuteAll") ? context.getString(R.string.app_conf_mic_mute_menu_item)
                    : type.equals("confirmMuteAllForce") ? context.getString(R.string.app_conf_mic_force_menu_item)
                    : context.getString(R.string.app_conf_mic_unmute_menu_item);
            showResult(title, result);
        }

        @Override
        public void onProgressUpdate(Integer... values) {}
    }

    /**
     * Sets a member's mic and camera values in one request; callers pass an empty string for one
     * of the two.
     */
    public class ModifyTask extends AsyncTask<String, Integer, ApiResult> {
        public String confId;
        public String mic;
        public String camera;
        public CallStatusInfo2 member;
        public ConfCallback callback;

        public ModifyTask(String confId, CallStatusInfo2 member, String mic, String camera, ConfCallback callback) {
            this.confId = confId;
            this.mic = mic;
            this.camera = camera;
            this.member = member;
            this.callback = callback;
        }

        @Override
        public ApiResult doInBackground(String... params) {
            try {
                return confService.setMicCamera(confId, member, mic, camera);
            } catch (Exception e) {
                Log.e(e);
                return new ApiResult();
            }
        }

        @Override
        public void onPostExecute(ApiResult result) {
            hideProgressDialog();
            // The callback runs first, with an empty key; listeners are notified only on status 0.
            ConfCallback cb = callback;
            if (cb != null) {
                cb.onResult("", "0".equals(result.getStatus()));
            }
            if ("0".equals(result.getStatus())) {
                ConfManager.notifyConfUpdated(conference);
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {}
    }

    public class ExitMeetingTask extends AsyncTask<String, Integer, ApiResult> {
        public ConfCallback callback;

        public ExitMeetingTask(ConfCallback callback) {
            this.callback = callback;
        }

        @Override
        public ApiResult doInBackground(String... params) {
            try {
                String confId = params[0];
                String creator = params[1];
                // The second value is the creator's mobile, as exitMeeting passes it.
                return confService.exitMember(confId, creator);
            } catch (Exception e) {
                Log.e(e);
                return new ApiResult();
            }
        }

        @Override
        public void onPostExecute(ApiResult result) {
            hideProgressDialog();
            ConfCallback cb = callback;
            if (cb != null) {
                cb.onResult("OP_EXIT_MEETING", "0".equals(result.getStatus()));
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {}
    }

    /**
     * Sets a member's conference role; role 0 is reported as cancel-host and any other role as
     * set-host.
     */
    public class HostTask extends AsyncTask<String, Integer, ApiResult> {
        public String title;
        public ConfCallback callback;

        public HostTask(ConfCallback callback) {
            this.callback = callback;
        }

        @Override
        public ApiResult doInBackground(String... params) {
            try {
                String confId = params[0];
                String mobile = params[1];
                String confRole = params[2];
                // The title is chosen in the background step and kept in a field for
                // onPostExecute, which AsyncTask runs after this step returns.
                if ("0".equals(confRole)) {
                    title = context.getString(R.string.app_conf_cancel_host);
                } else {
                    title = context.getString(R.string.app_conf_set_host);
                }
                return confService.setMemberRole(confId, mobile, confRole);
            } catch (Exception e) {
                Log.e(e);
                return new ApiResult();
            }
        }

        @Override
        public void onPostExecute(ApiResult result) {
            hideProgressDialog();
            showResult(title, result);
            ConfCallback cb = callback;
            if (cb != null) {
                cb.onResult("", "0".equals(result.getStatus()));
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {}
    }

    /**
     * Fetches conference info in up to retryCount attempts and returns the final status as a
     * string.
     */
    public class CheckShareTask extends AsyncTask<String, Integer, String> {
        public int retryCount = 3;
        public ConfCallback callback;

        public CheckShareTask(ConfCallback callback) {
            this.callback = callback;
        }

        @Override
        public String doInBackground(String... params) {
            ApiResult result = null;
            int i = 0;
            try {
                // Stops at the first status 0 and updates the conference from the new info. For
                // example, statuses 1, 1, 0 end on the third attempt with 0, while three failures
                // return the third status.
                for (; i < retryCount; i++) {
                    result = confService.fetchConfInfo(conference);
                    if ("0".equals(result.getStatus())) {
                        conference.onInfoUpdated();
                        break;
                    }
                }
                // A null result or any exception becomes an empty status, which the post step
                // treats as failure.
                return result.getStatus();
            } catch (Exception e) {
                Log.e(e);
                return "";
            }
        }

        @Override
        public void onPostExecute(String status) {
            // Lowered first, so a new refresh can start even if the work below throws.
            sharingFlag.set(false);
            if ("0".equals(status)) {
                ConfManager.notifyConfUpdated(conference);
                try {
                    // With mute-on-join, a successful refresh turns the local mic off and sends
                    // closeMic when the user's own entry exists and is not recording; Throwable is
                    // caught so that the callback below still runs.
                    if (conference.muteOnJoin) {
                        CallStatusInfo2 self = conference.findMember(AccountData.getInstance().getBindphonenumber());
                        if (self != null && !self.isLiveRecording()) {
                            ConfManager.setMicEnabled(conference, false);
                            ConfManager.notifyConfAction(conference, "closeMic", null);
                        }
                    }
                } catch (Throwable e) {
                    Log.e(e);
                }
            }
            ConfCallback cb = callback;
            if (cb != null) {
                cb.onResult("", "0".equals(status));
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {}
    }

    /**
     * Deletes a member by mobile through manageMember; on success it refreshes the member list
     * before showing the result.
     */
    public class RemoveMemberTask extends AsyncTask<String, Integer, ApiResult> {
        @Override
        public ApiResult doInBackground(String... params) {
            try {
                String confId = params[0];
                String confType = params[1];
                String mobile = params[2];
                return confService.manageMember("delete", confId, confType, mobile);
            } catch (Exception e) {
                Log.e(e);
                return new ApiResult();
            }
        }

        @Override
        public void onPostExecute(ApiResult result) {
            hideProgressDialog();
            String title = context.getString(R.string.app_conf_remove_mem);
            if ("0".equals(result.getStatus())) {
                refreshMembers();
            }
            showResult(title, result);
        }

        @Override
        public void onProgressUpdate(Integer... values) {}
    }

    /**
     * Invites each member in list order, using the caller info stored in the preferences.
     */
    public class CallAllTask extends AsyncTask<String, Integer, ApiResult> {
        public List<CallStatusInfo2> members;

        public CallAllTask(List<CallStatusInfo2> members) {
            this.members = members;
        }

        @Override
        public ApiResult doInBackground(String... params) {
            ApiResult result = new ApiResult();
            try {
                String confId = params[0];
                CallInviteService service = new CallInviteService(activity);
                // Each call overwrites result, so only the last member's outcome is reported. An
                // exception stops the loop and returns the result of the last completed call, or
                // the initial empty result if none finished.
                for (CallStatusInfo2 member : members) {
                    result = service.callMember(member.mobile, confId, MyApplication.getInstance().preferences.getCallerInfo());
                }
                return result;
            } catch (Exception e) {
                Log.e(e);
                return result;
            }
        }

        @Override
        public void onPostExecute(ApiResult result) {
            hideProgressDialog();
            String title = context.getString(R.string.outgoing);
            // Status 0 refreshes the members and shows the call-success toast; otherwise the
            // server message appears under the outgoing title.
            if ("0".equals(result.getStatus())) {
                refreshMembers();
                showToast(R.string.app_conf_call_success);
            } else {
                showMessage(title, result.getMessage());
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {}
    }

    /**
     * Invites one mobile, or the comma-joined string from AddMemberTask, into the conference.
     */
    public class CallTask extends AsyncTask<String, Integer, ApiResult> {
        @Override
        public ApiResult doInBackground(String... params) {
            try {
                String confId = params[0];
                String mobile = params[1];
                return new CallInviteService(activity).callMember(mobile, confId, MyApplication.getInstance().preferences.getCallerInfo());
            } catch (Exception e) {
                Log.e(e);
                return new ApiResult();
            }
        }

        @Override
        public void onPostExecute(ApiResult result) {
            hideProgressDialog();
            String title = context.getString(R.string.outgoing);
            if ("0".equals(result.getStatus())) {
                refreshMembers();
                showToast(R.string.app_conf_call_success);
            } else {
                showMessage(title, result.getMessage());
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {}
    }

    /**
     * Adds the mobiles given as one comma-joined string; confId and mobiles are kept in fields so
     * the post step can call them.
     */
    public class AddMemberTask extends AsyncTask<String, Integer, ApiResult> {
        public String confId;
        public String mobiles;

        @Override
        public ApiResult doInBackground(String... params) {
            try {
                confId = params[0];
                String confType = params[1];
                mobiles = params[2];
                return confService.manageMember("add", confId, confType, mobiles);
            } catch (Exception e) {
                Log.e(e);
                return new ApiResult();
            }
        }

        @Override
        public void onPostExecute(ApiResult result) {
            hideProgressDialog();
            String title = context.getString(R.string.app_conf_add_member);
            if ("0".equals(result.getStatus())) {
                // On success the same mobiles are called at once and the list is refreshed; the
                // add result is shown in every case.
                new CallTask().execute(new String[]{confId, mobiles});
                refreshMembers();
            }
            showResult(title, result);
        }

        @Override
        public void onProgressUpdate(Integer... values) {}
    }

    /**
     * Sends an invitation notice to one mobile in the conference.
     */
    public class NotifyTask extends AsyncTask<String, Integer, ApiResult> {
        @Override
        public ApiResult doInBackground(String... params) {
            try {
                String confId = params[0];
                String mobile = params[1];
                return confService.inviteNotify(confId, mobile);
            } catch (Exception e) {
                Log.e(e);
                return new ApiResult();
            }
        }

        @Override
        public void onPostExecute(ApiResult result) {
            hideProgressDialog();
            String title = context.getString(R.string.conf_noti);
            if ("0".equals(result.getStatus())) {
                showToast(R.string.app_conf_notify_success);
            } else {
                showMessage(title, result.getMessage());
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {}
    }

    /**
     * Runs a named member operation; the background step picks the title from the operation, and
     * it stays empty for unknown operations.
     */
    public class MuteOperationTask extends AsyncTask<String, Integer, ApiResult> {
        public String operation;
        public String title = "";
        public ConfCallback callback;

        public MuteOperationTask(ConfCallback callback) {
            this.callback = callback;
        }

        @Override
        public ApiResult doInBackground(String... params) {
            try {
                operation = params[0];
                // mute and reverse_mute share the mute title, while unmute, kick and floor each
                // have their own.
                if (!"mute".equals(operation) && !"reverse_mute".equals(operation)) {
                    if ("unmute".equals(operation)) {
                        title = context.getString(R.string.app_conf_unmute);
                    } else if ("kick".equals(operation)) {
                        title = context.getString(R.string.app_conf_remove_mem);
                    } else if ("floor".equals(operation)) {
                        title = context.getString(R.string.app_conf_floor);
                    }
                } else {
                    title = context.getString(R.string.app_conf_mute);
                }
                String confId = params[1];
                String mobile = params[2];
                return confService.memberOperate(operation, confId, mobile);
            } catch (Exception e) {
                Log.e(e);
                return new ApiResult();
            }
        }

        @Override
        public void onPostExecute(ApiResult result) {
            hideProgressDialog();
            showResult(title, result);
            ConfCallback cb = callback;
            if (cb != null) {
                // The callback key is the operation name, so one callback can serve several
                // operations.
                cb.onResult(operation, "0".equals(result.getStatus()));
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {}
    }

}
