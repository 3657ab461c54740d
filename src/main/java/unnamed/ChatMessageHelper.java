package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.db.MemberHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 聊天消息相关的工具方法: 号码/名称整理、消息摘要、时间格式、状态更新、客户端资源名
 */
public class ChatMessageHelper {

    // ---- 号码与名称 ----

    /** 去掉国家码、空格和横线 */
    public static String normalizeMobile(String mobile) {
        // Null gives "", never null.
        if (mobile == null) {
            return "";
        }
        // Spaces and dashes go first, so "+86 138-1234-5678" becomes "13812345678". Other country
        // prefixes are kept.
        String m = mobile.replace(" ", "").replace("-", "");
        if (m.startsWith("+86")) {
            m = m.substring(3);
        } else if (m.startsWith("0086")) {
            m = m.substring(4);
        }
        return m;
    }

    public static String formatMobile(String mobile) {
        return normalizeMobile(mobile);
    }

    /** 会话 id: 去掉 xmpp 地址中的域名和资源部分 */
    public static String normalizeId(String id) {
        if (id == null) {
            return "";
        }
        // "alice@host/res" gives "alice". Without '@' the whole string is kept, resource part
        // included.
        int at = id.indexOf('@');
        String s = at >= 0 ? id.substring(0, at) : id;
        // Also drops the +86/0086 prefix, so "+8613812345678@host" gives "13812345678".
        return normalizeMobile(s);
    }

    public static String getFallbackName(String mobile) {
        return mobile == null ? "" : mobile;
    }

    public static String formatName(String name) {
        return name == null ? "" : name.trim();
    }

    public static String getDisplayName(String mobile) {
        return IMManager.getInstance().getContactManager().getDisplayName(mobile);
    }

    public static MemberData toContactId(String mobile) {
        return findMember(mobile);
    }

    public static MemberData findMember(String mobile) {
        // Never returns null. An unknown mobile yields a new, unsaved MemberData with only mobile
        // set. The lookup uses the current account's members.
        MemberData member = new MemberHelper(AccountData.getInstance().getUsername()).getMemberByMobile(mobile);
        if (member == null) {
            member = new MemberData();
            member.mobile = mobile;
        }
        return member;
    }

    // ---- 客户端资源 ----

    public static String getResource() {
        return "android";
    }

    public static String getClientRes(Context context) {
        // For example "android_" followed by the device id.
        return getResource() + "_" + DeviceUtils.getDeviceUuid(context);
    }

    public static String getRes(Context context) {
        return getClientRes(context);
    }

    public static String getResInfo(Context context) {
        return getClientRes(context);
    }

    public static String getClientInfo(Context context) {
        // Pipe-separated: platform, model, OS release, app version.
        return "android|" + android.os.Build.MODEL + "|" + android.os.Build.VERSION.RELEASE + "|"
                + DeviceUtils.getAppVersion(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service or no active network means false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // ---- 消息 ----

    /** 状态只向前推进 (草稿/失败 -> 已发 -> 送达 -> 已读), 有变化时返回 true */
    public static boolean updateStatus(SIXmppMessage message, SIXmppMessage.SendStatus status) {
        // A null status or the same status leaves the message unchanged. message.status must not
        // be null.
        if (status == null || message.status == status) {
            return false;
        }
        // Draft and error may move to any status. Otherwise only a later constant in SendStatus
        // declaration order is accepted, so reordering that enum changes this rule.
        if (message.status == SIXmppMessage.SendStatus.STATUS_DRAFT
                || message.status == SIXmppMessage.SendStatus.STATUS_ERROR
                || status.ordinal() > message.status.ordinal()) {
            message.status = status;
            return true;
        }
        return false;
    }

    public static boolean updateMessageStatus(SIXmppMessage message, SIXmppMessage.SendStatus status) {
        return updateStatus(message, status);
    }

    public static void sortMessages(List<SIXmppMessage> messages) {
        Collections.sort(messages, new Comparator<SIXmppMessage>() {
            @Override
            public int compare(SIXmppMessage lhs, SIXmppMessage rhs) {
                // Compares instead of subtracting longs, so large differences cannot overflow.
                // Equal times keep their order because Collections.sort is stable.
                return lhs.time < rhs.time ? -1 : (lhs.time == rhs.time ? 0 : 1);
            }
        });
    }

    /** 聊天室消息中不带 opt 的是通知, 只提示不入库 */
    public static boolean isChatRoomMessage(SIXmppMessage message) {
        return !OnconIMMessage.parseExtMsg(message.textContent).containsKey("opt");
    }

    public static String buildChatRoomNotice(SIXmppMessage message, ContactNameResolver resolver) {
        HashMap<String, String> params = OnconIMMessage.parseExtMsg(message.textContent);
        // "msg" wins over "content"; if neither is present the result is "".
        String text = params.containsKey("msg") ? params.get("msg") : params.get("content");
        return text == null ? "" : text;
    }

    public static String buildOperationNotice(SIXmppMessage message, ContactNameResolver resolver) {
        HashMap<String, String> params = OnconIMMessage.parseExtMsg(message.textContent);
        String operator = params.get("operator");
        String text = params.containsKey("msg") ? params.get("msg") : "";
        // With an operator, its display name and a space come before the text; without one, only
        // the text is returned.
        return TextUtils.isEmpty(operator) ? text : resolver.getDisplayName(operator) + " " + text;
    }

    /** 会话列表里的消息摘要, 群聊前面带发送者名称 */
    public static String a(SIXmppMessage message, ContactNameResolver resolver, boolean group) {
        String text = buildMessageText(message, resolver, false);
        // The sender prefix is added only in groups, for received messages that have a sender. A
        // nickname is preferred over the resolved name.
        if (group && message.sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE && !TextUtils.isEmpty(message.from)) {
            String name = !TextUtils.isEmpty(message.nickname) ? message.nickname : resolver.getDisplayName(message.from);
            return name + ": " + text;
        }
        return text;
    }

    public static String buildMessageText(SIXmppMessage message, ContactNameResolver resolver, boolean withName) {
        String text;
        switch (message.contentType) {
            case TYPE_IMAGE:
            case TYPE_SNAP_PIC:
            case TYPE_TALK_PIC:
                text = "[图片]";
                break;
            case TYPE_AUDIO:
                text = "[语音]";
                break;
            case TYPE_VIDEO:
                text = "[视频]";
                break;
            case TYPE_FILE:
                text = "[文件]";
                break;
            case TYPE_LOC:
                text = "[位置]";
                break;
            case TYPE_DYN_EXP:
                text = "[表情]";
                break;
            default:
                text = message.textContent;
                // Only text with the extension or chatroom prefix is parsed; other text is shown
                // as is.
                if (text != null && (text.startsWith("m1_extend_msg@@@") || text.startsWith("m1_chatroom_msg@@@"))) {
                    HashMap<String, String> params = OnconIMMessage.parseExtMsg(text);
                    text = params.containsKey("msg") ? params.get("msg") : params.get("content");
                }
                break;
        }
        if (text == null) {
            text = "";
        }
        // Here the resolver name is always used, even when a nickname exists.
        if (withName && !TextUtils.isEmpty(message.from)) {
            return resolver.getDisplayName(message.from) + ": " + text;
        }
        return text;
    }

    /** 今天显示时分, 今年显示月日, 否则显示年月日 */
    public static String a(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String pattern;
        // The day of year is compared only after the years match. Uses the default time zone.
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd";
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static String formatTime(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        // Same rules as a(long) but adds the time, e.g. "03-05 14:20".
        String pattern = now.get(Calendar.YEAR) != then.get(Calendar.YEAR) ? "yyyy-MM-dd HH:mm"
                : now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR) ? "MM-dd HH:mm" : "HH:mm";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    // ---- 文件 ----

    /** 语音时长 (秒) */
    public static int getAudioDuration(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Rounds to the nearest second: 1499 ms gives 1, 1500 gives 2. A missing path, missing
            // metadata or any failure gives 0.
            return ms == null ? 0 : (int) Math.round(Long.parseLong(ms) / 1000.0);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                // Always released. Errors from release are ignored so they cannot replace the
                // return value.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static String getPathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        // file: URIs return their path directly; others are looked up through the DATA column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = MyApplication.getApplicationInstance().getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            // Null when there is no row, when the column is empty, or when the query throws.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** 文件图标: "." 为文件夹 */
    public static int getFileIconRes(String extension) {
        if (extension == null) {
            return R.drawable.btn_im_file;
        }
        // Case-insensitive, with or without a leading dot: ".JPG" and "jpg" both get the image
        // icon.
        String ext = extension.toLowerCase(Locale.ROOT);
        if (ext.matches("\\.?(jpg|jpeg|png|gif|bmp|webp)")) {
            return R.drawable.file_img;
        }
        if (ext.matches("\\.?(mp3|amr|wav|aac|m4a|ogg)")) {
            return R.drawable.btn_im_music;
        }
        // Anything unmatched, including null, gets the generic file icon.
        return R.drawable.btn_im_file;
    }
}
