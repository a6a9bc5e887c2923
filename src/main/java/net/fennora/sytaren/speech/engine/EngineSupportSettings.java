/*
 * Capability flags for speech features, all false until set, read by EngineSettings and written
 * mainly by EngineSwitcher from the car's client info. When voice recognition is disabled, the
 * refresh methods and the guarded setters store false whatever they are passed.
 * setSupportEngineType and the public supportConsecutiveTalk field skip that check. Two overloads
 * check the disabled state on the given client info; the others use EngineManager's current state.
 */
package net.fennora.sytaren.speech.engine;

import android.content.Context;

import net.fennora.sytaren.common.debug.DebugManager;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.Config;

public class EngineSupportSettings {
    private final Context context;
    private boolean speechWakeupSupported;
    private boolean globalMvwSupported;
    private boolean seeingCanBeSeeSupported;
    /**
     * This field is public, so callers can write it directly and skip the disabled-VR check in its
     * setters.
     */
    public boolean supportConsecutiveTalk;
    private boolean echoCancellationViaCar;
    private boolean echoCancellationViaPhone;
    private boolean carMic;
    /**
     * Raw engine code from EngineSwitcher after any SDK override; 0 until it is set.
     */
    private int engineType;

    EngineSupportSettings(Context context) {
        this.context = context;
    }

    public void resetSupportSpeechWakeUp() {
        speechWakeupSupported = false;
    }

    public void resetSupportGlobalMVW() { globalMvwSupported = false; }

    public void refreshSupportSpeechWakeup(ECP_C2P_CLIENT_INFO clientInfo) {
        // In SDK builds either the wakeup or the phone-mic config enables wakeup. Otherwise
        // standalone mode, the client's wakeup flag or the project check enables it. Example: a
        // non-SDK build that is not standalone, with the client reporting no wakeup and a
        // different project, gets false.
        boolean isDisableVR = EngineManager.isDisableVR(clientInfo);
        if (isDisableVR) {
            speechWakeupSupported = false;
        } else {
            PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
            if(Config.isSdk()) {
                speechWakeupSupported = KeyConfig.get().supportWakeUp() || KeyConfig.get().supportWakeUpViaPhoneMic();
            }else {
                speechWakeupSupported = Config.isStand() || clientInfo.isSupportSpeechWake() || pxcForCar.isJSDB_LC_Project();
            }
        }
    }

    public void refreshSupportGlobalMVW(ECP_C2P_CLIENT_INFO clientInfo) {
        boolean isDisableVR = EngineManager.isDisableVR(clientInfo);
        if (isDisableVR) {
            globalMvwSupported = false;
        } else {
            // In this branch globalMvwSupported keeps its previous value, which is false after a
            // reset.
            if(EngineManager.getSettings().supportBluetoothVoice()) {
                // Bluetooth voice updates the speech wakeup support, not the global one
                speechWakeupSupported = KeyConfig.get().supportWakeUp();
            }else {
                // The debug switch enables it on its own; otherwise a mic plus either echo
                // cancellation is needed. Example: mic true, car echo cancellation false, phone
                // echo cancellation true gives true.
                globalMvwSupported = DebugManager.get().isEnableMVW() ||
                        (clientInfo.isSupportMic() && ( clientInfo.isSupportEchoCancellation() || clientInfo.isSupportEchoCancellationViaPhone()));
            }
        }
    }

    public void setSupportSeeingCanBeSee(boolean seeingCanBeSee) {
        // This overload checks EngineManager's current disabled state; the overload below checks
        // the given client info.
        if (EngineManager.isDisableVR()) {
            seeingCanBeSeeSupported = false;
        } else {
            seeingCanBeSeeSupported = seeingCanBeSee;
        }
    }

    public void setSupportSeeingCanBeSee(boolean seeingCanBeSee, ECP_C2P_CLIENT_INFO clientInfo) {
        if (clientInfo.isDisableVR()) {
            seeingCanBeSeeSupported = false;
        } else {
            seeingCanBeSeeSupported = seeingCanBeSee;
        }
    }

    public void setSupportCarMic(boolean supportCarMic) {
        if (EngineManager.isDisableVR()) {
            this.carMic = false;
        } else {
            this.carMic = supportCarMic;
        }
    }

    public boolean supportCarMic() {
        return carMic;
    }

    public boolean supportEchoCancellation() {
        // True if either echo cancellation route is supported.
        return echoCancellationViaCar || echoCancellationViaPhone;
    }

    public void setSupportConsecutiveTalk(boolean supportConsecutiveTalk) {
        if (EngineManager.isDisableVR()) {
            this.supportConsecutiveTalk = false;
        } else {
            this.supportConsecutiveTalk = supportConsecutiveTalk;
        }
    }

    public void setSupportConsecutiveTalk(boolean supportConsecutiveTalk, ECP_C2P_CLIENT_INFO clientInfo) {
        if (EngineManager.isDisableVR(clientInfo)) {
            this.supportConsecutiveTalk = false;
        } else {
            this.supportConsecutiveTalk = supportConsecutiveTalk;
        }
    }

    public boolean supportSeeingCanBeSee() {
        return seeingCanBeSeeSupported;
    }

    public boolean supportSpeechWakeup() {
        return speechWakeupSupported;
    }

    public boolean supportGlobalMVW() {
        return globalMvwSupported;
    }

    public void setSupportEchoCancellationViaCar(boolean supportEchoCancellation) {
        if (EngineManager.isDisableVR()) {
            this.echoCancellationViaCar = false;
        } else {
            this.echoCancellationViaCar = supportEchoCancellation;
        }
    }

    public void setSupportEchoCancellationViaPhone(boolean supportEchoCancellation) {
        if (EngineManager.isDisableVR()) {
            this.echoCancellationViaPhone = false;
        } else {
            this.echoCancellationViaPhone = supportEchoCancellation;
        }
    }

    public void setSupportEngineType(int engineType) {
        this.engineType = engineType;
    }

    public int getSupportEngineType() {
        return engineType;
    }

    @Override
    public String toString() {
        return "EngineSupportSettings{" +
                ", supportSpeechWakeup=" + speechWakeupSupported +
                ", supportGlobalMVW=" + globalMvwSupported +
                ", supportSeeingCanBeSee=" + seeingCanBeSeeSupported +
                ", supportConsecutiveTalk=" + supportConsecutiveTalk +
                ", supportEchoCancellationViaCar=" + echoCancellationViaCar +
                ", supportEchoCancellationViaPhone=" + echoCancellationViaPhone +
                ", supportCarMic=" + carMic +
                ", supportEngineType=" + engineType +
                '}';
    }
}
