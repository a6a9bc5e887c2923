package net.fennora.sytaren.sdk_communication;

import net.fennora.sytaren.utils.L;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Finds the head unit's IP on a Wi-Fi Direct interface from its MAC, the way RARP would: the
 * kernel's neighbour table (/proc/net/arp) on that interface.
 */
public class RarpImpl {
    private static final String TAG = "RarpImpl";
    private static final String ARP_TABLE = "/proc/net/arp";

    /**
     * The first complete neighbour entry on interface intf, or null when there is none (yet).
     */
    public String execRarp(String intf) {
        return execRarp(intf, ARP_TABLE);
    }

    /**
     * The table path is a parameter. The public overload passes /proc/net/arp.
     */
    String execRarp(String intf, String table) {
        try (BufferedReader reader = new BufferedReader(new FileReader(table))) {
            String line = reader.readLine(); // header
            while ((line = reader.readLine()) != null) {
                // IP address, HW type, Flags, HW address, Mask, Device
                String[] cols = line.trim().split("\\s+");
                // Blank or short lines are skipped rather than ending the scan.
                if (cols.length < 6) {
                    continue;
                }
                // Flags 0x2 marks a complete entry. An all-zero MAC is rejected as well.
                boolean complete = "0x2".equals(cols[2]);
                boolean validMac = !"00:00:00:00:00:00".equals(cols[3]);
                // A null intf matches any interface and returns the first complete entry in table
                // order.
                if (complete && validMac && (intf == null || intf.equals(cols[5]))) {
                    return cols[0];
                }
            }
        } catch (IOException e) {
            // An unreadable table is logged and treated as no entry, so the method returns null.
            L.e(TAG, e);
        }
        return null;
    }
}
