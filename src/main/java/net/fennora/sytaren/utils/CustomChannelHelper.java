/*
 * Identifies custom channels by comparing the link channel code from ChannelUtil with fixed codes.
 */
package net.fennora.sytaren.utils;

import net.fennora.sytaren.common.base.MainApplication;

public class CustomChannelHelper {
    public static boolean isMJ01() {
        return "51901".equals(ChannelUtil.getLinkChannel(MainApplication.getInstance()));
    }

    public static boolean isFt() {
        String linkChannel = ChannelUtil.getLinkChannel(MainApplication.getInstance());
        // Any one of these eight codes counts as the Ft channel.
        return "43501".equals(linkChannel) ||
                "43503".equals(linkChannel) ||
                "47501".equals(linkChannel) ||
                "99126".equals(linkChannel) ||
                "99136".equals(linkChannel) ||
                "43504".equals(linkChannel) ||
                "43505".equals(linkChannel) ||
                "43506".equals(linkChannel);
    }
}
