package net.fennora.sytaren.navi.presenter.inter.callback;

import net.fennora.sytaren.navi.utils.NaviRingPlayUtil;

/**
 * Plays what navigation has to say: prompt texts and rings.
 */
public interface NavigationTtsCallback {

    void onBroadcastMute();

    void onNavigationStop();

    void onPlayRing(NaviRingPlayUtil.RingData ringData);

    /**
     * ttsText is the prompt to speak, tagged with the navigation type.
     */
    void onPlayTts(int naviType, String ttsText);
}
