/*
 * Client for the video live service. Each method builds a base request for one action at version
 * 1.0, adds parameters from its argument and the current account, sends the request to the app
 * credential URL and parses the reply into an ApiResult. A status of "0" means success; on success
 * some methods copy reply data back into the LiveInfo or LiveListResponse they were given. Every
 * exception is logged and swallowed, so callers get either an empty ApiResult or the parsed reply
 * and never a thrown error.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.AccountData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoLiveApi extends ApiClient2 {

    public VideoLiveApi(Context context) {
        super(context);
    }

    /**
     * liveName, reserveId and liveAnchor are sent only when non-empty, while groupId and save are
     * always sent. On status "0" the reply data is parsed back into the same liveInfo, so the
     * caller's object is updated in place.
     */
    public ApiResult startLive(LiveInfo liveInfo) {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject params = buildBaseRequest("1.0", "videolive_start");
            if (!TextUtils.isEmpty(liveInfo.liveName)) {
                params.put("liveName", liveInfo.liveName);
            }
            // The creator is always the current account's uuid, never a field of liveInfo.
            params.put("liveCreator", AccountData.getInstance().getOnconUuid());
            params.put("groupId", liveInfo.groupId);
            params.put("save", liveInfo.save);
            if (!TextUtils.isEmpty(liveInfo.reserveId)) {
                params.put("reserveId", liveInfo.reserveId);
            }
            if (!TextUtils.isEmpty(liveInfo.liveAnchor)) {
                params.put("liveAnchor", liveInfo.liveAnchor);
            }
            String responseData = sendRequest(OnconApiClient.appCredentialUrl, "videolive_start", "1.0", params);
            apiResult = parseResponse(responseData);
            if ("0".equals(apiResult.getStatus())) {
                // The cast assumes the reply's data is a JSON object; if it is not, the exception
                // is caught below and the already parsed result is still returned.
                JSONObject data = (JSONObject) apiResult.getData();
                liveInfo.fromJson(data);
            }
        } catch (Exception e) {
            // If the failure happens before parseResponse, the empty ApiResult created at the top
            // is what gets returned.
            Log.exception(e);
        }
        return apiResult;
    }

    /**
     * Fills liveInfo.viewers from the reply's "datas" array. If the array is missing or empty, the
     * existing viewer list is left as it was.
     */
    public ApiResult listViewers(LiveInfo liveInfo) {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject params = buildBaseRequest("1.0", "videolive_viewer_list");
            params.put("liveId", liveInfo.liveId);
            apiResult = parseResponse(sendRequest(
                    OnconApiClient.appCredentialUrl, "videolive_viewer_list", "1.0", params));
            // A reply with no data object throws here and is caught, so the parsed result is
            // returned without touching viewers.
            if ("0".equals(apiResult.getStatus()) && ((JSONObject) apiResult.getData()).has("datas")) {
                JSONArray itemsArray = ((JSONObject) apiResult.getData()).getJSONArray("datas");
                if (itemsArray != null && itemsArray.length() > 0) {
                    // Clearing the existing list instead of replacing it keeps any other reference
                    // to that same list in step with the new contents.
                    if (liveInfo.viewers == null) {
                        liveInfo.viewers = new ArrayList();
                    } else {
                        liveInfo.viewers.clear();
                    }
                    // Each array element becomes one LiveViewer, added in array order.
                    for (int i = 0, length = itemsArray.length(); i < length; i++) {
                        LiveViewer liveViewer = new LiveViewer();
                        liveViewer.fromJson(itemsArray.getJSONObject(i));
                        liveInfo.viewers.add(liveViewer);
                    }
                }
            }
        } catch (Exception e) {
            Log.exception(e);
        }
        return apiResult;
    }

    /**
     * Sends the live id with the current account's uuid as operator; liveInfo itself is not
     * changed.
     */
    public ApiResult endLive(LiveInfo liveInfo) {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject params = buildBaseRequest("1.0", "videolive_end");
            params.put("liveId", liveInfo.liveId);
            params.put("operator", AccountData.getInstance().getOnconUuid());
            String responseData = sendRequest(
                    OnconApiClient.appCredentialUrl, "videolive_end", "1.0", params);
            apiResult = parseResponse(responseData);
        } catch (Exception e) {
            Log.exception(e);
        }
        return apiResult;
    }

    /**
     * Sends only the live id and does not read the reply beyond parsing it.
     */
    public ApiResult heartbeat(LiveInfo liveInfo) {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject params = buildBaseRequest("1.0", "videolive_heartbeat");
            params.put("liveId", liveInfo.liveId);
            String responseData = sendRequest(
                    OnconApiClient.appCredentialUrl, "videolive_heartbeat", "1.0", params);
            apiResult = parseResponse(responseData);
        } catch (Exception e) {
            Log.exception(e);
        }
        return apiResult;
    }

    /**
     * Even on status "0", liveInfo is refreshed only when the reply contains liveCreator;
     * otherwise it stays as it was.
     */
    public ApiResult getLive(LiveInfo liveInfo) {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject params = buildBaseRequest("1.0", "videolive_get");
            params.put("liveId", liveInfo.liveId);
            apiResult = parseResponse(sendRequest(
                    OnconApiClient.appCredentialUrl, "videolive_get", "1.0", params));
            if ("0".equals(apiResult.getStatus())) {
                JSONObject data = (JSONObject) apiResult.getData();
                if (data.has("liveCreator")) {
                    String liveCreator = data.getString("liveCreator");
                    // The name is looked up before fromJson and assigned after it, so it replaces
                    // any creatorName that fromJson sets.
                    String liveCreator_displayName = IMManager.getInstance().getContactManager()
                            .getNameByUuid(liveCreator);
                    liveInfo.fromJson(data);
                    liveInfo.creatorName = liveCreator_displayName;
                }
            }
        } catch (Exception e) {
            Log.exception(e);
        }
        return apiResult;
    }

    /**
     * liveName is always sent here, whereas startLive leaves out an empty name.
     */
    public ApiResult updateName(LiveInfo liveInfo) {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject params = buildBaseRequest("1.0", "videolive_name_update");
            params.put("liveId", liveInfo.liveId);
            params.put("liveName", liveInfo.liveName);
            params.put("operator", AccountData.getInstance().getOnconUuid());
            String responseData = sendRequest(OnconApiClient.appCredentialUrl, "videolive_name_update", "1.0", params);
            apiResult = parseResponse(responseData);
        } catch (Exception e) {
            Log.exception(e);
        }
        return apiResult;
    }

    /**
     * Same flow as listViewers, but fills liveInfo.noViewers from the "videolive_noviewer_list"
     * reply.
     */
    public ApiResult listNoViewers(LiveInfo liveInfo) {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject params = buildBaseRequest("1.0", "videolive_noviewer_list");
            params.put("liveId", liveInfo.liveId);
            apiResult = parseResponse(sendRequest(
                    OnconApiClient.appCredentialUrl, "videolive_noviewer_list", "1.0", params));
            if ("0".equals(apiResult.getStatus()) && ((JSONObject) apiResult.getData()).has("datas")) {
                JSONArray itemsArray = ((JSONObject) apiResult.getData()).getJSONArray("datas");
                if (itemsArray != null && itemsArray.length() > 0) {
                    if (liveInfo.noViewers == null) {
                        liveInfo.noViewers = new ArrayList();
                    } else {
                        liveInfo.noViewers.clear();
                    }
                    for (int i = 0, length = itemsArray.length(); i < length; i++) {
                        LiveViewer liveViewer = new LiveViewer();
                        liveViewer.fromJson(itemsArray.getJSONObject(i));
                        liveInfo.noViewers.add(liveViewer);
                    }
                }
            }
        } catch (Exception e) {
            Log.exception(e);
        }
        return apiResult;
    }

    /**
     * The pair carries the live id in first and the report text in second; the reporter is always
     * the current account.
     */
    public ApiResult tipOff(StringPair liveTipoff) {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject params = buildBaseRequest("1.0", "videolive_tipoff");
            params.put("liveId", liveTipoff.first);
            params.put("tipoffUser", AccountData.getInstance().getOnconUuid());
            params.put("content", liveTipoff.second);
            String responseData = sendRequest(OnconApiClient.appCredentialUrl, "videolive_tipoff", "1.0", params);
            apiResult = parseResponse(responseData);
        } catch (Exception e) {
            Log.exception(e);
        }
        return apiResult;
    }

    /**
     * referer is always passed to put, and org.json's JSONObject.put removes the key for a null
     * value, so a null referer is simply left out of the request.
     */
    public ApiResult comment(LiveCommentRequest liveCommentRequest) {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject params = buildBaseRequest("1.0", "videolive_comment");
            params.put("liveId", liveCommentRequest.liveId);
            params.put("commentContent", liveCommentRequest.content);
            params.put("commentator", AccountData.getInstance().getOnconUuid());
            params.put("referer", liveCommentRequest.referer);
            String responseData = sendRequest(
                    OnconApiClient.appCredentialUrl, "videolive_comment", "1.0", params);
            apiResult = parseResponse(responseData);

        } catch (Exception e) {
            Log.exception(e);
        }
        return apiResult;
    }

    /**
     * Only the live id and the current account's uuid are sent; the rest of the request object is
     * not read.
     */
    public ApiResult commendLive(LiveCommendRequest popularRequest) {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject params = buildBaseRequest("1.0", "videolive_commend");
            params.put("liveId", popularRequest.liveId);
            params.put("commender", AccountData.getInstance().getOnconUuid());
            String responseData = sendRequest(
                    OnconApiClient.appCredentialUrl, "videolive_commend", "1.0", params);
            apiResult = parseResponse(responseData);
        } catch (Exception e) {
            Log.exception(e);
        }
        return apiResult;
    }

    /**
     * Lists lives created by the current user; only entries with liveStatus "0" are kept, so
     * success can be true while the list is empty.
     */
    public ApiResult listMyCreated(LiveQuery liveQuery, LiveListResponse listResponse) {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject params = buildBaseRequest("1.0", "videolive_mycreate");
            // The current account's uuid is always sent, and groupId narrows the query only when
            // it is non-empty.
            params.put("onconUUID", AccountData.getInstance().getOnconUuid());
            params.put("startTime", liveQuery.startTime);
            params.put("endTime", liveQuery.endTime);
            if (!TextUtils.isEmpty(liveQuery.groupId)) {
                params.put("groupId", liveQuery.groupId);
            }
            apiResult = parseResponse(sendRequest(
                    OnconApiClient.appCredentialUrl, "videolive_mycreate", "1.0", params));
            // The list is reset and marked success only on a non-empty array; otherwise
            // listResponse keeps its earlier state.
            if ("0".equals(apiResult.getStatus()) && ((JSONObject) apiResult.getData()).has("datas")) {
                JSONArray itemsArray = ((JSONObject) apiResult.getData()).getJSONArray("datas");
                if (itemsArray != null && itemsArray.length() > 0) {
                    listResponse.success = true;
                    listResponse.lives = new ArrayList();
                    for (int i = 0, length = itemsArray.length(); i < length; i++) {
                        LiveInfo liveInfo = new LiveInfo();
                        liveInfo.fromJson(itemsArray.getJSONObject(i));
                        if ("0".equals(liveInfo.liveStatus)) {
                            listResponse.add(liveInfo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.exception(e);
        }
        return apiResult;
    }

    /**
     * Sends the same request as listMyLive but keeps only entries whose liveStatus is "0".
     */
    public ApiResult listJoined(LiveQuery liveQuery, LiveListResponse listResponse) {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject params = buildBaseRequest("1.0", "videolive_mylist");
            params.put("onconUUID", AccountData.getInstance().getOnconUuid());
            params.put("startTime", liveQuery.startTime);
            params.put("endTime", liveQuery.endTime);
            if (!TextUtils.isEmpty(liveQuery.groupId)) {
                params.put("groupId", liveQuery.groupId);
            }
            apiResult = parseResponse(sendRequest(
                    OnconApiClient.appCredentialUrl, "videolive_mylist", "1.0", params));
            if ("0".equals(apiResult.getStatus()) && ((JSONObject) apiResult.getData()).has("datas")) {
                JSONArray itemsArray = ((JSONObject) apiResult.getData()).getJSONArray("datas");
                if (itemsArray != null && itemsArray.length() > 0) {
                    listResponse.success = true;
                    // A fresh list replaces any earlier lives, so results from separate calls do
                    // not pile up.
                    listResponse.lives = new ArrayList();
                    for (int i = 0, length = itemsArray.length(); i < length; i++) {
                        LiveInfo liveInfo = new LiveInfo();
                        liveInfo.fromJson(itemsArray.getJSONObject(i));
                        if ("0".equals(liveInfo.liveStatus)) {
                            listResponse.add(liveInfo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.exception(e);
        }
        return apiResult;
    }

    /**
     * Keeps only entries whose liveStatus is "1". Example: statuses "0", "1", "1" give a list of
     * two, while all "0" give success true with an empty list.
     */
    public ApiResult listMyLive(LiveQuery liveQuery, LiveListResponse listResponse) {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject params = buildBaseRequest("1.0", "videolive_mylist");
            params.put("onconUUID", AccountData.getInstance().getOnconUuid());
            params.put("startTime", liveQuery.startTime);
            params.put("endTime", liveQuery.endTime);
            if (!TextUtils.isEmpty(liveQuery.groupId)) {
                params.put("groupId", liveQuery.groupId);
            }
            apiResult = parseResponse(sendRequest(
                    OnconApiClient.appCredentialUrl, "videolive_mylist", "1.0", params));
            if ("0".equals(apiResult.getStatus()) && ((JSONObject) apiResult.getData()).has("datas")) {
                JSONArray itemsArray = ((JSONObject) apiResult.getData()).getJSONArray("datas");
                if (itemsArray != null && itemsArray.length() > 0) {
                    listResponse.success = true;
                    listResponse.lives = new ArrayList();
                    for (int i = 0, length = itemsArray.length(); i < length; i++) {
                        LiveInfo liveInfo = new LiveInfo();
                        liveInfo.fromJson(itemsArray.getJSONObject(i));
                        if ("1".equals(liveInfo.liveStatus)) {
                            listResponse.add(liveInfo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.exception(e);
        }
        return apiResult;
    }

    /**
     * Fetches the single running live of a group; on success the list is always reset and marked
     * success, even when no live is returned.
     */
    public ApiResult listDoing(LiveQuery liveQuery, LiveListResponse listResponse) {
        // Only groupId is sent, with no account or time range.
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject params = buildBaseRequest("1.0", "videolive_doing");
            params.put("groupId", liveQuery.groupId);
            apiResult = parseResponse(sendRequest(
                    OnconApiClient.appCredentialUrl, "videolive_doing", "1.0", params));
            if ("0".equals(apiResult.getStatus())) {
                listResponse.success = true;
                listResponse.lives = new ArrayList();
                JSONObject data = (JSONObject) apiResult.getData();
                // has alone would accept an explicit JSON null; isNull rules that out before
                // getJSONObject is called.
                if (data.has("data") && !data.isNull("data")) {
                    LiveInfo liveInfo = new LiveInfo();
                    liveInfo.fromJson(data.getJSONObject("data"));
                    // The group id is taken from the query rather than the reply, so the live
                    // carries the group that was asked for.
                    liveInfo.groupId = liveQuery.groupId;
                    // A returned live whose status is not "1" is dropped, leaving the already
                    // reset list empty.
                    if ("1".equals(liveInfo.liveStatus)) {
                        listResponse.add(liveInfo);
                    }
                }
            }
        } catch (Exception e) {
            Log.exception(e);
        }
        return apiResult;
    }

    /**
     * viewType and res are always sent, and referer only when it is non-empty; the viewer is
     * always the current account.
     */
    public ApiResult recordView(LiveViewer liveViewer) {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject params = buildBaseRequest("1.0", "videolive_view");
            params.put("liveId", liveViewer.liveId);
            params.put("viewer", AccountData.getInstance().getOnconUuid());
            params.put("viewType", liveViewer.viewType);
            params.put("res", liveViewer.res);
            if (!TextUtils.isEmpty(liveViewer.referer)) {
                params.put("referer", liveViewer.referer);
            }
            String responseData = sendRequest(OnconApiClient.appCredentialUrl, "videolive_view", "1.0", params);
            apiResult = parseResponse(responseData);
        } catch (Exception e) {
            Log.exception(e);
        }
        return apiResult;
    }

    /**
     * The operator is the bound phone number here, while endLive and updateName send the account
     * uuid.
     */
    public ApiResult deleteLive(String liveId) {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject params = buildBaseRequest("1.0", "videolive_delete");
            params.put("liveId", liveId);
            params.put("operator", AccountData.getInstance().getBindphonenumber());
            String responseData = sendRequest(OnconApiClient.appCredentialUrl, "videolive_delete", "1.0", params);
            apiResult = parseResponse(responseData);
        } catch (Exception e) {
            Log.exception(e);
        }
        return apiResult;
    }

    /**
     * Returns the parsed reply as is; nothing is copied into local objects.
     */
    public ApiResult getRight(String groupId) {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject params = buildBaseRequest("1.0", "videolive_right_get");
            params.put("groupId", groupId);
            String responseData = sendRequest(OnconApiClient.appCredentialUrl, "videolive_right_get", "1.0", params);
            apiResult = parseResponse(responseData);
        } catch (Exception e) {
            Log.exception(e);
        }
        return apiResult;
    }

    /**
     * The new right value is sent as given, with the bound phone number as operator.
     */
    public ApiResult setRight(String groupId, String liveRight) {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject params = buildBaseRequest("1.0", "videolive_right_set");
            params.put("groupId", groupId);
            params.put("operator", AccountData.getInstance().getBindphonenumber());
            params.put("liveRight", liveRight);
            String responseData = sendRequest(OnconApiClient.appCredentialUrl, "videolive_right_set", "1.0", params);
            apiResult = parseResponse(responseData);
        } catch (Exception e) {
            Log.exception(e);
        }
        return apiResult;
    }

    // 直播界面（LiveController）用的名字

    public ApiResult submitComment(CommentRequest request) {
        // Only liveId and content are copied, so referer keeps the value a new LiveCommentRequest
        // starts with before comment sends it.
        LiveCommentRequest comment = new LiveCommentRequest();
        comment.liveId = request.liveId;
        comment.content = request.content;
        return comment(comment);
    }
}
