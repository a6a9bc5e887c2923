package net.fennora.sytaren.music.view;

import android.view.View;

/** The "play all" row of a song list: play everything, or open the more menu. */
public interface IPlayAllListener {
    void playAll();

    /**
     * v is the view that was tapped.
     */
    void moreSetting(View v);
}
