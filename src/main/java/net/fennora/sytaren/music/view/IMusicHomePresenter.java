package net.fennora.sytaren.music.view;

import android.content.Context;

/** The music home (card / dock button) presenter. */
public interface IMusicHomePresenter {
    void init(IMusicHome musicHome, Context context);

    void registerCallBack();

    void destroy();

    void homeClick();

    void homeBLEClick();

    void homeLongClick();

    /**
     * The type names where a command came from, and it is passed with every playback call below.
     */
    void playOrPause(String type);

    void playNext(String type);

    void blePlay(String type);

    void playPrev(String type);

    void blePlayPre(String type);

    void setClickStatusListener(ClickPlayStatusListener listener);
}
