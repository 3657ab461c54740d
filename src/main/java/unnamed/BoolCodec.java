package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.data.AccountData;

import org.json.JSONObject;

/**
 * 会议相关的小工具: 布尔值与 "1"/"0" 互转, 会议号分组显示, 入会
 */
public class BoolCodec {
    public static String encode(boolean value) {
        // true gives "1" and false gives "0".
        return value ? "1" : "0";
    }

    public static String toFlag(boolean value) {
        return encode(value);
    }

    /** 会议号每三位加一个空格显示, 如 "123 456 789" */
    public static String formatConfNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        // Existing spaces are removed first, so formatting twice gives the same result. Groups
        // start from the left, so "12345678" gives "123 456 78".
        String digits = number.replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 3 == 0) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }

    public static String decode(String number) {
        // Returns the spaced number, not a boolean.
        return formatConfNumber(number);
    }

    /** 把 from 里 to 还没有的附加字段复制过去 */
    public static void copyExtras(Intent from, Intent to) {
        // With no extras in from, to is left unchanged.
        if (from.getExtras() == null) {
            return;
        }
        Bundle copy = new Bundle(from.getExtras());
        if (to.getExtras() != null) {
            for (String key : to.getExtras().keySet()) {
                // Keys already in to are dropped from the copy, so values already in to win.
                copy.remove(key);
            }
        }
        to.putExtras(copy);
    }

    /** 视频格子刷新时不做动画, 避免画面闪烁 */
    public static void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView.setItemAnimator(null);
    }

    public static void setup(RecyclerView recyclerView) {
        setupRecyclerView(recyclerView);
    }

    /** 用个人会议号发起即时会议 */
    public static void startConference(final Activity activity) {
        String confId = AccountData.getInstance().getConfId();
        if (!TextUtils.isEmpty(confId)) {
            // The personal number is passed as both arguments.
            new CallLauncher(activity).startConf(confId, confId, true);
            return;
        }
        // 会议号只有会议页取过才有; 没有时同会议页一样先查我的会议室, 存下后发起
        new Thread() {
            @Override
            public void run() {
                final ApiResult result = new OnconApiClient(activity).queryMyConfRoomInfo();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject room = (JSONObject) result.getData();
                        // The id is stored only when the status is "0" and confid is non-empty.
                        // This makes the retry below take the stored-id branch, so it recurses at
                        // most once.
                        if ("0".equals(result.getStatus()) && room != null && !TextUtils.isEmpty(room.optString("confid"))) {
                            AccountData.getInstance().setConfId(room.optString("confid"));
                            AccountData.getInstance().setConfPass(room.optString("confPass"));
                            startConference(activity);
                        } else {
                            // Any failure, including an empty confid, ends with the quick-meeting
                            // toast and no call.
                            Toast.makeText(activity, com.ralreno.oncon.R.string.quick_meeting_message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }.start();
    }

    /** 按界面输入的会议密码 (intent 的 video_conf_confPass) 查到会议号后入会 */
    public static void joinConf(final Activity activity, final CallLauncher launcher) {
        final String confPass = activity.getIntent().getStringExtra("video_conf_confPass");
        // With no password, this returns without any message.
        if (TextUtils.isEmpty(confPass)) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                final ApiResult result = new ConfService(activity).getConfIdByPass(confPass);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Needs result code "0" and a non-null value. The value is then used as a
                        // String conference id for both arguments.
                        if ("0".equals(result.getResultCode()) && result.getValue() != null) {
                            String confId = (String) result.getValue();
                            launcher.startConf(confId, confId, true);
                        } else {
                            // The server's description is preferred. R.string.not_find_conf is
                            // shown only when it is empty.
                            Toast.makeText(activity, TextUtils.isEmpty(result.getDesc())
                                    ? activity.getString(com.ralreno.oncon.R.string.not_find_conf) : result.getDesc(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }.start();
    }
}
