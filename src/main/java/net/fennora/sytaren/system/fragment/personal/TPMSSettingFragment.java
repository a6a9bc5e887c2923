/*
 * Shows the tyre pressure monitor settings screen and keeps it in step with a
 * TPMSSettingPresenter. User input flows from the checkboxes, the unit radio group and three seek
 * bars into presenter setters. Values flow back through the ITPMSSettingView setters, which detach
 * the matching listener while they set a widget so the change does not echo back. Views are bound
 * and listeners attached in onViewCreated, but the presenter is only created in onActivityCreated,
 * so listeners null-check it. The fragment registers with BleDispatcher for tyre events there,
 * removes itself in onDestroyView, and hands new device data to the presenter.
 */
package net.fennora.sytaren.system.fragment.personal;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.ble.BleDispatcher;
import net.fennora.sytaren.ble.listener.OnTPMSListener;
import net.fennora.sytaren.bluetooth.bean.ITPMSDevice;
import net.fennora.sytaren.bluetooth.constant.Unit;
import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.common.base.BaseFragment;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.system.present.impl.TPMSSettingPresenter;
import net.fennora.sytaren.system.view.custom.BleDeviceTitleView;
import net.fennora.sytaren.system.view.inter.ITPMSSettingView;

public class TPMSSettingFragment extends BaseFragment implements ITPMSSettingView, OnTPMSListener {

    private FrameLayout mChangeOrderAction;
    private TextView mStudyAction;
    private TextView mResetDefaultAction;
    /**
     * Host activity, cast in onAttach and passed to the presenter's constructor.
     */
    private BaseActivity mActivity;
    private BleDeviceTitleView mTitle;
    private CheckBox mAlarmSound;
    private CheckBox mAlarmVibration;
    private CheckBox mObdAlarmSound;
    private RadioGroup mUnitGroup;
    private RadioButton mBarButton;
    private RadioButton mKpaButton;
    private SeekBar mPressureMaxSeekBar;
    private TextView mPressureMaxValue;
    private SeekBar mPressureMinSeekBar;
    private TextView mPressureMinValue;
    private SeekBar mTemperatureMaxSeekBar;
    private TextView mTemperatureMaxValue;
    /**
     * Stays null until onActivityCreated, which is why most listeners check it before use.
     */
    private TPMSSettingPresenter mPresenter;
    /**
     * The title action opens BleDeviceHelpFragment with the "type" argument set to 1, added
     * through ActivityBridge.
     */
    private BleDeviceTitleView.OnActionListener mTitleActionListener = new BleDeviceTitleView.OnActionListener() {
        @Override
        public void onActionClick(String content) {
            BleDeviceHelpFragment fragment = new BleDeviceHelpFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type",1);
            fragment.setArguments(bundle);
            ActivityBridge.getImpl().addFragment(fragment);
        }
    };
    /**
     * Each checkbox listener records an action under NewMotion.GLOBAL_STATUS with the view path
     * and the new state, for example "path-true", then forwards the state to the presenter.
     */
    private CompoundButton.OnCheckedChangeListener mAlarmSoundCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            MobclickAgent.onAction(NewMotion.GLOBAL_STATUS, OnSingleClickListener.getViewPath(buttonView) + "-" + isChecked);
            if (null != mPresenter) mPresenter.setAlarmSound(isChecked);
        }
    };
    private CompoundButton.OnCheckedChangeListener mAlarmVibrationCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            MobclickAgent.onAction(NewMotion.GLOBAL_STATUS, OnSingleClickListener.getViewPath(buttonView) + "-" + isChecked);
            if (null != mPresenter) mPresenter.setAlarmVibration(isChecked);
        }
    };
    private CompoundButton.OnCheckedChangeListener mObdAlarmSoundCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            MobclickAgent.onAction(NewMotion.GLOBAL_STATUS, OnSingleClickListener.getViewPath(buttonView) + "-" + isChecked);
            if (null != mPresenter) mPresenter.setObdAlarmSound(isChecked);
        }
    };
    /**
     * Any checked id other than rb_bar is treated as kPa.
     */
    private RadioGroup.OnCheckedChangeListener mUnitGroupCheckedChangedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (null != mPresenter) {
                if (checkedId == R.id.rb_bar) {
                    mPresenter.setPressureUnit(Unit.BAR);
                } else {
                    mPresenter.setPressureUnit(Unit.KPA);
                }
            }

        }
    };
    /**
     * One instance serves all three seek bars, told apart by reference. Each field holds the
     * progress its bar had when the current touch began, starting at -1.
     */
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        int pressureMaxProgress = -1;
        int pressureMinProgress = -1;
        int temperatureMaxProgress = -1;

        // Runs for user drags and for setProgress calls made by the presenter. It only refreshes
        // the label, using the presenter's formatting for that bar, and never writes a setting.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (null != mPresenter) {
                if (seekBar.equals(mPressureMaxSeekBar))
                    mPressureMaxValue.setText(mPresenter.getPressuresMaxValue(progress));
                else if (seekBar.equals(mPressureMinSeekBar))
                    mPressureMinValue.setText(mPresenter.getPressuresMinValue(progress));
                else if (seekBar.equals(mTemperatureMaxSeekBar))
                    mTemperatureMaxValue.setText(mPresenter.getTemperatureValue(progress));
            }
        }

        // Remembers where the drag started, so a drag that ends where it began can be ignored.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (seekBar.equals(mPressureMaxSeekBar))
                pressureMaxProgress = seekBar.getProgress();
            else if (seekBar.equals(mPressureMinSeekBar))
                pressureMinProgress = seekBar.getProgress();
            else if (seekBar.equals(mTemperatureMaxSeekBar))
                temperatureMaxProgress = seekBar.getProgress();
        }

        // Commits only when the final progress differs from the start. A drag from 30 to 35 sends
        // setPressureMaxValue(35) once. A drag from 30 out to 40 and back to 30 sends nothing.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (seekBar.equals(mPressureMaxSeekBar)) {
                int progress = seekBar.getProgress();
                if (pressureMaxProgress != progress) {
                    mPresenter.setPressureMaxValue(progress);
                    pressureMaxProgress = progress;
                }
            } else if (seekBar.equals(mPressureMinSeekBar)) {
                int progress = seekBar.getProgress();
                if (pressureMinProgress != progress) {
                    mPresenter.setPressureMinValue(progress);
                    pressureMinProgress = progress;
                }
            } else if (seekBar.equals(mTemperatureMaxSeekBar)) {
                int progress = seekBar.getProgress();
                if (temperatureMaxProgress != progress) {
                    mPresenter.setTemperatureMaxValue(progress);
                    temperatureMaxProgress = progress;
                }
            }
        }
    };

    private OnSingleClickListener mChangeOrderActionClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {

        }
    };

    private OnSingleClickListener mStudyActionClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {

        }
    };

    private OnSingleClickListener mResetDefaultActionClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            // Unlike the other listeners, this one does not null-check the presenter.
            mPresenter.resetDefaultSettings();
        }
    };

    @Override
    public String getSelfTag() {
        return TPMSSettingFragment.class.getSimpleName();
    }

    @Override
    public void onAttach(Activity activity) {
        // Throws ClassCastException if the host is not a BaseActivity. The field is set before
        // super.onAttach runs.
        mActivity = (BaseActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tpms_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be found before initListener attaches listeners to them.
        initView(view);
        initListener();
    }

    private void initView(View root) {
        mTitle = (BleDeviceTitleView) root.findViewById(R.id.title);
        mAlarmSound = root.findViewById(R.id.cb_alarm_sound);
        mAlarmVibration = root.findViewById(R.id.cb_alarm_vibration);
        mObdAlarmSound = root.findViewById(R.id.cb_obd_alarm_sound);
        mUnitGroup = root.findViewById(R.id.rg_unit);
        mBarButton = root.findViewById(R.id.rb_bar);
        mKpaButton = root.findViewById(R.id.rb_kpa);
        mPressureMaxSeekBar = root.findViewById(R.id.pressure_max);
        mPressureMaxValue = root.findViewById(R.id.pressure_max_value);
        mPressureMinSeekBar = root.findViewById(R.id.pressure_min);
        mPressureMinValue = root.findViewById(R.id.pressure_min_value);
        mTemperatureMaxSeekBar = root.findViewById(R.id.temperature_max);
        mTemperatureMaxValue = root.findViewById(R.id.temperature_max_value);
        mChangeOrderAction = root.findViewById(R.id.fl_change_order);
        mStudyAction = root.findViewById(R.id.tv_study);
        mResetDefaultAction = root.findViewById(R.id.tv_reset_default);

    }

    private void initListener() {
        mTitle.setActionListener(mTitleActionListener);
        mAlarmSound.setOnCheckedChangeListener(mAlarmSoundCheckedChangeListener);
        mAlarmVibration.setOnCheckedChangeListener(mAlarmVibrationCheckedChangeListener);
        mObdAlarmSound.setOnCheckedChangeListener(mObdAlarmSoundCheckedChangeListener);
        mUnitGroup.setOnCheckedChangeListener(mUnitGroupCheckedChangedListener);
        mPressureMaxSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        mPressureMinSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        mTemperatureMaxSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        mChangeOrderAction.setOnClickListener(mChangeOrderActionClickListener);
        mStudyAction.setOnClickListener(mStudyActionClickListener);
        mResetDefaultAction.setOnClickListener(mResetDefaultActionClickListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Creating the presenter here, after onViewCreated, means it can use the view setters at
        // once.
        mPresenter = new TPMSSettingPresenter(mActivity, this);
        // Matched by removeTPMSListener in onDestroyView, so tyre callbacks stop once the views
        // are gone.
        BleDispatcher.get().addTPMSListener(this);
    }

    @Override
    public void onDestroyView() {
        BleDispatcher.get().removeTPMSListener(this);
        super.onDestroyView();
    }

    @Override
    public void setAlarmSound(boolean isOpen) {
        // Detach, set and reattach, so a presenter-driven update does not re-enter setAlarmSound
        // on the presenter or record an action.
        mAlarmSound.setOnCheckedChangeListener(null);
        mAlarmSound.setChecked(isOpen);
        mAlarmSound.setOnCheckedChangeListener(mAlarmSoundCheckedChangeListener);
    }

    @Override
    public void setAlarmVibration(boolean isOpen) {
        mAlarmVibration.setOnCheckedChangeListener(null);
        mAlarmVibration.setChecked(isOpen);
        mAlarmVibration.setOnCheckedChangeListener(mAlarmVibrationCheckedChangeListener);
    }

    @Override
    public void setObdAlarmSound(boolean isOpen) {
        mObdAlarmSound.setOnCheckedChangeListener(null);
        mObdAlarmSound.setChecked(isOpen);
        mObdAlarmSound.setOnCheckedChangeListener(mObdAlarmSoundCheckedChangeListener);
    }

    @Override
    public void setPressureUnit(Unit unit) {
        mUnitGroup.setOnCheckedChangeListener(null);
        // A Unit value other than BAR or KPA leaves the selection as it was; the listener is
        // reattached either way.
        switch (unit) {
            case BAR:
                mBarButton.setChecked(true);
                break;
            case KPA:
                mKpaButton.setChecked(true);
                break;
        }
        mUnitGroup.setOnCheckedChangeListener(mUnitGroupCheckedChangedListener);
    }

    @Override
    public void setPressureMaxProgress(int progress) {
        // Fires onProgressChanged, which redraws the label through the presenter. There is no
        // touch tracking here, so nothing is written back.
        mPressureMaxSeekBar.setProgress(progress);
    }

    @Override
    public void setPressureMaxValue(String value) {
        mPressureMaxValue.setText(value);
    }

    @Override
    public void setPressureMinProgress(int progress) {
        mPressureMinSeekBar.setProgress(progress);
    }

    @Override
    public void setPressureMinValue(String value) {
        mPressureMinValue.setText(value);
    }

    @Override
    public void setTemperatureProgress(int progress) {
        mTemperatureMaxSeekBar.setProgress(progress);
    }

    @Override
    public void setTemperatureValue(String value) {
        mTemperatureMaxValue.setText(value);
    }

    @Override
    public boolean onBackPressed() {
        // Always returns false; the fragment does no back handling of its own.
        return false;
    }


    @Override
    public void onTyreChange(boolean isChange) {

    }

    @Override
    public void onTyreStudySuccess(ITPMSDevice device) {

    }

    /**
     * Only data changes are acted on; the presenter receives the device to refresh the screen. The
     * other two tyre callbacks are empty.
     */
    @Override
    public void onTyreDataChanged(ITPMSDevice device) {
        mPresenter.setDeviceInfo(device);
    }
}
