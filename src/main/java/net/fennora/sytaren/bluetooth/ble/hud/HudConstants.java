package net.fennora.sytaren.bluetooth.ble.hud;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * GATT layout of the BLE HUD. Only the service UUID 0xFFF0 is confirmed (it is what the HUD
 * advertises, see ScanParser); the characteristic UUIDs of the three firmware generations follow
 * the usual 0xFFF0 module layout and must be checked against a real HUD.
 */
public interface HudConstants {
    /**
     * Each constant is a list of candidate UUIDs rather than a single UUID.
     */
    List<UUID> HUD_UUID_SERVICE = Collections.singletonList(
            UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"));

    /** V1: one characteristic that notifies and accepts writes. */
    List<UUID> HUD_UUID_NOTIFICATION_WRITE_CHARACTERISTIC_V1 = Collections.singletonList(
            UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"));

    /** V2: separate notify and write characteristics. */
    List<UUID> HUD_UUID_NOTIFICATION_CHARACTERISTIC_V2 = Collections.singletonList(
            UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"));
    /**
     * V2's notify UUID is the same 0xFFF1 as V1's, so the notify UUID alone does not tell V1 from
     * V2.
     */
    List<UUID> HUD_UUID_WRITE_CHARACTERISTIC_V2 = Collections.singletonList(
            UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb"));

    /** V3: one characteristic with both NOTIFY and WRITE. */
    List<UUID> HUD_UUID_NOTIFICATION_CHARACTERISTIC_V3 = Arrays.asList(
            UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb"),
            UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"));

    /** Standard Device Information service and its Software Revision String. */
    List<UUID> SERVICE_UUID_INFORMATION = Collections.singletonList(
            UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb"));
    /**
     * The standard Software Revision String (0x2A28) is a text value.
     */
    List<UUID> CHARACTERISTIC_UUID_SOFTWARE_REVISION = Collections.singletonList(
            UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb"));
}
