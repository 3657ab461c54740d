/*
 * Keeps an in-memory cache of conferences keyed by confId and turns incoming conference messages
 * into listener callbacks. The push handlers (onConfMessage, onConfChange, updateTalking) look up
 * or create a Conference and let it apply the message fields. They then compare the state before
 * and after and report the differences as named actions through the notify methods.
 * refreshConfList rebuilds the cache from ConfService, either on the thread from
 * startRefreshThread or when called directly. The static lock guards singleton creation and each
 * access to confList in this class; the other helpers switch the local microphone for the matching
 * SIP call, find calls by conference number and send conference details as chat messages.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CurrentData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.linphone.core.Call;

public class ConfManager {
    /**
     * Created lazily by getInstance; the handlers call ConfManager.getInstance() even inside
     * instance methods, so they act on the singleton's list.
     */
    public static ConfManager instance;
    /**
     * Shared monitor for creating the singleton and for each access to confList; being static, it
     * is the same object for all instances.
     */
    public static final Object lock = new Object();
    /**
     * Source of the stored conference list read by refreshConfList; built once in the constructor
     * from the application context.
     */
    public ConfService store;
    /**
     * Number of retries refreshConfList has made after empty results; reset to 0 when a non-empty
     * list arrives or after the third retry.
     */
    public int retryCount = 0;
    /**
     * Cached conferences; getOrCreateConf adds at most one per confId, while refreshConfList may
     * replace the whole contents.
     */
    public ArrayList<Conference> confList = new ArrayList<Conference>();
    /**
     * Thread running one refresh; a fresh Thread is built once the previous one has terminated,
     * because a Java Thread cannot be started twice.
     */
    public Thread refreshThread = null;

    /**
     * Shares this object's monitor with refreshConfList, so a call made while a refresh holds it
     * waits until that refresh, including its retry sleeps, returns.
     */
    public synchronized void startRefreshThread() {
        try {
            // A new thread is made only when none exists or the last one finished; a thread that
            // is still running makes this call do nothing.
            if (refreshThread == null || refreshThread.getState() == Thread.State.TERMINATED) {
                refreshThread = new Thread() {
                    @Override
                    public void run() {
                        refreshConfList(false);
                    }
                };
                refreshThread.start();
                return;
            }

            if (!refreshThread.isAlive())
                refreshThread.start();
        }
        catch (Exception e) {
            Log.logException(e);
        }
    }

    /**
     * Returns true only when expireTime parses and lies before the current time; an empty value, a
     * null parse result or a parse failure all count as not expired, so such messages are still
     * processed.
     */
    public static boolean isExpired(String expireTime) {
        if (TextUtils.isEmpty(expireTime))
            return false;
        boolean bExpired = false;
        try {
            Date d = TimeUtil.parseDate(expireTime, "-", ":");
            if (d == null)
                return false;
            bExpired = d.before(new Date());
            if (bExpired)
                return true;
        }
        catch (Throwable e) {
            Log.logException(e);
        }
        return false;
    }

    public ConfManager() {
        store = new ConfService(MyApplication.getApplicationInstance());
    }

    /**
     * Double-checked creation: the unlocked check avoids taking the lock on every call, and the
     * second check inside the lock stops two threads from both constructing a manager.
     */
    public static ConfManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ConfManager();
                }
            }
        }
        return instance;
    }

    /**
     * Linear search by exact, case-sensitive confId under the lock; a null or empty confno returns
     * null without searching.
     */
    public Conference findConf(String confno) {
        if (TextUtils.isEmpty(confno))
            return null;
        synchronized (lock) {
            Iterator it = confList.iterator();
            while (it.hasNext()) {
                Conference c = (Conference) it.next();
                if (confno.equals(c.confId)) {
                    return c;
                }
            }
        }
        return null;
    }

    /**
     * The second findConf inside the lock keeps two callers from adding the same id twice.
     * removeConf and refreshConfList take this lock too when they touch the list.
     */
    public Conference getOrCreateConf(String confno) {
        Conference conf = findConf(confno);
        if (conf == null) {
            synchronized (lock) {
                conf = findConf(confno);
                if (conf == null) {
                    conf = new Conference();
                    conf.confId = confno;
                    // The new Conference has only confId set; callers then fill it through
                    // handleEvent or dispatchUpdate.
                    confList.add(conf);
                }
            }
        }
        return conf;
    }

    /**
     * Holding the lock across the find and the remove means no other thread can change the list
     * between them; the lock is reentrant, so the nested findConf does not block.
     */
    public void removeConf(String confno) {
        synchronized (lock) {
            Conference conf = findConf(confno);
            if (conf != null) {
                confList.remove(conf);
            }
        }
    }

    /**
     * Synchronized on this manager, so refreshes never overlap; the local confList shadows the
     * field, which is always reached as this.confList.
     */
    public final synchronized void refreshConfList(boolean isFromIM) {
        try {
            ArrayList<Conference> confList = store.listConfs();
            boolean changed = false;
            // An empty stored list never clears the cache; it only leads to the retry path below.
            if (confList.size() > 0) {
                retryCount = 0;
                // Replace the cached list whenever the stored conference ids differ from it
                synchronized (lock) {
                // Different sizes mean different contents, so the cache is replaced without
                // comparing ids.
                if (this.confList.size() != confList.size()) {
                    this.confList.clear();
                    this.confList.addAll(confList);
                    changed = true;
                } else {
                    if (this.confList.size() > 0) {
                        // With equal sizes, each cached id is looked for in the stored list and
                        // one miss replaces the whole cache. Example: cached [A, B] against stored
                        // [B, C] misses A, so the cache becomes [B, C].
                        Iterator<Conference> iterator = this.confList.iterator();
                        while (iterator.hasNext()) {
                            Conference curr = iterator.next();
                            boolean bExist2 = false;
                            Iterator<Conference> iterator2 = confList.iterator();
                            while (iterator2.hasNext()) {
                                Conference curr2 = iterator2.next();
                                if (curr.confId.equals(curr2.confId)) {
                                    bExist2 = true;
                                    break;
                                }
                            }
                            if (!bExist2) {
                                this.confList.clear();
                                this.confList.addAll(confList);
                                changed = true;
                                break;
                            }
                        }

                        // The reverse pass catches duplicates the first pass cannot see: cached
                        // [A, A] against stored [A, B] passes the first pass, but B is missing
                        // from the cache, so the cache is replaced.
                        if (!changed) {
                            iterator = confList.iterator();
                            while (iterator.hasNext()) {
                                boolean bExist2 = false;
                                Conference curr2 = iterator.next();
                                Iterator<Conference> iterator2 = this.confList.iterator();
                                while (iterator2.hasNext()) {
                                    Conference curr = iterator2.next();
                                    if (curr.confId.equals(curr2.confId)) {
                                        bExist2 = true;
                                        break;
                                    }
                                }
                                if (!bExist2) {
                                    this.confList.clear();
                                    this.confList.addAll(confList);
                                    changed = true;
                                    break;
                                }
                            }
                        }
                    } else {
                        changed = false;
                    }
                }
                }

                // Listeners get the stored list object just read, not the cached one, and are
                // called only when the cache changed.
                if (changed)
                    notifyConfList(confList);
            } else {
                // Retries happen only for refreshes from IM, each after a 5-second sleep and by
                // recursion while the monitor stays held. With every read empty, the calls sleep
                // four times (20 seconds) and make three retries before retryCount returns to 0.
                if (isFromIM) {
                    Thread.sleep(5000);
                    if (retryCount < 3) {
                        retryCount++;
                        refreshConfList(isFromIM);
                    } else {
                        retryCount = 0;
                    }
                }
            }
        }
        catch (Exception e) {
            Log.logException(e);
        }
    }

    /**
     * Registers under "LISTENER_IM_CONF_LIVE", the key every notify method reads; a null listener
     * is ignored and any failure from the application is swallowed.
     */
    public static void addListener(ConfListener l) {
        if (l == null)
            return;
        try {
            MyApplication.getApplicationInstance().addListener("LISTENER_IM_CONF_LIVE", l);
        }
        catch (Exception e) {
        }
    }

    /**
     * Removes from the same key; a null listener is ignored and failures are swallowed.
     */
    public static void removeListener(ConfListener l) {
        if (l == null)
            return;
        try {
            MyApplication.getApplicationInstance().removeListener("LISTENER_IM_CONF_LIVE", l);
        }
        catch (Exception e) {
        }
    }

    /**
     * Expired messages are dropped first, then the "opt" value decides: "4" is ignored, "3" drops
     * the conference and reports it ended, "0" applies the event and reports member 0, "1" applies
     * a member update and "2" applies commands.
     */
    public void onConfMessage(HashMap<String, String> infoMap) {
        if (isExpired(infoMap.get("exprieTime")))
            return;
        if ("4".equals(infoMap.get("opt")))
            return;
        if ("3".equals(infoMap.get("opt"))) {
            String confno = infoMap.get("confno");
            ConfManager.getInstance().removeConf(confno);
            notifyConfEnded(confno);
            return;
        }
        if ("0".equals(infoMap.get("opt"))) {
            Conference conf = ConfManager.getInstance().getOrCreateConf(infoMap.get("confno"));
            conf.handleEvent(infoMap);
            // Member 0 may be absent, in which case no event is sent.
            CallStatusInfo2 m = conf.getMember(0);
            if (m != null)
                notifyConfEvent(conf.confId, m.mobile);
            return;
        }
        try {
            if (!TextUtils.isEmpty(infoMap.get("memberlist"))) {
                // The decoded text is not used; a malformed member list only gets logged
                new String(Base64Util.decode(infoMap.get("memberlist")));
            }
        } catch (Throwable e) {
            Log.logException(e);
        }
        String muteMode = "";
        String micCommand = "";
        if ("1".equals(infoMap.get("opt"))) {
            // A count of "0" removes the conference and reports it removed instead of updating it.
            if ("0".equals(infoMap.get("count"))) {
                String confno = infoMap.get("confno");
                ConfManager.getInstance().removeConf(confno);
                notifyConfRemoved(confno);
            } else {
                Conference conf = ConfManager.getInstance().getOrCreateConf(infoMap.get("confno"));
                // Mute mode and members are copied before dispatchUpdate so the differences can be
                // computed afterwards; oldMuteMode must be non-null for the comparison below.
                String oldMuteMode = conf.muteMode;
                List<CallStatusInfo2> oldMemberList = new ArrayList<CallStatusInfo2>();
                oldMemberList.addAll(conf.members);
                List<CallStatusInfo2> addMemberList = new ArrayList<CallStatusInfo2>();
                // dispatchUpdate fills addMemberList with the members it added, which become the
                // "addMem" action.
                conf.dispatchUpdate(infoMap, addMemberList);
                muteMode = conf.muteMode;

                List<CallStatusInfo2> newMemberList = new ArrayList<CallStatusInfo2>();
                newMemberList.addAll(conf.members);
                // When the conference had no members before this update, neither "addMem" nor
                // "leaveMem" is sent; the first update only fills the conference.
                if (oldMemberList.size() != 0) {
                    if (addMemberList.size() > 0) {
                        notifyConfAction(conf, "addMem", addMemberList);
                    }

                    List<CallStatusInfo2> deleteMemberList = new ArrayList<CallStatusInfo2>();
                    // An old member counts as having left when its mobile is missing from the new
                    // list or its callStatus changed to "0". Example: old [m1 "1", m2 "1"] and new
                    // [m1 "0"] report both m1 and m2 under "leaveMem".
                    for (CallStatusInfo2 oldMember : oldMemberList) {
                        boolean finded = false;
                        boolean changed = false;
                        for (CallStatusInfo2 newMember : newMemberList) {
                            if (oldMember.mobile.equals(newMember.mobile)) {
                                finded = true;
                                if (!oldMember.callStatus.equals(newMember.callStatus)
                                        && "0".equals(newMember.callStatus)) {
                                    changed = true;
                                }
                                break;
                            }
                        }

                        if (!finded || changed) {
                            deleteMemberList.add(oldMember);
                        }
                    }

                    if (deleteMemberList.size() > 0) {
                        notifyConfAction(conf, "leaveMem", deleteMemberList);
                    }
                }

                // A mute mode of "0" opens all microphones and any other value closes them; the
                // local mic is switched to match before listeners get "openedMicAll" or
                // "closedMicAll".
                if (!oldMuteMode.equals(muteMode)) {
                    if ("0".equals(muteMode)) {
                        micCommand = "openedMicAll";
                    } else {
                        micCommand = "closedMicAll";
                    }
                    if ("openedMicAll".equalsIgnoreCase(micCommand)) {
                        setMicEnabled(conf, true);
                    } else if ("closedMicAll".equalsIgnoreCase(micCommand)) {
                        setMicEnabled(conf, false);
                    }
                    notifyConfAction(conf, micCommand, null);
                }
                // Sent for every "1" update that does not remove the conference, after any add,
                // leave or mic actions.
                notifyConfUpdated(conf);
            }
            return;
        }

        if ("2".equals(infoMap.get("opt"))) {
            Conference conf = ConfManager.getInstance().getOrCreateConf(infoMap.get("confno"));
            conf.handleEvent(infoMap);

            String command = infoMap.get("command");
            if (!TextUtils.isEmpty(command)) {
                // Commands run in order. openedMicAll, openMic and the camera commands leave
                // needNotify true without touching the mic; closedMicAll and closeMic turn the
                // local mic off; the three audio commands notify only if applyAudioType returns
                // true; other commands are still passed on. Example: "closeMic,switchAudio" mutes
                // locally, sends "closeMic", then "switchAudio" only on a change.
                String[] components = command.split(",");
                int count = components.length;
                for (int i = 0; i < count; i++) {
                    command = components[i];
                    boolean needNotify = true;
                    if ("openedMicAll".equalsIgnoreCase(command)) {
                        needNotify = true;
                    } else if ("closedMicAll".equalsIgnoreCase(command)) {
                        setMicEnabled(conf, false);
                        needNotify = true;
                    } else if ("openMic".equalsIgnoreCase(command)) {
                    } else if ("closeMic".equalsIgnoreCase(command)) {
                        setMicEnabled(conf, false);
                        needNotify = true;
                    } else if ("openCamera".equalsIgnoreCase(command)) {
                    } else if ("closeCamera".equalsIgnoreCase(command)) {
                    } else if ("switchAudio".equalsIgnoreCase(command)) {
                        needNotify = conf.applyAudioType(infoMap.get("commandParam"));
                    } else if ("stopAudio".equalsIgnoreCase(command)) {
                        needNotify = conf.applyAudioType(infoMap.get("commandParam"));
                    } else if ("startAudio".equalsIgnoreCase(command)) {
                        needNotify = conf.applyAudioType(infoMap.get("commandParam"));
                    }
                    if (needNotify)
                        notifyConfAction(conf, command, null);
                }
            }
            // Sent once after all commands, even when command is empty.
            notifyConfUpdated(conf);
        }
    }

    /**
     * Acts only when a current call's remote username starts with "2*" or "3*" followed by the
     * confId; for confId "881", "2*881..." matches. It switches the core microphone, then records
     * micState "1" or "0" on the member with the bound phone number, if that member is present.
     */
    public static void setMicEnabled(Conference conf, boolean enabled) {
        try {
            if (CallManager.isInitialized()
                    && CallManager.getCore() != null
                    && CallManager.getCore().getCurrentCall() != null) {
                String callsipno = CallManager.getCore().getCurrentCall().getRemoteAddress().getUsername();
                if (callsipno.startsWith("2*" + conf.confId) || callsipno.startsWith("3*" + conf.confId)) {
                    CallManager.getCore().enableMic(enabled);
                    CallStatusInfo2 callstatus = conf.findMember(AccountData.getInstance().getBindphonenumber());
                    if (callstatus != null) {
                        callstatus.liveMode.micState = (enabled ? "1" : "0");
                    }
                }
            }
        } catch (Throwable e) {
            Log.logException(e);
        }
    }

    /**
     * Reads the id from "conf_id" rather than "confno" and creates the conference when it is not
     * cached.
     */
    public void onConfChange(HashMap<String, String> infoMap) {
        if (isExpired(infoMap.get("exprieTime")))
            return;
        String confno = infoMap.get("conf_id");
        if (TextUtils.isEmpty(confno))
            return;
        String opt = infoMap.get("opt");
        Conference conf = ConfManager.getInstance().getOrCreateConf(confno);
        // Mode, shared mobile and, for opt "0", host mobile are read before handleEvent and again
        // after it, and the differences drive the actions below; confMode must be non-null for the
        // mode comparison.
        String oldMode = conf.confMode;
        String oldShareMobile = StringUtil2.toNonNull(conf.shareMobile);
        String oldHostMobile = "";
        if ("0".equals(opt)) {
            CallStatusInfo2 mem = conf.getHostMember();
            if (mem != null)
                oldHostMobile = mem.mobile;
        }

        conf.handleEvent(infoMap);

        String newMode = conf.confMode;
        String newShareMobile = StringUtil2.toNonNull(conf.shareMobile);
        String newHostMobile = "";
        if ("0".equals(opt)) {
            CallStatusInfo2 mem = conf.getHostMember();
            if (mem != null)
                newHostMobile = mem.mobile;
        }

        // opt "1" always sends "setMainScreen", whether or not anything changed.
        if ("1".equalsIgnoreCase(opt)) {
            notifyConfAction(conf, "setMainScreen", null);
        }

        // A host change is reported only when it involves this user: "cancelHost" if this user was
        // the old host, "setHost" if this user is the new one; a change between two other members
        // sends neither.
        if ("0".equals(opt) && !oldHostMobile.equals(newHostMobile)) {
            if (AccountData.getInstance().getBindphonenumber().equals(oldHostMobile)) {
                notifyConfAction(conf, "cancelHost", null);
            } else if (AccountData.getInstance().getBindphonenumber().equals(newHostMobile)) {
                notifyConfAction(conf, "setHost", null);
            }
        }

        // A changed mode always sends "changeConfMode"; in mode "2" a different sharing mobile
        // sends it too.
        if (!oldMode.equals(newMode) || ("2".equals(newMode) && !oldShareMobile.equals(newShareMobile))) {
            notifyConfAction(conf, "changeConfMode", null);
        }
        notifyConfUpdated(conf);
    }

    /**
     * Reads the id from "confId"; unlike the other handlers it never creates a conference and
     * ignores unknown conferences or members.
     */
    public void updateTalking(HashMap<String, String> infoMap) {
        if (isExpired(infoMap.get("exprieTime")))
            return;
        String conf_id = infoMap.get("confId");
        String talkingMobile = infoMap.get("mobile");
        String part1 = infoMap.get("talkingTime");
        Conference conf = ConfManager.getInstance().findConf(conf_id);
        if (conf == null)
            return;
        CallStatusInfo2 info = conf.findMember(talkingMobile);
        if (info == null)
            return;

        String oldTalkingMobile = StringUtil2.toNonNull(conf.moderatorMobile);
        conf.moderatorMobile = info.mobile;
        info.pinyin = StringUtil2.toNonNull(part1);
        // A repeat from the same speaker, compared case-insensitively, stops here after the stored
        // fields were updated.
        if (oldTalkingMobile.equalsIgnoreCase(conf.moderatorMobile))
            return;
        conf.confSubtitle = oldTalkingMobile;
        // The members are re-sorted and pushed only when the new speaker is outside the first
        // three places.
        if (conf.isNotInTopThree(conf.moderatorMobile)) {
            conf.sortMembers();
            notifyConfUpdated(conf);
        }

        try {
            // Blocks the calling thread for one second between the update above and the "talking"
            // action.
            Thread.sleep(1000);
        } catch (Throwable e) {
            Log.logException(e);
        }

        List<CallStatusInfo2> talkingMobileList = new ArrayList<CallStatusInfo2>();
        talkingMobileList.add(info);
        notifyConfAction(conf, "talking", talkingMobileList);
    }

    /**
     * The action name comes from a string resource and the intent is limited to this app's
     * package; FLAG_ACTIVITY_NEW_TASK lets it start from a context that is not an Activity.
     * Failures are logged.
     */
    public static void openConfSettings(Context context, boolean fromConf) {
        try {
            Intent intent = new Intent(context.getString(R.string.action_conf_setting));
            intent.setPackage(context.getPackageName());
            intent.putExtra("fromConf", fromConf);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            Log.logException(e);
        }
    }

    public static void openConf(Context context) {
        try {
            Intent intent = new Intent(context.getString(R.string.action_conf));
            intent.setPackage(context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            Log.logException(e);
        }
    }

    public static void openConfSettingsDefault(Context context) {
        openConfSettings(context, false);
    }

    /**
     * Each notify method copies the listeners under "LISTENER_IM_CONF_LIVE" and calls them in
     * turn; an exception from one listener ends the loop and is swallowed, so later listeners miss
     * that event.
     */
    public static void notifyConfList(ArrayList<Conference> confList) {
        try {
            ArrayList<ConfListener> listeners = new ArrayList<ConfListener>();
            listeners.addAll(MyApplication.getApplicationInstance().getListeners("LISTENER_IM_CONF_LIVE"));

            for (ConfListener l : listeners) {
                if (l != null) {
                    l.onConfListChanged(confList);
                }
            }
        }
        catch (Exception e) {
        }
    }

    public static void notifyConfEvent(String confno, String mobile) {
        try {
            ArrayList<ConfListener> listeners = new ArrayList<ConfListener>();
            listeners.addAll(MyApplication.getApplicationInstance().getListeners("LISTENER_IM_CONF_LIVE"));

            for (ConfListener l : listeners) {
                if (l != null) {
                    l.onConfEvent(confno, mobile);
                }
            }
        }
        catch (Exception e) {
        }
    }

    public static void notifyConfAction(Conference conf, String action, List<CallStatusInfo2> members) {
        try {
            ArrayList<ConfListener> listeners = new ArrayList<ConfListener>();
            listeners.addAll(MyApplication.getApplicationInstance().getListeners("LISTENER_IM_CONF_LIVE"));

            for (ConfListener l : listeners) {
                if (l != null) {
                    l.onConfAction(conf.confId, action, members);
                }
            }
        }
        catch (Exception e) {
        }
    }

    public static void notifyConfEnded(String confno) {
        try {
            ArrayList<ConfListener> listeners = new ArrayList<ConfListener>();
            listeners.addAll(MyApplication.getApplicationInstance().getListeners("LISTENER_IM_CONF_LIVE"));

            for (ConfListener l : listeners) {
                if (l != null) {
                    l.onConfEnded(confno);
                }
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Unlike the other notify methods, this one catches Throwable and logs it.
     */
    public static void notifyConfUpdated(Conference conf) {
        try {
            ArrayList<ConfListener> listeners = new ArrayList<ConfListener>();
            listeners.addAll(MyApplication.getApplicationInstance().getListeners("LISTENER_IM_CONF_LIVE"));

            for (ConfListener l : listeners) {
                if (l != null) {
                    l.onConfUpdated(conf);
                }
            }
        }
        catch (Throwable e) {
            Log.logException(e);
        }
    }

    public static void notifyConfRemoved(String confno) {
        try {
            ArrayList<ConfListener> listeners = new ArrayList<ConfListener>();
            listeners.addAll(MyApplication.getApplicationInstance().getListeners("LISTENER_IM_CONF_LIVE"));

            for (ConfListener l : listeners) {
                if (l != null) {
                    l.onConfRemoved(confno);
                }
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Matches when confno appears anywhere in the call's remote username, not only at its start:
     * "2*881" matches confno "881" and also "88". A null call is checked as an empty username, and
     * any exception gives false.
     */
    public static boolean callMatches(Call call, String confno) {
        int index = -1;
        try {
            String sipNumber = "";
            if (call != null) {
                sipNumber = call.getRemoteAddress().getUsername();
            }
            index = sipNumber.indexOf(confno);
            if (index >= 0)
                return true;
        }
        catch (Throwable e) {
        }
        return false;
    }

    /**
     * Returns the first call from the core whose username contains confno, or null when the core
     * or its call list is missing or nothing matches.
     */
    public static Call findCall(String confno) {
        try {
            if (CallManager.getCore() != null && CallManager.getCore().getCalls() != null) {
                for (Call call : CallManager.getCore().getCalls()) {
                    if (callMatches(call, confno)) {
                        return call;
                    }
                }
            }
        }
        catch (Throwable e) {
            Log.logException(e);
        }
        return null;
    }

    /**
     * Removes the current user's bound phone number from the conference, creating an empty one
     * first if it was not cached; with no members left the conference is dropped and reported
     * removed, otherwise reported updated.
     */
    public static void updateConfState(String confno) {
        Conference conf = getInstance().getOrCreateConf(confno);
        conf.removeMember(AccountData.getInstance().getBindphonenumber());

        if (conf.getMemberCount() == 0) {
            getInstance().removeConf(confno);
            notifyConfRemoved(confno);
        } else {
            notifyConfUpdated(conf);
        }
    }

    /**
     * The conference name and creator name are Base64 encoded with the platform default charset.
     */
    public static void sendConfShare(BaseActivity ac, Conference conf, List data) {
        // Nothing is sent and no toast shown when the recipient list is empty or conf is null.
        if (data == null || data.size() == 0) {
            return;
        }
        if (conf == null)
            return;
        for (int i = 0; i < data.size(); i++) {
            CurrentData cd = (CurrentData) data.get(i);
            String from = cd.mobile;
            String confNameEncoded = Base64Util.encode(StringUtil2.toNonNull(conf.confName).getBytes());
            String hostName = StringUtil2.toNonNull(conf.confCreatorName);
            String hostNameEncoded = Base64Util.encode(hostName.getBytes());
            // Recipients whose mType is GROUP get the share through the group chat manager, all
            // others through a one-to-one chat; each sent message is stored under cd.mobile.
            SIXmppMessage msg = ChatMessageType.ChatKind.GROUP == cd.mType
                    ? ChatCleaner.getInstance().getGroupChatManager().createChat(from).sendConfShare65Msg(conf.confPass, confNameEncoded, conf.confId, conf.confStartTime, hostNameEncoded)
                    : ChatCleaner.getInstance().getChatManager().createChat(from).sendConfShare65Msg(conf.confPass, confNameEncoded, conf.confId, conf.confStartTime, hostNameEncoded);
            IMManager.getInstance().addMessage(from, msg);
        }

        // One toast after the loop covers all recipients.
        ac.toastToMessage(ac.getString(R.string.send) + ac.getString(R.string.success));
    }

    /**
     * Uses the same routing as sendConfShare with a plain text body; a null text or empty list
     * sends nothing.
     */
    public static void sendConfText(BaseActivity ac, String data, List userlist) {
        if (userlist == null || userlist.size() == 0) {
            return;
        }
        if (data == null)
            return;
        for (int i = 0; i < userlist.size(); i++) {
            CurrentData cd = (CurrentData) userlist.get(i);
            String from = cd.mobile;
            SIXmppMessage msg = null;
            if ((ChatMessageType.ChatKind.GROUP == cd.mType)) {
                msg = ChatCleaner.getInstance().getGroupChatManager().createChat(from).sendTextMessage(data, null);
            } else {
                msg = ChatCleaner.getInstance().getChatManager().createChat(from).sendTextMessage(data);
            }
            IMManager.getInstance().addMessage(from, msg);
        }

        ac.toastToMessage(ac.getString(R.string.send) + ac.getString(R.string.success));
    }
}
