/*
 * Hosts the navigation and talkie settings as two tabs in a panel that slides in and out next to a
 * tappable space area. The constructor collapses the panel at once and registers for map theme
 * changes, which are applied to this view's own title and background views and passed on to both
 * layers; onDestroy must run to unregister. display and dismiss drive the expanded flag through
 * animation end callbacks, and a user-driven dismiss hands the navigation layer's edited
 * PathStrategy to the action listener. The same listener is shared with both layers, which is why
 * OnActionListener merges their interfaces.
 */
package net.fennora.sytaren.navi.fragment.navi;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.entity.PathStrategy;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.navi.utils.AnimatorUtil;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;

public class NavigationSettingNewView extends RelativeLayout implements OnThemeChangedListener {
    /**
     * Starts true so the dismissAnimated(false) call in the constructor actually runs and hides
     * the panel; changed only inside animation end callbacks.
     */
    private boolean expanded = true;
    private OnActionListener actionListener;
    /**
     * Kept for setActionListener, which casts it to BaseActivity.
     */
    private Context context;

    private View spaceView;
    private LinearLayout settingContainer;
    private CheckedTextView navigationTitle;
    private CheckedTextView talkieTitle;
    private View titleLine;
    private View titleDivider;

    private NavigationSettingLayer navigationSettingLayer;
    private TalkieSettingLayer talkieSettingLayer;

    public NavigationSettingNewView(Context context) {
        this(context, null);
    }

    public NavigationSettingNewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationSettingNewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_layer_navigate_setting_port, this);
        this.context = context;
        spaceView = findViewById(R.id.rl_space);
        settingContainer = (LinearLayout) findViewById(R.id.ll_setting);
        navigationTitle = (CheckedTextView) findViewById(R.id.ct_navigation_title);
        talkieTitle = (CheckedTextView) findViewById(R.id.ct_talkie_title);
        titleLine = findViewById(R.id.v_title_line);
        titleDivider = findViewById(R.id.v_title_divider);

        navigationSettingLayer = (NavigationSettingLayer) findViewById(R.id.layer_navigation_setting);
        talkieSettingLayer = (TalkieSettingLayer) findViewById(R.id.layer_talkie_setting);

        // Tapping the space outside the panel closes it and reports onDismiss.
        spaceView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
            }
        });
        navigationTitle.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showNavigationTab();
            }
        });
        talkieTitle.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showTalkieTab();
            }
        });
        // Collapses the panel without reporting onDismiss, since no user closed it.
        dismissAnimated(false);
        ThemeManager.get().addMapThemeChangeListener(this);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        settingContainer.setBackgroundColor(theme.color(R.color.C_Sysmode_Bg));
        navigationTitle.setTextColor(theme.colorStateList(R.color.color_navi_setting_layer_title));
        talkieTitle.setTextColor(theme.colorStateList(R.color.color_navi_setting_layer_title));
        titleLine.setBackgroundColor(theme.color(R.color.C_Sysmode_Line));
        titleDivider.setBackgroundColor(theme.color(R.color.C_Sysmode_Line));

        // The layers get theme changes through this view.
        navigationSettingLayer.onThemeChanged(theme);
        talkieSettingLayer.onThemeChanged(theme);
    }

    /**
     * Must be called when the owner is torn down to balance the registration made in the
     * constructor.
     */
    public void onDestroy() {
        ThemeManager.get().removeMapThemeChangeListener(this);
    }

    public void showRoomSetting() {
        titleLine.setVisibility(View.VISIBLE);
        talkieTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Also switches to the navigation tab, so the talkie layer is not left on screen once its
     * title is hidden.
     */
    public void hideRoomSetting() {
        titleLine.setVisibility(View.GONE);
        talkieTitle.setVisibility(View.GONE);
        showNavigationTab();
    }

    private void showNavigationTab() {
        // The checked state skips redundant switches; the hidden layer becomes INVISIBLE rather
        // than GONE, so it keeps its place in the layout.
        if (!navigationTitle.isChecked()) {
            talkieTitle.setChecked(false);
            talkieSettingLayer.setVisibility(View.INVISIBLE);
            navigationTitle.setChecked(true);
            navigationSettingLayer.setVisibility(View.VISIBLE);
        }
    }

    private void showTalkieTab() {
        if (!talkieTitle.isChecked()) {
            navigationTitle.setChecked(false);
            navigationSettingLayer.setVisibility(View.INVISIBLE);
            talkieTitle.setChecked(true);
            talkieSettingLayer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true when the back press closed an expanded panel, false when the panel was already
     * collapsed and the press should be handled elsewhere.
     */
    public boolean onProcessBack() {
        if (expanded) {
            dismiss();
            return true;
        }
        return false;
    }

    public void onOrientationChanged(int orientation) {
        RelativeLayout.LayoutParams spaceLayoutParams = (LayoutParams) spaceView.getLayoutParams();
        RelativeLayout.LayoutParams settingLayoutParams = (LayoutParams) settingContainer.getLayoutParams();

        // Landscape docks the panel on the right at a fixed width with the space to its left, and
        // a rule target of 0 clears the portrait ABOVE rule; portrait docks it at the bottom at a
        // fixed height with the space above. Other orientation values change nothing.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            settingLayoutParams.width = (int) getResources().getDimension(R.dimen.general_map_im_setting_main_land_width);
            settingLayoutParams.height = LayoutParams.MATCH_PARENT;
            settingLayoutParams.addRule(ALIGN_PARENT_RIGHT);
            spaceLayoutParams.addRule(LEFT_OF, R.id.ll_setting);
            spaceLayoutParams.addRule(ABOVE, 0);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            settingLayoutParams.width = LayoutParams.MATCH_PARENT;
            settingLayoutParams.height = (int) getResources().getDimension(R.dimen.general_map_im_setting_main_port_height);
            settingLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            spaceLayoutParams.addRule(LEFT_OF, 0);
            spaceLayoutParams.addRule(ABOVE, R.id.ll_setting);
        }
    }

    public void display() {
        if (!expanded) {
            // Starts from the same offset that dismiss ends at and animates back to 0; expanded
            // turns true only in the end callback, along with the shadow and the clickable space.
            float translationEnd = getResources().getDimension(R.dimen.driver_navigation_setting_view_main_port_height);
            settingContainer.setVisibility(VISIBLE);
            AnimatorUtil.getTranslationAnimator(0, 0, translationEnd, 0, 200, this, () -> {
                expanded = true;
                spaceView.setBackgroundResource(R.drawable.map_layer_shadow);
                spaceView.setClickable(true);
            }).start();
            // Each opening resets to the navigation tab.
            showNavigationTab();
        }
    }

    public void dismiss() {
        dismissAnimated(true);
    }

    /**
     * The animated flag only decides whether onDismiss is reported; the animator call is the same
     * in both cases. Nothing happens when already collapsed.
     */
    private void dismissAnimated(boolean animated) {
        if (expanded) {
            float startPosition = 0;
            float endPosition = getResources().getDimension(R.dimen.driver_navigation_setting_view_main_port_height);
            AnimatorUtil.getTranslationAnimator(0, 0, startPosition, endPosition, 0, this, () -> {
                expanded = false;
                spaceView.setBackgroundResource(R.drawable.transparent);
                spaceView.setClickable(false);
                settingContainer.setVisibility(GONE);
                if (animated) {
                    // The listener gets the navigation layer's kept strategy, carrying any toggle
                    // edits made while the panel was open.
                    if (actionListener != null && navigationSettingLayer != null) {
                        actionListener.onDismiss(navigationSettingLayer.getChangedPathStrategy());
                    }
                }
            }).start();
        }
    }

    /**
     * Forwards one listener to both layers, which the combined interface allows.
     */
    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
        if (navigationSettingLayer != null) {
            navigationSettingLayer.setActionListener(actionListener);
        }
        if (talkieSettingLayer != null) {
            talkieSettingLayer.setActionListener(actionListener);
            // Pushes the current connection state whenever the listener is set; the context must
            // be a BaseActivity or this cast throws ClassCastException.
            talkieSettingLayer.onEasyConnect(((BaseActivity) context).notVirtualMapModeConnected());
        }
    }

    public NavigationSettingLayer navigationLayer() {
        return navigationSettingLayer;
    }

    public TalkieSettingLayer talkieLayer() {
        return talkieSettingLayer;
    }

    public void onEasyConnect(boolean connected) {
        if (talkieSettingLayer != null) {
            talkieSettingLayer.onEasyConnect(connected);
        }
    }

    /**
     * One listener type that satisfies both layers, so setActionListener can hand the same object
     * to each.
     */
    public interface OnActionListener extends NavigationSettingLayer.OnActionListener, TalkieSettingLayer.OnActionListener {
        @Override
        void onDismiss(PathStrategy pathStrategy);
    }

}
