/*
 * Title bar with a back icon, a title and an optional right icon, configured from XML attributes
 * and recoloured on theme changes. The constructor reads the title, gravity and right icon, then
 * recycles the TypedArray. It then looks up the child views before applying each value, since the
 * setters dereference the views found in findViews. One shared click listener routes by view id to
 * an OnActionListener, whose default goes back on the top activity. The view subscribes to
 * ThemeManager in the constructor and unsubscribes on detach.
 */
package net.fennora.sytaren.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.fennora.sytaren.ActivityStackManager;
import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;

public class CommonTittleStyle1View extends RelativeLayout implements OnThemeChangedListener {

    /**
     * Starts with the default listener, so back works with no setup. Setting null makes both icons
     * inert, because clicks are null-checked.
     */
    private OnActionListener actionListener = new OnActionListener();
    private ViewGroup rootLayout;
    private ImageView backIcon;
    private ImageView rightIcon;
    private TextView titleView;

    private OnSingleClickListener clickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            int viewId = v.getId();
            if (R.id.iv_back == viewId) {
                if (actionListener != null) {
                    actionListener.onClickBack();
                }
            } else if (R.id.iv_right == viewId) {
                if (actionListener != null) {
                    actionListener.onClickRight();
                }
            }
        }
    };

    public CommonTittleStyle1View(Context context) {
        this(context, null);
    }

    public CommonTittleStyle1View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTittleStyle1View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_common_tittle_style1, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonTittleStyle1View);
        String tittle = typedArray.getString(R.styleable.CommonTittleStyle1View_style1_tittle);
        // Gravity values other than the two constants fall through setTittleGravity, leaving the
        // layout's gravity.
        int gravity = typedArray.getInt(R.styleable.CommonTittleStyle1View_style1_gravity, GRAVITY_LEFT);
        // 0 means the attribute is absent; setRightIcon then keeps the layout's drawable.
        int rightIconId = typedArray.getResourceId(R.styleable.CommonTittleStyle1View_style1_drawable_right, 0);
        typedArray.recycle();
        findViews();
        setTittleText(tittle);
        setTittleGravity(gravity);
        setRightIcon(rightIconId);
        bindListeners();
    }

    private void bindListeners() {
        backIcon.setOnClickListener(clickListener);
        rightIcon.setOnClickListener(clickListener);
        // The subscription starts at construction rather than on attach, and ends in
        // onDetachedFromWindow.
        ThemeManager.get().addThemeChangeListener(this, getContext());
    }

    private void setRightIcon(int rightIconId) {
        if (rightIconId != 0) {
            rightIcon.setImageResource(rightIconId);
        }
    }

    private void findViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        backIcon = (ImageView) findViewById(R.id.iv_back);
        rightIcon = (ImageView) findViewById(R.id.iv_right);
        rootLayout = (ViewGroup) findViewById(R.id.rl_root);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ThemeManager.get().removeThemeChangeListener(this);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        rootLayout.setBackgroundColor(theme.color(R.color.C_Main_BG));
        backIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.common_back_selector));
    }

    public void setOnActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setTittleGravity(int gravityConst) {
        switch (gravityConst) {
            case GRAVITY_CENTER:
                titleView.setGravity(android.view.Gravity.CENTER);
                break;
            case GRAVITY_LEFT:
                titleView.setGravity(android.view.Gravity.START | android.view.Gravity.CENTER_VERTICAL);
                break;
            default:
        }
    }

    public void setTittleText(String tittle) {
        // Null or empty text is ignored, so the layout's own text stays.
        if (!TextUtils.isEmpty(tittle)) {
            titleView.setText(tittle);
        }
    }

    /**
     * These values are compared with the style1_gravity attribute, so they must equal the integers
     * that attribute supplies.
     */
    public static final int GRAVITY_LEFT = 0;
    public static final int GRAVITY_CENTER = 1;

    /**
     * Source-only retention: lint checks int arguments against these constants, and nothing
     * reaches runtime.
     */
    @IntDef({GRAVITY_LEFT, GRAVITY_CENTER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Gravity {
    }

    public static class OnActionListener {
        /**
         * Goes back only when the top activity is a BaseActivity; otherwise the tap is ignored.
         */
        public void onClickBack() {
            Activity act = ActivityStackManager.getInstance().getTopActivity();
            if (act instanceof BaseActivity) {
                act.onBackPressed();
            }
        }

        /**
         * Does nothing by default; a subclass overrides it to handle the right icon.
         */
        public void onClickRight() {
        }
    }
}
