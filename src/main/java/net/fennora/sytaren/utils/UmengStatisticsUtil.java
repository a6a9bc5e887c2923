/*
 * Builds a parameter map holding the app's link channel under "device_channel", or returns null
 * when no channel is available.
 */
package net.fennora.sytaren.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import net.fennora.sytaren.common.base.MainApplication;

public class UmengStatisticsUtil {
    public static Map<String, String> getParamsWithChannel(){
        String channel = ChannelUtil.getLinkChannel(MainApplication.getInstance());
        if(TextUtils.isEmpty(channel)){
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("device_channel", channel);
        return params;
    }

}
