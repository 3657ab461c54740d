/*
 * Shows a full-screen bottom popup for a payment password, then routes the password to one of
 * several pay or withdrawal flows, chosen from fields set earlier through the setter methods. On
 * input, the popup dismisses itself, shows a loading dialog and starts a worker thread or
 * AsyncTask, after first fetching a public key when encryption is on. Results come back on the UI
 * thread through task classes or inline callbacks that read this popup's public fields. Each
 * result then either reopens the popup through showAgain or reports a JsonResult to PopupCallback.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.PaymentData;

import org.json.JSONObject;

import rokudol.com.pswtext.PswText;

public class PasswordPopupWindow extends PopupWindow {
    /**
     * Must be an Activity, because every start method casts it; it also supplies string resources
     * to the result tasks.
     */
    public Context context;
    public View contentView;
    public String orderNo;
    public ImageView closeButton;
    public PswText passwordView;
    public PopupCallback callback;
    /**
     * Set by showLoading and cleared by dismissLoading after a successful dismiss.
     */
    public LoadingDialog2 loadingDialog;
    /**
     * Fixed by the constructor. When true, the password goes to startWithdraw and the close button
     * reports through onWithdrawDataCallBack.
     */
    public boolean withdrawMode;
    public String accountNo;
    public String productCode;
    public String phoneNumber;
    /**
     * Selects the route in the input callback: "1" goes to startBankCardPay, "2" to startTokenPay
     * and "0" to receivePacket. Other values fall through to the request objects.
     */
    public String payMode;
    /**
     * The value "0" makes the pay threads send card details from paymentData; any other value
     * sends "B000" and empty strings. Both setOrderInfo and setPaymentInfo write it, so the later
     * call wins.
     */
    public String payType;
    /**
     * Read whenever payType is "0"; setPaymentInfo keeps the earlier value when it is passed null.
     */
    public PaymentData paymentData;
    /**
     * String form of the last result from the bank-card, transfer and secondary flows.
     * tokenPayResult and withdrawResult hold the token and withdrawal outcomes.
     */
    public String payResult;
    public String tokenPayResult;
    public String remark;
    public String amount;
    public BankCardInfo bankCardInfo;
    public LuckyPacketManager payProcessor;
    public String withdrawResult;
    /**
     * gravity, anchorView, xOffset and yOffset are recorded by showAtLocation and replayed by
     * showAgain.
     */
    public int gravity;
    public String extraInfo;
    public String extraData;
    public View anchorView;
    /**
     * Used by startTransferPay when payMode is not "0", "1" or "2"; it is checked before
     * payRequest.
     */
    public WithdrawParams withdrawRequest;
    public int xOffset;
    public int yOffset;
    /**
     * Used by startSecondaryPay only when withdrawRequest is null.
     */
    public TransferParams payRequest;

    /**
     * Inflates the layout and sizes the window to match its parent in both directions. It makes
     * the window focusable so the password view can take key input, then wires the close button,
     * the input callback and the back key.
     */
    public PasswordPopupWindow(Context context, PopupCallback popupCallback, boolean withdraw) {
        super(context);
        this.context = context;
        this.contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bottom_password_popwindow, null);
        this.closeButton = (ImageView) this.contentView.findViewById(R.id.pay_title_close);
        this.passwordView = (PswText) this.contentView.findViewById(R.id.password_view);
        this.callback = popupCallback;
        setContentView(this.contentView);
        // 16 is SOFT_INPUT_ADJUST_RESIZE, so the window resizes while the keyboard is up.
        setSoftInputMode(16);
        // -1 is MATCH_PARENT for both width and height.
        setWidth(-1);
        setHeight(-1);
        setFocusable(true);
        this.contentView.setFocusable(true);
        this.contentView.setFocusableInTouchMode(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(null);
        setSoftInputMode(16);
        // Handles the payMode "0" route; it is created once per popup.
        this.payProcessor = new LuckyPacketManager(context);
        this.withdrawMode = withdraw;
        // Focus and keyboard arrive 200 ms later, through focusPasswordInput.
        focusPasswordInput();
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing reports a status "2" result through onWithdrawDataCallBack in withdraw
                // mode and through onClose otherwise, then dismisses the popup.
                if (withdrawMode) {
                    popupCallback.onWithdrawDataCallBack(createCancelResult());
                } else {
                    popupCallback.onClose(createCancelResult());
                }
                dismiss();
            }
        });
        // The popup is dismissed before routing. Branch order decides the route: the encryption
        // setting wins over everything, then withdrawMode, then payMode, then withdrawRequest,
        // then payRequest.
        this.passwordView.setInputCallBack(new PswText.b() {
            @Override
            public void a(String password) {
                dismiss();
                if (AppConfig.encryptPayPassword) {
                    // The password waits for a public key; PublicKeyPaySuccessTask repeats the
                    // remaining branches below with the encrypted value.
                    startPublicKeyFetch(password);
                } else if (withdrawMode) {
                    startWithdraw(password);
                } else if ("1".equals(payMode)) {
                    startBankCardPay(password);
                } else if ("2".equals(payMode)) {
                    startTokenPay(password);
                } else if ("0".equals(payMode)) {
                    // This route shows no loading dialog from this class. The card token is passed
                    // only when payType is "0", which also requires paymentData to be non-null.
                    payProcessor.receivePacket(bankCardInfo, password, "0".equals(payType) ? paymentData.bankCardToken : "");
                } else if (withdrawRequest != null) {
                    startTransferPay(password);
                } else if (payRequest != null) {
                    startSecondaryPay(password);
                }
            }
        });
        this.contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Returning false still lets the event propagate after
                // dismissing.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Uses a Handler on the calling thread's looper, so it must be called from a thread that has
     * one, normally the UI thread. After 200 ms it focuses the password view and toggles the soft
     * keyboard; because it toggles, a keyboard that is already showing is hidden.
     */
    public final void focusPasswordInput() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                passwordView.requestFocus();
                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, 2);
            }
        }, 200);
    }

    /**
     * Does nothing when no dialog is tracked or the tracked one is not showing. Exceptions are
     * logged instead of thrown, so the result tasks can call it first without guarding it.
     */
    public void dismissLoading() {
        try {
            if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
                this.loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.error(AppConfig.logTag, e.getMessage());
        }
    }

    /**
     * Builds a result with status "2", sent when the close button is tapped.
     */
    public final JsonResult createCancelResult() {
        JsonResult jsonResult = new JsonResult();
        try {
            jsonResult.put("status", "2");
        } catch (JsonException e) {
            e.printStackTrace();
        }
        return jsonResult;
    }

    /**
     * Each call assigns a new dialog to loadingDialog for dismissLoading to close later. The
     * dialog is not shown when the activity is finishing, and every Throwable is swallowed, so a
     * failure leaves the request running without a dialog.
     */
    public void showLoading(Activity activity, int messageResId, boolean cancelable) {
        try {
            this.loadingDialog = new LoadingDialog2(activity);
            if (!this.loadingDialog.isShowing()) {
                this.loadingDialog.setCancelable(cancelable);
                this.loadingDialog.setMessage(messageResId);
                if (!activity.isFinishing()) {
                    this.loadingDialog.show();
                }
            }
        } catch (Throwable th) {
        }
    }

    // Shows the popup again at its last position with a cleared password field.
    public void showAgain() {
        // Nothing happens until showAtLocation has stored an anchor.
        View view = this.anchorView;
        if (view != null) {
            try {
                showAtLocation(view, this.gravity, this.xOffset, this.yOffset);
                this.passwordView.a();
                // Focus and keyboard are requested again after the usual 200 ms delay.
                focusPasswordInput();
            } catch (Throwable e) {
                // Any Throwable is logged and the popup stays hidden.
                Log.logException(e);
            }
        }
    }

    /**
     * Builds a result with status "0", reported when starting a flow throws JsonException.
     */
    public final JsonResult createFailResult() {
        JsonResult jsonResult = new JsonResult();
        try {
            jsonResult.put("status", "0");
        } catch (JsonException e) {
            e.printStackTrace();
        }
        return jsonResult;
    }

    /**
     * Shows a non-cancelable wait dialog, then runs the request on BankCardPayThread, whose result
     * tasks dismiss the dialog. A context that is not an Activity throws ClassCastException, which
     * this catch does not handle.
     */
    public void startBankCardPay(String password) {
        try {
            Activity activity = (Activity) this.context;
            showLoading(activity, R.string.wait, false);
            new BankCardPayThread(this, activity, password).start();
        } catch (JsonException e) {
            e.printStackTrace();
            this.callback.onDataCallBack(createFailResult());
        }
    }

    /**
     * Same shape as startBankCardPay, but it uses WithdrawRequestThread and reports a
     * JsonException through onWithdrawDataCallBack.
     */
    public void startWithdraw(String password) {
        try {
            Activity activity = (Activity) this.context;
            showLoading(activity, R.string.wait, false);
            new WithdrawRequestThread(this, activity, password).start();
        } catch (JsonException e) {
            e.printStackTrace();
            this.callback.onWithdrawDataCallBack(createFailResult());
        }
    }

    /**
     * Same shape as startBankCardPay; TokenPayThread stores its outcome in tokenPayResult.
     */
    public void startTokenPay(String password) {
        try {
            Activity activity = (Activity) this.context;
            showLoading(activity, R.string.wait, false);
            new TokenPayThread(this, activity, password).start();
        } catch (JsonException e) {
            e.printStackTrace();
            this.callback.onDataCallBack(createFailResult());
        }
    }

    /**
     * Sets the fields that WithdrawRequestThread reads for the withdrawal request.
     */
    public void setOrderInfo(String payType, String orderNo, String productCode, String accountNo, String phoneNumber) {
        this.payType = payType;
        this.orderNo = orderNo;
        this.productCode = productCode;
        this.accountNo = accountNo;
        this.phoneNumber = phoneNumber;
    }

    /**
     * Sets the fields that the pay threads and the input callback read. Null paymentData or
     * bankCardInfo keep their earlier values, while the string fields are overwritten even with
     * null.
     */
    public void setPaymentInfo(String payType, String orderNo, String amount, String remark, String payMode, PaymentData paymentData, BankCardInfo bankCardInfo, String extraInfo, String extraData) {
        this.payType = payType;
        this.orderNo = orderNo;
        this.amount = amount;
        this.remark = remark;
        this.payMode = payMode;
        this.extraInfo = extraInfo;
        this.extraData = extraData;
        if (paymentData != null) {
            this.paymentData = paymentData;
        }
        if (bankCardInfo != null) {
            this.bankCardInfo = bankCardInfo;
        }
    }

    public void setWithdrawRequest(WithdrawParams withdrawParams) {
        this.withdrawRequest = withdrawParams;
    }

    public void setPayRequest(TransferParams transferParams) {
        this.payRequest = transferParams;
    }

    /**
     * Records the anchor, gravity and offsets before showing, so showAgain can reopen the popup at
     * the same spot.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        this.anchorView = parent;
        this.gravity = gravity;
        this.xOffset = x;
        this.yOffset = y;
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * A JsonException here is reported through onWithdrawDataCallBack in every mode.
     */
    public void startPublicKeyFetch(String password) {
        try {
            Activity activity = (Activity) this.context;
            showLoading(activity, R.string.wait, false);
            new PublicKeyFetchThread(this, activity, password).start();
        } catch (JsonException e) {
            e.printStackTrace();
            this.callback.onWithdrawDataCallBack(createFailResult());
        }
    }

    /**
     * Sends payRequest through TransferParamsTask and handles the result inline instead of through
     * task classes. payRequest must be non-null, which the input callback checks before calling
     * this method.
     */
    public void startSecondaryPay(String password) {
        try {
            Activity activity = (Activity) this.context;
            showLoading(activity, R.string.wait, false);
            AsyncTask<TransferParams, Integer, ApiResult> task = new TransferParamsTask(this.context, new TransferParamsTask.Callback() {
                @Override
                public void onResult(ApiResult apiResult) {
                    dismissLoading();
                    // The success path mirrors BankCardPaySuccessTask: status "1" with resData,
                    // stored in payResult.
                    if ("0".equals(apiResult.getStatus())) {
                        JSONObject jSONObject = (JSONObject) apiResult.getData();
                        JsonResult jsonResult = new JsonResult();
                        jsonResult.put("status", "1");
                        jsonResult.put("resData", JsonResponseUtil.parse(jSONObject.toString()));
                        payResult = jsonResult.toString();
                        callback.onDataCallBack(jsonResult);
                    } else if ("100802".equals(apiResult.getStatus()) || "202407t".equals(apiResult.getStatus())) {
                        Toast.makeText(activity, context.getResources().getString(R.string.pay_wrong_password), 1).show();
                        showAgain();
                    } else if ("9999600".equals(apiResult.getStatus())) {
                        Toast.makeText(activity, apiResult.getMessage(), 1).show();
                        showAgain();
                    } else if ("9999433".equals(apiResult.getStatus())) {
                        Toast.makeText(activity, apiResult.getMessage(), 1).show();
                        showAgain();
                    } else if ("9999418".equals(apiResult.getStatus())) {
                        Toast.makeText(activity, apiResult.getMessage(), 1).show();
                        showAgain();
                    } else if ("9999417".equals(apiResult.getStatus())) {
                        Toast.makeText(activity, apiResult.getMessage(), 1).show();
                        showAgain();
                    } else if ("9999411".equals(apiResult.getStatus())) {
                        // This status toasts the message but does not call showAgain, so the popup
                        // stays closed and no callback fires.
                        Toast.makeText(activity, apiResult.getMessage(), 1).show();
                    } else {
                        // For any other status, the toast joins the fail text and the message with
                        // ":" when a message exists, for example "<fail text>:<message>". It then
                        // reports status "0", adding resData only when data is non-null.
                        Toast.makeText(activity, context.getResources().getString(R.string.transaction_fail) + (TextUtils.isEmpty(apiResult.getMessage()) ? "" : ":" + apiResult.getMessage()), 1).show();
                        JSONObject jSONObject2 = (JSONObject) apiResult.getData();
                        JsonResult jsonResult2 = new JsonResult();
                        jsonResult2.put("status", "0");
                        if (jSONObject2 != null) {
                            jsonResult2.put("resData", JsonResponseUtil.parse(jSONObject2.toString()));
                        }
                        payResult = jsonResult2.toString();
                        callback.onDataCallBack(jsonResult2);
                    }
                }
            });
            // The password is set on payRequest just before execute, after the callback is built,
            // so the task reads it.
            this.payRequest.setPassword(password);
            task.execute(new TransferParams[]{this.payRequest});
        } catch (JsonException e) {
            Log.logException(e);
            this.callback.onDataCallBack(createFailResult());
        }
    }

    /**
     * Mirrors startSecondaryPay, using withdrawRequest and WithdrawParamsTask. It reports through
     * onDataCallBack rather than onWithdrawDataCallBack, and only "100802" counts as a wrong
     * password here.
     */
    public void startTransferPay(String password) {
        try {
            Activity activity = (Activity) this.context;
            showLoading(activity, R.string.wait, false);
            AsyncTask<WithdrawParams, Integer, ApiResult> task = new WithdrawParamsTask(this.context, new WithdrawParamsTask.Callback() {
                @Override
                public void onResult(ApiResult apiResult) {
                    dismissLoading();
                    if ("0".equals(apiResult.getStatus())) {
                        JSONObject jSONObject = (JSONObject) apiResult.getData();
                        JsonResult jsonResult = new JsonResult();
                        jsonResult.put("status", "1");
                        jsonResult.put("resData", JsonResponseUtil.parse(jSONObject.toString()));
                        payResult = jsonResult.toString();
                        callback.onDataCallBack(jsonResult);
                    } else if ("100802".equals(apiResult.getStatus())) {
                        Toast.makeText(activity, context.getResources().getString(R.string.pay_wrong_password), 1).show();
                        showAgain();
                    } else if ("9999600".equals(apiResult.getStatus())) {
                        Toast.makeText(activity, apiResult.getMessage(), 1).show();
                        showAgain();
                    } else if ("9999433".equals(apiResult.getStatus())) {
                        Toast.makeText(activity, apiResult.getMessage(), 1).show();
                        showAgain();
                    } else if ("9999418".equals(apiResult.getStatus())) {
                        Toast.makeText(activity, apiResult.getMessage(), 1).show();
                        showAgain();
                    } else if ("9999417".equals(apiResult.getStatus())) {
                        Toast.makeText(activity, apiResult.getMessage(), 1).show();
                        showAgain();
                    } else if ("9999411".equals(apiResult.getStatus())) {
                        // As in startSecondaryPay, this status leaves the popup closed with no
                        // callback.
                        Toast.makeText(activity, apiResult.getMessage(), 1).show();
                    } else {
                        Toast.makeText(activity, context.getResources().getString(R.string.transaction_fail) + (TextUtils.isEmpty(apiResult.getMessage()) ? "" : ":" + apiResult.getMessage()), 1).show();
                        JSONObject jSONObject2 = (JSONObject) apiResult.getData();
                        JsonResult jsonResult2 = new JsonResult();
                        jsonResult2.put("status", "0");
                        if (jSONObject2 != null) {
                            jsonResult2.put("resData", JsonResponseUtil.parse(jSONObject2.toString()));
                        }
                        payResult = jsonResult2.toString();
                        callback.onDataCallBack(jsonResult2);
                    }
                }
            });
            // Set before execute so the task sends the entered password.
            this.withdrawRequest.setPassword(password);
            task.execute(new WithdrawParams[]{this.withdrawRequest});
        } catch (JsonException e) {
            Log.logException(e);
            this.callback.onDataCallBack(createFailResult());
        }
    }

    /**
     * onClose receives the cancel result outside withdraw mode. onWithdrawDataCallBack receives
     * withdrawal outcomes, the withdraw-mode cancel and a public-key start failure. onDataCallBack
     * receives every pay outcome.
     */
    public interface PopupCallback {
        void onClose(JsonResult jsonResult);

        void onDataCallBack(JsonResult jsonResult);

        void onWithdrawDataCallBack(JsonResult jsonResult);
    }
}
