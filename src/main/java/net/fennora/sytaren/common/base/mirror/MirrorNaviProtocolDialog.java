/*
 * Shows a full-screen protocol dialog with accept and refuse buttons, choosing a landscape or
 * portrait layout when it is created. onCreate inflates the layout, wires the buttons, and
 * registers with ThemeManager and EventBus; onDismiss undoes both registrations, so the two calls
 * must stay paired. While the dialog is registered, an EVENT_AMAP_NAVI_START event closes it
 * automatically. Each button dismisses the dialog before reporting onSure or onRefuse. The show
 * animation does nothing, and the dismiss animation clears the shade and finishes at once.
 */
package net.fennora.sytaren.common.base.mirror;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.eventbus.EventCenter;
import net.fennora.sytaren.common.view.AlignTextView;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.TranslucentStatusUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description : 引导协议弹框
 */

public class MirrorNaviProtocolDialog extends EcMirrorDialog{

    private TextView titleView;
    private AlignTextView desc1View;
    private AlignTextView desc2View;
    private AlignTextView desc3View;
    private AlignTextView desc4View;
    private AlignTextView desc5View;
    private TextView sureButton;
    private TextView refuseButton;
    private ConstraintLayout rootLayout;
    /**
     * Refers to the same view as desc4View (both are tv_desc_4) and is used only so initView can
     * hide that paragraph.
     */
    private View hiddenDescView;
    private OnActionListener actionListener;


    public MirrorNaviProtocolDialog(DialogContainer container) {
        super(container);
    }

    public void initView() {
        hiddenDescView = findViewById(R.id.tv_desc_4);
        rootLayout = findViewById(R.id.v_root);
        TranslucentStatusUtil.applyStatusBarPadding(rootLayout);
        sureButton = findViewById(R.id.tv_sure);
        refuseButton = findViewById(R.id.tv_refuse);
        titleView = findViewById(R.id.tv_title);
        desc1View = findViewById(R.id.tv_desc_1);
        desc2View = findViewById(R.id.tv_desc_2);
        desc3View = findViewById(R.id.tv_desc_3);
        desc4View = findViewById(R.id.tv_desc_4);
        desc5View = findViewById(R.id.tv_desc_5);
        sureButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
                if (actionListener != null){
                    actionListener.onSure();
                }
            }
        });
        refuseButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
                if (actionListener != null){
                    actionListener.onRefuse();
                }
            }
        });
        // Runs after all the lookups, so tv_desc_4 is hidden in either layout variant while
        // onThemeChanged still colours it.
        hiddenDescView.setVisibility(View.GONE);
    }

    @Override
    protected boolean useDefaultTheme() {
        return false;
    }

    /**
     * Together with canceledOnTouchOutside, this stops the back key and outside touches from
     * closing the dialog. From the user's side, only the two buttons close it.
     */
    @Override
    public boolean cancelable() {
        return false;
    }

    @Override
    public boolean canceledOnTouchOutside() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        // The orientation is read once here. Within this class, nothing calls setContentView
        // again, so rotating while the dialog is shown keeps the same layout.
        setContentView(OrientationManager.get().isLand(getContext()) ? R.layout.dialog_mirror_navi_protocol_land : R.layout.dialog_mirror_navi_protocol_port, layoutParams);
        initView();
        // Released in onDismiss. EventBus rejects registering the same subscriber twice, so
        // onCreate must not run again before a dismiss.
        ThemeManager.get().addMapThemeChangeListener(onThemeChangedListener);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDismiss(int reason) {
        super.onDismiss(reason);
        ThemeManager.get().removeMapThemeChangeListener(onThemeChangedListener);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because dismiss touches views; every other event code is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventCenter<?> mEventCenter) {
        // 本地日志
        if (mEventCenter.getEventCode() == EventCenter.EVENT_AMAP_NAVI_START) {
            L.d("MirrorNaviProtocolDialog", "onEvent: auto dismiss by amap navi start");
            dismiss();
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        rootLayout.setBackgroundColor(theme.color(R.color.c_bg));
        titleView.setTextColor(theme.color(R.color.c_t1));
        desc1View.setTextColor(theme.color(R.color.c_t1));
        desc2View.setTextColor(theme.color(R.color.c_t1));
        desc3View.setTextColor(theme.color(R.color.c_t1));
        desc4View.setTextColor(theme.color(R.color.c_t1));
        desc5View.setTextColor(theme.color(R.color.c_t1));
        refuseButton.setTextColor(theme.color(R.color.c_t12));
        sureButton.setBackground(theme.drawable(getContext(), R.drawable.theme_button_navi_protocol_sure));
        refuseButton.setBackground(theme.drawable(getContext(), R.drawable.theme_button_navi_protocol_refuse));
    }

    @Override
    public void runShowAnimator() {

    }

    @Override
    public void runDismissAnimator(Runnable endAction) {
        // Skips the exit animation: the shade turns transparent and endAction runs immediately.
        vShade.setBackgroundColor(Color.TRANSPARENT);
        endAction.run();
    }

    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * onSure must be implemented, while onRefuse defaults to a no-op.
     */
    public static abstract class OnActionListener {
        public abstract void onSure();

        public void onRefuse(){

        }
    }
}
