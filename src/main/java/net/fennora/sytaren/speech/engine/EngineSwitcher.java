/*
 * Sets the capability flags and picks the speech engine when the app launches, the car link
 * changes or client info arrives, always writing the flags before switchEngine is called. Launch,
 * disconnect and a projection change without client info clear the flags and switch to the iFlytek
 * engine. Received client info sets each flag from the client and switches to the client's engine
 * code, or to the SDK engine code when Bluetooth voice is on.
 */
package net.fennora.sytaren.speech.engine;

import android.content.Context;

import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.L;

public class EngineSwitcher {
    /**
     * The wakeup and global flags are cleared directly; the other setters write false whether or
     * not voice recognition is disabled.
     */
    private static void resetDefaultSettings() {
        EngineManager.getSupportSettings().resetSupportSpeechWakeUp();
        EngineManager.getSupportSettings().resetSupportGlobalMVW();
        EngineManager.getSupportSettings().setSupportSeeingCanBeSee(false);
        EngineManager.getSupportSettings().setSupportConsecutiveTalk(false);
        EngineManager.getSupportSettings().setSupportCarMic(false);
        EngineManager.getSupportSettings().setSupportEchoCancellationViaCar(false);
        EngineManager.getSupportSettings().setSupportEchoCancellationViaPhone(false);
        L.d("EngineSwitcher", "resetDefaultSetting supportSettings = " + EngineManager.getSupportSettings());
    }

    public static void onAppLaunch(Context context) {
        L.d("EngineSwitcher", "onAppLaunch()");
        resetDefaultSettings();
        EngineManager.getInstance().switchEngine(EngineManager.ENGINE_TYPE_IFLYTEK);
    }

    public static void onProjectionStatusChanged(Context context, boolean connect) {
        PXCForCar pxcForCar = PXCService.getInstance(context).getPXCForCar();
        ECP_C2P_CLIENT_INFO clientInfo = pxcForCar.getClientInfo();
        // Only a missing client info acts here; when client info is present nothing changes in
        // this method.
        if (clientInfo == null) {
            L.d("EngineSwitcher", "onProjectionStatusChanged() connected: " + connect + " clientInfo is null");
            resetDefaultSettings();
            EngineManager.getInstance().switchEngine(EngineManager.ENGINE_TYPE_IFLYTEK);
        }
    }

    public static void onPxcDisconnected(Context context) {
        L.d("EngineSwitcher", "onPxcDisconnected()");
        resetDefaultSettings();
        EngineManager.getInstance().switchEngine(EngineManager.ENGINE_TYPE_IFLYTEK);
    }

    public static void onReceiveClientInfo(Context context, ECP_C2P_CLIENT_INFO clientInfo) {
        int speechEngine = clientInfo.getSupportSpeechEngine();
        boolean isDisableVR = EngineManager.isDisableVR(clientInfo);
        // With Bluetooth voice on, a configured SDK engine code replaces the client's code, and -1
        // keeps the client's code.
        if (EngineManager.getSettings().supportBluetoothVoice()) {
            int sdkSpeechEngine = EngineManager.getSettings().getSdkSpeechEngine();
            if(sdkSpeechEngine != -1) {
                speechEngine = sdkSpeechEngine;
            }
        }
        // See-and-say is allowed for any engine code except 2, and consecutive talk only for 2002;
        // disabled VR turns both off. Example: code 2002 with VR enabled sets both true.
        boolean supportSV = speechEngine != 2 && !isDisableVR;
        boolean supportTalkMode = speechEngine == 2002 && !isDisableVR;
        EngineManager.getSupportSettings().refreshSupportSpeechWakeup(clientInfo);
        // The global refresh reads EngineSettings.supportBluetoothVoice, so with Bluetooth voice
        // it updates the wakeup flag instead of the global one.
        EngineManager.getSupportSettings().refreshSupportGlobalMVW(clientInfo);
        EngineManager.getSupportSettings().setSupportSeeingCanBeSee(supportSV);
        EngineManager.getSupportSettings().setSupportConsecutiveTalk(supportTalkMode);
        EngineManager.getSupportSettings().setSupportCarMic(clientInfo.isSupportMic() && !isDisableVR);
        EngineManager.getSupportSettings().setSupportEchoCancellationViaCar(clientInfo.isSupportEchoCancellation() && !isDisableVR);
        EngineManager.getSupportSettings().setSupportEchoCancellationViaPhone(clientInfo.isSupportEchoCancellationViaPhone() && !isDisableVR);
        // This stores the same code, possibly overridden, that switchEngine receives below.
        EngineManager.getSupportSettings().setSupportEngineType(speechEngine);
        EngineManager.refreshThresholdLevel();
        L.d("EngineSwitcher", "onReceiveClientInfo() supportSettings = " + EngineManager.getSupportSettings());
        EngineManager.getInstance().switchEngine(speechEngine);
    }
}
