package net.fennora.sytaren.im.bean;

import java.util.ArrayList;

/**
 * The room lists of the user: public and private rooms, the share texts, the user's mute and
 * invitation settings and how often the list is refreshed.
 */
public class RoomListInfo {
    /**
     * Both lists are kept as the caller's own objects, not copies. They stay null until set, so
     * callers check before iterating.
     */
    private ArrayList<IRoomSnapshot> publicRooms;
    private ArrayList<IRoomSnapshot> privateRooms;
    private ShareTemplate shareTemplate;
    private boolean gMute;
    private boolean canInvited;
    /**
     * Stays 0 until set, so code that uses it as a refresh period has to handle 0.
     */
    private int refreshRoomListRate;

    public ArrayList<IRoomSnapshot> getPublicRooms() {
        return publicRooms;
    }

    public void setPublicRooms(ArrayList<IRoomSnapshot> publicRooms) {
        this.publicRooms = publicRooms;
    }

    public ArrayList<IRoomSnapshot> getPrivateRooms() {
        return privateRooms;
    }

    public void setPrivateRooms(ArrayList<IRoomSnapshot> privateRooms) {
        this.privateRooms = privateRooms;
    }

    public ShareTemplate getShareTemplate() {
        return shareTemplate;
    }

    public void setShareTemplate(ShareTemplate shareTemplate) {
        this.shareTemplate = shareTemplate;
    }

    public boolean isGMute() {
        return gMute;
    }

    public void setGMute(boolean gMute) {
        this.gMute = gMute;
    }

    public boolean isCanInvited() {
        return canInvited;
    }

    public void setCanInvited(boolean canInvited) {
        this.canInvited = canInvited;
    }

    /**
     * Seconds between refreshes of the list.
     */
    public int getRefreshRoomListRate() {
        return refreshRoomListRate;
    }

    public void setRefreshRoomListRate(int refreshRoomListRate) {
        this.refreshRoomListRate = refreshRoomListRate;
    }
}
