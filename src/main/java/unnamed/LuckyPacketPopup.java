package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.core.im.message.LuckyPackeSendMessage;

/**
 * 群里收到红包的提示条：显示发送人和祝福语，点一下弹出拆红包框，几秒后自动收起
 */
public class LuckyPacketPopup extends PopupWindow {

    /**
     * Time in milliseconds before bindPacket's auto-dismiss.
     */
    public static final long SHOW_MILLIS = 5000;

    public Activity activity;
    public TextView textView;
    public LuckyPackeSendMessage packetMessage;

    public LuckyPacketPopup(Activity activity) {
        super(activity);
        this.activity = activity;
        // The 12dp padding is converted to pixels for the current screen density.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                activity.getResources().getDisplayMetrics());
        textView = new TextView(activity);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(Color.rgb(0xD8, 0x4E, 0x43));
        textView.setPadding(pad, pad, pad, pad);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss first so the tip bar is closed before the packet dialog opens.
                dismiss();
                // The dialog opens only when a message was bound and the host is a BaseActivity;
                // otherwise the click only closes the bar.
                if (packetMessage != null && LuckyPacketPopup.this.activity instanceof BaseActivity) {
                    LuckyPacketManager manager = new LuckyPacketManager(LuckyPacketPopup.this.activity);
                    manager.showPacketPopup(manager.toPacketFromSend(packetMessage));
                }
            }
        });
        setContentView(textView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * This sets the text and schedules the auto-dismiss but does not show the popup, so call it
     * once the popup is shown or about to be.
     */
    public void bindPacket(LuckyPackeSendMessage packetMessage) {
        this.packetMessage = packetMessage;
        textView.setText(IMManager.getInstance().getContactManager().getDisplayName(packetMessage.coupon_sender)
                + ": " + packetMessage.wishing);
        textView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skip the dismiss if the popup was already closed, by a tap or otherwise.
                if (isShowing()) {
                    dismiss();
                }
            }
        }, SHOW_MILLIS);
    }
}
