/*
 * Maintains a single sign-on ticket-granting ticket for the logged-in account in shared static
 * state. requestTicket posts the account credentials, with the password AES-encrypted and
 * Base64-encoded, and takes the ticket from the form action in the reply. renewTicket stores that
 * ticket in Constants.ssoTgt and stamps lastTicketTime. ensureValidSession, reached through
 * checkSession when session checks are on, renews a missing ticket and revalidates an existing one
 * at most every five minutes. A credentials rejection leads to forceRelogin, which clears the
 * session and returns to the launcher screen.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.FragmentBaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.LoginResultData;

import java.net.URLEncoder;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class SsoTicketHelper {

	static {
		Logger.getLogger(SsoTicketHelper.class.getName());
	}
	
	public static String ticketUrl = "https://sso.corp.example/v1/tickets";
	public static String validateUrl = "https://sso.corp.example/validateTgt";

	public static String ssoHost = "sso.corp.example";
	public static String ssoServerHost = "sso.corp.example";
	public static String cookieDomain = "corp.example";

	/**
	 * Time of the last issued or confirmed ticket in milliseconds; 0 means none yet and forces
	 * validation on the next check.
	 */
	public static long lastTicketTime = 0L;
	
	public static LoginResultData requestTicket(String url, String username,
			String password, String orgNo) {

		StringBuffer sbuf = new StringBuffer();
		sbuf.append("username=");
		sbuf.append(URLEncoder.encode(username));

		sbuf.append("&password=");
        byte[] encryptBytes = AesUtil.encrypt(password, Constants.aesKey, "");
        password = new String(Base64.encode(encryptBytes,
                Base64.NO_WRAP));
		sbuf.append(URLEncoder
				.encode(password));

		sbuf.append("&encryptType=");
		sbuf.append(URLEncoder.encode("aesbase64"));

		sbuf.append("&orgNo=");
		// The orgNo field carries the organisation number and the username joined by "&&&&".
		sbuf.append(URLEncoder.encode(orgNo+"&&&&"+username));

		Log.debug("getTicketGrantingTicket:url:" + url);

		HttpClient c = new HttpClient();

		String result = c.post(url, sbuf.toString()
				.getBytes(), 30000, "");

		Log.debug("getTicketGrantingTicket:res:" + result);
		// Status starts at -1 and ends as 0 for a ticket, 1 for a reply without one, 2 for bad
		// credentials, 3 for another 400, 4 for 502 and 5 for anything else.
		LoginResultData smsg = new LoginResultData(-1, result);

		// An empty result is treated as an HTTP error, so the status code and body are read back
		// from the client.
		if (TextUtils.isEmpty(result)) {

			switch (c.getResponseCode()) {
			case 400:
				String t = c.getResponseBody();
				if (t.contains("error.authentication.credentials.bad")) {
					smsg.setStatus(2);
					smsg.setMsg("credentials error");
				} else {
					smsg.setStatus(3);
					smsg.setMsg("bad request");
				}
				break;
			case 502:
				smsg.setStatus(4);
				smsg.setMsg("502 Bad Gateway");
				break;
			default:
				smsg.setStatus(5);
				smsg.setMsg("other error");
				break;
			}
		} else {
			// 正则表达式
			Pattern p = Pattern.compile(".*action=\".*/(.*?)\".*");

			Matcher m = p.matcher(result);

			// The whole reply must match. Group 1 is the text after the last slash that still has
			// a quote after it, so a one-line reply containing action=".../tickets/TGT-1" gives
			// "TGT-1".
			if (m.matches()) {
				smsg.setTgt(m.group(1));
				smsg.setStatus(0);
				smsg.setMsg("success");
			} else {
				smsg.setStatus(1);
				smsg.setMsg("Successful ticket granting request, but no ticket found!");
			}
		}
		
		return smsg;
	}
	
	public static boolean renewTicket() {
		
		String orgNo = MyApplication.getApplicationInstance().preferences
			.getOrgNo();
		if (TextUtils.isEmpty(orgNo))
			return false;
		
		LoginResultData ldata = requestTicket(ticketUrl, AccountData.getInstance().getBindphonenumber(), 
				AccountData.getInstance().getPassword(), orgNo);
		// Only status 2 forces a new login; other failures, or a reply without a ticket, just
		// return false and leave Constants.ssoTgt as it was.
		if (ldata != null) {
			if (ldata.getStatus() == 2) {
				// 账号凭证校验失败，强制退出到登录界面
				forceRelogin();
			} else if (!TextUtils.isEmpty(ldata.getTgt())) {
				Constants.ssoTgt = ldata.getTgt();
				recordTicketTime();
				
				return true;
			}
		}
		
		return false;
	}
	
	public static void checkSession() {
		if(Constants.ssoSessionCheck){
			ensureValidSession();
		}
	}
	
	public static void recordTicketTime() {
		SsoTicketHelper.lastTicketTime = System.currentTimeMillis();
	}
	
	public static void ensureValidSession() {
		// Nothing is done unless single sign-on is on and the account has a bound phone number.
		if (Constants.ssoEnabled) {
			if (!TextUtils.isEmpty(AccountData.getInstance()
					.getBindphonenumber())) {
				
				// 如果ticket在指定时间(5分钟)内未有更新，则去验证服务器端该ticket是否有效
				boolean bValid;
				if (TextUtils.isEmpty(Constants.ssoTgt)) {
					bValid = renewTicket();				
				} else {
					long currTime = System.currentTimeMillis();	
					// Within five minutes (300000 ms) of the last stamp nothing is checked, so a
					// stamp at 1,000,000 ms is next validated at 1,300,000 ms or later.
					if (SsoTicketHelper.lastTicketTime == 0L || currTime - SsoTicketHelper.lastTicketTime >= 300000) {
						String responseCode = validateTicket(validateUrl, Constants.ssoTgt);
						// Any status other than "0", including the "2" that validateTicket returns
						// when the call fails, counts as an expired ticket and triggers renewal.
						if (!"0".equals(responseCode)) {	// 当前ticket已经无效
							bValid = renewTicket();	
							Log.info("qwqwqw", bValid + "1");
						} else {
							// 当前ticket仍然有效
							recordTicketTime();
							
							bValid = true;
							Log.info("qwqwqw", bValid + "2");
						}
					}
				}
				
			}
		}
	}
	
	public static String validateTicket(String url, String ticket) {
		StringBuffer sbuf = new StringBuffer(URLEncoder.encode("tgt"));
		sbuf.append("=");
		sbuf.append(URLEncoder.encode(ticket));

		Log.debug("validateTgt:url:" + url);

		HttpClient sc = new HttpClient();

		String result = sc.post(url, sbuf
				.toString().getBytes(), 30000, "");

		Log.debug("validateTgt:res:" + result);
		
		// The default "2" stands for no usable reply: the body is empty, is not JSON, or has no
		// integer status.
		String responseCode = "2";
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject json = new JSONObject(result);
				responseCode = "" + json.getInt("status");
			} catch (Exception e) {
				Log.error(e);
			}
		}
		
		return responseCode;
	}

	public static void forceRelogin() {
	    try {
            // 首先弹出toast提示
            final Activity currentActivity = MyApplication.getApplicationInstance().appConfig.getCurrentActivity();

            // If getCurrentActivity gives null, this call throws and the outer catch only logs it,
            // so nothing is cleared.
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (currentActivity instanceof BaseActivity) {
                        ((BaseActivity) currentActivity).toastToMessage(R.string.auth_error_relogin);
                    } else if (currentActivity instanceof FragmentBaseActivity) {
                        ((FragmentBaseActivity) currentActivity).toastToMessage(R.string.auth_error_relogin);
                    }
                }
            });

            // 清空一些数据
            LocaleHelper.reset();
            // The cleanup runs on a new thread while the toast is posted with runOnUiThread, so
            // neither blocks the caller.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AppSessionManager.stopAllServices();

                        // 其次修改一些global状态
                        MyApplication.getApplicationInstance().preferences
                                .setLoginStatus("0");
                        AppSessionManager.setImEnabled(true);

                        AppSessionManager.prepareLocationTracking();
                        AppSessionManager.clearNotifications();
                        AppSessionManager.startLocationTracking();

                        AppSessionManager.stopMyServiceBelowLollipop(MyApplication.getApplicationInstance());

                        AccountData.getInstance().clearCurrAcc();
                        AccountData.getInstance().clearLastAcc();

                        ChatCleaner.clear();

                        Constants.ssoTgt = "";

                        if (IMManager.isInstanceCreated()) {
                            IMManager.getInstance().release();
                        }

                        if (currentActivity instanceof BaseActivity) {
                            ((BaseActivity) currentActivity).removeWeiboAuthors();
                        }

                        MyApplication.getApplicationInstance().preferences.setLoggedIn(false);
                    } catch (Exception e) {
                        Log.error(e);
                    } finally {
                        // 最后跳转到登录页面
                        Intent intent = AppSessionManager.createLauncherIntent(currentActivity);
                        // This is started in the finally block, so the launcher screen opens even
                        // when a cleanup step throws.
                        currentActivity.startActivity(intent);
                    }
                }
            }).start();
        } catch (Exception e) {
	        Log.error(e);
        }
	}
}
