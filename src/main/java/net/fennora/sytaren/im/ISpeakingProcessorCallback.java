package net.fennora.sytaren.im;

import android.content.Context;

import net.fennora.sytaren.im.bean.IUser;

/**
 * What the speaking processor (playing the talkie audio of members) tells the presenter.
 */
public interface ISpeakingProcessorCallback {

    Context getContext();

    /**
     * A member's audio started playing.
     */
    void onMemberStartSpeak(IUser user);

    /**
     * The member's audio in the room stopped.
     */
    void onMemberStopSpeak(String roomName);
}
