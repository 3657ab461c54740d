/*
 * Holds the live state of one conference: its settings, a thread-safe list of CallStatusInfo2
 * members, the selected and main-screen mobiles, and a map of live URLs keyed by mobile. Incoming
 * messages arrive as string maps through dispatchUpdate, which sends type "22" to parseMemberData
 * for member-list refreshes and type "55" to applyEvent for role, mode, main-screen and live-list
 * events. Most readers loop over copyMembers snapshots rather than the shared list. After members
 * change, sortMembers and then ensureSelected keep the order and the selected mobile consistent
 * with the list.
 */
package unnamed;

import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Mode and state fields hold numeric codes as strings and are compared with equals against
 * literals, so a null field simply reads as not matching.
 */
public class Conference implements Serializable {
    public String confId;
    public String confName;
    public String confType;
    public String confPass;
    public String confState;
    public String confRemark;

    public String creatorMobile;

    public static String STATE_ON = "1";
    public static String STATE_OFF = "0";
    /**
     * Conference mode code; isLiveMode is true only for "2", and an opt "2" event overwrites it
     * whenever conf_mode is non-empty.
     */
    public String confMode = "1";
    /**
     * Mute code as set by applyMuteOperation: "0" after cancelMute, "1" after confirmMuteAll, "2"
     * after confirmMuteAllForce; parseMemberData also overwrites it from the "muteMode" key and
     * hands it to each member's parseCallInfo.
     */
    public String muteMode = "0";
    /**
     * Set only by an opt "2" event with conf_mode "2" and a non-empty shareMobile; every other opt
     * "2" event clears it.
     */
    public String shareMobile = "";
    public String mainScreenMobile = "";
    public String confExtra;
    public String confDetail = "";

    /**
     * The wrappers lock single calls only, not whole loops, so most methods iterate over
     * copyMembers snapshots instead of this list.
     */
    public List<CallStatusInfo2> members = Collections.synchronizedList(new ArrayList<CallStatusInfo2>());
    public List<ConfEntry> pendingList = Collections.synchronizedList(new ArrayList<ConfEntry>());
    public List<ConfEntry> historyList = Collections.synchronizedList(new ArrayList<ConfEntry>());

    /**
     * Mobile to live URL; a full live_list under opt "2" rebuilds it, clearLiveUrls empties it,
     * and hasLiveUrl and isMuteAll read it.
     */
    public Map<String,String> liveUrls = Collections.synchronizedMap(new HashMap<String, String>());
    /**
     * An empty string means nothing is selected; ensureSelected then falls back to the account's
     * bound phone number.
     */
    public String selectedMobile = "";
    public String moderatorMobile = "";
    public String confSubtitle;
    public String confStartTime;
    public String confEndTime;
    public String confCreatorName;
    public boolean locked = false;
    /** 共享类型 (屏幕/视频) */
    public String shareType = "";
    /** 入会时静音 */
    public boolean muteOnJoin;

    public boolean showVideo = true;
    public boolean speakerMode = false;

    /**
     * Linear scan of a snapshot with exact, case-sensitive matching; the first match wins, and an
     * empty or null target returns null without scanning.
     */
    public CallStatusInfo2 findMember(String targetMobile) {
        if (TextUtils.isEmpty(targetMobile)) return null;
        for (final CallStatusInfo2 entry : copyMembers()) {
            if (targetMobile.equals(entry.mobile)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Synchronized on this conference, the same lock dispatchUpdate holds, so two such callers
     * cannot both miss and add the same mobile twice; an empty mobile returns null and callers
     * must check for it.
     */
    public synchronized CallStatusInfo2 getOrCreateMember(String mobile) {
        if (TextUtils.isEmpty(mobile)) return null;
        CallStatusInfo2 info = findMember(mobile);
        if (info == null) {
            info = new CallStatusInfo2();
            info.mobile = mobile;
            members.add(info);
        }
        return info;
    }

    /**
     * Only the list is copied: the entries are the same CallStatusInfo2 objects, so changes made
     * through them show in the conference; on error the snapshot may be empty or partial.
     */
    public List<CallStatusInfo2> copyMembers() {
        List<CallStatusInfo2> list = new ArrayList<CallStatusInfo2>();
        try {
            list.addAll(members);
        } catch (Throwable e) {
            Log.error(e);
        }
        return list;
    }

    public boolean isSelected(String checkMobile) {
        if (TextUtils.isEmpty(checkMobile)) {
            return false;
        }
        return checkMobile.equals(selectedMobile);
    }

    public boolean isMainScreen(String checkMobile) {
        if (TextUtils.isEmpty(checkMobile)) {
            return false;
        }
        return checkMobile.equals(mainScreenMobile);
    }

    /**
     * Keeps member order and includes only entries whose isLiveCallEnabled is true.
     */
    public List<CallStatusInfo2> getActiveMembers() {
        final List<CallStatusInfo2> list = new ArrayList<CallStatusInfo2>();
        for (final CallStatusInfo2 entry : copyMembers()) {
            if (entry.isLiveCallEnabled()) {
                list.add(entry);
            }
        }
        return list;
    }

    /**
     * Reads the shared list directly, not a snapshot, and reports 0 on null or on any error.
     */
    public int getMemberCount() {
        try {
            return this.members != null ? this.members.size() : 0;
        } catch (Throwable e) {
            Log.error(e);
        }
        return 0;
    }

    public int getActiveCount() {
        return getActiveMembers().size();
    }

    /**
     * A host is the first member, in list order, whose isLiveRecording is true.
     */
    public boolean hasHost() {
        return getHostMember() != null;
    }

    public void setSelectedMobile(String mobile) {
        selectedMobile = mobile;
    }

    public boolean isLiveMode() {
        return "2".equals(confMode);
    }

    /**
     * Clears settings and the pending and history lists but keeps members, liveUrls, confId,
     * confExtra, confSubtitle, shareType and muteOnJoin; confState becomes "1", the same value as
     * STATE_ON, not empty.
     */
    public void resetState() {
        creatorMobile = "";
        confType = "";
        confRemark = "";
        confState = "1";
        confPass = "";
        confMode = "1";
        muteMode = "0";
        shareMobile = "";
        mainScreenMobile = "";
        pendingList.clear();
        historyList.clear();
        selectedMobile = "";
        moderatorMobile = "";
        confName = "";
        confStartTime = "";
        confEndTime = "";
        confCreatorName = "";
        locked = false;
        showVideo = true;
        speakerMode = false;
        confDetail = "";
    }

    /**
     * Three cases: nothing selected picks the account's own number even when members exist; a
     * selection missing from the list moves to the first member; with no members it falls back to
     * the account's number. Example: selected "A", members [B, C], so the selection becomes "B".
     */
    public void ensureSelected() {
        if (TextUtils.isEmpty(selectedMobile)) {
            selectedMobile = AccountData.getInstance().getBindphonenumber();
        } else {
            CallStatusInfo2 match = findMember(selectedMobile);
            if (match == null) {
                // Uses the first entry of the current order, which onInfoUpdated has just sorted.
                if (members.size() > 0) {
                    selectedMobile = members.get(0).mobile;
                } else {
                    selectedMobile = AccountData.getInstance().getBindphonenumber();
                }
            }
        }
    }

    /** 会议信息刷新后重排成员并校正选中的成员 */
    public void onInfoUpdated() {
        // Sorting first makes the fallback in ensureSelected pick the first member in MemberOrder
        // order.
        sortMembers();
        ensureSelected();
    }

    /**
     * Sorts the shared list in place with a MemberOrder built from this conference; on failure the
     * error is logged and the list keeps whatever order it reached.
     */
    public void sortMembers() {
        try {
            java.util.Collections.sort(members, new MemberOrder(this, null));
        } catch (Throwable e) {
            Log.error(e);
        }
    }

    /**
     * The decoded payload must be a JSON object with mobile, audio_type_new and audio_type_old. It
     * returns false for empty input, an unknown member or a missing key, since getString throws
     * and is caught. audio_type_new is written before audio_type_old is read, so a payload lacking
     * only the old value still updates the new one.
     */
    public boolean applyAudioType(String payload) {
        try {
            if (TextUtils.isEmpty(payload)) return false;
            String decoded = new String(Base64Util.decode(payload));
            if (TextUtils.isEmpty(decoded)) return false;
            JSONObject obj = new JSONObject(decoded);
            String phone = obj.getString("mobile");
            CallStatusInfo2 target = findMember(phone);
            if (target == null) return false;
            target.liveMode.audioTypeNew = obj.getString("audio_type_new");
            target.liveMode.audioTypeOld = obj.getString("audio_type_old");
            return true;
        } catch (Throwable e) {
            Log.error(e);
        }
        return false;
    }

    /**
     * Removes the entry findMember returns; an empty mobile or no match leaves the list unchanged.
     */
    public void removeMember(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return;
        }
        try {
            CallStatusInfo2 info = findMember(mobile);
            if (info != null) {
                members.remove(info);
            }
        } catch (Throwable e) {
            Log.error(e);
        }
    }

    /**
     * True only when muteMode is "2", the code confirmMuteAllForce sets.
     */
    public boolean isLargeConference() {
        return "2".equals(muteMode);
    }

    /**
     * Returns the first member in list order whose isLiveRecording is true; a role "1" event in
     * applyEvent clears this member's flag before setting the new one.
     */
    public CallStatusInfo2 getHostMember() {
        for (final CallStatusInfo2 entry : copyMembers()) {
            if (entry.isLiveRecording()) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Both conditions must hold: isLiveCallEnabled and hasLiveStatus.
     */
    public List<CallStatusInfo2> getAudioMembers() {
        final List<CallStatusInfo2> list = new ArrayList<CallStatusInfo2>();
        for (final CallStatusInfo2 entry : copyMembers()) {
            if (entry.isLiveCallEnabled() && entry.hasLiveStatus()) {
                list.add(entry);
            }
        }
        return list;
    }

    /**
     * Looks only at the first three snapshot entries, or all of them when there are fewer.
     * Example: [A, B, C, D] gives true for "D" and false for "B". Any error, such as a member with
     * a null mobile, also yields true.
     */
    public boolean isNotInTopThree(String mobile) {
        try {
            List<CallStatusInfo2> list = copyMembers();
            int count = Math.min(3, list.size());
            for (int i = 0; i < count; i++) {
                if (list.get(i).mobile.equals(mobile)) {
                    return false;
                }
            }
        } catch (Throwable e) {
            Log.error(e);
        }
        return true;
    }

    /**
     * Unknown mobiles count as non-speakers, since findMember returns null.
     */
    public boolean isSpeaker(String mobile) {
        final CallStatusInfo2 info = findMember(mobile);
        return info != null && info.isLiveRecording();
    }

    public void updateFromMap(HashMap<String, String> values) {
        parseMemberData(values, null);
    }

    /**
     * "count" must hold an integer, or parseInt throws out of this method before any member is
     * touched. dataType "1" means a full list and "0" an incremental update.
     */
    public final void parseMemberData(HashMap<String, String> data, List<CallStatusInfo2> speakingInfos) {
        confId = data.get("confno");
        Integer.parseInt(data.get("count"));
        if (data.containsKey("muteMode")) {
            muteMode = data.get("muteMode");
        }

        if (data.containsKey("joinMode")) {
            String joinMode = data.get("joinMode");
        }

        String dataType = data.get("dataType");
        // A full list replaces the members: the list is cleared and then rebuilt from the payload.
        if ("1".equals(dataType)) {
            members.clear();
        }

        // An empty memberlist selects the compact "ml" form; otherwise memberlist is decoded as a
        // JSON array.
        if (TextUtils.isEmpty(data.get("memberlist"))) {
            // Compact list: members separated by '#', prefixed fields separated by ','
            String mlValue = data.get("ml");
            // Example: "m|5551,id|al,s|Alice,f|555-1" creates or updates member 5551 with
            // shortName "al", fullName "Alice" and phone "555-1". Fields with other prefixes are
            // ignored, and an entry without "m|" keeps id "", so getOrCreateMember returns null
            // and the entry is skipped.
            String[] memberArray = mlValue.split("#");
            if (memberArray != null && memberArray.length > 0) {
                for (String currentInfo : memberArray) {
                    String[] infoArray = currentInfo.split(",");
                    String id = "";
                    String shortName = "";
                    String fullName = "";
                    String formatName = "";
                    for (String field : infoArray) {
                        if (field.startsWith("m|")) {
                            id = field.substring(2);
                        } else if (field.startsWith("id|")) {
                            shortName = field.substring(3);
                        } else if (field.startsWith("s|")) {
                            fullName = field.substring(2);
                        } else if (field.startsWith("f|")) {
                            formatName = field.substring(2);
                        }
                    }
                    CallStatusInfo2 calleeInfo = getOrCreateMember(id);
                    if (calleeInfo != null) {
                        calleeInfo.shortName = shortName;
                        calleeInfo.fullName = fullName;
                        calleeInfo.phone = formatName;
                    }
                }
            }
        } else {
            try {
                String memberValue = data.get("memberlist");
                // Each non-null element needs a "mobile" key; if one lacks it, getString throws,
                // the catch ends the loop, and later elements stay unparsed.
                String decoded = new String(Base64Util.decode(memberValue));
                if (!TextUtils.isEmpty(decoded)) {
                    JSONArray array = new JSONArray(decoded);
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            if (array.isNull(i)) {
                                continue;
                            }
                            JSONObject json = array.getJSONObject(i);
                            String mobile = json.getString("mobile");
                            CallStatusInfo2 calleeInfo = getOrCreateMember(mobile);
                            if (calleeInfo == null) {
                                continue;
                            }
                            // Reading callStatus before and after parseCallInfo shows whether this
                            // update changed it.
                            String legacy = calleeInfo.callStatus;
                            if (calleeInfo != null) {
                                calleeInfo.parseCallInfo(json, muteMode);
                            }
                            String current = calleeInfo.callStatus;
                            // A member is reported as newly speaking only when the caller passed a
                            // list, the update is incremental, the status changed to "2", and the
                            // mobile is not the account's own. Example: "1" to "2" with dataType
                            // "0" is added; the same change with dataType "1" is not.
                            if (speakingInfos != null && "0".equals(dataType) && !TextUtils.equals(legacy, current)) {
                                if ("2".equals(current) && !AccountData.getInstance().getBindphonenumber().equals(mobile)) {
                                    speakingInfos.add(calleeInfo);
                                }
                            }
                        }
                        // Only full lists are re-sorted; incremental updates keep the current
                        // order.
                        if ("1".equals(dataType)) {
                            sortMembers();
                        }
                    }
                }
                // Reselects only when the selection is empty or its member is gone.
                if (TextUtils.isEmpty(selectedMobile) || findMember(selectedMobile) == null) {
                    ensureSelected();
                }
            } catch (Throwable e) {
                Log.error(e);
            }
        }
    }

    /**
     * Absent keys set the field to null, since HashMap.get returns null for them.
     */
    public void parseConfSettings(HashMap<String, String> data) {
        try {
            confPass = data.get("confPass");
            confName = data.get("confName");
            confId = data.get("confId");
            confStartTime = data.get("confStartTime");
            confCreatorName = data.get("confCreatorName");
        } catch (Throwable e) {
            Log.error(e);
        }
    }

    /**
     * Passes no speaking list, so parseMemberData collects no speaking transitions.
     */
    public void handleEvent(HashMap<String, String> event) {
        dispatchUpdate(event, null);
    }

    /**
     * Empty or null input always returns false.
     */
    public boolean isModerator(String mobile) {
        if (TextUtils.isEmpty(mobile)) return false;
        return mobile.equals(moderatorMobile);
    }

    /**
     * opt "0" changes a user's role, "2" sets mode and sharing and may replace the whole live
     * list, and "1" sets the main screen and may update live details per member; any other opt
     * does nothing.
     */
    public final void applyEvent(HashMap<String, String> map) {
        String opt = map.get("opt");
        String event = map.get("event");
        String live_list = map.get("live_list");

        if ("0".equals(opt)) {
            try {
                if (!TextUtils.isEmpty(map.get("userlist"))) {
                    String arr_str = map.get("userlist");
                    String decoded = new String(Base64Util.decode(arr_str));
                    if (!TextUtils.isEmpty(decoded)) {
                        JSONArray array = new JSONArray(decoded);
                        // Only the first userlist entry is applied; an empty array or a null first
                        // element ends processing.
                        if (array.length() == 0 || array.isNull(0)) {
                            return;
                        }
                        JSONObject json = array.getJSONObject(0);
                        String mobile = json.getString("user_id");
                        String role = json.getString("user_role");
                        // Role "1" moves the live flag: the current host loses it before the named
                        // user gains it, so an unknown user leaves no host.
                        if ("1".equals(role)) {
                            CallStatusInfo2 info = getHostMember();
                            if (info != null) {
                                info.setLiveFlag(false);
                            }
                            info = findMember(mobile);
                            if (info != null) {
                                info.setLiveFlag(true);
                            }
                        } else {
                            CallStatusInfo2 info = findMember(mobile);
                            if (info != null) {
                                info.setLiveFlag(false);
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                Log.error(e);
            }
        } else if ("2".equals(opt)) {
            String mode = map.get("conf_mode");
            if (!TextUtils.isEmpty(mode)) {
                confMode = mode;
            }
            // Any mode other than "2" clears shareMobile, even when conf_mode is missing and
            // confMode is left unchanged.
            if ("2".equals(mode)) {
                String mobile = map.get("shareMobile");
                if (!TextUtils.isEmpty(mobile)) {
                    shareMobile = mobile;
                    setSelectedMobile(shareMobile);
                }
            } else {
                shareMobile = "";
            }
            if ("live_list".equalsIgnoreCase(event)) {
                if (TextUtils.isEmpty(live_list)) return;
                try {
                    String decoded = new String(Base64Util.decode(live_list));
                    if (TextUtils.isEmpty(decoded)) return;
                    JSONArray array = new JSONArray(decoded);
                    // An empty array means no streams, so every URL is cleared.
                    if (array.length() == 0) {
                        clearLiveUrls();
                        return;
                    }
                    try {
                        // This live_list replaces everything: each member gets its URL from the
                        // array or "" if not listed. Example: members A and B with [{live_user_id:
                        // A, live_url: u1}] map A to u1 and remove B. The cost is members times
                        // entries.
                        for (final CallStatusInfo2 check : copyMembers()) {
                            if (check.liveMode == null) {
                                check.liveMode = new LiveMode();
                            }
                            String url = "";
                            for (int i = 0; i < array.length(); i++) {
                                if (array.isNull(i)) continue;
                                JSONObject json = array.getJSONObject(i);
                                String liveMobile = json.getString("live_user_id");
                                if (check.mobile.equals(liveMobile)) {
                                    url = json.getString("live_url");
                                    break;
                                }
                            }
                            check.liveMode.liveUrl = url;
                            if (TextUtils.isEmpty(url)) {
                                liveUrls.remove(check.mobile);
                            } else {
                                liveUrls.put(check.mobile, check.liveMode.liveUrl);
                            }
                        }
                    } catch (Throwable e) {
                        Log.error(e);
                    }
                } catch (Throwable e) {
                    Log.error(e);
                }
            }
        } else if ("1".equals(opt)) {
            // A present main_screen key overwrites the field even when empty, but the selection
            // moves only for a non-empty value.
            if (map.containsKey("main_screen")) {
                mainScreenMobile = map.get("main_screen");
                if (!TextUtils.isEmpty(mainScreenMobile)) {
                    setSelectedMobile(mainScreenMobile);
                }
            }
            // This live_list is incremental: only listed, known members are passed to
            // LiveMode.update; others and the liveUrls map are left as they are.
            if ("live_list".equalsIgnoreCase(event)) {
                if (TextUtils.isEmpty(live_list)) return;
                try {
                    String decoded = new String(Base64Util.decode(live_list));
                    if (TextUtils.isEmpty(decoded)) return;
                    JSONArray array = new JSONArray(decoded);
                    for (int i = 0; i < array.length(); i++) {
                        if (array.isNull(i)) continue;
                        JSONObject json = array.getJSONObject(i);
                        String liveMobile = json.getString("live_user_id");
                        CallStatusInfo2 info = findMember(liveMobile);
                        if (info != null) {
                            info.liveMode.update(json);
                        }
                    }
                } catch (Throwable e) {
                    Log.error(e);
                }
            }
        }
    }

    /**
     * Needs both a stored URL and isLiveSpeaking on the member.
     */
    public boolean hasLiveUrl(CallStatusInfo2 info) {
        return liveUrls.containsKey(info.mobile) && info.isLiveSpeaking();
    }

    /**
     * Sets muteMode and each member's audioState; the account's own number, matched
     * case-insensitively, is skipped unless includeOwner is true. Example: confirmMuteAll with
     * includeOwner false sets muteMode "1" and audioState "0" for everyone else. Unknown actions
     * change nothing.
     */
    public void applyMuteOperation(String action, boolean includeOwner) {
        List<CallStatusInfo2> list = copyMembers();

        if ("cancelMute".equals(action)) {
            muteMode = "0";
            for (CallStatusInfo2 member : list) {
                if (AccountData.getInstance().getBindphonenumber().equalsIgnoreCase(member.mobile)
                        && !includeOwner) {
                    continue;
                }
                member.liveMode.audioState = "1";
            }
        } else if ("confirmMuteAll".equals(action)) {
            muteMode = "1";
            for (CallStatusInfo2 member : list) {
                if (AccountData.getInstance().getBindphonenumber().equalsIgnoreCase(member.mobile)
                        && !includeOwner) {
                    continue;
                }
                member.liveMode.audioState = "0";
            }
        } else if ("confirmMuteAllForce".equals(action)) {
            muteMode = "2";
            for (CallStatusInfo2 member : list) {
                if (AccountData.getInstance().getBindphonenumber().equalsIgnoreCase(member.mobile)
                        && !includeOwner) {
                    continue;
                }
                member.liveMode.audioState = "0";
            }
        }
    }

    /**
     * The threshold is 3. With the live preference on, stored URLs are counted, otherwise active
     * members, so 2 URLs yield false even with 5 active members. Any error yields false.
     */
    public boolean isMuteAll() {
        try {
            if (MyApplication.getApplicationInstance().preferences.isLiveEnabled()) {
                return liveUrls != null && liveUrls.size() >= 3;
            }
            return getActiveCount() >= 3;
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Seven comma-terminated fields, the last being the selection flag from BoolCodec; null
     * strings are appended as "null".
     */
    public String serializeMember(CallStatusInfo2 info) {
        StringBuffer sb = new StringBuffer();
        sb.append(info.mobile).append(",");
        sb.append(info.memberName).append(",");
        sb.append(info.callStatus).append(",");
        sb.append(info.liveMode.audioState).append(",");
        sb.append(info.liveMode.videoState).append(",");
        sb.append(info.liveMode.liveUrl).append(",");
        sb.append(BoolCodec.encode(isSelected(info.mobile))).append(",");
        return sb.toString();
    }

    /**
     * Synchronized on this conference, the same lock as getOrCreateMember; message types other
     * than "22" and "55" are ignored.
     */
    public synchronized void dispatchUpdate(HashMap<String, String> data, List<CallStatusInfo2> speakingInfos) {
        String messageType = data.get("type");
        if ("22".equals(messageType)) {
            parseMemberData(data, speakingInfos);
        } else if ("55".equals(messageType)) {
            applyEvent(data);
        }
    }

    /**
     * Indexes the shared list directly; an out-of-range index is logged and returns null.
     */
    public CallStatusInfo2 getMember(int index) {
        try {
            return members.get(index);
        } catch (Throwable e) {
            Log.error(e);
            return null;
        }
    }

    /**
     * Unlike parseConfSettings, missing keys become "" rather than null, and times come from
     * startTime and endTime.
     */
    public void parseConfInfo(JSONObject json) {
        try {
            confName = json.has("confName") ? json.getString("confName") : "";
            confStartTime = json.has("startTime") ? json.getString("startTime") : "";
            confEndTime = json.has("endTime") ? json.getString("endTime") : "";
            confState = json.has("confState") ? json.getString("confState") : "";
            confId = json.has("confId") ? json.getString("confId") : "";
            confCreatorName = json.has("confCreatorName") ? json.getString("confCreatorName") : "";
        } catch (Throwable e) {
            Log.error(e);
        }
    }

    /**
     * The same first six fields as serializeMember, without the selection flag.
     */
    public String serializeMemberBasic(CallStatusInfo2 info) {
        StringBuffer sb = new StringBuffer();
        sb.append(info.mobile).append(",");
        sb.append(info.memberName).append(",");
        sb.append(info.callStatus).append(",");
        sb.append(info.liveMode.audioState).append(",");
        sb.append(info.liveMode.videoState).append(",");
        sb.append(info.liveMode.liveUrl).append(",");
        return sb.toString();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Empties the map and every member's liveUrl; a member without a LiveMode gets a fresh one
     * instead.
     */
    public final void clearLiveUrls() {
        try {
            liveUrls.clear();
            for (CallStatusInfo2 entry : copyMembers()) {
                if (entry.liveMode == null) {
                    entry.liveMode = new LiveMode();
                    continue;
                }
                entry.liveMode.liveUrl = "";
            }
        } catch (Throwable e) {
            Log.error(e);
        }
    }
}
