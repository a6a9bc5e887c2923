package net.fennora.sytaren.system.present.impl;

import net.fennora.sytaren.ble.BleDispatcher;
import net.fennora.sytaren.bluetooth.bean.ITPMSDevice;
import net.fennora.sytaren.bluetooth.constant.Toggle;
import net.fennora.sytaren.bluetooth.constant.Unit;
import net.fennora.sytaren.common.base.BaseActivity;
import net.fennora.sytaren.system.model.imodel.impl.TPMSSettingModel;
import net.fennora.sytaren.system.view.inter.ITPMSSettingView;

/**
 * Presenter of the TPMS settings page: the page's switches and sliders go to the TPMS box through
 * BleDispatcher (slider progress mapped to thresholds by TPMSSettingModel), and the settings the box
 * reports come back through setDeviceInfo into the page.
 */
public class TPMSSettingPresenter {

    private final BaseActivity mActivity;
    private final ITPMSSettingView mView;
    /**
     * Holds the current pressure unit, which every progress-to-value conversion below depends on.
     */
    private final TPMSSettingModel mModel = new TPMSSettingModel();

    public TPMSSettingPresenter(BaseActivity activity, ITPMSSettingView view) {
        mActivity = activity;
        mView = view;
        // A box that is already connected fills the page at once.
        ITPMSDevice device = BleDispatcher.get().getTPMSConnectedDevice();
        // Without a connected box the page keeps its own defaults until setDeviceInfo is called.
        if (device != null) {
            setDeviceInfo(device);
        }
    }

    public void setAlarmSound(boolean isOpen) {
        BleDispatcher.get().setAlarmSound(isOpen);
    }

    public void setAlarmVibration(boolean isOpen) {
        BleDispatcher.get().setAlarmVibration(isOpen);
    }

    public void setObdAlarmSound(boolean isOpen) {
        BleDispatcher.get().setObdAlarmSound(isOpen);
    }

    /** The slider texts follow the new unit at once; the box confirms it through setDeviceInfo. */
    public void setPressureUnit(Unit unit) {
        mModel.setPressureUnit(unit);
        BleDispatcher.get().changePressureUnit(unit.value);
    }

    /**
     * Only the text for a slider position in the current unit; nothing is sent to the box.
     */
    public String getPressuresMaxValue(int progress) {
        return mModel.getPressureMaxValue(progress);
    }

    public String getPressuresMinValue(int progress) {
        return mModel.getPressureMinValue(progress);
    }

    public String getTemperatureValue(int progress) {
        return mModel.getTemperatureValue(progress);
    }

    /**
     * Converts the progress to the threshold the box takes and sends it; the page's value text is
     * not changed here.
     */
    public void setPressureMaxValue(int progress) {
        BleDispatcher.get().changeHighPressureThreshold(mModel.getSettingPressureMaxValue(progress));
    }

    public void setPressureMinValue(int progress) {
        BleDispatcher.get().changeLowPressureThreshold(mModel.getSettingPressureMinValue(progress));
    }

    public void setTemperatureMaxValue(int progress) {
        BleDispatcher.get().changeTemperatureThreshold(mModel.getSettingTemperatureMaxValue(progress));
    }

    public void resetDefaultSettings() {
        BleDispatcher.get().resetDefault();
    }

    /** Shows the settings the box holds. */
    public void setDeviceInfo(ITPMSDevice device) {
        // A box that has not reported its settings yet leaves the page as it is.
        if (device == null || device.getSettings() == null) {
            return;
        }
        ITPMSDevice.Settings settings = device.getSettings();
        mView.setAlarmSound(settings.phoneAlarmSound == Toggle.OPEN);
        mView.setAlarmVibration(settings.phoneAlarmVibration == Toggle.OPEN);
        mView.setObdAlarmSound(settings.obdVoiceToggle == Toggle.OPEN);
        // A missing unit falls back to bar. The model must take the unit before any progress is
        // worked out, because the progress mapping depends on it.
        Unit unit = settings.pressureUnit == null ? Unit.BAR : settings.pressureUnit;
        mModel.setPressureUnit(unit);
        mView.setPressureUnit(unit);
        // Each threshold becomes a slider position, and the text is derived from that position
        // rather than the raw value, so it matches what dragging the slider to that point shows.
        int maxProgress = mModel.getPressureMaxProgress(settings.pressureMax);
        mView.setPressureMaxProgress(maxProgress);
        mView.setPressureMaxValue(mModel.getPressureMaxValue(maxProgress));
        int minProgress = mModel.getPressureMinProgress(settings.pressureMin);
        mView.setPressureMinProgress(minProgress);
        mView.setPressureMinValue(mModel.getPressureMinValue(minProgress));
        int temperatureProgress = mModel.getTemperatureProgress(settings.temperatureMax);
        mView.setTemperatureProgress(temperatureProgress);
        mView.setTemperatureValue(mModel.getTemperatureValue(temperatureProgress));
    }
}
