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

import java.util.ArrayList;

/**
 * 领取红包时选择到账方式（个人/企业）；选定后领取，未开户时先去开户
 */
public class PaymentPopupWindow {

    public final PopupWindow window;

    public Context context;
    public ListView listView;
    public BankCardInfo packet;
    public String userStatus;

    public PaymentPopupWindow(Context context) {
        window = new PopupWindow(context);
        this.context = context;
        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes before the claim starts, whichever row was tapped.
                window.dismiss();
                // The second entry, when offered, is the company account.
                packet.bindState = position == 1 ? "1" : "0";
                LuckyPacketManager manager = new LuckyPacketManager(PaymentPopupWindow.this.context);
                // User status "1" claims at once; any other status, null included, goes through
                // startClaim.
                if ("1".equals(userStatus)) {
                    manager.new ClaimPacketTask().execute(packet);
                } else {
                    manager.startClaim(packet);
                }
            }
        });
        window.setContentView(listView);
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        // Focusable and outside-touchable with a background set, so a touch outside the popup or
        // Back dismisses it.
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Call this before a row can be tapped, because the click handler reads packet and userStatus.
     * bindState is not stored. Each label is String.valueOf of the entry, so a null entry shows
     * "null". Row order decides the account type: row 1 sets bindState "1".
     */
    public void setData(ArrayList<StringHolder> transferTypes, String bindState, String userStatus, BankCardInfo packet) {
        this.packet = packet;
        this.userStatus = userStatus;
        ArrayList<String> labels = new ArrayList<String>();
        for (StringHolder type : transferTypes) {
            labels.add(String.valueOf(type));
        }
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, labels));
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }
}
