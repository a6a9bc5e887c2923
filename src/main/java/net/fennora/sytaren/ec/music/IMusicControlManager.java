package net.fennora.sytaren.ec.music;

import android.app.Activity;
import android.graphics.Bitmap;

/** Music control of the vehicle link (the phone's players, the head unit's keys). */
public interface IMusicControlManager {
    void initMusicInfo();

    void init();

    void destroy();

    void refreshMusicInfo();

    void sendMusicInfo2Car();

    /**
     * source tags where the request came from; the result tells whether the action went through.
     */
    boolean prev(String source);

    boolean next(String source);

    boolean playOrPause(String source);

    Bitmap getSourceBitmap(String source);

    void setMusicInfoCallback(MusicInfoStatusCallback callback);

    void toMusicPage(Activity activity);
}
