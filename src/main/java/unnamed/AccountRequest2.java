package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CompanyData;
import com.ralreno.oncon.data.GifFaceData;
import com.ralreno.oncon.data.SMSTemplateData;
import com.ralreno.oncon.data.UI_ActivityLocationInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 账号相关的异步请求: 在工作线程里调用服务端接口, 结果在同一线程回调 finish
 */
public class AccountRequest2 {
    /**
     * finish is called on execute's worker thread, not on the main thread.
     */
    public interface ApiResultCallback {
        void finish(ApiResult result);
    }

    public interface OnFinishListener extends ApiResultCallback {
    }

    /**
     * An exception thrown here is logged and turned into a status "1" result, the same as
     * returning null.
     */
    public interface Call {
        ApiResult run() throws Exception;
    }

    // 第三方账号, 查询后留给绑定手机号时使用
    public static String thirdPartyType;
    public static String thirdPartyId;

    public Context context;
    public ApiResultCallback callback;
    public boolean showProgress = true;
    public ProgressDialog progressDialog;
    /**
     * Bound to the main looper, so the dialog is shown and dismissed on the UI thread even when
     * execute is called from a background thread.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());

    public AccountRequest2(Context context, ApiResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    /**
     * Same flag as setShowProgress.
     */
    public void setShowDialog(boolean showDialog) {
        this.showProgress = showDialog;
    }

    public OnconApiClient client() {
        return new OnconApiClient(context);
    }

    /**
     * The callback always gets a non-null result: a failure or null becomes status "1". The
     * callback runs on the worker thread and can run before the dialog is gone.
     */
    public void execute(final Call call) {
        if (showProgress) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // If showing fails, the dialog stays null and the dismiss step below skips
                        // it.
                        progressDialog = ProgressDialog.show(context, null, context.getString(R.string.wait), true, true);
                    } catch (Exception e) {
                        progressDialog = null;
                    }
                }
            });
        }
        new Thread() {
            @Override
            public void run() {
                ApiResult result;
                try {
                    result = call.run();
                } catch (Exception e) {
                    Log.e(e);
                    result = null;
                }
                if (result == null) {
                    result = new ApiResult();
                    result.setStatus("1");
                }
                // Queued on the same main-thread handler after the show post, so the dismiss can
                // never run before the show.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            try {
                                progressDialog.dismiss();
                            } catch (Exception ignored) {
                            }
                        }
                    }
                });
                if (callback != null) {
                    callback.finish(result);
                }
            }
        }.start();
    }

    /** 按 status/desc 解析, data (对象或数组) 放在 objs[0] */
    public static ApiResult parse(String response) {
        ApiResult result = new ApiResult();
        result.setStatus("1");
        try {
            if (response == null || !response.trim().startsWith("{")) {
                return result;
            }
            JSONObject json = new JSONObject(response);
            result.setStatus(json.optString("status", "1"));
            result.setDesc(json.optString("desc", ""));
            result.setObjects(new Object[]{json.has("data") ? json.get("data") : json});
        } catch (Exception e) {
            Log.e(e);
        }
        return result;
    }

    /**
     * Adds version, id, type and action to the caller's object, overwriting any keys with those
     * names. Every call gets a new client and a new request id.
     */
    public ApiResult post(String type, String version, JSONObject request) throws Exception {
        OnconApiClient api = client();
        request.put("version", version);
        request.put("id", api.newRequestId());
        request.put("type", type);
        request.put("action", "request");
        return parse(api.postRequest(OnconApiClient.appCredentialUrl, type, version, request));
    }

    public static GifFaceData toFace(JSONObject o) {
        GifFaceData face = new GifFaceData();
        // Accepts "1", true, or a string optBoolean reads as true.
        face.isSpec = "1".equals(o.optString("isSpec")) || o.optBoolean("isSpec");
        face.class_name = o.optString("class_name");
        face.image_name = o.optString("image_name");
        face.isdefault = o.optString("isdefault");
        face.extension_name = o.optString("extension_name");
        face.suburl = o.optString("suburl");
        face.image_des = o.optString("image_des");
        return face;
    }

    /** 表情列表, data 为数组时转成 GifFaceData 列表 */
    public static ApiResult toFaceList(ApiResult result) {
        Object data = result.getData();
        if ("0".equals(result.getStatus()) && data instanceof JSONObject && ((JSONObject) data).has("list")) {
            data = ((JSONObject) data).optJSONArray("list");
        }
        if (data instanceof JSONArray) {
            JSONArray array = (JSONArray) data;
            ArrayList<GifFaceData> faces = new ArrayList<GifFaceData>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o != null) {
                    faces.add(toFace(o));
                }
            }
            result.setObjects(new Object[]{faces});
        } else {
            result.setObjects(null);
        }
        return result;
    }

    public void fetchCompanyList(boolean showDialog, final String mobile) {
        // Changes showProgress for this instance, so later calls inherit the choice.
        this.showProgress = showDialog;
        execute(new Call() {
            public ApiResult run() {
                return client().getCompanyList(mobile);
            }
        });
    }

    public void request(boolean showDialog, String mobile) {
        fetchCompanyList(showDialog, mobile);
    }

    public void updateNickname(final String mobile, final String nickname) {
        execute(new Call() {
            public ApiResult run() {
                return client().updateNickname(mobile, nickname);
            }
        });
    }

    public void requestFrequentContacts(final String pageSize, final String pageNo) {
        execute(new Call() {
            public ApiResult run() {
                return client().getFrequentContacts(pageSize, pageNo);
            }
        });
    }

    public void queryDepRoomRelation(final String enterCode, final String mobile, final String roomType, final String depId) {
        execute(new Call() {
            public ApiResult run() {
                return client().getDepRoomRelation(enterCode, mobile, roomType, depId);
            }
        });
    }

    public void requestAppVersions(final String appMark) {
        execute(new Call() {
            public ApiResult run() {
                return client().getAppVersionList(appMark);
            }
        });
    }

    public void sendInvite(final String mobile, final String invited, final String inviteType) {
        execute(new Call() {
            public ApiResult run() {
                return client().putSendInvitation(mobile, invited, inviteType);
            }
        });
    }

    public void invite(String mobile, String invited, String inviteType) {
        sendInvite(mobile, invited, inviteType);
    }

    public void setFullInteract(final String groupId, final String optFlag) {
        execute(new Call() {
            public ApiResult run() {
                return client().setFullInteract(groupId, optFlag);
            }
        });
    }

    public void queryUninstalledMembers(final String groupId) {
        execute(new Call() {
            public ApiResult run() {
                return client().queryInstalledMembers(groupId);
            }
        });
    }

    public void getShareTemplate(final String shareType) {
        execute(new Call() {
            public ApiResult run() {
                return client().getShareTemplate(shareType);
            }
        });
    }

    public void getShareUrl(final String shareType, final String url) {
        execute(new Call() {
            public ApiResult run() {
                return client().getShareUrlConvert(shareType, url);
            }
        });
    }

    public void setTags(final String username, final String tags, final String sessionId) {
        execute(new Call() {
            public ApiResult run() {
                return parse(client().updateContactLabel(username, tags, sessionId));
            }
        });
    }

    public void uploadHeadPhoto(final String username, final String type, final String base64) {
        execute(new Call() {
            public ApiResult run() {
                JSONObject json = client().uploadContactPhoto(username, type, base64);
                return parse(json == null ? null : json.toString());
            }
        });
    }

    public void queryThirdPartyAccount(final String type, final String authId) {
        // Stored before the request is sent, so the values stay even if the query fails.
        thirdPartyType = type;
        thirdPartyId = authId;
        execute(new Call() {
            public ApiResult run() throws Exception {
                JSONObject request = new JSONObject();
                request.put("oaccount_type", type);
                request.put("account", authId);
                return post("m1_query_oaccount", "1.0", request);
            }
        });
    }

    public void bindMobile(final String mobile, final String verifyCode) {
        execute(new Call() {
            public ApiResult run() {
                // The type is always sent as "2", and the stored thirdPartyType is not used.
                // thirdPartyId is null if no query has run yet.
                JSONObject json = client().bindOaccount(mobile, "2", thirdPartyId, verifyCode);
                return parse(json == null ? null : json.toString());
            }
        });
    }

    public void querySmsTemplate(final String account, final int templateType) {
        execute(new Call() {
            public ApiResult run() throws Exception {
                JSONObject request = new JSONObject();
                request.put("mobile", account);
                request.put("template_type", String.valueOf(templateType));
                ApiResult result = post("m1_sms_template_query", "1.0", request);
                Object data = result.getData();
                if ("0".equals(result.getStatus()) && data instanceof JSONObject) {
                    JSONObject o = (JSONObject) data;
                    SMSTemplateData sms = new SMSTemplateData();
                    sms.text = o.optString("text");
                    sms.href = o.optString("href");
                    sms.img = o.optString("img");
                    result.setObjects(new Object[]{sms});
                }
                return result;
            }
        });
    }

    public void loadSpecFaces(final String mobile) {
        execute(new Call() {
            public ApiResult run() throws Exception {
                JSONObject request = new JSONObject();
                request.put("mobile", mobile);
                return toFaceList(post("m1_spec_face_query", "1.0", request));
            }
        });
    }

    public void requestDynFaces(final String account, final String token) {
        execute(new Call() {
            public ApiResult run() throws Exception {
                JSONObject request = new JSONObject();
                request.put("mobile", account);
                request.put("token", token);
                return toFaceList(post("m1_dyn_face_query", "1.0", request));
            }
        });
    }

    public void queryGifFace(final String username, final String faceCode) {
        execute(new Call() {
            public ApiResult run() throws Exception {
                JSONObject request = new JSONObject();
                request.put("mobile", username);
                request.put("face_code", faceCode);
                ApiResult result = post("m1_face_query", "1.0", request);
                Object data = result.getData();
                // Holds one GifFaceData on success; otherwise the objects are cleared to null.
                result.setObjects("0".equals(result.getStatus()) && data instanceof JSONObject
                        ? new Object[]{toFace((JSONObject) data)} : null);
                return result;
            }
        });
    }

    public void addComment(final String mobile, final String resId, final String resType, final String resUserId,
            final String feedId, final String comment) {
        execute(new Call() {
            public ApiResult run() {
                return new FriendCircleClient(context, null).addComment(mobile, resId, resType, resUserId, feedId, comment);
            }
        });
    }

    public void deleteComment(final String commentId, final String mobile) {
        execute(new Call() {
            public ApiResult run() {
                return new FriendCircleClient(context, null).deleteComment(commentId, mobile);
            }
        });
    }

    public void deleteDynamic(final String feedId, final String mobile) {
        execute(new Call() {
            public ApiResult run() {
                return new BlogApi(context).deleteBlog(feedId, mobile);
            }
        });
    }

    public void sendBlog(final String mobile, final String title, final String streams, final String videos,
            final int authority, final String resType, final String clubId, final HashMap<String, CompanyData> companies,
            final UI_ActivityLocationInfo location) {
        execute(new Call() {
            public ApiResult run() {
                return new BlogApi(context).putBlog(mobile, title, streams, videos, authority, resType, clubId, companies, location);
            }
        });
    }
}
