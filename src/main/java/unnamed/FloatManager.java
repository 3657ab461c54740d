package unnamed;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.HashMap;

/**
 * 按标签管理的系统悬浮窗：可拖动，松手后按 moveType 贴边；desktopShow 为 false 时应用退到后台即隐藏
 */
public class FloatManager {
    private static final HashMap<String, FloatWindow> windows = new HashMap<String, FloatWindow>();

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static FloatWindow get(String tag) {
        return windows.get(tag);
    }

    public static void destroy(String tag) {
        FloatWindow window = windows.remove(tag);
        if (window != null) {
            window.release();
        }
    }

    public static class Builder {
        final Context context;
        View view;
        int width = WindowManager.LayoutParams.WRAP_CONTENT;
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        int x;
        int y;
        boolean draggable = true;
        boolean desktopShow;
        // 1 不动, 2 可拖动不贴边, 3 松手贴左右边
        int moveType = 2;
        int marginLeft;
        int marginRight;
        long duration = 300;
        TimeInterpolator interpolator;
        ResultListener permissionListener;
        FloatCallback stateListener;
        String tag = "default_float_window";
        // 过滤：filterShow 为 true 时只在这些界面显示，为 false 时在这些界面隐藏
        boolean filterShow;
        java.util.List<Class<?>> filterActivities;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setX(int x) {
            this.x = x;
            return this;
        }

        public Builder setY(int y) {
            this.y = y;
            return this;
        }

        public Builder setDraggable(boolean draggable) {
            this.draggable = draggable;
            return this;
        }

        public Builder setFilter(boolean show, Class<?>... activities) {
            this.filterShow = show;
            this.filterActivities = java.util.Arrays.asList(activities);
            return this;
        }

        public Builder setDesktopShow(boolean desktopShow) {
            this.desktopShow = desktopShow;
            return this;
        }

        public Builder setMoveType(int moveType, int marginLeft, int marginRight) {
            this.moveType = moveType;
            this.marginLeft = marginLeft;
            this.marginRight = marginRight;
            return this;
        }

        public Builder setMoveStyle(long duration, TimeInterpolator interpolator) {
            this.duration = duration;
            this.interpolator = interpolator;
            return this;
        }

        public Builder setPermissionListener(ResultListener listener) {
            this.permissionListener = listener;
            return this;
        }

        public Builder setResultListener(ResultListener listener) {
            return setPermissionListener(listener);
        }

        public Builder setViewStateListener(FloatCallback listener) {
            this.stateListener = listener;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public FloatWindow build() {
            FloatWindow window = new FloatWindow(this);
            windows.put(tag, window);
            window.show();
            return window;
        }
    }

    public static class FloatWindow extends ListItemBase implements Application.ActivityLifecycleCallbacks {
        final Builder b;
        final WindowManager wm;
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        boolean added;
        boolean showing;
        int started;

        FloatWindow(Builder builder) {
            this.b = builder;
            wm = (WindowManager) builder.context.getSystemService(Context.WINDOW_SERVICE);
            lp.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
            lp.format = PixelFormat.RGBA_8888;
            lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            lp.gravity = Gravity.START | Gravity.TOP;
            lp.width = builder.width;
            lp.height = builder.height;
            lp.x = builder.x;
            lp.y = builder.y;
            if (builder.draggable && builder.moveType > 1) {
                builder.view.setOnTouchListener(new DragListener());
            }
            if (!builder.desktopShow || builder.filterActivities != null) {
                ((Application) builder.context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
            }
            if (!builder.desktopShow) {
                started = 1;
            }
        }

        public boolean isShowing() {
            return showing;
        }

        public void show() {
            if (!added) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(b.context)) {
                    if (b.permissionListener != null) {
                        b.permissionListener.onFail();
                    }
                    return;
                }
                wm.addView(b.view, lp);
                added = true;
                if (b.permissionListener != null) {
                    b.permissionListener.onSuccess();
                }
            }
            b.view.setVisibility(View.VISIBLE);
            showing = true;
            if (b.stateListener != null) {
                b.stateListener.onShow();
            }
        }

        public void hide() {
            if (added) {
                b.view.setVisibility(View.INVISIBLE);
            }
            showing = false;
            if (b.stateListener != null) {
                b.stateListener.onHide();
            }
        }

        @Override
        public void refresh() {
            if (added) {
                wm.updateViewLayout(b.view, lp);
            }
        }

        @Override
        public boolean isVisible() {
            return showing;
        }

        @Override
        public View getItemView() {
            return b.view;
        }

        @Override
        public void release() {
            if (added) {
                wm.removeView(b.view);
                added = false;
            }
            showing = false;
            if (!b.desktopShow || b.filterActivities != null) {
                ((Application) b.context.getApplicationContext()).unregisterActivityLifecycleCallbacks(this);
            }
            if (b.stateListener != null) {
                b.stateListener.onDismiss();
            }
        }

        void moveTo(int x, int y) {
            lp.x = x;
            lp.y = y;
            refresh();
            if (b.stateListener != null) {
                b.stateListener.onPositionUpdate(x, y);
            }
        }

        // 贴到较近的一边
        void stickToEdge() {
            int screen = b.context.getResources().getDisplayMetrics().widthPixels;
            int w = b.view.getWidth();
            int target = lp.x + w / 2 < screen / 2 ? b.marginLeft : screen - w - b.marginRight;
            ValueAnimator anim = ValueAnimator.ofInt(lp.x, target).setDuration(b.duration);
            if (b.interpolator != null) {
                anim.setInterpolator(b.interpolator);
            }
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    moveTo((Integer) animation.getAnimatedValue(), lp.y);
                }
            });
            if (b.stateListener != null) {
                b.stateListener.onMoveAnimStart();
                anim.addListener(new android.animation.AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(android.animation.Animator animation) {
                        b.stateListener.onMoveAnimEnd();
                    }
                });
            }
            anim.start();
        }

        class DragListener implements View.OnTouchListener {
            float downX, downY;
            int startX, startY;
            boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = e.getRawX();
                        downY = e.getRawY();
                        startX = lp.x;
                        startY = lp.y;
                        moved = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = e.getRawX() - downX;
                        float dy = e.getRawY() - downY;
                        if (Math.abs(dx) > 8 || Math.abs(dy) > 8) {
                            moved = true;
                        }
                        if (moved && b.moveType > 1) {
                            moveTo(startX + (int) dx, startY + (int) dy);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (moved && b.moveType == 3) {
                            stickToEdge();
                        }
                        break;
                }
                // 拖动时吞掉事件，点按交给视图自己的点击
                return moved;
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (!b.desktopShow && started++ == 0 && added) {
                show();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (!b.desktopShow && started > 0 && --started == 0 && showing) {
                hide();
                if (b.stateListener != null) {
                    b.stateListener.onBackToDesktop();
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (b.filterActivities != null && added) {
                if (b.filterActivities.contains(activity.getClass()) == b.filterShow) {
                    show();
                } else {
                    hide();
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
