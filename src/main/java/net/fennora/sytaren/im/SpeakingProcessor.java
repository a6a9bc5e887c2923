package net.fennora.sytaren.im;

import android.text.TextUtils;

import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IUser;

/**
 * Speaking processor for the single message flow: speakers are looked up in the current room's
 * member list only (no cache of users seen in the flow).
 */
public class SpeakingProcessor extends ISpeakingProcessor {

    SpeakingProcessor(ISpeakingProcessorCallback callback) {
        super(callback);
    }

    @Override
    IUser findSpeakingUser(String userId) {
        return room != null ? room.getUser(userId) : null;
    }

    @Override
    void onRoomChanged(IRoom newRoom) {
        // Leaving the room, or moving to another one, stops what is playing.
        if (newRoom == null || (room != null && !TextUtils.equals(room.getId(), newRoom.getId()))) {
            // Entering a room from none, or getting the same room id again, keeps the playback
            // going.
            scheduleStop();
        }
        this.room = newRoom;
    }

    @Override
    void onPlayStart(String speakingUserId) {
        // An empty speaker id reports no start, so the callback never gets a user without an id.
        if (mCallback != null && !TextUtils.isEmpty(speakingUserId)) {
            mCallback.onMemberStartSpeak(getSpeakingUser(speakingUserId));
        }
    }

    @Override
    void onPlayStop(String speakingUserId) {
        if (mCallback != null) mCallback.onMemberStopSpeak(speakingUserId);
    }

    @Override
    protected IUser getSpeakingUser(String userId) {
        IUser result = findSpeakingUser(userId);
        if (result == null) {
            // A speaker missing from the member list still gets reported as a bare IUser that
            // carries only its id, never as null.
            result = new IUser();
            result.setId(userId);
        }
        return result;
    }
}
