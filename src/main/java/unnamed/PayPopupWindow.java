/*
 * Shows a full-screen bottom popup with the amount, order info and chosen payment card, and hands
 * control on to a card selector or a password popup. bindData fills the views and picks
 * selectedIndex; it has to run before the user acts, since the selector and pay handlers read
 * amount, payMode and paymentList. Close sends a status "2" result to the PayCallback. Tapping the
 * card row dismisses this window and opens the selector, which re-shows it with the new choice.
 * Pay dismisses it and opens a PasswordPopupWindow whose results go to the same PayCallback.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.PaymentData;

import java.util.ArrayList;

public class PayPopupWindow extends PopupWindow {

    /**
     * Receives payment outcomes: the cancel result from the close button, or whatever
     * PasswordPopupWindow passes to onDataCallBack or onClose.
     */
    public interface PayCallback
    {
        void onFinishPayCallBack(JsonResult data);
    }

    public View contentView;
    public ImageView closeButton;
    public TextView amountView;
    public TextView orderInfoView;
    public TextView bankView;
    public RelativeLayout paymentLayout;
    public TextView payButton;

    /**
     * Set by bindData and replaced by the list the selector hands back in onPaymentSelected; the
     * pay handler reads the card at selectedIndex from it.
     */
    public ArrayList<PaymentData> paymentList;
    /**
     * Created once in the constructor and reused for every tap on the card row; each tap installs
     * a fresh selection callback on it.
     */
    public LoadingDialog paymentSelector;

    /**
     * Index into paymentList of the card used for payment. bindData points it at the card shown,
     * which is the card with mainFlag "1" or else the first card.
     */
    public int selectedIndex = 0;
    /**
     * Cast to Activity in the selector and pay handlers to find the decor view to anchor on, so it
     * must be an Activity.
     */
    public Context context;

    public String amount;
    public String orderInfo;
    public String payChannel;
    public String orderNo;
    /**
     * "0" selects the card path in bindData and the pay button; any other value, null included,
     * takes the other branch, which passes no card.
     */
    public String payMode;
    public String merchantName;
    public String paySerial;
    public String payExtra;

    /**
     * paymentList arrives as Object and is cast raw to ArrayList, so null is accepted but any
     * other non-ArrayList object throws ClassCastException.
     */
    public void bindData(String amount, String orderInfo, String payChannel, String orderNo,String payMode,String merchantName, Object paymentList,String paySerial,String payExtra){
        this.amount = amount;
        this.orderInfo = orderInfo;
        this.payChannel = payChannel;
        this.orderNo = orderNo;
        this.payMode = payMode;
        this.merchantName = merchantName;
        this.paymentList = (ArrayList)paymentList;
        this.paySerial = paySerial;
        this.payExtra = payExtra;

        // Double.valueOf throws NumberFormatException for non-numeric text and
        // NullPointerException for a null amount, so amount must be a numeric string such as
        // "12.50".
        amountView.setText("￥" +  TextFormat.formatNumber(Double.valueOf(this.amount)));
        orderInfoView.setText(orderInfo);

        if("0".equals(payMode)) {
            if(this.paymentList != null && this.paymentList.size() > 0) {
                paymentLayout.setClickable(true);

                boolean setMainFlag = false;

                // The loop does not break, so the last card with mainFlag "1" wins: flags
                // ["0","1","1"] leave selectedIndex at 2 and bankView showing card 2.
                for (int i = 0; i < this.paymentList.size(); i++) {
                    if ("1".equals(this.paymentList.get(i).mainFlag)) {
                        bankView.setText(BankCardUtil.formatBankNo(context, this.paymentList.get(i).bankNo));
                        selectedIndex = i;
                        setMainFlag = true;
                    }
                }

                // With no flagged card, the first card is shown and used, keeping selectedIndex
                // within the list.
                if(!setMainFlag){
                    selectedIndex = 0;
                    bankView.setText(BankCardUtil.formatBankNo(context, this.paymentList.get(0).bankNo));
                }
            }else{
                // With a null or empty list the row is made unclickable, so the selector cannot be
                // opened with nothing to pick.
                paymentLayout.setClickable(false);
                bankView.setText(context.getResources().getText(R.string.no_payment));
            }
        }else{
            paymentLayout.setClickable(false);
            bankView.setText(context.getResources().getText(R.string.balance));
        }
    }

    @NonNull
    public final LoadingDialog createPaymentSelector() {
        LoadingDialog paymentSelector = new LoadingDialog(context);
        return paymentSelector;
    }

    public PayPopupWindow(Context context, final PayCallback callback) {
        super(context);

        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with a null root, so the window size is set explicitly below instead of coming
        // from the layout.
        contentView = inflater.inflate(R.layout.bottom_pay_popwindow, null);

        closeButton = (ImageView) contentView.findViewById(R.id.pay_title_close);
        amountView = (TextView) contentView.findViewById(R.id.pay_amount);
        orderInfoView = (TextView) contentView.findViewById(R.id.pay_info_orderinfo_detail);
        bankView = (TextView) contentView.findViewById(R.id.pay_info_payment_detail);
        paymentLayout = (RelativeLayout) contentView.findViewById(R.id.pay_info_payment);
        payButton = (TextView) contentView.findViewById(R.id.pay_btn);

        setContentView(contentView);

        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可获取焦点
        setFocusable(true);
        // The popup and its content view must be focusable, in touch mode too, for the key
        // listener below to receive the BACK key.
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        // 设置弹出窗体动画效果

        setAnimationStyle(R.style.AnimBottom);

        setBackgroundDrawable(null);

        paymentSelector = createPaymentSelector();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports a cancel as a result carrying status "2" before the window closes.
                JsonResult data = createCancelResult();

                callback.onFinishPayCallBack(data);

                dismiss();
            }
        });

        paymentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This window is hidden while the selector is open; onPaymentSelected shows it
                // again at the bottom of the screen.
                dismiss();

                //进入选择支付方式弹窗
                paymentSelector.setPaymentSelectCallback(new LoadingDialog.PaymentSelectCallback() {
                    @Override
                    public ArrayList<PaymentData> getPaymentList() {
                        return paymentList;
                    }

                    @Override
                    public int getSelectedIndex() {
                        return selectedIndex;
                    }

                    @Override
                    public void onPaymentSelected(int i, ArrayList<PaymentData> paymentList) {

                        // The index is stored before the list is adopted; paymentList.get(i) below
                        // reads the list the selector passed in, which then becomes this window's
                        // list.
                        selectedIndex = i;

                        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                        // Repeats what bindData wrote, so amount still has to parse as a number
                        // here.
                        amountView.setText("￥" + TextFormat.formatNumber(Double.valueOf(amount)));
                        orderInfoView.setText(orderInfo);
                        bankView.setText(BankCardUtil.formatBankNo(context, paymentList.get(i).bankNo));

                        PayPopupWindow.this.paymentList = paymentList;

                    }
                });

                // Opens the selector only when it is not already on screen, so repeated taps do
                // not show it twice.
                if(paymentSelector != null && !paymentSelector.isShowing()){
                    paymentSelector.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After dismissing, results reach the caller only through the password popup's
                // onDataCallBack and onClose; onWithdrawDataCallBack does nothing here.
                dismiss();

                PasswordPopupWindow popupWindow = new PasswordPopupWindow(context,new PasswordPopupWindow.PopupCallback(){

                    @Override
                    public void onWithdrawDataCallBack(JsonResult result) {

                    }


                    @Override
                    public void onDataCallBack(JsonResult data) {

                        callback.onFinishPayCallBack(data);

                    }

                    @Override
                    public void onClose(JsonResult data){

                        callback.onFinishPayCallBack(data);

                    }
                }, false);

                if("0".equals(payMode)) {
                    if(paymentList != null && paymentList.size() > 0){
                        // Passes the card at selectedIndex, which bindData or the selector keeps
                        // within the current list.
                        popupWindow.setPaymentInfo(payMode, amount, payChannel, orderNo, merchantName, paymentList.get(selectedIndex), null, paySerial, payExtra);
                    }else{
                        // With no cards only a toast appears; the code below still shows the
                        // password popup, without calling setPaymentInfo.
                        Toast.makeText(context, context.getResources().getString(R.string.no_payment),Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // Outside the card path no card is passed, and the password popup is given
                    // only the order details.
                    popupWindow.setPaymentInfo(payMode, amount, payChannel, orderNo, merchantName, null, null, paySerial, payExtra);
                }

                if(!popupWindow.isShowing()) {
                    popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });

        contentView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // BACK only dismisses; unlike the close button it sends nothing to the
                    // callback, and returning false leaves the event unconsumed.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismiss();
                    }
                    return false;
                }
            }
        );
    }

    /**
     * Builds the cancel result with "status" set to "2"; a JsonException is only printed, and the
     * result is returned anyway, possibly without that key.
     */
    public final JsonResult createCancelResult() {
        JsonResult data;
        data = new JsonResult();
        try{
            data.put("status", "2");
        }
        catch (JsonException e) {
            e.printStackTrace();
        }
        return data;
    }
}
