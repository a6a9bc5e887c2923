/*
 * Shows one tyre's sensor reading in one of three mutually exclusive panels: a waiting panel, an
 * error panel, or an info panel with id, unit, pressure, temperature and a battery icon. The
 * constructor inflates the layout, caches the child views, wires the error-panel click and loads
 * two text colours, and setTyre then picks the panel for each new reading. An alarm reading starts
 * a repeating main-thread timer that toggles the pressure and temperature colours, and a non-alarm
 * reading or detachment disposes it. onOrientationChanged moves the battery icon and the hint
 * margins for landscape or portrait.
 */
package net.fennora.sytaren.system.view.custom;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import net.fennora.sytaren.bluetooth.bean.ITyre;
import net.fennora.sytaren.common.base.BaseProjectableActivity;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;

public class TPMSConnectedTyreView extends FrameLayout {
    private OnActionListener mActionListener;
    private ITyre mTyre;
    /**
     * Holds the running colour-toggle timer; null means none is running, which startFlicker checks
     * so that only one timer exists at a time.
     */
    private Disposable mFlickerSubscription;
    private RelativeLayout mTyreInfoParent;
    private TextView mId;
    private TextView mUnit;
    private TextView mPressure;
    private TextView mTemperature;
    private ImageView mBattery;
    private LinearLayout mTyreErrorParent;
    private TextView mErrorTyreClick;
    private TextView mErrorTyreHint;
    private TextView mErrorTyreOrientation;
    private LinearLayout mTyreWaitParent;
    private TextView mWaitTyreHint;
    private TextView mWaitTyreOrientation;
    /**
     * Read once in initParams; the flicker alternates the pressure and temperature text between
     * these two colours.
     */
    private int mStateOkColor;
    private int mStateAlarmColor;

    public TPMSConnectedTyreView(Context context) {
        this(context, null);
    }

    public TPMSConnectedTyreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TPMSConnectedTyreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating must come first: initView looks up the children this adds, and initListener
        // and initParams depend on those lookups.
        inflate(context, R.layout.view_tpms_connected_tyre_port, this);
        initView();
        initListener();
        initParams();
    }

    private void initView() {
        mTyreInfoParent = findViewById(R.id.rl_tyre_info);
        mId = findViewById(R.id.tv_id);
        mUnit = findViewById(R.id.tv_unit);
        mPressure = findViewById(R.id.tv_pressure);
        mTemperature = findViewById(R.id.tv_temperature);
        mBattery = findViewById(R.id.iv_battery);

        mTyreErrorParent = findViewById(R.id.ll_tyre_error);
        mErrorTyreClick = findViewById(R.id.tv_error_click);
        mErrorTyreHint = findViewById(R.id.tv_error_hint);
        mErrorTyreOrientation = findViewById(R.id.tv_error_tyre_orientation);

        mTyreWaitParent = findViewById(R.id.ll_tyre_wait);
        mWaitTyreHint = findViewById(R.id.tv_wait_hint);
        mWaitTyreOrientation = findViewById(R.id.tv_wait_tyre_orientation);
    }

    private void initListener() {
        // Clicking anywhere on the error panel reports the tyre last passed to setTyre; before any
        // setTyre call that tyre is null.
        mTyreErrorParent.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mActionListener != null) {
                    mActionListener.onErrorClick(mTyre);
                }
            }
        });
    }

    private void initParams() {
        Resources resources = getResources();
        mStateOkColor = resources.getColor(R.color.title_text_color);
        mStateAlarmColor = resources.getColor(R.color.tpms_alarm_text_color);
    }

    /**
     * Checks in order for the waiting, error and info panels, showing exactly one and hiding the
     * other two. A null tyre is ignored, so the previous reading stays on screen.
     */
    public void setTyre(ITyre tyre) {
        if (tyre == null) {
            return;
        }
        mTyre = tyre;
        String idStr = mTyre.getIdStr();
        // An empty or null id, or a pressure of -1, shows the waiting panel. For example, a tyre
        // with id "1A2B" but pressure -1 still shows waiting, not info.
        if (TextUtils.isEmpty(idStr) || mTyre.getPressure() == -1) {
            if (mTyre.orientation != null) {
                mWaitTyreOrientation.setText(mTyre.orientation.text);
            }
            mTyreInfoParent.setVisibility(GONE);
            mTyreErrorParent.setVisibility(GONE);
            mTyreWaitParent.setVisibility(VISIBLE);
            return;
        }
        // Reached only with a non-empty id and a known pressure; an id of eight zeros or an
        // invalid-sensor state shows the error panel instead.
        if ("00000000".equals(idStr) || mTyre.pressureState == ITyre.PressureState.SENSOR_INVALID) {
            if (mTyre.orientation != null) {
                mErrorTyreOrientation.setText(mTyre.orientation.text);
            }
            mTyreInfoParent.setVisibility(GONE);
            mTyreWaitParent.setVisibility(GONE);
            mTyreErrorParent.setVisibility(VISIBLE);
            return;
        }
        mId.setText(idStr);
        if (mTyre.settings.pressureUnit != null) {
            mUnit.setText(mTyre.settings.pressureUnit.text);
        }
        mPressure.setText(mTyre.getFormatPressure());
        mTemperature.setText(mTyre.getFormatTemperature());
        // INVISIBLE rather than GONE keeps the icon's space reserved in the layout while the
        // battery is OK.
        mBattery.setVisibility(mTyre.batteryState == ITyre.BatteryState.OK ? INVISIBLE : VISIBLE);

        // Any pressure alarm or high temperature paints both values in the alarm colour at once
        // and starts the toggle. Otherwise both values return to the normal colour and any running
        // toggle is disposed.
        if (mTyre.pressureState == ITyre.PressureState.LOW_ALARM ||
                mTyre.pressureState == ITyre.PressureState.HIGH_ALARM ||
                mTyre.temperatureState == ITyre.TemperatureState.HIGH) {
            mPressure.setTextColor(mStateAlarmColor);
            mTemperature.setTextColor(mStateAlarmColor);
            startFlicker();
        } else {
            mPressure.setTextColor(mStateOkColor);
            mTemperature.setTextColor(mStateOkColor);
            stopFlicker();
        }
        mTyreErrorParent.setVisibility(GONE);
        mTyreWaitParent.setVisibility(GONE);
        mTyreInfoParent.setVisibility(VISIBLE);
    }

    private void startFlicker() {
        // Repeated alarm readings reuse the existing timer instead of stacking a second one.
        if (mFlickerSubscription == null) {
            // interval emits 0, 1, 2, ... every 500 ms on the computation scheduler; observeOn
            // moves each tick to the main thread, where the TextViews are updated.
            mFlickerSubscription = Observable.interval(500, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorReturn(new Function<Throwable, Long>() {
                        @Override
                        public Long apply(Throwable throwable) {
                            return 0L;
                        }
                    })
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) {
                            // Odd ticks use the alarm colour and even ticks the normal one, so
                            // each colour lasts 500 ms. Tick 0 at 500 ms switches to normal and
                            // tick 1 at 1000 ms switches back to alarm, giving one full cycle per
                            // second.
                            if (aLong % 2 == 1) {
                                mPressure.setTextColor(mStateAlarmColor);
                                mTemperature.setTextColor(mStateAlarmColor);
                            } else {
                                mPressure.setTextColor(mStateOkColor);
                                mTemperature.setTextColor(mStateOkColor);
                            }

                        }
                    });
        }
    }

    private void stopFlicker() {
        if (mFlickerSubscription != null) {
            if (!mFlickerSubscription.isDisposed()) {
                mFlickerSubscription.dispose();
            }
            // Clearing the field lets the next alarm reading start a new timer.
            mFlickerSubscription = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // While the shared switching flag is true, the method returns early, so the timer keeps
        // running and the superclass detach is not called.
        if (BaseProjectableActivity.sSwitchingView.get()) {
            return;
        }
        stopFlicker();
        super.onDetachedFromWindow();
    }

    public void setActionListener(OnActionListener mActionListener) {
        this.mActionListener = mActionListener;
    }

    /**
     * Mutates the existing layout params in place. mBattery must sit in a RelativeLayout and both
     * hints in LinearLayouts, or the casts throw ClassCastException. In addRule, a value of 0
     * removes that rule and -1 (RelativeLayout.TRUE) sets a boolean rule.
     */
    protected void onOrientationChanged(boolean isLand) {
        Resources resources = getResources();

        RelativeLayout.LayoutParams batteryLp = (RelativeLayout.LayoutParams) mBattery.getLayoutParams();

        LinearLayout.LayoutParams waitHintLp = (LinearLayout.LayoutParams) mWaitTyreHint.getLayoutParams();
        LinearLayout.LayoutParams errorClickLp = (LinearLayout.LayoutParams) mErrorTyreClick.getLayoutParams();
        if (isLand) {
            // Landscape drops the centred-below placement and pins the icon to the parent's right
            // edge, bottom-aligned with ll_tyre.
            batteryLp.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
            batteryLp.addRule(RelativeLayout.BELOW, 0);
            batteryLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            batteryLp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ll_tyre);
            batteryLp.rightMargin = (int) resources.getDimension(R.dimen.x225);
            batteryLp.topMargin = 0;

            errorClickLp.topMargin = (int) getResources().getDimension(R.dimen.x120);
            waitHintLp.topMargin = (int) resources.getDimension(R.dimen.x180);
        } else {
            // Portrait reverses that: the icon is centred horizontally beneath ll_tyre, with the
            // right-edge and bottom alignment rules cleared.
            batteryLp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            batteryLp.addRule(RelativeLayout.BELOW, R.id.ll_tyre);
            batteryLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            batteryLp.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
            batteryLp.rightMargin = 0;
            batteryLp.topMargin = (int) resources.getDimension(R.dimen.x42);


            errorClickLp.topMargin = (int) getResources().getDimension(R.dimen.x330);
            waitHintLp.topMargin = (int) resources.getDimension(R.dimen.x393);
        }
    }

    /**
     * Callback for clicks on the error panel; it receives the current tyre, which may be null.
     */
    public interface OnActionListener {
        void onErrorClick(ITyre tyre);
    }
}
