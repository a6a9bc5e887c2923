/*
 * Hosts a draggable 60dp image button that opens a full lock screen when tapped, and runs that
 * lock screen's clock, dimming and reset. Making this layout VISIBLE posts a call that places the
 * button from a saved rectangle or a right-edge default. Any other visibility hides the button and
 * detaches and resets the lock screen. The lock screen is inflated once, themed, kept in
 * lockLayout and reused. Its unlock callback cancels the host activity's pending dimming, and each
 * touch-down on it restarts that timer.
 */
package net.fennora.sytaren.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.KeyboardStatus;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;
import net.fennora.sytaren.utils.TranslucentStatusUtil;

public class NiLockFloatLayout extends RelativeLayout {
    public static final int DEFAULT_STATE = 0;
    /**
     * Created and added as this layout's child in the constructor; its click listener is the only
     * path in this class that opens the lock screen.
     */
    private final NiLockFloatView floatView;
    /**
     * Inflated lazily by getLockView and then reused, so it stays null until showLockView,
     * resetLockView, setVisibility or isShowingLockView first asks for it.
     */
    private LockLayout lockLayout;

    @Override
    public void setVisibility(int visibility) {
        // A VISIBLE layout has the button re-placed on a later frame, once the layout pass has
        // given it and this parent their sizes. Other values hide the button and call
        // resetLockView, which inflates the lock view if it does not yet exist.
        super.setVisibility(visibility);
        L.d("NiLockFloatLayout", " Lock.getVisibility : " + floatView.getVisibility());
        if (visibility == VISIBLE) {
            floatView.restorePositionLater();
        } else {
            if (floatView.getVisibility() == VISIBLE) {
                floatView.setVisibility(INVISIBLE);
            }

            resetLockView();
        }
    }

    public NiLockFloatLayout(Context context) {
        this(context, null);
    }

    public NiLockFloatLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NiLockFloatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        floatView = new NiLockFloatView(context);
        floatView.setImageResource(R.drawable.ic_ni_float_button);
        // The button starts INVISIBLE, and restorePosition leaves it INVISIBLE after placing it.
        floatView.setVisibility(INVISIBLE);
        // 60dp is converted to pixels for the current density, so a density of 3.0 gives a 180 by
        // 180 px button.
        LayoutParams params = new LayoutParams(
                (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        60,
                        getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        60,
                        getResources().getDisplayMetrics()));
        addView(floatView, params);
        // onTouchEvent reaches this listener through performClick only when a gesture ends without
        // becoming a drag.
        floatView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                showLockView();
            }
        });
    }

    /**
     * Switches the status bar text to light and hides the soft keyboard before attaching the lock
     * view. Any earlier parent is detached first because a view can have only one parent. The
     * method then starts the minute clock and schedules screen dimming.
     */
    public void showLockView() {
        TranslucentStatusUtil.setTextDark(getContext(), false);
        KeyboardStatus.hideKeyboard(getContext());
        LockLayout loc = getLockView();
        if (loc.getParent() instanceof ViewGroup) {
            ((ViewGroup) loc.getParent()).removeView(lockLayout);
        }
        addView(loc);
        // These lookups search this layout, which now holds the lock view, so they find the clock
        // and date texts that the lock view has just brought in.
        TextView timeTv = findViewById(R.id.tv_time);
        TextView dateTv = findViewById(R.id.tv_date);
        Calendar mCalendar = Calendar.getInstance();
        // 24-hour hour:minute in the device's default locale.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // The runnable runs once right away, and each run then reposts itself on timeTv for the
        // next minute boundary.
        new Runnable() {
            @Override
            public void run() {
                mCalendar.setTimeInMillis(System.currentTimeMillis());
                String time = format.format(mCalendar.getTime());
                timeTv.setText(time);
                // Calendar.MONTH is zero-based, hence the +1; a date of March 5 gives month 3 and
                // day 5 in this pattern.
                String date = String.format("%s月%s日", mCalendar.get(Calendar.MONTH) + 1, mCalendar.get(Calendar.DATE));
                // This stays empty only when DAY_OF_WEEK matches no case, and then the date is
                // shown without a day label.
                String week = "";
                switch (mCalendar.get(Calendar.DAY_OF_WEEK)) {
                    case Calendar.SUNDAY:
                        week = "星期天";
                        break;
                    case Calendar.MONDAY:
                        week = "星期一";
                        break;
                    case Calendar.TUESDAY:
                        week = "星期二";
                        break;
                    case Calendar.WEDNESDAY:
                        week = "星期三";
                        break;
                    case Calendar.THURSDAY:
                        week = "星期四";
                        break;
                    case Calendar.FRIDAY:
                        week = "星期五";
                        break;
                    case Calendar.SATURDAY:
                        week = "星期六";
                        break;
                }
                if (week.length() > 0) {
                    dateTv.setText(String.format("%s %s", date, week));
                } else {
                    dateTv.setText(date);
                }
                // The delay runs to the next whole minute: at 12:34:45.300 it is 60000 - (45000 +
                // 300) = 14700 ms, so the text changes as the minute turns.
                long delay = 60000 - (mCalendar.get(Calendar.SECOND) * 1000
                        + mCalendar.get(Calendar.MILLISECOND));
                timeTv.postDelayed(this, delay);
            }
        }.run();
        scheduleLightScreenDark();
    }

    /**
     * Returns true only while the lock view is attached to a window. It inflates the lock view if
     * needed, and any exception counts as not showing.
     */
    public boolean isShowingLockView() {
        try {
            return getLockView().isAttachedToWindow();
        } catch (Exception e) {
            L.d("NiLockFloatLayout", "e");
            return false;
        }
    }

    /**
     * Inflating with this as the parent gives the correct layout params, but attachToRoot false
     * leaves the view detached until showLockView adds it. The listener and the theme colours are
     * set only on that first inflation.
     */
    private LockLayout getLockView() {
        if (lockLayout == null) {
            lockLayout = (LockLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.activity_screen_lock_layout, this, false);
            lockLayout.setLockListener(new LockLayout.OnLockListener() {
                @Override
                public void onLocked() {
                }

                @Override
                public void onUnLock() {
                    // The pending dimming is cancelled before the lock view is detached and reset,
                    // and only when the host is a BaseActivity.
                    if (getContext() instanceof BaseActivity) {
                        BaseActivity base = (BaseActivity) getContext();
                        base.cancelLightScreenDarkLater();
                    }
                    resetLockView();
                }

                @Override
                public void onDown() {
                    // Every touch-down on the lock screen pushes dimming back through the host
                    // activity.
                    scheduleLightScreenDark();
                }
            });

            TextView time = lockLayout.findViewById(R.id.tv_time);
            TextView date = lockLayout.findViewById(R.id.tv_date);
            TextView tv_unlock = lockLayout.findViewById(R.id.tv_unlock);
            View root = lockLayout.findViewById(R.id.cl_root);

            // Colours are read from the phone theme once, at inflation time.
            Theme theme = ThemeManager.get().getPhoneTheme();
            root.setBackgroundColor(theme.color(R.color.C_Lock_Bg));
            time.setTextColor(theme.color(R.color.C_Button_Text));
            date.setTextColor(theme.color(R.color.C_Button_Text));
            tv_unlock.setTextColor(theme.color(R.color.C_Button_Text));
        }
        return lockLayout;
    }

    private void resetLockView() {
        // Restores the status bar text colour from Config, undoing the light text that
        // showLockView set. The removal below is skipped when the lock view has no parent.
        TranslucentStatusUtil.setTextDark(getContext(), Config.get().isStatusColorDark());
        LockLayout lockLayout = getLockView();
        if (lockLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) lockLayout.getParent()).removeView(lockLayout);
        }
        lockLayout.reset();
    }

    private void scheduleLightScreenDark() {
        // Has an effect only when the context is a BaseActivity; any other context does nothing.
        if (getContext() instanceof BaseActivity) {
            BaseActivity base = (BaseActivity) getContext();
            base.lightScreenDarkLater();
        }
    }

    /**
     * Re-arms dimming only while the lock screen is attached. It tests lockLayout directly, so it
     * never triggers inflation.
     */
    public void Resume() {
        L.d("NiLockFloatLayout", "Resume");
        if (lockLayout != null && lockLayout.isAttachedToWindow()) {
            scheduleLightScreenDark();
        }
    }

    /**
     * Once restorePosition has run, this image view ignores layout() from its parent and moves
     * only through _layout. The parent's later layout passes therefore cannot move it back to the
     * top-left corner.
     */
    private static class NiLockFloatView extends AppCompatImageView {

        /**
         * Raw screen coordinates of the last processed touch point, reset after each drag step, so
         * every move applies only the offset since the previous event.
         */
        private int touchDownX, touchDownY;
        private boolean dragging = false;
        /**
         * Filled in by onSizeChanged; parent sizes stay 0 until the button has been sized while
         * inside a parent, which blocks restorePosition and touch handling.
         */
        private int parentWidth, parentHeight, viewWidth, viewHeight;
        /**
         * Set to true by restorePosition; nothing in this class sets it back to false.
         */
        private boolean layoutDefaultComplete = false;

        public NiLockFloatView(Context context) {
            this(context, null);
        }

        public NiLockFloatView(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public NiLockFloatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        public void layout(int l, int t, int r, int b) {
            // After the latch is set, every layout request from the parent is dropped, so the
            // current position is kept.
            if (layoutDefaultComplete) {
                L.v("NiLockFloatLayout", String.format("layout() skip because layoutDefaultComplete l:%s,t:%s,r:%s,b:%s", l, t, r, b));
                return;
            }
            super.layout(l, t, r, b);
        }

        /**
         * Uses the saved "left,top,right,bottom" string when it splits into exactly four parts
         * that form a non-empty rectangle. Otherwise the button goes against the right edge a
         * third of the way down. With a 1080x1920 parent and a 180 px view that gives
         * 900,640,1080,820.
         */
        private void restorePosition() {
            // Returns without setting the latch, so a later call can still place the button once
            // the parent height is known.
            if (parentHeight <= 0) return;
            int safe = parentHeight / 3;
            Rect default_r = null;
            String string = SpUtil.getString(getContext(), "KEY_LAYOUT_POSITION", "");
            if (string.length() > 0) {
                String[] strings = string.split(",");
                if (strings.length == 4) {
                    Rect rect = new Rect();
                    rect.left = Integer.parseInt(strings[0]);
                    rect.top = Integer.parseInt(strings[1]);
                    rect.right = Integer.parseInt(strings[2]);
                    rect.bottom = Integer.parseInt(strings[3]);
                    default_r = rect;
                }
            }
            // Rect.isEmpty is true when the width or height is zero or negative, and such a
            // rectangle falls back to the default position.
            if (default_r != null && !default_r.isEmpty()) {
                _layout(default_r.left, default_r.top, default_r.right, default_r.bottom);
            } else {
                int left = parentWidth - viewWidth;
                int right = left + viewWidth;
                int top = safe;
                int bottom = top + viewHeight;
                _layout(left, top, right, bottom);
            }
            layoutDefaultComplete = true;
            setVisibility(INVISIBLE);
        }


        /**
         * Calls the superclass directly so the latch in the overridden layout() does not block the
         * move.
         */
        public void _layout(int l, int t, int r, int b) {
            super.layout(l, t, r, b);
        }

        void restorePositionLater() {
            // Posting defers the placement until after the current message, which lets a pending
            // layout pass size the view first.
            post(this::restorePosition);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // The parent size is cached only when this view's own size changes, so a parent that
            // resizes while the button keeps its size is not picked up here.
            super.onSizeChanged(w, h, oldw, oldh);
            viewWidth = w;
            viewHeight = h;
            ViewParent parent = getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup parent2 = (ViewGroup) parent;
                parentWidth = parent2.getWidth();
                parentHeight = parent2.getHeight();
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Every event is consumed, but nothing happens until both parent sizes are known.
            if (parentWidth <= 0 || parentHeight <= 0) return true;
            int touchMoveX = (int) event.getRawX();
            int touchMoveY = (int) event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = touchMoveX;
                    touchDownY = touchMoveY;
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int xOffset = touchMoveX - touchDownX;
                    int yOffset = touchMoveY - touchDownY;
                    // Once dragging, the view moves by the offset and each edge is then clamped
                    // inside the parent while width and height are kept. With a 1080 px parent and
                    // a 180 px view, a left of 950 becomes 900 and right becomes 1080.
                    if (dragging) {

                        int left = getLeft() + xOffset, top = getTop() + yOffset,
                                right = getRight() + xOffset, bottom = getBottom() + yOffset;
                        if (left < 0) {
                            left = 0;
                            right = left + viewWidth;
                        } else {
                            if (left > parentWidth - viewWidth) {
                                left = parentWidth - viewWidth;
                                right = left + viewWidth;
                            }
                        }
                        if (top < 0) {
                            top = 0;
                            bottom = top + viewHeight;
                        } else {
                            if (top > parentHeight - viewHeight) {
                                top = parentHeight - viewHeight;
                                bottom = top + viewHeight;
                            }
                        }
                        if (right < viewWidth) {
                            right = viewWidth;
                            left = 0;
                        } else {
                            if (right > parentWidth) {
                                right = parentWidth;
                                left = parentWidth - viewWidth;
                            }
                        }

                        if (bottom < viewHeight) {
                            bottom = viewHeight;
                            top = 0;
                        } else {
                            if (bottom > parentHeight) {
                                bottom = parentHeight;
                                top = parentHeight - viewHeight;
                            }
                        }
                        _layout(left, top, right, bottom);
                        touchDownX = touchMoveX;
                        touchDownY = touchMoveY;
                    } else {
                        // A drag starts only after a 10 px move on either axis. That first move is
                        // not applied, so small jitter still ends as a tap.
                        if (Math.abs(xOffset) >= 10 || Math.abs(yOffset) >= 10) {
                            dragging = true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Snaps to whichever side gap is smaller and keeps the vertical position. With
                    // parent 1080, l=300 and r=480, the right gap is 600, which is larger than
                    // 300, so the button snaps to 0..180.
                    if (dragging) {
                        int l = getLeft(), t = getTop(), r = getRight(), b = getBottom();
                        int left = 0, top = t, right = viewWidth, bottom = b;
                        if (l > parentWidth - r) {
                            left = parentWidth - viewWidth;
                            right = parentWidth;
                        } else {
                            left = 0;
                            right = viewWidth;
                        }
                        _layout(left, top, right, bottom);
                        // Saved in the same comma-separated order that restorePosition parses.
                        SpUtil.put(getContext(), "KEY_LAYOUT_POSITION", String.format("%s,%s,%s,%s", left, top, right, bottom));
                    } else {
                        performClick();
                    }
                    break;

            }
            return true;
        }

        @Override
        public boolean performClick() {
            return super.performClick();
        }
    }

}
