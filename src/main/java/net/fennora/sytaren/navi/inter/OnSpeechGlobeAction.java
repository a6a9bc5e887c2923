package net.fennora.sytaren.navi.inter;

/**
 * Voice commands that a navigation screen carries out.
 */
public interface OnSpeechGlobeAction {

    /**
     * True turns the traffic layer on, false turns it off.
     */
    void onSpeechTraffic(boolean isOpen);

    void onSpeechPreview();

    void onContinueNavi();

    void onSpeechRePlan();

    void onSpeechStopNavigationClick();

    void onSpeechSettingLayerCarNorthUp();

    void onSpeechSettingLayerCarHeadUp();
}
