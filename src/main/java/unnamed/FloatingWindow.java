/*
 * Shows a draggable overlay view managed through WindowManager, with a close button whose clicks
 * go to an optional ClickListener. setParams must supply the WindowManager.LayoutParams before any
 * drag, because updatePosition writes to them. On a down event the view records where the finger
 * sits inside it. On each move event it turns the raw screen position into new x and y params and
 * pushes them to the window manager.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.lang.reflect.Field;

import net.brivora.screenrecorder.R;

public class FloatingWindow extends FrameLayout implements View.OnClickListener,View.OnLongClickListener{
    public  View floatingView;
    public WindowManager windowManager;
    public float rawX, rawY; //悬浮窗当前位置的坐标值
    public float offsetX, offsetY;
    public WindowManager.LayoutParams layoutParams;
    public ClickListener listener;
    public ImageView closeButton;
    /**
     * These are static, so every instance shares them. Each initView overwrites them with the
     * inner layout's declared width and height, which may be the MATCH_PARENT or WRAP_CONTENT
     * constants rather than pixels.
     */
    public  static  int floatingWidth=0;
    public  static int floatingHeight =0;
    public  static  int statusBarHeight = 0;
    public interface ClickListener{
        void onFloatClick(View view);
    }

    public FloatingWindow(Context context) {
        super(context);
        initView(context);
    }
    private int getStatusBarHeight() {
        // Zero also means not yet resolved. If the lookup fails, the value stays zero, so the
        // reflective lookup runs again on the next call and the caller subtracts nothing
        // meanwhile.
        if(statusBarHeight == 0){
            try {
                // The height comes from the platform's internal dimen resource id, read by
                // reflection, and is then converted to pixels through the app's resources.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(obj);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return statusBarHeight;
    }
    public final void initView(Context context) {
        windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_floating_window, this);
        closeButton = findViewById(R.id.iv_colse_screen);
        floatingView = findViewById(R.id.layout_floating_window);
        ViewGroup.LayoutParams frameLayout= floatingView.getLayoutParams();
        floatingWidth =frameLayout.width;
        floatingHeight =frameLayout.height;
        closeButton.setOnClickListener(this);
        closeButton.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if(listener != null){
            listener.onFloatClick(v);
        }
        v.getId();
    }
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                //开始拖拽
                //获取该悬浮窗的横纵坐标
                offsetX = ev.getX();
                // The offsets are relative to this view. Placing the window at the raw position
                // minus the offset keeps the same point of the view under the finger.
                offsetY = ev.getY();
                //获取该悬浮窗相对于整个屏幕左上角的横纵坐标
                rawX = ev.getRawX();
                rawY = ev.getRawY() - getStatusBarHeight();
                rawX = ev.getRawX();
                rawY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                rawX = ev.getRawX();
                // Example: a status bar of 60, a raw touch at (300, 500) and a down offset of (20,
                // 30) give params x = 280 and y = 410 in updatePosition.
                rawY = ev.getRawY() - getStatusBarHeight();
                updatePosition();
                break;
            case MotionEvent.ACTION_UP:

                break;
        }
        // The method defers to the superclass result instead of intercepting, so child views such
        // as the close button still receive the touch and its clicks.
        return super.onInterceptTouchEvent(ev);
    }


    public void setItemClickListener(ClickListener clickListener){
        this.listener = clickListener;
    }

    public void setParams(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    /**
     * 更新悬浮窗的位置
     */
    public final void updatePosition(){
        layoutParams.x = (int) (rawX - offsetX);
        layoutParams.y = (int) (rawY - offsetY);
        windowManager.updateViewLayout(this,layoutParams);
    }

    @Override
    public boolean onLongClick(View v) {

        // Returning false leaves the long press unconsumed.
        return false;
    }
}
