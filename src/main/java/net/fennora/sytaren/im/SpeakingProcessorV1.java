/*
 * Resolves speaking users for the multi-message-flow mode and relays playback start and stop
 * events to the callback. Users learnt from events are cached by id in a container. Lookups try
 * the current room's member list first when the room is private, then fall back to the cache.
 * Changing to another room, or to none, stops playback and empties the cache.
 */
package net.fennora.sytaren.im;

import android.text.TextUtils;

import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.im.utils.IUserContainer;
import net.fennora.sytaren.utils.LogUtil;

public class SpeakingProcessorV1 extends ISpeakingProcessor {

    private IUserContainer<IUser> userContainer;

    SpeakingProcessorV1(ISpeakingProcessorCallback callback) {
        super(callback);
        this.userContainer = IUserContainer.getEmptyContainer();
    }

    @Override
    IUser findSpeakingUser(String userId) {
        IUser user = null;
        if (room != null && room.isPrivateType()) {
            user = room.getUser(userId);
        }
        if (user == null) user = userContainer.get(userId);
        return user;
    }

    @Override
    void onSpeakingChanged(String userId, String alias) {
        IUser user = userContainer.get(userId);
        if (user != null) user.setAliasName(alias);
    }

    @Override
    void onUserChanged(String roomId, IUser old) {
        // Caches the user and, when the current speaker equals it, re-sends the start event so
        // listeners see the new details.
        if (room != null && room.getId().equals(roomId)) {
            userContainer.put(old.getId(), old);
            IUser curr = getCurrentSpeakingUser();
            if (curr != null && curr.equals(old) && mCallback != null) {
                mCallback.onMemberStartSpeak(old);
            }
        }
    }

    @Override
    void onRoomChanged(IRoom new_room) {
        // Moving to a room with the same id keeps the cache, and going from no room to a room does
        // not clear it.
        if (new_room != null) {
            if (room != null && !TextUtils.equals(room.getId(), new_room.getId())) {
                scheduleStop();
                userContainer.clear();
            }
        } else {
            scheduleStop();
            userContainer.clear();
        }
        this.room = new_room;
    }

    @Override
    void onUserUpdated(IUser add) {
        if (add != null) userContainer.put(add.getId(), add);
    }

    @Override
    void onPlayStart(String speakingUserId) {
        if (mCallback != null && !TextUtils.isEmpty(speakingUserId)) {
            mCallback.onMemberStartSpeak(getSpeakingUser(speakingUserId));
        }
    }

    @Override
    void onPlayStop(String speakingUserId) {
        if (mCallback != null) mCallback.onMemberStopSpeak(speakingUserId);
    }

    /**
     * Never returns null: an unknown id yields a new user with only the id set, so onPlayStart
     * always passes a user.
     */
    @Override
    protected IUser getSpeakingUser(String userId) {
        LogUtil.LOG("IM-getSpeakingUser:", userId);
        IUser result = null;
        if (room != null && room.isPrivateType()) {
            result = room.getUser(userId);
        }
        if (result == null) result = userContainer.get(userId);
        if (result == null) {
            result = new IUser();
            result.setId(userId);
        }
        return result;
    }
}
