package net.fennora.sytaren.speech.txz.tmp;

import java.util.ArrayList;

/**
 * Where the app hands the TXZ engine the things it drives (phone, navigation, players, apps) and
 * the things it uses (microphone, speaker, screen).
 */
public interface ITmpAdapterManager {

    /**
     * Whether the car is connected.
     */
    void updateConnectStatus(boolean connected);

    void setCallImpl(ITmpICall call);

    void setCallSearchImpl(ITmpICallSearch callSearch);

    void setNavImpl(ITmpINav nav);

    void setPoiSearchImpl(ITmpIPoiSearch poiSearch);

    void setLocationImpl(ITmpILocation location);

    /**
     * In TxzEngine players accumulate, while each set method replaces the one before.
     */
    void addMediaPlayer(ITmpIMediaPlayer player);

    void setAppManager(ITmpIAppManager appManager);

    /**
     * TxzEngine keeps a copy of the list; null clears it.
     */
    void syncAppInfoList(ArrayList<ITmpDataAppItemInfo> appList);

    void setLightImpl(ITmpILight light);

    void setACManager(ITmpIAC ac);

    void setWechatImpl(ITmpIWechat wechat);

    void setVolumeImpl(ITmpIVolume volume);

    void setWindowManager(ITmpIWindow window);

    void setPlayerBuilder(ITmpTxzPlayer.Builder builder);

    void setRecorder(ITmpTXZRecorder recorder);

    void setAudioFocusAdapter(ITmpIUE4AudioFocus audioFocus);

    /**
     * TxzEngine shows every sentence the NLU interceptor does not take here, and the start of each
     * dialog.
     */
    void setGUI(ITmpIVoiceGUI gui);

    void setSysStatus(ITmpISystemStatus status);

    void setLogManager(ITmpILog log);

    /**
     * Folder of the engine's model and configuration files.
     */
    void setFileConfig(String path);
}
