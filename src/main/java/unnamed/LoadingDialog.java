package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralreno.oncon.data.PaymentData;

import java.util.ArrayList;

/**
 * 选择支付方式弹窗：列出银行卡，选中后回调并关闭
 */
public class LoadingDialog extends PopupWindow {

    public Context context;
    public ListView listView;
    public PaymentSelectCallback callback;

    public LoadingDialog(Context context) {
        super(context);
        this.context = context;
        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes the back key and touches outside can close it.
        setFocusable(true);
        // Outside touches dismiss a PopupWindow only when it has a background. Transparent keeps
        // the list's own look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed before the callback, so the callback may open another window.
                dismiss();
                if (callback != null) {
                    // position indexes rows built from getPaymentList at setup. It matches the
                    // current list only if that list is unchanged.
                    callback.onPaymentSelected(position, callback.getPaymentList());
                }
            }
        });
    }

    public void setPaymentSelectCallback(PaymentSelectCallback callback) {
        this.callback = callback;
        ArrayList<String> rows = new ArrayList<String>();
        // callback must not be null here, unlike in the click handler.
        ArrayList<PaymentData> list = callback.getPaymentList();
        if (list != null) {
            for (PaymentData data : list) {
                // With bankAccount "A" and bankNo "1234" the row is "A 1234". With bankAccount
                // null it is "1234".
                rows.add(data.bankAccount == null ? data.bankNo : data.bankAccount + " " + data.bankNo);
            }
        }
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, rows));
        // setItemChecked has no effect without a choice mode, so this must come before it.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setItemChecked(callback.getSelectedIndex(), true);
    }

    public interface PaymentSelectCallback {

        ArrayList<PaymentData> getPaymentList();

        int getSelectedIndex();

        void onPaymentSelected(int index, ArrayList<PaymentData> paymentList);
    }
}
