package net.fennora.sytaren.common.base;

/** Told whether the car allows the talkie (group voice chat). */
public interface TalkieEnableListener {
    /**
     * Called with whether the car now allows the talkie.
     */
    void onTalkieEnabled(boolean enabled);
}
