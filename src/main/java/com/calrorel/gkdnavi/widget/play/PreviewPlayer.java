/*
 * Contract that each camera-specific player meets for LigoPreviewView: playback control, rotation,
 * size queries and frame capture, with no-op defaults for audio, transport, show type and aspect
 * ratio.
 */
package com.calrorel.gkdnavi.widget.play;

import java.util.ArrayList;
import java.util.List;

public interface PreviewPlayer {
    /**
     * As an interface field this list is static and final, so every player instance shares it and
     * listeners outlive any one player until removed; addInfoListener skips duplicates.
     */
    List<InfoListener> infoListeners = new ArrayList<>();

    /**
     * 设置ratio
     */
    default void setAspectRatio(int ratio) {
    }


    void start();

    void stop();

    void reset();

    void release();

    void setRotateX(float degree);

    void setRotateY(float degree);


    default void setNetType(int netType) {
    }

    void getNowFrameBitmap(OnBitmapGetListener callback);


    void enableScale(boolean enable);

    default void changeShowType(int index) {

    }

    default void setAudio(boolean en) {
    }

    default boolean isAudioState() {
        return false;
    }

    boolean isPlay();

    int getVideoWidth();

    int getVideoHeight();

    default void onFrameUpdateToBitmap() {

    }

    default void addInfoListener(InfoListener listener) {
        if (!infoListeners.contains(listener)) {
            infoListeners.add(listener);
        }
    }

    default void removeInfoListener(InfoListener listener) {
        infoListeners.remove(listener);
    }

    interface InfoListener {
        void onInfo(PlayerState status);
    }

}
