/*
 * Shows a full-screen pay notice popup from the bottom of an Activity and reports when it closes.
 * Tapping the close icon or pressing back passes a result with status "2" to the PayCallback, then
 * dismisses. The constructor inflates the layout and sizes it to fill the parent. It makes both
 * the window and its content focusable, so back presses reach the content's key listener.
 * setSubtitle changes the subtitle text.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralreno.oncon.R;

public class PayPopupWindow2 extends PopupWindow {
    public Context context;
    public TextView subtitleView;
    public ImageView closeButton;
    public View contentView;


    public PayPopupWindow2(Context context, final PayCallback callback) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(
                R.layout.app_order_noti_popwindow, null);

        closeButton = (ImageView) contentView.findViewById(R.id.pay_title_close);
        subtitleView = (TextView) contentView.findViewById(R.id.pay_subTitle_txt);
        setContentView(contentView);

        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);

        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);

        setAnimationStyle(R.style.AnimBottom);

        setBackgroundDrawable(null);
        // Turning clipping off lets the window extend past the screen bounds.
        setClippingEnabled(false);
        createDialog();

        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                callback.onFinishPayCallBack(getResult(PayPopupWindow2.this));
                // Close window
                dismiss();
            }
        });

        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the back key closes the popup; other keys pass through unhandled.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    callback.onFinishPayCallBack(getResult(PayPopupWindow2.this));
                    // Close Window
                    dismiss();
                }
                return false;
            }
        });

    }

    public static JsonResult getResult(PayPopupWindow2 window) {
        return window.buildResult();
    }

    @NonNull
    public final LoadingDialog createDialog() {
        return new LoadingDialog(context);
    }


    /**
     * The context given to the constructor must be an Activity, since its decor view anchors the
     * popup. Calling show while already showing does nothing.
     */
    public void show() {
        if (!isShowing())
            showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }


    public interface PayCallback {
        void onFinishPayCallBack(JsonResult result);
    }

    public void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
    }

    /**
     * Builds a fresh result on each call with status "2". If put throws, the error is printed and
     * the result is still returned.
     */
    public final JsonResult buildResult() {
        JsonResult result = new JsonResult();
        try {
            result.put("status", "2");
        } catch (JsonException e) {
            e.printStackTrace();
        }
        return result;
    }
}
