/*
 * Runs phone binding on a worker thread. It asks the server for a bind status, has the handler
 * send an SMS to the mobile the server returns, then polls the login status until it reports "0".
 * Success either runs bindWeiboAccount on this thread or fills the account with the returned
 * mobile and password and posts RetryLoginRunnable to the UI thread. Other outcomes report "-2" or
 * "1" through oneKeyCallback, and the loading dialog is dismissed at the end.
 */
package unnamed;

import android.app.Activity;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.activity.BaseRegisterActivity2;
import com.ralreno.oncon.data.AccountData;

import org.json.JSONException;
import org.json.JSONObject;

public class BindLoginTask implements Runnable {

    public final boolean weiboBind;
    public final AccountData account;
    /**
     * Holds bindPhoneAndLogin's isSwitchAccount, which RetryLoginRunnable passes back to
     * loginAccount under the same meaning.
     */
    public final boolean showProgress;
    public final BaseRegisterActivity2.OneKeyCallback oneKeyCallback;
    public final AccountManager accountManager;

    public BindLoginTask(AccountManager accountManager, boolean isLoginedWeibo, AccountData account
            , boolean showProgress, BaseRegisterActivity2.OneKeyCallback oneKeyCallback) {
        this.accountManager = accountManager;
        this.weiboBind = isLoginedWeibo;
        this.account = account;
        this.showProgress = showProgress;
        this.oneKeyCallback = oneKeyCallback;
    }

    @Override
    public void run() { // 进行一键绑定
        AccountManager.setRetryCount(accountManager, 0);
        ApiResult pf = AccountManager.fetchModeStatus(this.accountManager, "key_mode_bind");
        // With no listener the whole exchange is skipped, and only the dialog is dismissed.
        if (accountManager.getListener() != null) {
            if ("0".equals(pf.getCode())) {
                JSONObject res = (JSONObject) pf.getData();
                try {
                    if (!res.isNull("mobile")) {
                        String appPhoneNumber = res.getString("mobile");
                        if (appPhoneNumber != null
                                && appPhoneNumber.length() > 0) {
                            // The SMS is sent on the handler's thread while this thread waits five
                            // seconds before the first status poll.
                            AccountManager.getHandler(this.accountManager).obtainMessage(25, appPhoneNumber).sendToTarget();

                            try {
                                Thread.sleep(5 * 1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            pf = AccountManager.getLoginStatusFor(this.accountManager);
                            if (!"0".equals(pf.getCode())) {
                                // Up to 15 more polls, five seconds apart, stopping at the first
                                // "0". That is at most 5 + 15 × 5 = 80 seconds of waiting.
                                AccountManager.setRetryCount(this.accountManager, 3 * 5);
                                for (int i = 0; i < AccountManager.getRetryCount(this.accountManager); i++) {
                                    try {
                                        Thread.sleep(5 * 1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    pf = AccountManager.getLoginStatusFor(this.accountManager);
                                    if (!"0".equals(pf.getCode())) {
                                        continue;
                                    } else {
                                        break;
                                    }
                                }
                            }

                            if ("0".equals(pf.getCode())) { // 绑定成功直接登陆
                                AnalyticsAgent
                                        .onEvent(AccountManager.getContext(this.accountManager),
                                                EventConst.ONE_KEY_BIND_SUCCESS, null, null);
                                JSONObject mRes = (JSONObject) pf.getData();
                                if (mRes != null) {

                                    String mBindPhoneNumber = mRes.getString("mobile");
                                    // 关闭手机加载Dialog
                                    if (accountManager.loadingDialog.isShowing()) {
                                        accountManager.loadingDialog.dismiss();
                                    }
                                    if (weiboBind) {
                                        accountManager.bindWeiboAccount(mBindPhoneNumber,
                                                pf);
                                    } else {
                                        // The account is cleared before the mobile, password and
                                        // "0086" are set, so no field of a previous user reaches
                                        // the login.
                                        account.clearCurrAcc();
                                        account.setUsername(mBindPhoneNumber);
                                        account.setPassword(mRes.getString("password"));
                                        account.setNationalNumber("0086");
                                        // Only an Activity can post to its UI thread, so with any
                                        // other context no login is started.
                                        if (AccountManager.getContext(this.accountManager) instanceof Activity) {
                                            ((Activity) AccountManager.getContext(this.accountManager))
                                                    .runOnUiThread(new RetryLoginRunnable(this));
                                        }

                                    }

                                }

                            } else if ("-2".equals(pf.getCode())) {
                                // "-2" from polling, meaning no response or no status, is passed
                                // on as "-2". Any other failing code is reported as "1".
                                AccountData.getInstance().clearCurrAcc();
                                oneKeyCallback.onOneKeyResult("-2", "", account);
                            } else {
                                AccountData.getInstance().clearCurrAcc();
                                oneKeyCallback.onOneKeyResult("1", "", account);
                            }
                        } else {
                            AnalyticsAgent
                                    .onEvent(AccountManager.getContext(this.accountManager),
                                            EventConst.ONE_KEY_BIND_FAIL, null, null);
                            oneKeyCallback.onOneKeyResult("1", "", account);
                        }
                    } else {
                        // 没有返回手机号
                        AnalyticsAgent.onEvent(
                                AccountManager.getContext(this.accountManager),
                                EventConst.ONE_KEY_BIND_FAIL, null, null);
                        oneKeyCallback.onOneKeyResult("1", "", account);
                    }
                } catch (JSONException e) {
                    Log.error(AppConfig.logTag, e.getMessage(), e);
                }
            } else {// 服务器返回异常
                AnalyticsAgent.onEvent(AccountManager.getContext(this.accountManager),
                        EventConst.ONE_KEY_BIND_FAIL, null, null);
                oneKeyCallback.onOneKeyResult("-2", "", account);
            }
        }
        if (accountManager.loadingDialog.isShowing()) {
            accountManager.loadingDialog.dismiss();
        }
    }
}
