package net.fennora.sytaren.mapengine.inter;

import android.content.Context;

import net.fennora.sytaren.navi.database.model.Destination;
import net.fennora.sytaren.navi.speech.NaviSpeechItem;

/**
 * Settings of the current map engine: the saved home/company addresses and voice mute.
 */
public interface IMapControlSetting {
    /**
     * addType picks home or company, with the same values as in updateAddress.
     */
    Destination getAddress(int addType);

    boolean isTTSMute();

    void updateAddress(Context context, int addType, NaviSpeechItem speechItem);
}
