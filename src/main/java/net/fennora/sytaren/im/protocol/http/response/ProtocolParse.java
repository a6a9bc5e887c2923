package net.fennora.sytaren.im.protocol.http.response;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.im.bean.IChannel;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IRoomSnapshot;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.im.bean.IUserFollow;
import net.fennora.sytaren.im.bean.Pagination;
import net.fennora.sytaren.im.bean.RoomListInfo;
import net.fennora.sytaren.im.bean.ShareTemplate;
import net.fennora.sytaren.im.utils.IMUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parts of the talkie server's replies that several replies share (lists of users, rooms,
 * channels, followers; the room lists with their settings). Entries that do not parse are skipped;
 * a missing context or list gives an empty list.
 */
public final class ProtocolParse {
    private ProtocolParse() {
    }

    /**
     * Parses the users under key in array order. Entries that are not objects, or for which
     * parseHttpUser returns null, are skipped, so the list can be shorter than the array. The
     * detail and hideAbroad flags go to every entry unchanged.
     */
    public static List<IUser> users(JSONObject context, String key, boolean detail, boolean hideAbroad) {
        List<IUser> list = new ArrayList<>();
        JSONArray array = context == null ? null : context.optJSONArray(key);
        // The null test sits in the loop condition, so a missing context or key ends in an empty
        // list, never null.
        for (int i = 0; array != null && i < array.length(); i++) {
            IUser user = IMUtil.parseHttpUser(array.optJSONObject(i), detail, hideAbroad);
            if (user != null) {
                list.add(user);
            }
        }
        return list;
    }

    /**
     * Null without a context. Otherwise this is whatever Pagination.fromJson makes of
     * "pagination", which may be absent.
     */
    public static Pagination pagination(JSONObject context) {
        return context == null ? null : Pagination.fromJson(context.optJSONObject("pagination"));
    }

    public static List<IRoomSnapshot> snapshots(JSONObject context, String key) {
        // Parsed with no share template, so each snapshot keeps only the template its own entry
        // carries.
        return new ArrayList<>(snapshotList(context == null ? null : context.optJSONArray(key), null));
    }

    /**
     * Shared by snapshots and roomListInfo. A null array gives an empty list. A non-null template
     * is lent only to rooms that parsed without one.
     */
    private static ArrayList<IRoomSnapshot> snapshotList(JSONArray array, ShareTemplate template) {
        ArrayList<IRoomSnapshot> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            IRoomSnapshot room = IMUtil.parseHttpSnapshotRoom(array.optJSONObject(i));
            if (room != null) {
                // A room's own template always wins over the list-wide one.
                if (template != null && room.getShareTemplate() == null) {
                    room.setShareTemplate(template);
                }
                list.add(room);
            }
        }
        return list;
    }

    public static List<IRoom> rooms(JSONObject context, String key) {
        List<IRoom> list = new ArrayList<>();
        JSONArray array = context == null ? null : context.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            IRoom room = IMUtil.parseHttpRoom(array.optJSONObject(i));
            if (room != null) {
                list.add(room);
            }
        }
        return list;
    }

    /** A channel ({id, name, roomAvaror, hotValue, hasOnlineAnchor}); null without an id. */
    public static IChannel channel(JSONObject json) {
        if (json == null || json.optString("id").isEmpty()) {
            return null;
        }
        IChannel channel = new IChannel();
        channel.setId(json.optString("id"));
        channel.setName(json.optString("name"));
        channel.setRoomAvaror(json.optString("roomAvaror"));
        channel.setHotValue(json.optString("hotValue"));
        // Accepts the flag either as the number 1 or as true. Any other number, a string or a
        // missing key gives false.
        channel.setHasOnlineAnchor(json.optInt("hasOnlineAnchor", 0) == 1 || json.optBoolean("hasOnlineAnchor", false));
        return channel;
    }

    public static List<IChannel> channels(JSONObject context, String key) {
        List<IChannel> list = new ArrayList<>();
        JSONArray array = context == null ? null : context.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            IChannel channel = channel(array.optJSONObject(i));
            if (channel != null) {
                list.add(channel);
            }
        }
        return list;
    }

    /** Followers ({userId, name, avatar, time}); entries without a user id are skipped. */
    public static List<IUserFollow> follows(JSONObject context, String key) {
        List<IUserFollow> list = new ArrayList<>();
        JSONArray array = context == null ? null : context.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null && !json.optString("userId").isEmpty()) {
                // A missing "time" becomes 0. Name and avatar default to empty strings.
                list.add(new IUserFollow(json.optString("userId"), json.optString("name"), json.optString("avatar"), json.optLong("time")));
            }
        }
        return list;
    }

    /**
     * The rider's room lists: "settings" (gMute, gAllowToBeInvitedByStranger, refreshRoomListFreq
     * - default 5), "shareModel" (given to private rooms without their own), "publicRooms" and
     * "roomList" (private rooms). Null without a context.
     */
    public static RoomListInfo roomListInfo(JSONObject context) {
        if (context == null) {
            return null;
        }
        RoomListInfo info = new RoomListInfo();
        JSONObject setting = context.optJSONObject("settings");
        if (setting != null) {
            info.setGMute(setting.optInt("gMute", 0) == 1);
            info.setCanInvited(setting.optInt("gAllowToBeInvitedByStranger", 0) == 1);
            // The default of 5 applies only when "settings" exists but lacks the key. Without
            // "settings" none of these three setters run and the info keeps its own initial
            // values.
            info.setRefreshRoomListRate(setting.optInt("refreshRoomListFreq", 5));
        }
        // Parsed before the lists because private rooms need the template. Public rooms never
        // receive it.
        ShareTemplate template = null;
        JSONObject share = context.optJSONObject("shareModel");
        if (share != null) {
            template = IMUtil.parseShareTemplate(share);
            info.setShareTemplate(template);
        }
        // has() tells the two cases apart. An absent key leaves the list unset, while a key
        // present with a non-array value gives an empty list.
        if (context.has("publicRooms")) {
            info.setPublicRooms(snapshotList(context.optJSONArray("publicRooms"), null));
        }
        if (context.has("roomList")) {
            info.setPrivateRooms(snapshotList(context.optJSONArray("roomList"), template));
        }
        return info;
    }
}
