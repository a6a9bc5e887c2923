/*
 * Title bar with back, cancel, done and close controls, inflated from a layout and wired in the
 * constructor to forward each tap to one OnTitleClickListener. Back and cancel use single-click
 * listeners. Done reacts on touch-down and reports whether the event's device id equals 34. Close
 * is forwarded only when the listener also implements OnTiltleClick2Listener. onThemeChanged
 * recolours the bar from a supplied Theme, but this class does not subscribe itself to theme
 * changes. showClose toggles the close icon and resizes the title's side margins to match.
 */
package net.fennora.sytaren.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.Config;

public class CommonTitleView extends RelativeLayout implements OnThemeChangedListener {

    private ImageView backIcon, cancelIcon, closeIcon;
    private RelativeLayout cancelContainer;
    private TextView titleText;
    private TextView doneText;
    private OnTitleClickListener titleListener;
    private View lineView;
    private RelativeLayout background;
    private View divider;
    /**
     * Constructor context, used to resolve title string resources.
     */
    private Context context;

    public CommonTitleView(Context context) {
        this(context, null);
    }

    public CommonTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;
        initViews();
        bindListeners();
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.view_common_title, this);
        LinearLayout llBack = (LinearLayout) view.findViewById(R.id.ll_back);
        backIcon = (ImageView) view.findViewById(R.id.iv_back);
        cancelContainer = (RelativeLayout) view.findViewById(R.id.ll_cancle);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        cancelIcon = (ImageView) view.findViewById(R.id.iv_cancle);
        doneText = (TextView) view.findViewById(R.id.tv_done);
        background = (RelativeLayout) view.findViewById(R.id.rl_bg);
        closeIcon = (ImageView) view.findViewById(R.id.iv_close);
        // Divider and line are looked up separately and may be absent from the layout, hence the
        // null checks in onThemeChanged and setLineVisibility.
        divider = findViewById(R.id.v_divider);
        lineView = findViewById(R.id.view_line);
    }

    private void bindListeners() {

        backIcon.setOnClickListener(new BackClickListener());
        cancelContainer.setOnClickListener(new CancleClickListener());
        // Fires once per touch, when the finger goes down (a view that takes no clicks gets no
        // later events of the touch); returning false leaves the event for other handling.
        doneText.setOnTouchListener((v, event) -> {
            if (null != event && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                boolean isCx = event.getDeviceId() == 34;
                if (titleListener != null) {
                    titleListener.onClickTitleDone(isCx);
                }
            }
            return false;
        });
        closeIcon.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // When the listener implements only the base interface, close taps are ignored.
                if (titleListener != null && titleListener instanceof OnTiltleClick2Listener) {
                    ((OnTiltleClick2Listener) titleListener).onClickClose();
                }
            }
        });

    }

    @Override
    public void onThemeChanged(Theme theme) {
        backIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_title_ic_back));
        titleText.setTextColor(theme.color(R.color.P_Text_main));
        background.setBackgroundColor(theme.color(R.color.P_Main_bg));
        // 去除title分割线
        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Deprecated
    public void setIvBackBackground(int res) {
    }

    public void setLineVisibility(int vis) {
        if (lineView != null) lineView.setVisibility(vis);
    }

    public void setIvCancleBackground(int res) {
        cancelIcon.setBackgroundResource(res);
    }

    public void setCancelVisible(boolean isVisible) {
        // This overload hides the whole cancel container with GONE, freeing its space. The
        // no-argument pair below only switches the icon between VISIBLE and INVISIBLE, so its
        // space stays reserved.
        int res = isVisible ? View.VISIBLE : View.GONE;
        cancelContainer.setVisibility(res);
    }

    public void setCancelVisible() {
        cancelIcon.setVisibility(View.VISIBLE);
    }

    public void setCancelInVisible() {
        cancelIcon.setVisibility(View.INVISIBLE);
    }

    public void setTvDoneVisible() {
        doneText.setVisibility(View.VISIBLE);
    }

    public void setTvDoneInvisible() {
        doneText.setVisibility(View.INVISIBLE);
    }

    public void setTvDoneText(int res) {
        doneText.setText(res);
    }

    @Deprecated
    public void setTitleStyle(int nameRes, int left, int top) {
        titleText.setText(context.getResources().getText(nameRes));
    }

    public void setTitleStyle(int nameRes) {
        titleText.setText(context.getResources().getText(nameRes));
    }

    public void setTitleText(int nameRes) {
        titleText.setText(context.getResources().getText(nameRes));
    }

    public void setTitleText(String name) {
        titleText.setText(name);
    }

    @Deprecated
    public void setBackVisible(boolean isVisible) {
    }

    private class BackClickListener extends OnSingleClickListener {

        @Override
        public void onSingleClick(View v) {
            if (titleListener != null) {
                titleListener.onClickTitleBack();
            }
        }
    }

    private class CancleClickListener extends OnSingleClickListener {

        @Override
        public void onSingleClick(View v) {
            if (titleListener != null) {
                titleListener.onClickTitleCancel();
            }
        }
    }

    public interface OnTitleClickListener {
        void onClickTitleBack();

        void onClickTitleCancel();

        void onClickTitleDone(boolean isComeFromCX);
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        this.titleListener = listener;
    }

    public void showClose(boolean show) {
        // INVISIBLE keeps the icon's space, so neighbouring views do not shift.
        closeIcon.setVisibility(show ? VISIBLE : INVISIBLE);
        // On these configurations the title margins stay as the layout sets them.
        if (Config.isMotoOrEasyRide()){
            return;
        }

        RelativeLayout.LayoutParams params= (LayoutParams) titleText.getLayoutParams();
        DisplayMetrics metrics;
        float margin;
        // While the close icon shows, both margins widen to 100dp; when it is hidden they drop to
        // 50dp. The left and right values are always equal, e.g. 200px versus 100px at density 2.
        if (show){
            metrics = getResources().getDisplayMetrics();
            margin = 100;
        }else{
            metrics = getResources().getDisplayMetrics();
            margin = 50;
        }
        params.leftMargin=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin, metrics);
        params.rightMargin=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin, getResources().getDisplayMetrics());
        titleText.setLayoutParams(params);
    }


    /**
     * Extended listener; only implementations of it receive close taps.
     */
    public interface OnTiltleClick2Listener extends OnTitleClickListener {
        void onClickClose();
    }

}
