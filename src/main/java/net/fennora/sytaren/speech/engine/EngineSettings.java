/*
 * Holds the speech engine's settings and decides whether each wakeup feature is on, using the car
 * connection, the SDK build config, stored preferences and the capability flags in the
 * EngineSupportSettings built by the constructor. The registration and enable methods store their
 * arguments in fields and pass them to the engine's ASR manager only when the TXZ engine has
 * initialized. refreshTxzSettings sends every stored value again, so values set before the engine
 * was ready reach it once refresh is called. The wakeup and see-and-say setters apply or persist
 * the value, then notify the registered listeners through a copied list.
 */
package net.fennora.sytaren.speech.engine;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.bridge.BuildConfigBridge;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.database.dao.SettingsDao;
import net.fennora.sytaren.common.database.model.NativeSetting;
import net.fennora.sytaren.config.EcSdkConfig;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.speech.MvWDispatcher;
import net.fennora.sytaren.speech.txz.tmp.ITmpSetModelError;
import net.fennora.sytaren.speech.txz.tmp.ITmpTTSModel;
import net.fennora.sytaren.utils.BluetoothUtil;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.SpUtil;

public class EngineSettings {
    /**
     * Used for the DAO, SpUtil and PXCService lookups, though the phone-mic check and
     * reloadWakeupSettings use MainApplication instead.
     */
    private Context context;
    /**
     * Capability flags read by isSpeechWakeup, isGlobalMVW, isSeeingCanBeSay and
     * reloadWakeupSettings.
     */
    private final EngineSupportSettings supportSettings;
    private final List<OnEngineSettingChangedListener> listeners = new ArrayList<>();
    /**
     * Cached copy of the stored "key_speech_weak" setting, loaded in the constructor and replaced
     * by setSpeechWakeup; reloadWakeupSettings forces wakeupEnabled to false when it is false.
     */
    private boolean speechWakeup;
    /**
     * These fields hold the last values passed to the reg, update and enable methods, so
     * refreshTxzSettings can send them again; they stay null until the first call.
     */
    private String[] appNames;
    private String[] contacts;
    private String listName;
    private String[] listNames;
    private String audioChannel;
    private String[] channelNames;
    private String[] currentDomains;
    private String[] wakeupKeywords;
    private String nickname;
    /**
     * The three wakeup flags are also recomputed by reloadWakeupSettings, which overwrites
     * whatever enable calls stored.
     */
    private boolean wakeupEnabled;
    private boolean wakeupAsrEnabled;
    private boolean wakeupGlobalEnabled;

    EngineSettings(Context context) {
        this.context = context;
        supportSettings = new EngineSupportSettings(context);
        speechWakeup = SettingsDao.getInstance(context).querySpeechByLocal(this.context);
    }

    /*
    *  get SDK speech type
     */
    public int getSdkSpeechEngine() {
        // Returns -1 outside SDK builds, and other methods treat -1 as "no SDK engine configured".
        if(Config.isSdk()) {
            return BuildConfigBridge.getImpl().getSdkSpeechEngine();
        }
        return -1;
    }

    /*
        whether support blue tooth voice
     */
    public boolean supportBluetoothVoice() {
        if(Config.isSdk()) {
            // Both the SDK flag and a configured engine code are required, so an SDK build with
            // engine -1 reports no Bluetooth voice.
            return BuildConfigBridge.getImpl().supportBlueToothVoice() && BuildConfigBridge.getImpl().getSdkSpeechEngine() != -1;
        }
        if(Config.isMotoOrEasyRide()) {
            return false;
        }
        return false;
    }

    EngineSupportSettings getSupportSettings() {
        return supportSettings;
    }

    public boolean isSpeechWakeup() {
        // Reversing is checked first, so it forces false even on TXZ or when the stored setting is
        // on.
        if (PXCService.getInstance(context).getPXCForCar().isCarReversing()) return false;
        if(EngineManager.isTxz()){
            return true;
        }
        // On other engines the stored value counts only when wakeup is supported; otherwise the
        // result is false.
        if (supportSettings.supportSpeechWakeup()) {
            return speechWakeup;
        }
        return false;
    }

    public boolean isEnableWakeup() {
        PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
        // Phone-based wakeup with a live car link reads the stored setting before the Bluetooth
        // voice check, so those setups are not forced off by the check that follows.
        if(supportWakeUpByPhone() && pxcForCar.isConnecting()) {
            return SettingsDao.getInstance(context).querySpeechWakeUp(context);
        }

        if(supportBluetoothVoice()) {
            return false;
        }
        // Either a car link or a projection connection returns the stored setting; with neither,
        // wakeup is off.
        if (pxcForCar.isConnecting()) {
            return SettingsDao.getInstance(context).querySpeechWakeUp(context);
        } else if (MediaProjectService.getInstance().isProjectionConnected()) {
            return SettingsDao.getInstance(context).querySpeechWakeUp(context);
        }
        return false;
    }

    private boolean isEngineReady() {
        // Every method that forwards to the ASR or TTS manager checks this first, so nothing
        // reaches the engine before TXZ reports a successful init.
        return EngineManager.isTxz() && EngineManager.isEngineInitSuccess();
    }

    public boolean isGlobalMVW() {
        if(EngineManager.isTxz()){
            // TXZ reads its own preference, which defaults to true.
            return SpUtil.getBoolean(context, "key_globe_mvw", true);
        }
        if(KeyConfig.get().supportWakeUpViaPhoneMic()){
            return false;
        }
        // Engine code 2001 or 2002 qualifies even without the wakeup capability. The stored
        // "key_speech_weak" must then be missing or true before "key_mwv", which defaults to true,
        // is read. Example: a stored false there returns false even when "key_mwv" is true.
        boolean isSupportIFlytekWakeup = EngineManager.getSettings().getSdkSpeechEngine() == 2002 ||
                EngineManager.getSettings().getSdkSpeechEngine() == 2001;
        if (supportSettings.supportSpeechWakeup() || isSupportIFlytekWakeup) {
            NativeSetting nativeSetting = SettingsDao.getInstance(context).queryAllSettings(context).get("key_speech_weak");
            if (nativeSetting == null || nativeSetting.getBooleanValue()) {
                return SpUtil.getBoolean(context, "key_mwv", true);
            }
        }
        return false;
    }

    public boolean isSeeingCanBeSay() {
        if(EngineManager.isTxz()){
            // TXZ and the other engines use different preference keys with opposite defaults:
            // false here, true for the "_xf" key.
            return SpUtil.getBoolean(context, "key_seeing_can_be_say", false);
        }
        if(EngineManager.getSettings().supportBluetoothVoice())
            return false;
        // Both the wakeup and see-and-say capabilities must be set.
        if (supportSettings.supportSpeechWakeup() && supportSettings.supportSeeingCanBeSee()) {
            return SpUtil.getBoolean(context, "key_seeing_can_be_say_xf", true);
        }
        return false;
    }

    public void addSettingChangedListener(OnEngineSettingChangedListener listener) {
        // contains uses equals, so adding the same listener twice keeps one entry.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSettingChangedListener(OnEngineSettingChangedListener listener) {
        listeners.remove(listener);
    }

    /**
     * The field, the stored setting and the listener call are done in that order, so listeners
     * that call isSpeechWakeup already see the new value.
     */
    public synchronized void setSpeechWakeup(boolean speechWakeup) {
        L.d("EngineSettings", "setSpeechWakeup() speechWakeup: " + speechWakeup);
        this.speechWakeup = speechWakeup;
        SettingsDao.getInstance(context).update(context, "key_speech_weak", speechWakeup);
        notifyListeners(listeners, listener -> listener.onEngineSettingChanged(this));
    }

    public synchronized void setSeeingCanBeSay(boolean seeingCanBeSay, boolean updateValue) {
        L.d("EngineSettings", "setSeeingCanBeSay() seeingCanBeSay: " + seeingCanBeSay + " updateValue: " + updateValue);
        // TXZ applies the change through its ASR manager and iFlytek through MvWDispatcher; any
        // other engine only notifies. With updateValue false the change is applied but not saved,
        // so isSeeingCanBeSay keeps returning the saved preference.
        if (EngineManager.isTxz()) {
            EngineManager.getEngine().asrManager().enableWakeupAsr(seeingCanBeSay);
            if (updateValue) SpUtil.put(context, "key_seeing_can_be_say", seeingCanBeSay);
        } else if (EngineManager.isIFlytek()) {
            MvWDispatcher.get().setSeeCanBeSay(seeingCanBeSay);
            if (updateValue) SpUtil.put(context, "key_seeing_can_be_say_xf", seeingCanBeSay);
        }
        notifyListeners(listeners, listener -> listener.onEngineSettingChanged(this));
    }

    public synchronized void setGlobalMVW(boolean globalMVW) {
        notifyListeners(listeners, listener -> listener.onEngineSettingChanged(this));
    }

    public boolean setTTSModel(ITmpTTSModel model) {
        // The && short-circuits, so when the engine is not ready this returns false without
        // calling the TTS manager.
        return isEngineReady() && EngineManager.getEngine().ttsManager().setTTSModel(model) == ITmpSetModelError.OK;
    }

    public void refreshIFlytekSettings() {
        // This only recomputes the cached wakeup flags and sends nothing to the engine.
        reloadWakeupSettings();
    }

    public void refreshTxzSettings() {
        // Reloading first means the three enable calls at the end send the freshly computed flags,
        // not the values last passed in. Each reg or update call stores the same value again and
        // forwards it only if the engine is ready.
        reloadWakeupSettings();
        regContactMobile(contacts);
        regAppNames(appNames);
        regAudioChannel(audioChannel, channelNames);
        regListName(listName, listNames);
        updateCurrentDomain(currentDomains);
        updateWakeupKeywords(wakeupKeywords);
        updateNickname(nickname);
        enableWakeup(wakeupEnabled);
        enableWakeupAsr(wakeupAsrEnabled);
        enableWakeupGlobal(wakeupGlobalEnabled);
    }

    public void regAppNames(String... appNames) {
        this.appNames = appNames;
        // The value is stored even when the engine is not ready. A null value is only logged, and
        // only when the engine is ready.
        if (isEngineReady()) {
            if (appNames != null) {
                EngineManager.getEngine().asrManager().regAppNames(appNames);
            } else {
                L.e("EngineSettings", "regAppNames appNames = null");
            }
        }
    }

    public void regAudioChannel(String appName, String... channelNames) {
        this.audioChannel = appName;
        this.channelNames = channelNames;
        if (isEngineReady()) {
            if (channelNames != null) {
                EngineManager.getEngine().asrManager().regAudioChannel(appName, channelNames);
            } else {
                L.e("EngineSettings", "regAudioChannel channelNames = null");
            }
        }
    }

    public void regContactMobile(String... contacts) {
        this.contacts = contacts;
        if (isEngineReady()) {
            if (contacts != null) {
                EngineManager.getEngine().asrManager().regContactMobile(contacts);
            } else {
                L.e("EngineSettings", "regContactMobile contacts == null");
            }
        }
    }

    public void regListName(String appName, String... listNames) {
        this.listName = appName;
        this.listNames = listNames;
        if (isEngineReady()) {
            if (listNames != null) {
                EngineManager.getEngine().asrManager().regListName(appName, listNames);
            } else {
                L.e("EngineSettings", "regListName listNames = null");
            }
        }
    }

    public void updateCurrentDomain(String... values) {
        this.currentDomains = values;
        if (isEngineReady()) {
            // Unlike the other update methods, this one has no null check and forwards values as
            // given.
            EngineManager.getEngine().asrManager().updateCurrentDomain(values);
        }
    }

    public void updateWakeupKeywords(String... wakeupKeywords) {
        this.wakeupKeywords = wakeupKeywords;
        if (isEngineReady()) {
            if (wakeupKeywords != null) {
                EngineManager.getEngine().asrManager().updateWakeupKeywords(wakeupKeywords);
            } else {
                L.e("EngineSettings", "updateWakeupKeywords wakeupKeywords = null");
            }
        }
    }

    public void updateNickname(String nickname) {
        this.nickname = nickname;
        if (isEngineReady()) {
            // An empty nickname is logged instead of forwarded, the same way null is.
            if (nickname != null && nickname.length() > 0) {
                EngineManager.getEngine().asrManager().updateNickname(nickname);
            } else {
                L.e("EngineSettings", "updateNickname nickname = " + nickname);
            }
        }
    }

    public void enableWakeup(boolean enable) {
        wakeupEnabled = enable;
        if (isEngineReady()) {
            // The enable methods store the flag first, so a later refreshTxzSettings replays it;
            // the reload step in that method overwrites these three values beforehand.
            EngineManager.getEngine().asrManager().enableWakeup(enable);
        }
    }

    public void enableWakeupAsr(boolean enable) {
        wakeupAsrEnabled = enable;
        if (isEngineReady()) {
            EngineManager.getEngine().asrManager().enableWakeupAsr(enable);
        }
    }

    public void enableWakeupGlobal(boolean enable) {
        wakeupGlobalEnabled = enable;
        if (isEngineReady()) {
            EngineManager.getEngine().asrManager().enableWakeupGlobal(enable);
        }
    }


    public boolean supportWakeupViaPhoneMic() {
        if (!Config.isSdk())
            return false;
        // This needs an SDK build, the phone-mic config and a live car connection at the same
        // time.
        return KeyConfig.sdkConfig().supportWakeUpViaPhoneMic() && PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().isConnecting();
    }

    public boolean supportWakeupAndBlueToothIsConnected() {
        if (!Config.isSdk())
            return false;
        EcSdkConfig ecSdkConfig = KeyConfig.sdkConfig();
        // This needs Bluetooth voice, the wakeup config, and either an A2DP or a headset
        // connection.
        return supportBluetoothVoice() && ecSdkConfig.supportWakeUp() &&
                (BluetoothUtil.isBlueToothA2DPConnected() || BluetoothUtil.isBlueToothHeadsetConnected());
    }

    public boolean supportWakeUpByPhone() {
        // Either the Bluetooth route or the phone-mic route is enough.
        if (supportWakeupAndBlueToothIsConnected()) {
            return true;
        } else {
            return supportWakeupViaPhoneMic();
        }
    }


    private void reloadWakeupSettings() {
        Application application = MainApplication.getInstance();
        // Wakeup needs both the cached speech wakeup flag and the stored wakeup setting. Global
        // wakeup reads "key_globe_mvw" (default true), and see-and-say reads the TXZ key
        // "key_seeing_can_be_say" (default false); each is read only when its capability is set.
        if (speechWakeup) {
            wakeupEnabled = SettingsDao.getInstance(application).querySpeechWakeUp(application);
        } else {
            wakeupEnabled = false;
        }
        if (supportSettings.supportGlobalMVW()) {
            wakeupGlobalEnabled = SpUtil.getBoolean(application, "key_globe_mvw", true);
        } else {
            wakeupGlobalEnabled = false;
        }
        if (supportSettings.supportSeeingCanBeSee()) {
            wakeupAsrEnabled = SpUtil.getBoolean(application, "key_seeing_can_be_say", false);
        } else {
            wakeupAsrEnabled = false;
        }
    }

    private interface Dispatcher<T> {
        void callback(T instance);
    }

    /**
     * Iterating over a copy lets a listener add or remove listeners during dispatch without a
     * ConcurrentModificationException from the original list.
     */
    private static <T> void notifyListeners(List<T> listeners, Dispatcher<T> dispatcher) {
        if (listeners.size() > 0) {
            List<T> listenersCopy = new ArrayList<>(listeners);
            for (T listener : listenersCopy) {
                dispatcher.callback(listener);
            }
        }
    }
}
