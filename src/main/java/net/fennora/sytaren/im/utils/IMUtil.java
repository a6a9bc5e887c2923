package net.fennora.sytaren.im.utils;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import net.fennora.sytaren.geohash.GeoHash;
import net.fennora.sytaren.geohash.WGS84Point;
import net.fennora.sytaren.im.bean.IFailureGroup;
import net.fennora.sytaren.im.bean.IResult;
import net.fennora.sytaren.im.bean.IRoom;
import net.fennora.sytaren.im.bean.IRoomSnapshot;
import net.fennora.sytaren.im.bean.IUser;
import net.fennora.sytaren.im.bean.Permission;
import net.fennora.sytaren.im.bean.ShareTemplate;
import net.fennora.sytaren.im.bean.WsConnParams;
import net.fennora.sytaren.utils.Accounts;

/**
 * Reads the talkie server's JSON. Replies carry "code" (0 is success) and "msg"; HTTP payloads sit
 * in "context". Positions are geohash strings ("geohash" of a user or room, "l" in broadcasts).
 */
public class IMUtil {

    /**
     * The result of a reply: its "code" (0 when missing) and "msg".
     */
    public static IResult parseResult(JSONObject json) {
        // A null reply is reported as code -1004 with "empty reply", not as success.
        if (json == null) {
            return new IResult(-1004, "empty reply");
        }
        // A reply without "code" counts as success (0).
        return new IResult(json.optInt("code", 0), json.optString("msg", ""));
    }

    /**
     * An int field that may come as a number or as text; 0 when missing or unreadable.
     */
    public static int parseInt(JSONObject json, String key) {
        if (json == null) {
            return 0;
        }
        // Accepts 7, 7.9 (truncated to 7) or " 7 " as text. "7.5" or "abc" as text gives 0.
        Object value = json.opt(key);
        if (value instanceof Number) {
            // Long values outside the int range wrap, as Number.intValue does.
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * The centre of a geohash, or null when it cannot be read or, with hideAbroad, lies outside
     * China.
     */
    public static WGS84Point parseLocation(String geohash, boolean hideAbroad) {
        WGS84Point point = GeoHash.getCoordinate(geohash);
        // With hideAbroad, a point outside the box gives null, so the caller gets no position at
        // all.
        if (point == null || (hideAbroad && !isChinaCoordinate(point.getLatitude(), point.getLongitude()))) {
            return null;
        }
        return point;
    }

    /**
     * Whether the point lies in the box of China (mainland, Hong Kong, Macao, Taiwan).
     */
    public static boolean isChinaCoordinate(double latitude, double longitude) {
        // The bounds are inclusive: (53.55, 135.05) counts. It is a box, not a border, so nearby
        // points in neighbouring countries count too.
        return latitude >= 3.86 && latitude <= 53.55 && longitude >= 73.66 && longitude <= 135.05;
    }

    public static boolean isSelf(Context context, String userId) {
        // An empty or null id never matches, even when the stored account id is empty too.
        return !TextUtils.isEmpty(userId) && userId.equals(Accounts.getUserId(context));
    }

    /**
     * The member count shown for a room: sizeStyle is a format with the online and total counts
     * (e.g. "%1$d/%2$d"); without one, private rooms show "online/total" and others the online
     * count.
     */
    public static String getFormatMemberSize(int type, String sizeStyle, int online, int total) {
        // A style without "%" is ignored. With "%1$d/%2$d", online 3 and total 8 give "3/8".
        if (!TextUtils.isEmpty(sizeStyle) && sizeStyle.contains("%")) {
            try {
                return String.format(sizeStyle, online, total);
            } catch (java.util.IllegalFormatException e) {
                // fall back to the plain form
            }
        }
        // When the style is missing or unusable (e.g. "%3$d"), type 1 gives "3/8" and any other
        // type just "3".
        return type == 1 ? online + "/" + total : String.valueOf(online);
    }

    /**
     * Where to open the room's socket: "address" and "token".
     */
    public static WsConnParams parseWsConnParameters(JSONObject json) {
        if (json == null) {
            return null;
        }
        // A missing "address" or "token" becomes an empty string; only a null object gives null.
        WsConnParams params = new WsConnParams();
        params.setAddress(json.optString("address"));
        params.setToken(json.optString("token"));
        return params;
    }

    /**
     * A member in a socket message: id, name, avatar, layer, online and position ("geohash").
     */
    public static IUser parseUser(JSONObject json) {
        // No profile fields, and positions abroad are not hidden.
        return parseHttpUser(json, false, false);
    }

    /**
     * A user of an HTTP reply; with detail the profile fields are read too. A position outside
     * China is dropped when hideAbroad is set. Null without an id.
     */
    public static IUser parseHttpUser(JSONObject json, boolean detail, boolean hideAbroad) {
        // An empty or missing "id" yields null, so the list parsers skip such entries.
        if (json == null || TextUtils.isEmpty(json.optString("id"))) {
            return null;
        }
        IUser user = new IUser();
        user.setId(json.optString("id"));
        user.setName(json.optString("name"));
        user.setAvatar(json.optString("avatar"));
        // A missing layer defaults to 21.
        user.setLayer(json.optInt("layer", 21));
        user.setLevel(json.optInt("level"));
        user.setOnline(json.optBoolean("online"));
        user.setSilence(json.optInt("silence"));
        // An empty alias is not set, which leaves the user's default.
        if (!TextUtils.isEmpty(json.optString("aliasName"))) {
            user.setAliasName(json.optString("aliasName"));
        }
        WGS84Point point = parseLocation(json.optString("geohash"), hideAbroad);
        // Without a readable position, latitude and longitude are left unset.
        if (point != null) {
            user.setLatitude(point.getLatitude());
            user.setLongitude(point.getLongitude());
        }
        user.setDirection(json.optDouble("direction", 0));
        user.setSpeed(json.optDouble("speed", 0));
        // Permission is set only when the key exists.
        if (json.has("permission")) {
            user.setPermission(Permission.fromJson(json.optJSONObject("permission")));
        }
        if (detail) {
            user.setGender(json.optString("gender"));
            user.setBirthYear(json.optString("birthYear"));
            user.setCar(json.optString("car"));
            user.setCity(json.optString("city"));
            user.setGmute(json.optBoolean("gmute"));
            user.setAllowToBeInvitedByStranger(json.optBoolean("allowToBeInvitedByStranger"));
        }
        return user;
    }

    /**
     * A room of an HTTP reply: id, name, type, member counts, notice, destination, location
     * sharing, share texts, the user's permission and the first members (icon).
     */
    public static IRoom parseHttpRoom(JSONObject json) {
        // Unlike a user, a room with no id is still built, with an empty id.
        if (json == null) {
            return null;
        }
        IRoom room = new IRoom();
        room.setId(json.optString("id"));
        room.setName(json.optString("name"));
        room.setType(json.optInt("type"));
        room.setOnlineSize(json.optInt("onlineSize"));
        room.setTotalSize(json.optInt("totalSize"));
        room.setMaxSize(json.optInt("maxSize"));
        // These null fallbacks keep a missing style or destination null instead of an empty
        // string.
        room.setSizeStyle(json.optString("sizeStyle", null));
        room.setBbs(json.optString("bbs"));
        room.setNoticeContent(json.optString("notice"));
        room.setNoticeType(json.optInt("noticeType"));
        room.setNoticeUpdateTime(json.optLong("noticeUpdateTime"));
        room.setDestLocation(json.optString("destLocation", null));
        room.setDestName(json.optString("destName", null));
        room.setDestDistrict(json.optString("destDistrict", null));
        room.setLocationSharing(json.optBoolean("locationSharing"));
        room.setLocationReportFreq(json.optInt("locationReportFreq"));
        room.setVoiceFreq(json.optInt("voiceFreq"));
        room.setRefreshUserSizeRate(json.optInt("refreshUserSizeRate"));
        room.setHideAbroad(json.optInt("hideAbroad"));
        if (json.has("permission")) {
            room.setPermission(Permission.fromJson(json.optJSONObject("permission")));
        }
        if (json.has("share")) {
            room.setShareTemplate(parseShareTemplate(json.optJSONObject("share")));
        }
        // Always a list; members without an id are dropped.
        room.setRoomIcon(parseUsers(json.optJSONArray("icon")));
        return room;
    }

    /**
     * A room of a room list.
     */
    public static IRoomSnapshot parseHttpSnapshotRoom(JSONObject json) {
        if (json == null) {
            return null;
        }
        // Like parseHttpRoom but without permission, share or frequencies; it adds mute and
        // creator.
        IRoomSnapshot room = new IRoomSnapshot();
        room.setId(json.optString("id"));
        room.setName(json.optString("name"));
        room.setType(json.optInt("type"));
        room.setOnlineSize(json.optInt("onlineSize"));
        room.setTotalSize(json.optInt("totalSize"));
        room.setMemberSizeFormat(json.optString("sizeStyle", null));
        room.setBbs(json.optString("bbs"));
        room.setNoticeContent(json.optString("notice"));
        room.setNoticeType(json.optInt("noticeType"));
        room.setDestLocation(json.optString("destLocation", null));
        room.setDestName(json.optString("destName", null));
        room.setDestDistrict(json.optString("destDistrict", null));
        room.setLocationSharing(json.optBoolean("locationSharing"));
        room.setMute(json.optBoolean("mute"));
        room.setCreator(json.optLong("creator"));
        room.setRoomIcon(parseUsers(json.optJSONArray("icon")));
        return room;
    }

    /**
     * The list entry of a room held in full.
     */
    public static IRoomSnapshot convertSnapshotRoom(IRoom room) {
        if (room == null) {
            return null;
        }
        // noticeType, mute and creator are not carried over. The share template is, though
        // parseHttpSnapshotRoom never sets one.
        IRoomSnapshot snapshot = new IRoomSnapshot();
        snapshot.setId(room.getId());
        snapshot.setName(room.getName());
        snapshot.setType(room.getType());
        snapshot.setOnlineSize(room.getOnlineMember());
        snapshot.setTotalSize(room.getTotalMember());
        snapshot.setMemberSizeFormat(room.getSizeStyle());
        snapshot.setBbs(room.getBbs());
        snapshot.setNoticeContent(room.getNoticeContent());
        snapshot.setDestLocation(room.getDestLocation());
        snapshot.setDestName(room.getDestName());
        snapshot.setDestDistrict(room.getDestDistrict());
        snapshot.setLocationSharing(room.isLocationSharing());
        snapshot.setShareTemplate(room.getShareTemplate());
        snapshot.setRoomIcon(room.getRoomIcon());
        return snapshot;
    }

    public static ShareTemplate parseShareTemplate(JSONObject json) {
        if (json == null) {
            return null;
        }
        // Missing keys become empty strings.
        return new ShareTemplate(json.optString("shareUrl"), json.optString("wechatTitle"),
                json.optString("wechatContent"), json.optString("qqTitle"), json.optString("qqContent"),
                json.optString("smsContent"));
    }

    public static List<String> parseStringJsonArray(JSONArray array) {
        // Never null; empty for a null array.
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Non-string entries are turned into text, e.g. [12, "a"] gives ["12", "a"].
                String value = array.optString(i, null);
                if (value != null) {
                    list.add(value);
                }
            }
        }
        return list;
    }

    /**
     * Why invitations failed, as lists of user ids by reason.
     */
    public static IFailureGroup parseFailureGroup(JSONObject json) {
        // Always returns a group. Each missing key gives an empty list, and a null object leaves
        // no list set.
        IFailureGroup group = new IFailureGroup();
        if (json != null) {
            group.setNoPermission(parseStringJsonArray(json.optJSONArray("noPermission")));
            group.setOverMaxManager(parseStringJsonArray(json.optJSONArray("overMaxManager")));
            group.setMaxRoomSize(parseStringJsonArray(json.optJSONArray("maxRoomSize")));
            group.setAlreadyInRoom(parseStringJsonArray(json.optJSONArray("alreadyInRoom")));
            group.setNoCanAllow(parseStringJsonArray(json.optJSONArray("noCanAllow")));
            group.setInBlackList(parseStringJsonArray(json.optJSONArray("inBlackList")));
            group.setIsKicked(parseStringJsonArray(json.optJSONArray("isKicked")));
            group.setAgainInvite(parseStringJsonArray(json.optJSONArray("againInvite")));
            group.setErrorProject(parseStringJsonArray(json.optJSONArray("errorProject")));
        }
        return group;
    }

    private static List<IUser> parseUsers(JSONArray array) {
        List<IUser> users = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Non-object entries and users without an id are skipped.
                IUser user = parseUser(array.optJSONObject(i));
                if (user != null) {
                    users.add(user);
                }
            }
        }
        return users;
    }
}
