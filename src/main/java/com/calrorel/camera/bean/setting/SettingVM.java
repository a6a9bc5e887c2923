/*
 * Base view model for a camera's settings screen that keeps the built SettingItem list. It
 * declares the operations each camera type must supply: building items, initializing, setting an
 * option by id or by platform id and type, formatting, resetting, renaming Wi-Fi, changing the
 * Wi-Fi password and reporting card info. The optional operations have defaults that emit a fixed
 * value through baseSync, so a subclass overrides only what its camera supports.
 */
package com.calrorel.camera.bean.setting;

import android.app.Application;

import androidx.lifecycle.LiveData;

import com.calrorel.camera.base.BaseCamera;
import com.calrorel.camera.base.BaseVM;
import com.calrorel.camera.hisi.setting.SettingOption;

import java.util.ArrayList;
import java.util.List;

public abstract class SettingVM extends BaseVM {
    /**
     * getSettingItems returns this list itself, so callers and subclasses share and can change the
     * same list.
     */
    protected List<SettingItem> settingItems = new ArrayList<>();

    public SettingVM(Application application) {
        super(application);
    }

    public abstract void initSettingItem(BaseCamera camera);

    public void initGroupSettingItem(List<SettingItem> groupSettingItems) {
    }

    public List<SettingItem> getSettingItems() {
        return settingItems;
    }

    public abstract LiveData<Boolean> format();

    /**
     * Default ignores both arguments and emits false.
     */
    public LiveData<Boolean> init(BaseCamera camera, SettingType type) {
        return baseSync(emitter -> emitter.onNext(false));
    }

    public abstract LiveData<Boolean> init(BaseCamera camera);

    public abstract LiveData<Boolean> set(SettingId settingId, SettingOption option);

    public abstract LiveData<Boolean> set(SettingId settingId, String platformId, SettingType settingType, SettingOption option);

    public void refreshCameraMemory(BaseCamera baseCamera, SettingItem settingItem) {
    }

    public LiveData<Boolean> change2p2p() {
        return baseSync(new Change2p2pSubscriber());
    }

    /**
     * Default ignores cmd and emits an empty string.
     */
    public LiveData<String> getSettingByCmd(String cmd) {
        return baseSync(emitter -> emitter.onNext(""));
    }

    /**
     * Default emits true and does nothing else.
     */
    public LiveData<Boolean> exit() {
        return baseSync(emitter -> emitter.onNext(true));
    }

    public abstract LiveData<Boolean> modifyWifiName(String wifiName);

    public abstract LiveData<Boolean> modifyWifiPwd(String pwd);

    public abstract LiveData<Boolean> reset();

    public abstract String getSdInfo();
}
