/*
 * A map overlay for picking a point by clicking the map: it inflates its layout, keeps its child
 * views and turns each touch on them into a call on one OnActionListener. The back area, top input
 * row, action row, favorite row, voice icon and the location, traffic and zoom controls each have
 * a private adapter that forwards to that callback and does nothing while none is set. Callers
 * push state in through updateAddress, updateFavoriteAddress, onAddToMap, onTrafficEnabled and
 * onThemeChanged, and drive the centre marker with the up and down animations.
 */
package net.fennora.sytaren.navi.driver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.driver.bean.DriverData;
import net.fennora.sytaren.navi.driver.view.common.MapSingleLocationView;
import net.fennora.sytaren.navi.driver.view.common.MapTrafficView;
import net.fennora.sytaren.navi.driver.view.common.MapZoomControllerView;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.L;

public class ClickSelectDriverView extends FrameLayout implements OnThemeChangedListener {
    /**
     * May be null; every adapter checks it before calling, so touches made before
     * setActionListener are dropped.
     */
    private OnActionListener actionListener;

    private View backLayout;
    private ImageView backIcon;
    private TextView inputHint;
    private RelativeLayout searchLayout;
    private ImageView searchIcon;
    private ImageView voiceIcon;
    private MapSingleLocationView locationView;
    private MapTrafficView trafficView;
    private MapZoomControllerView zoomControllerView;
    private TextView addressText;
    private LinearLayout actionLayout;
    private RelativeLayout actionRow;
    private TextView actionText;
    private RelativeLayout favoriteLayout;
    private TextView favoriteText;
    private ImageView selectIcon;
    private RelativeLayout inputLayout;

    public ClickSelectDriverView(Context context) {
        super(context);
        initView(context);
    }

    public ClickSelectDriverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ClickSelectDriverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private OnSingleClickListener backClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            // Each adapter below follows this pattern: check the callback, then pass the event and
            // any payload through unchanged.
            if (actionListener != null) {
                actionListener.onBackClick();
            }
        }
    };

    private View.OnTouchListener inputTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            L.e("onTouch", "action: " + event.getAction());
            // Every event's action code is logged first; only ACTION_DOWN fires onTopInputClick
            // and returns true, so the input counts as clicked as soon as a finger lands, not on
            // release, and all other actions return false.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (actionListener != null) {
                    actionListener.onTopInputClick();
                }
                return true;
            }
            return false;
        }
    };

    private OnSingleClickListener actionClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (actionListener != null) {
                // Hands over the address text, trimmed, as the end point name.
                actionListener.onActionClick(addressText.getText().toString().trim());
            }
        }
    };

    private OnSingleClickListener favoriteClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (actionListener != null) {
                // Passes both the trimmed address and the trimmed favorite label, so the receiver
                // sees which favorite text was showing.
                actionListener.onFavoriteClick(addressText.getText().toString().trim(), favoriteText.getText().toString().trim());
            }
        }
    };

    private OnSingleClickListener voiceClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (actionListener != null) {
                actionListener.onVoiceClick();
            }
        }
    };

    private MapSingleLocationView.OnActionListener locationListener = new MapSingleLocationView.OnActionListener() {
        @Override
        public void onLocationClick() {
            if (actionListener != null) {
                actionListener.onLocationClick();
            }
        }
    };

    private MapTrafficView.OnActionListener trafficListener = new MapTrafficView.OnActionListener() {
        @Override
        public void onTrafficClick(boolean isTrafficEnabled) {
            // The enabled state arrives from the traffic control and is passed on as is; this view
            // keeps no copy.
            if (actionListener != null) {
                actionListener.onTrafficClick(isTrafficEnabled);
            }
        }
    };

    private MapZoomControllerView.OnActionListener zoomListener = new MapZoomControllerView.OnActionListener() {
        @Override
        public void onZoomInClick() {
            if (actionListener != null) {
                actionListener.onZoomInClick();
            }
        }

        @Override
        public void onZoomOutClick() {
            if (actionListener != null) {
                actionListener.onZoomOutClick();
            }
        }
    };

    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Both animations run on the centre select icon, and starting one replaces any animation still
     * set on it.
     */
    public void startUpAnimation(Animation startUpAnimation) {
        selectIcon.startAnimation(startUpAnimation);
    }

    public void startDownAnimation(Animation startDownAnimation) {
        selectIcon.startAnimation(startDownAnimation);
    }

    /**
     * strRes is a string resource id, not text; address and favorite label are set together so the
     * favorite row matches the address shown.
     */
    public void updateFavoriteAddress(String address, int strRes) {
        addressText.setText(address);
        favoriteText.setText(strRes);
    }

    public void updateAddress(String address) {
        addressText.setText(address);
    }

    public void onTrafficEnabled(boolean isTrafficEnable) {
        trafficView.setTrafficEnabled(isTrafficEnable);
    }

    /**
     * orderId picks the mode: -1 shows the favorite row with a go-here action and a destination
     * hint, 0 and 1 hide it and set home or company, and 8 hides it and sets an end point with the
     * destination hint. Any other id leaves all three views as they were.
     */
    public void onAddToMap(DriverData driverData) {
        switch (driverData.getOrderId()) {
            case -1:
                favoriteLayout.setVisibility(VISIBLE);
                actionText.setText(R.string.go_here);
                inputHint.setText(R.string.please_input_destination);
                break;
            case 0:
                favoriteLayout.setVisibility(GONE);
                actionText.setText(R.string.set_home);
                inputHint.setText(R.string.top_please_input_home);
                break;
            case 1:
                favoriteLayout.setVisibility(GONE);
                actionText.setText(R.string.set_company);
                inputHint.setText(R.string.top_please_input_company);
                break;
            case 8:
                favoriteLayout.setVisibility(GONE);
                actionText.setText(R.string.set_end_point);
                inputHint.setText(R.string.please_input_destination);
                break;
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // Every themed drawable and text color is fetched again from the new theme, and the three
        // map controls are told to restyle themselves.
        backLayout.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_follow_map_back));
        backIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ic_follow_map_back));
        searchLayout.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_follow_map_search));
        searchIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ic_follow_map_search));
        addressText.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_click_select_map_address));
        actionLayout.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_click_select_map_address));
        locationView.onThemeChanged(theme);
        trafficView.onThemeChanged(theme);
        zoomControllerView.onThemeChanged(theme);
        inputHint.setTextColor(theme.color(R.color.C_Text_Scend));
        addressText.setTextColor(theme.color(R.color.C_Text_Main));
        actionText.setTextColor(theme.color(R.color.C_Text_Focus));
    }

    /**
     * Runs from every constructor, so all view fields are set and all adapters wired before any
     * public method can be called.
     */
    private void initView(Context context) {
        // Inflates straight into this FrameLayout, so the layout's children become this view's
        // children.
        inflate(context, R.layout.driver_click_select_view , this);

        backLayout = findViewById(R.id.rl_back);
        backIcon = (ImageView) findViewById(R.id.iv_back);
        inputHint = (TextView) findViewById(R.id.tv_input_hint);
        searchLayout = (RelativeLayout) findViewById(R.id.rl_search);
        searchIcon = (ImageView) findViewById(R.id.iv_search);
        voiceIcon = (ImageView) findViewById(R.id.iv_voice);
        // The voice icon starts hidden, so its click adapter fires only once the icon is made
        // visible.
        voiceIcon.setVisibility(GONE);
        locationView = (MapSingleLocationView) findViewById(R.id.location_view);
        trafficView = (MapTrafficView) findViewById(R.id.traffic_view);
        zoomControllerView = (MapZoomControllerView) findViewById(R.id.zoom_controller_view);
        addressText = (TextView) findViewById(R.id.tv_address);
        actionLayout = (LinearLayout) findViewById(R.id.ll_action);
        actionRow = (RelativeLayout) findViewById(R.id.rl_action);
        actionText = (TextView) findViewById(R.id.tv_action);
        favoriteLayout = (RelativeLayout) findViewById(R.id.rl_favorite);
        favoriteText = (TextView) findViewById(R.id.tv_favorite);
        selectIcon = (ImageView) findViewById(R.id.iv_click_select);
        inputLayout = (RelativeLayout) findViewById(R.id.rl_input);

        // The child controls report through their own listener types; these adapters turn those
        // reports into calls on this view's callback.
        locationView.setActionListener(locationListener);
        trafficView.setActionListener(trafficListener);
        zoomControllerView.setActionListener(zoomListener);
        backLayout.setOnClickListener(backClickListener);
        inputLayout.setOnTouchListener(inputTouchListener);
        actionRow.setOnClickListener(actionClickListener);
        favoriteLayout.setOnClickListener(favoriteClickListener);
        voiceIcon.setOnClickListener(voiceClickListener);
    }

    /**
     * One method per user action; every call comes from the adapters above.
     */
    public interface OnActionListener {
        /**
         * 返回
         */
        void onBackClick();
        /**
         * 顶部输入框点击
         */
        void onTopInputClick();
        /**
         * 操作按钮点击
         */
        void onActionClick(String endPointName);
        /**
         * 收藏按钮点击
         */
        void onFavoriteClick(String endPointName, String favoriteText);
        /**
         * 语音对话
         */
        void onVoiceClick();
        /**
         * 定位
         */
        void onLocationClick();
        /**
         * 路况
         */
        void onTrafficClick(boolean isTrafficEnable);
        /**
         * 放大地图
         */
        void onZoomInClick();
        /**
         * 缩小地图
         */
        void onZoomOutClick();
    }
}
