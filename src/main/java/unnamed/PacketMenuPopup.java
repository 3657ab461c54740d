package unnamed;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

/**
 * 拆红包弹框：发送人、祝福语，“开”拆开红包
 */
public class PacketMenuPopup {

    public final PopupWindow window;

    public BaseActivity activity;
    public TextView senderView;
    public TextView wishingView;
    public BankCardInfo packet;

    public PacketMenuPopup(BaseActivity activity) {
        window = new PopupWindow(activity);
        this.activity = activity;
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                activity.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundColor(Color.rgb(0xD8, 0x4E, 0x43));
        layout.setPadding(pad, pad, pad, pad);
        senderView = new TextView(activity);
        senderView.setTextColor(Color.WHITE);
        layout.addView(senderView);
        wishingView = new TextView(activity);
        wishingView.setTextColor(Color.WHITE);
        wishingView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        wishingView.setPadding(0, pad, 0, pad);
        layout.addView(wishingView);
        Button open = new Button(activity);
        open.setText(R.string.confirm);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed before the open request starts.
                window.dismiss();
                // packet must have been set through setPacket, or null is passed on.
                new LuckyPacketManager(PacketMenuPopup.this.activity).loadAndOpenPacket(packet);
            }
        });
        layout.addView(open);
        window.setContentView(layout);
        // Four fifths of the screen width: 1080 px gives 864.
        window.setWidth(activity.getResources().getDisplayMetrics().widthPixels * 4 / 5);
        window.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable, outside-touchable and a background together let a touch outside or Back close
        // the popup.
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Fills both texts; call before showing so stale text isn't shown.
     */
    public void setPacket(BankCardInfo packet) {
        this.packet = packet;
        senderView.setText(IMManager.getInstance().getContactManager().getDisplayName(packet.sender));
        wishingView.setText(packet.wishing);
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }
}
