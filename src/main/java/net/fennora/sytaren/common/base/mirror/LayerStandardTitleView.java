/*
 * Builds a configurable title bar with a back button, a title and two optional image action
 * buttons. XML attributes read in the constructor set the title, its size, each action's icon
 * resource and each action's initial visibility. The stored icon resource ids let onThemeChanged
 * reload both icons from a new theme, and setActionDrawable/setAction2Drawable update those ids.
 * Clicks go to listener fields read at click time. A back tap without a listener is routed through
 * LayerManager, and setTitleOpenDebugLayer can attach a four-tap gesture to the title.
 */
package net.fennora.sytaren.common.base.mirror;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.DimenUtil;

public class LayerStandardTitleView extends LayerTitleView {

    private OnTitleBackClickListener backClickListener;
    private OnTitleActionClickListener actionClickListener;
    private OnTitleActionClickListener action2ClickListener;

    /**
     * Icon resource ids, with 0 meaning none; kept so that a theme change reloads the same icons.
     */
    private int actionResId;
    private int action2ResId;

    private final ImageView backButton;
    private final ImageView actionButton;
    private final ImageView action2Button;
    private final TextView titleView;
    private final View dividerView;

    public LayerStandardTitleView(Context context) {
        this(context, null);
    }

    public LayerStandardTitleView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LayerStandardTitleView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layer_standard_title_view, this);

        // All attributes are read before recycle, because a TypedArray must not be used after it
        // is recycled.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LayerStandardTitleView);

        CharSequence title = array.getText(R.styleable.LayerStandardTitleView_titleName);
        // A size of 0 means none was given, and the constructor then leaves the layout's size.
        int titleSize = array.getInt(R.styleable.LayerStandardTitleView_ecTitleSize, 0);
        this.actionResId = array.getResourceId(R.styleable.LayerStandardTitleView_actionSrc, 0);
        // The first action is visible by default and the second is gone by default.
        int visibility = array.getInt(R.styleable.LayerStandardTitleView_actionVisibility, View.VISIBLE);
        this.action2ResId = array.getResourceId(R.styleable.LayerStandardTitleView_action2Src, 0);
        int visibility2 = array.getInt(R.styleable.LayerStandardTitleView_action2Visibility, View.GONE);
        array.recycle();

        this.backButton = (ImageView) findViewById(R.id.iv_back);
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.actionButton = (ImageView) findViewById(R.id.iv_action);
        this.action2Button = (ImageView) findViewById(R.id.iv_action2);
        this.dividerView = findViewById(R.id.v_divider);

        backButton.setOnClickListener(new OnSingleClickListener(200) {
            @Override
            public void onSingleClick(View v) {
                if (backClickListener == null) {
                    // With no back listener, an Activity context uses LayerManager's phone
                    // implementation and does nothing if that is null; any other context uses
                    // LayerManager's own pressMirrorBack.
                    if (context instanceof Activity) {
                        LayerManagerImpl impl = LayerManager.get().getPhoneImpl();
                        if (impl != null) {
                            impl.pressMirrorBack();
                        }
                    } else {
                        LayerManager.get().pressMirrorBack();
                    }
                } else {
                    backClickListener.onBackClick();
                }
            }
        });
        actionButton.setOnClickListener(new OnSingleClickListener(0) {
            @Override
            public void onSingleClick(View v) {
                if (actionClickListener != null) {
                    actionClickListener.onActionClick(actionButton);
                }
            }
        });
        action2Button.setOnClickListener(new OnSingleClickListener(0) {
            @Override
            public void onSingleClick(View v) {
                if (action2ClickListener != null) {
                    action2ClickListener.onActionClick(actionButton);
                }
            }
        });
        // Applied only after the views have been found, because these setters act on them.
        if (title != null) {
            setTitle(title.toString());
        }
        if (titleSize != 0) {
            setTitleSize(titleSize);
        }
        setActionVisibility(visibility);
        setAction2Visibility(visibility2);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        backButton.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_title_ic_back));
        // Padding is 8dp on the left and 10dp at top and bottom, with none on the right; the int
        // cast truncates dp2Pixel's result.
        int padding = (int) DimenUtil.dp2Pixel(getContext(), 8);
        int verticalPadding = (int) DimenUtil.dp2Pixel(getContext(), 10);
        backButton.setPadding(padding, verticalPadding, 0, verticalPadding);

        titleView.setTextColor(theme.color(R.color.c_t12));
        dividerView.setBackgroundColor(Color.TRANSPARENT);

        // Only ids above 0 are reloaded. When the theme gives no drawable for an id, the button
        // shows a transparent image instead of keeping the previous theme's icon.
        if (actionResId > 0) {
            Drawable drawable = theme.drawable(getContext(), actionResId);
            if (drawable == null) {
                actionButton.setImageResource(R.drawable.transparent);
            } else {
                actionButton.setImageDrawable(drawable);
            }
        }
        if (action2ResId > 0) {
            Drawable drawable = theme.drawable(getContext(), action2ResId);
            if (drawable == null) {
                action2Button.setImageResource(R.drawable.transparent);
            } else {
                action2Button.setImageDrawable(drawable);
            }
        }
    }

    /**
     * Reports the first action button only.
     */
    public int getActionVisibility(){
        return actionButton.getVisibility();
    }

    /**
     * Runs the same single-click handler as a tap, so the action listener receives actionButton.
     */
    public void performAction() {
        actionButton.performClick();
    }

    public void performAction2() {
        action2Button.performClick();
    }

    public void performBack() {
        backButton.performClick();
    }

    /**
     * The id is stored only when the current theme resolves it. An id without a drawable therefore
     * leaves both the icon and the id that later theme changes reload unchanged.
     */
    public void setAction2Drawable(int resId) {
        Drawable drawable = ThemeManager.get().getTheme(getContext()).drawable(getContext(), resId);
        if (drawable != null) {
            this.action2ResId = resId;
            action2Button.setImageDrawable(drawable);
        }
    }

    public void setAction2Visibility(int visibility) {
        setActionVisibility(action2Button, visibility);
    }

    public void setActionDrawable(int resId) {
        Drawable drawable = ThemeManager.get().getTheme(getContext()).drawable(getContext(), resId);
        if (drawable != null) {
            this.actionResId = resId;
            actionButton.setImageDrawable(drawable);
        }
    }

    public void setActionVisibility(int visibility) {
        setActionVisibility(actionButton, visibility);
    }

    /**
     * Public helper that sets the visibility of either action button, or of any other ImageView
     * passed in.
     */
    public void setActionVisibility(ImageView button, int visibility) {
        button.setVisibility(visibility);
    }

    /**
     * Disabling the button stops taps from reaching the back handler.
     */
    public void setBackEnabled(boolean enable) {
        backButton.setEnabled(enable);
    }

    public void setOnTitleAction2ClickListener(OnTitleActionClickListener listener) {
        this.action2ClickListener = listener;
    }

    public void setOnTitleActionClickListener(OnTitleActionClickListener listener) {
        this.actionClickListener = listener;
    }

    public void setOnTitleBackClickListener(OnTitleBackClickListener listener) {
        this.backClickListener = listener;
    }

    public void setTitle(int resId) {
        setTitle(getResources().getString(resId));
    }

    /**
     * Null or empty titles leave the current text in place.
     */
    public void setTitle(String title) {
        if (title != null && title.length() > 0) {
            this.titleView.setText(title);
        }
    }

    public void setTitleGravity(int gravity) {
        titleView.setGravity(gravity);
    }

    /**
     * Does nothing unless open is true and the context is an Activity. Passing false does not
     * remove a listener set by an earlier call.
     */
    public void setTitleOpenDebugLayer(boolean open) {
        if (open && getContext() instanceof Activity) {
            titleView.setOnClickListener(new OnClickListener() {
                // Sliding window of the last ten tap times, oldest first, starting as all zeros.
                long[] clickTimes = new long[10];
                @Override
                public void onClick(View v) {
                    // Shifts every time one slot left and puts the newest in index 9, so index 6
                    // holds the fourth most recent tap. Four taps within 3000 ms therefore open
                    // the debug fragment: taps at 100, 900, 1800 and 2900 ms give 2900 - 100 =
                    // 2800, which is at most 3000.
                    System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                    clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                    if (SystemClock.uptimeMillis() - clickTimes[6] <= 3000) {
                        // Clearing the window means the next trigger needs four fresh taps.
                        clickTimes = new long[10];
                        ActivityBridge.getImpl().addDebugFragment();
                    }
                }
            });
        }
    }

    /**
     * The size is in sp; 0 is ignored so the current size stays.
     */
    public void setTitleSize(int sp) {
        if (sp != 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
    }

    /**
     * Selected state starts marquee scrolling when the layout sets marquee ellipsizing on the
     * title.
     */
    public void startTitleMarquee() {
        this.titleView.setSelected(true);
    }
}
