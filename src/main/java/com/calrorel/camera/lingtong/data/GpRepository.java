package com.calrorel.camera.lingtong.data;

import com.calrorel.gkdnavi.utils.LogUtils;

import java.util.ArrayList;

import generalplus.com.GPCamLib.CamWrapper;
import generalplus.com.GPCamLib.GPXMLParse;

/**
 * What the app keeps of the connected GeneralPlus camera: the settings list shown by the settings
 * screens (section titles and settings from Menu.xml, in screen order) and the recording-sound
 * setting with its current state (value 0x01 is on).
 */
public final class GpRepository {

    private static GpRepository instance;

    /**
     * Final: the same list is handed out and callers change it in place.
     */
    private final ArrayList<GPXMLParse.GPXMLSetting> m_xmlSetting = new ArrayList<>();
    private GPXMLParse.GPXMLSetting audioSetting;
    private boolean audio;

    private GpRepository() {
    }

    public static synchronized GpRepository getInstance() {
        if (instance == null) {
            instance = new GpRepository();
        }
        return instance;
    }

    /** The settings list of the settings screens; the screens fill and clear it. */
    public ArrayList<GPXMLParse.GPXMLSetting> getM_xmlSetting() {
        return m_xmlSetting;
    }

    public GPXMLParse.GPXMLSetting getAudioSetting() {
        return audioSetting;
    }

    public boolean isAudio() {
        return audio;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }

    /** The camera reported the recording-sound setting and its state. */
    public void setAudio(boolean audio, GPXMLParse.GPXMLSetting setting) {
        this.audio = audio;
        this.audioSetting = setting;
    }

    /**
     * Asks the camera to switch recording sound to the other state (one value byte, 0x01 on); the
     * camera's reply to the set command confirms it.
     */
    public void setDeviceAudio() {
        int id = GPXMLParse.Audio_Setting_ID;
        // The first two characters are skipped and the rest read as hex, e.g. "0x0205" gives 517;
        // a missing, short or non-hex id keeps Audio_Setting_ID.
        if (audioSetting != null && audioSetting.strXMLSettingID != null && audioSetting.strXMLSettingID.length() > 2) {
            try {
                // Parsed as long, then cast: "0xFFFFFFFF" becomes -1.
                id = (int) Long.parseLong(audioSetting.strXMLSettingID.substring(2), 16);
            } catch (NumberFormatException e) {
                LogUtils.e("GpRepository", "audio setting id " + audioSetting.strXMLSettingID);
            }
        }
        // Sends the opposite of the known state; audio itself is left unchanged here.
        byte[] value = {(byte) (audio ? 0x00 : 0x01)};
        CamWrapper.getComWrapperInstance().GPCamSendSetParameter(id, value.length, value);
    }
}
