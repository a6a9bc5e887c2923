package net.fennora.sytaren.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * What a member may do in a room, as the server grants it (its "permission" object of flags).
 */
public class Permission implements Parcelable {
    private boolean speak;
    private boolean advancedSpeak;
    private boolean autoDiscardMic;
    private boolean kick;
    private boolean silence;
    private boolean inviteUser;
    private boolean editRoomName;
    private boolean editNotice;
    private boolean editRoomDestination;
    private boolean onlineReminder;

    public Permission() {
    }

    /**
     * Reads the flags of a server "permission" object; missing flags are false.
     */
    public static Permission fromJson(JSONObject json) {
        // Never null: a null object yields every flag false.
        Permission p = new Permission();
        if (json != null) {
            // optBoolean also takes the strings "true"/"false"; any other value counts as false.
            p.speak = json.optBoolean("speak");
            p.advancedSpeak = json.optBoolean("advancedSpeak");
            p.autoDiscardMic = json.optBoolean("autoDiscardMic");
            p.kick = json.optBoolean("kick");
            p.silence = json.optBoolean("silence");
            p.inviteUser = json.optBoolean("inviteUser");
            p.editRoomName = json.optBoolean("editRoomName");
            p.editNotice = json.optBoolean("editNotice");
            p.editRoomDestination = json.optBoolean("editRoomDestination");
            p.onlineReminder = json.optBoolean("onlineReminder");
        }
        return p;
    }

    public boolean allowSpeak() {
        return speak;
    }

    /**
     * Speaking ahead of others (take the floor).
     */
    public boolean allowAdvancedSpeak() {
        return advancedSpeak;
    }

    public boolean allowAutoDiscardMic() {
        return autoDiscardMic;
    }

    public boolean allowKick() {
        return kick;
    }

    public boolean allowSilence() {
        return silence;
    }

    public boolean allowInviteUser() {
        return inviteUser;
    }

    public boolean allowEditRoomName() {
        return editRoomName;
    }

    public boolean allowEidtNotice() {
        return editNotice;
    }

    public boolean allowEditRoomDestination() {
        return editRoomDestination;
    }

    public boolean allowOnlineReminder() {
        return onlineReminder;
    }

    protected Permission(Parcel in) {
        // Length must equal the array writeToParcel sends; readBooleanArray throws when the
        // lengths differ. Adding a flag means changing both.
        boolean[] flags = new boolean[10];
        in.readBooleanArray(flags);
        speak = flags[0];
        advancedSpeak = flags[1];
        autoDiscardMic = flags[2];
        kick = flags[3];
        silence = flags[4];
        inviteUser = flags[5];
        editRoomName = flags[6];
        editNotice = flags[7];
        editRoomDestination = flags[8];
        onlineReminder = flags[9];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Array order defines the indices 0 to 9 the Parcel constructor reads; keep both in step.
        dest.writeBooleanArray(new boolean[]{speak, advancedSpeak, autoDiscardMic, kick, silence, inviteUser,
                editRoomName, editNotice, editRoomDestination, onlineReminder});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Permission> CREATOR = new Creator<Permission>() {
        @Override
        public Permission createFromParcel(Parcel in) {
            return new Permission(in);
        }

        @Override
        public Permission[] newArray(int size) {
            return new Permission[size];
        }
    };
}
