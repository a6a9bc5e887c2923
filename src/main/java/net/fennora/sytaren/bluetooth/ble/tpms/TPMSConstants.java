package net.fennora.sytaren.bluetooth.ble.tpms;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * GATT layout of the TPMS box. The service 0xFFB0 is the one it advertises (ScanParser) and
 * notifies on; TPMSPresenter looks for the write characteristic in a service of its own, so the
 * write side follows the usual split-service module layout (0xFFE5 / 0xFFE9). Both must be checked
 * against a real box. Battery, GAP and Device Information are the standard SIG UUIDs.
 */
interface TPMSConstants {
    UUID SERVICE_UUID_NOTIFY = UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb");
    /**
     * The notify and write characteristics live in different services, so each must be looked up
     * under its own service UUID.
     */
    UUID CHARACTERISTIC_UUID_NOTIFY = UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb");
    UUID SERVICE_UUID_WRITE = UUID.fromString("0000ffe5-0000-1000-8000-00805f9b34fb");
    UUID CHARACTERISTIC_UUID_WRITE = UUID.fromString("0000ffe9-0000-1000-8000-00805f9b34fb");

    UUID SERVICE_UUID_BATTERY = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    /**
     * The standard Battery Level is one byte, a percentage from 0 to 100.
     */
    UUID CHARACTERISTIC_UUID_BATTERY = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");

    UUID SERVICE_UUID_INFORMATION = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    UUID CHARACTERISTIC_UUID_FIRMWARE_REVISION = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    UUID CHARACTERISTIC_UUID_MANUFACTURER_NAME = UUID.fromString("00002a29-0000-1000-8000-00805f9b34fb");
    /**
     * Device Name (0x2A00) belongs to the GAP service (0x1800), not to SERVICE_UUID_INFORMATION,
     * so information reads are matched by characteristic UUID alone.
     */
    UUID CHARACTERISTIC_UUID_DEVICE_NAME = UUID.fromString("00002a00-0000-1000-8000-00805f9b34fb");

    /** Characteristics whose read result is device information. */
    List<UUID> LIST_DEVICE_CHARACTERISTIC_INFORMATION = Arrays.asList(
            CHARACTERISTIC_UUID_BATTERY,
            CHARACTERISTIC_UUID_DEVICE_NAME,
            CHARACTERISTIC_UUID_FIRMWARE_REVISION,
            CHARACTERISTIC_UUID_MANUFACTURER_NAME);
}
