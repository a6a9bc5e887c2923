package net.fennora.sytaren.hud.protocol;

import android.location.Location;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Builds the commands of the HUDs that speak the compatible protocol (time, position, theme,
 * compass, van modes, build-net). Numbers are little-endian, as in the rest of the protocol.
 */
final class CommandCompatibleParser {

    /** Local time (ms since the epoch, the zone's offset added) as little-endian seconds. */
    static Command createSyncTime(long localTimeMillis) {
        // Truncates to whole seconds, for example 1700000000123 ms becomes 1700000000. Values
        // above Integer.MAX_VALUE wrap when cast to int.
        return Command.createCommand(Command.COMMAND_SYNC_TIME, le(4).putInt((int) (localTimeMillis / 1000)).array());
    }

    /** Asks the HUD to build the network with the default Wi-Fi mode. */
    static Command createBuildNet() {
        return Command.createCommand(Command.COMMAND_EC_BTP_REQUEST_BUILD_NET,
                new byte[]{ECCommand.EC_BTP_REQUEST_BUILD_NET_WIFI_MODE_DEFAULT});
    }

    /** Longitude then latitude, each an IEEE 754 double. */
    static Command createLocation(Location location) {
        // 16 bytes: longitude at offset 0 and latitude at offset 8.
        return Command.createCommand(Command.COMMAND_LOCATION,
                le(16).putDouble(location.getLongitude()).putDouble(location.getLatitude()).array());
    }

    static Command createTheme(int theme) {
        // Only the low 8 bits are kept, so 256 is sent as 0.
        return Command.createCommand(Command.COMMAND_THEME, new byte[]{(byte) theme});
    }

    static Command createGuide() {
        return Command.createCommand(Command.COMMAND_GUIDE, new byte[0]);
    }

    /** Heading in degrees, 0 to 359, as a 16-bit value. */
    static Command createCompass(int degree) {
        // Any int is brought into 0..359, for example -90 becomes 270 and 725 becomes 5.
        return Command.createCommand(Command.COMMAND_COMPASS, le(2).putShort((short) (((degree % 360) + 360) % 360)).array());
    }

    static Command createKeyboard() {
        return Command.createCommand(Command.COMMAND_KEYBOARD, new byte[0]);
    }

    static Command createVanReportSupportMode(byte[] modes) {
        // Null modes are sent as an empty payload.
        return Command.createCommand(Command.COMMAND_VAN_REPORT_SUPPORT_MODE, modes == null ? new byte[0] : modes);
    }

    /** The phone AP's details (JSON bytes). */
    static Command createNotifyApInfo(byte[] apInfo) {
        // apInfo is passed as given, with no null check here.
        return Command.createCommand(Command.COMMAND_EC_BTP_NOTIFY_AP_INFO, apInfo);
    }

    static Command createNotifyBuildNetFinish() {
        return Command.createCommand(Command.COMMAND_EC_BTP_NOTIFY_BUILD_NET_FINISH, new byte[0]);
    }

    /**
     * The size must equal the bytes put. Fewer bytes leave trailing zeros in array(), and more
     * throw BufferOverflowException.
     */
    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }
}
