package net.fennora.sytaren.im.utils;

import org.json.JSONObject;

import net.fennora.sytaren.im.bean.IChannel;

/**
 * Reads a public channel of the talkie server's JSON.
 */
public class IChannelUtils {

    public static IChannel parseIChannel(JSONObject json) {
        if (json == null) {
            return null;
        }
        // Null in, null out. Missing fields read as empty strings or false, and "hotValue" is kept
        // as text.
        IChannel channel = new IChannel();
        channel.setId(json.optString("id"));
        channel.setName(json.optString("name"));
        channel.setRoomAvaror(json.optString("roomAvaror"));
        channel.setHotValue(json.optString("hotValue"));
        channel.setHasOnlineAnchor(json.optBoolean("hasOnlineAnchor"));
        return channel;
    }
}
