package net.fennora.sytaren.navi.helper.bean;

import net.fennora.sytaren.im.bean.IUser;

/**
 * A talkie event shown over the map: who speaks, who came online, hints, a new room destination.
 * Some views switch on the type's ordinal, so the order of Type is kept.
 */
public class ImMessage {

    /**
     * Add new types only at the end: a value inserted earlier shifts the ordinals the views switch
     * on.
     */
    public enum Type {
        MEMBER_SPEAKING,
        MEMBER_SPEAKING_END,
        AUDIO_DATA,
        MEMBER_SPEAK_FINISH,
        MEMBER_ONLINE,
        HINT_MESSAGE,
        ROOM_DESTINATION_CHANGE,
        IN_HOME,
        OUT_HOME
    }

    private final Type type;
    private final IUser user;
    private final String message;

    /**
     * The user and message are null for types that carry neither.
     */
    public ImMessage(Type type) {
        this(type, null, null);
    }

    public ImMessage(Type type, IUser user) {
        this(type, user, null);
    }

    public ImMessage(Type type, IUser user, String message) {
        this.type = type;
        this.user = user;
        this.message = message;
    }

    public Type getType() {
        return type;
    }

    public IUser getUser() {
        return user;
    }

    public String getMessage() {
        return message;
    }
}
