package net.fennora.sytaren.hud.protocol.utils;

import java.net.Inet4Address;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fennora.sytaren.hud.protocol.bean.EC_BTP_P2C_EXTEND_CLIENT_INFO;

/**
 * The phone's IPv4 interfaces that are up (loopback left out), each with its address and mask, as
 * the client info sent to the HUD lists them.
 */
public class IpUtils {

    public static List<EC_BTP_P2C_EXTEND_CLIENT_INFO.ClientNetInfo> getIfConfigs() {
        List<EC_BTP_P2C_EXTEND_CLIENT_INFO.ClientNetInfo> list = new ArrayList<>();
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InterfaceAddress address : ni.getInterfaceAddresses()) {
                    if (!(address.getAddress() instanceof Inet4Address)) {
                        continue;
                    }
                    // Converts the prefix length to mask bits: 24 gives -1 << 8 = 0xFFFFFF00.
                    // Prefix 0 needs its own case because an int shift uses only the low 5 bits of
                    // its count, so -1 << 32 would stay all ones.
                    int mask = address.getNetworkPrefixLength() == 0 ? 0 : -1 << (32 - address.getNetworkPrefixLength());
                    EC_BTP_P2C_EXTEND_CLIENT_INFO.ClientNetInfo info = new EC_BTP_P2C_EXTEND_CLIENT_INFO.ClientNetInfo();
                    info.setName(ni.getName());
                    info.setAddressIpV4(address.getAddress().getHostAddress());
                    info.setMask(((mask >>> 24) & 0xFF) + "." + ((mask >>> 16) & 0xFF) + "."
                            + ((mask >>> 8) & 0xFF) + "." + (mask & 0xFF));
                    list.add(info);
                }
            }
        } catch (Exception e) {
            // Any failure ends the scan. The entries gathered so far are still returned, so the
            // list may be partial or empty but is never null.
            HudProtocolLogger.e("getIfConfigs: " + e);
        }
        return list;
    }
}
