/*
 * Shows a full-screen lock-screen notice layer and speaks a one-time unlock prompt, tracking both
 * with static flags that only reset() clears. showPage() adds a new layer unless a VmBaseLayer is
 * on top or one has already been shown. onCreate() marks the layer shown, binds the views,
 * subscribes to EventBus and applies the current theme. The layer closes when the acknowledge
 * button is tapped, which saves true under SP_KEY if the checkbox is ticked, or when the
 * "phone_screen_on" string event arrives.
 */
package net.fennora.sytaren.view.cover;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import net.fennora.sytaren.common.base.mirror.BaseLayer;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.layer.VmBaseLayer;
import net.fennora.sytaren.speech.presenter.TTSPresenter;
import net.fennora.sytaren.speech.presenter.VoicePresenter;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 锁屏提示界面
 */
public class LockScreenLayer extends BaseLayer {

    /**
     * These flags are shared by every instance and by the static helpers. mIsBroadCast is set only
     * after a prompt is actually spoken. mIsShowing is set in onCreate() and is never cleared in
     * onDestroy(), so each gate holds until reset() runs.
     */
    public static boolean mIsBroadCast = false;
    public static boolean mIsShowing = false;
    public static final String SP_KEY = "lock_screen_key";
    private View rootView;
    private TextView titleView;
    private ImageView logoView;
    private TextView contentView;
    private TextView knowButton;
    private CheckBox notReminderCheckBox;
    private TextView notReminderView;

    public static void reset() {
        mIsShowing = false;
        mIsBroadCast = false;
    }

    @Override
    public boolean useThemeListenerBySelf() {
        return true;
    }

    @Override
    public String TAG() {
        return "LockScreenLayer";
    }

    /**
     * Returning early because voice is alive leaves mIsBroadCast false, so a later call can still
     * speak the prompt. Once the prompt is spoken, further calls return early until reset().
     */
    public static void broadcast(Context context) {
        if (mIsBroadCast) {
            L.d("LockScreenLayer", "lock screen is broad in this lifecycle");
            return;
        }
        VoicePresenter voicePresenter = VoicePresenter.getPresenter();
        if (voicePresenter.isAlive()) {
            L.d("LockScreenLayer", "skip broadcast when voice is alive");
            return;
        }
        TTSPresenter.getPresenter(context).directionSpeak(context.getString(R.string.tts_unlock_screen));
        mIsBroadCast = true;
    }

    @Override
    public int containerId() {
        return net.fennora.sytaren.speech.R.id.mirror_full_container;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_lock_screen;
    }

    /**
     * The VmBaseLayer check comes first, so with such a layer on top nothing is added even when
     * mIsShowing is false.
     */
    public static void showPage() {
        Layer top = LayerManager.get().getTop();
        if (top instanceof VmBaseLayer) {
            L.d("LockScreenLayer", "current in vm layer, not show LockScreenLayer");
        } else if (mIsShowing) {
            L.d("LockScreenLayer", "lock screen is already show in this lifecycle");
        } else {
            LockScreenLayer lockScreenLayer = new LockScreenLayer();
            LayerManager.get().add(lockScreenLayer);
        }
    }

    @Override
    public void onCreate(View rootView) {
        super.onCreate(rootView);
        mIsShowing = true;
        this.rootView = rootView.findViewById(R.id.cl_root);
        titleView = rootView.findViewById(R.id.tv_title);
        logoView = rootView.findViewById(R.id.iv_logo);
        contentView = rootView.findViewById(R.id.tv_content);
        knowButton = rootView.findViewById(R.id.tv_know);
        notReminderCheckBox = rootView.findViewById(R.id.cb_not_reminder);
        notReminderView = rootView.findViewById(R.id.tv_not_reminder);
        // The preference is written only when the box is checked. An unchecked tap just closes the
        // layer without touching SP_KEY.
        knowButton.setOnClickListener(v -> {
            if (notReminderCheckBox.isChecked()) {
                SpUtil.put(getContext(), SP_KEY, true);
            }
            finish();
        });
        // EventBus throws if the same subscriber is registered twice, hence the guard. onDestroy()
        // undoes the registration so the finished layer stops receiving events.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // This call must follow the findViewById calls, because onThemeChanged() writes to every
        // view field and would hit nulls before they are set.
        onThemeChanged(ThemeManager.get().forceGetDarkTheme());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if (TextUtils.equals(event, "phone_screen_on")) {
            finish();
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        rootView.setBackgroundColor(theme.color(R.color.c_bg3));
        titleView.setTextColor(theme.color(R.color.c_t12));
        logoView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_img_lock));
        contentView.setTextColor(theme.color(R.color.c_t12));
        knowButton.setTextColor(theme.color(R.color.c_t3));
        knowButton.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_lock_button));
        notReminderCheckBox.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_third_ic_checkbox));
        notReminderView.setTextColor(theme.color(R.color.c_t13));
    }
}
