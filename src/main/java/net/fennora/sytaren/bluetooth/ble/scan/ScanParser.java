/*
 * Turns raw BLE advertising payloads into IDevice objects, or null when a payload does not
 * qualify. Each parse method walks the same length-type-data structures. It keeps the last service
 * UUID, the last local name and the last manufacturer block, then applies its own acceptance rule.
 * parseDevice accepts any named device with a UUID, parseWrcDevice picks WRC1S or MINI by name or
 * UUID list, and parseDmaDevice needs an address carried inside manufacturer data. The UUID lists
 * and magic numbers are constant lookups, and the hex helpers feed only the truncated-payload log
 * line.
 */
package net.fennora.sytaren.bluetooth.ble.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.fennora.sytaren.bluetooth.bean.IDevice;
import net.fennora.sytaren.bluetooth.utils.LogHelper;

public class ScanParser {
    private static final String TAG = "ScanParser";

    /**
     * Compared only against the advertised name, never the device-name fallback, and only after a
     * UUID from LIST_WRC_DEVICE has matched.
     */
    private static final String NAME_WRC1S = "Ylfk";
    private static final String NAME_MINI = "YLFKmini";

    /**
     * Any of these service UUIDs qualifies a device in parseWrcDevice. UUIDs compare by value, so
     * a 16-bit UUID expanded onto the base UUID matches too: bytes 4D 47 become
     * 0000474d-0000-1000-8000-00805f9b34fb, the second entry.
     */
    private static final List<UUID> LIST_WRC_DEVICE = Arrays.asList(
            UUID.fromString("00001c00-d102-11e1-9b23-00025b01aab2"),
            UUID.fromString("0000474d-0000-1000-8000-00805f9b34fb"),
            UUID.fromString("00001c00-d102-11e1-9b23-000efb0000c3"),
            UUID.fromString("0000474e-0000-1000-8000-00805f9b34fb")
    );

    private static final List<UUID> LIST_TPMS_DEVICE = Collections.singletonList(
            UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb")
    );

    private static final List<UUID> LIST_HUD_DEVICE = Collections.singletonList(
            UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb")
    );

    /**
     * Company identifiers are compared with the first two manufacturer bytes read little-endian,
     * so bytes 04 FE give 0xFE04, the first entry.
     */
    private static final List<Integer> DMA_MAGIC_NUMBER = Arrays.asList(
            (0xFE << 8) | 0x04,
            (0xFD << 8) | 0xC2
    );

    /**
     * Checked the same way in parseDevice: bytes 4C 00 read as 0x004C and start the sub-field scan
     * for an embedded service UUID.
     */
    private static final List<Integer> HUD_MAGIC_NUMBER = Arrays.asList( 0x4C );


    /**
     * Accepts any advertiser that yields both a service UUID and a non-empty name, and types it as
     * Type.NONE. Any exception, including one from a null device or advData, is logged and gives
     * null.
     */
    public static IDevice parseDevice(BluetoothDevice device, byte[] advData) {
        try {
            String mac = device.getAddress();
            // Multi-byte values in advertising fields are little-endian, so getShort over bytes B0
            // FF yields 0xFFB0.
            ByteBuffer byteBuffer = ByteBuffer.wrap(advData).order(ByteOrder.LITTLE_ENDIAN);

            // for parse
            String name = "";
            UUID uuid = null;
            UUID hudUuid = null;
            byte[] manufacturerData = null;
            // a HUD uuid found in the manufacturer data ends the parsing
            while ( hudUuid == null && byteBuffer.remaining() >= 2 ) {
                // The length byte counts the type byte plus the data. It is signed, so a value of
                // 0x80 or more reads as negative and, like zero, ends parsing.
                int len = byteBuffer.get();
                if ( len > 0 ) {
                    byte type = byteBuffer.get();
                    // After the type byte is removed, len is the data size, and a structure
                    // holding only a type byte ends the loop at the else below.
                    len--;
                    if ( len > 0 ) {
                        // A length running past the end of advData means the payload is truncated.
                        // It is logged in hex and parsing stops, keeping whatever was already
                        // gathered.
                        if ( byteBuffer.remaining() >= len ) {
                            byte[] raw = new byte[len];
                            byteBuffer.get(raw);

                            // Each structure gets its own buffer, so reads inside a case can never
                            // run into the next structure.
                            ByteBuffer parser = ByteBuffer.wrap(raw).order(ByteOrder.LITTLE_ENDIAN);

                            switch (type) {
                                case (byte) 0x01:// flags
                                    if ( parser.remaining() > 0 ) {
                                        parser.get();
                                    }
                                    break;
                                case (byte) 0x02:
                                case (byte) 0x03:
                                case (byte) 0x14:// UUID16
                                    // Each 16-bit entry is expanded onto the Bluetooth base UUID,
                                    // and a list of several keeps only the last. Example: bytes B0
                                    // FF read as short 0xFFB0, %08x prints a negative Short
                                    // unsigned as 0000ffb0, and the result is
                                    // 0000ffb0-0000-1000-8000-00805f9b34fb.
                                    while ( parser.remaining() >= 2 ) {
                                        uuid = UUID.fromString( String.format("%08x-0000-1000-8000-00805f9b34fb", parser.getShort()) );
                                    }
                                    break;
                                case (byte) 0x04:
                                case (byte) 0x05:// UUID32
                                    // Same expansion for 32-bit entries, each read as a
                                    // little-endian int.
                                    while ( parser.remaining() >= 4 ) {
                                        uuid = UUID.fromString( String.format("%08x-0000-1000-8000-00805f9b34fb", parser.getInt()) );
                                    }
                                    break;
                                case (byte) 0x06:
                                case (byte) 0x07:
                                case (byte) 0x15:// UUID128
                                    // A 128-bit UUID is sent least significant byte first, so the
                                    // first little-endian long is the low half and the second is
                                    // the high half.
                                    while ( parser.remaining() >= 16 ) {
                                        long lsb = parser.getLong();
                                        long msb = parser.getLong();
                                        uuid = new UUID(msb, lsb);
                                    }
                                    break;
                                case (byte) 0x08:
                                case (byte) 0x09:
                                    try {
                                        // parser.array() is the whole raw copy, so the entire
                                        // field is decoded, and trim drops surrounding spaces and
                                        // NUL padding. A later name structure overwrites an
                                        // earlier one.
                                        name = new String(parser.array(), StandardCharsets.UTF_8).trim();// use utf-8
                                    } catch (Exception e) {
                                        LogHelper.e(TAG, e);
                                    }
                                    break;
                                case (byte) 0xFF:
                                    if ( parser.remaining() >= 2 ) {
                                        // The mask turns the signed short into the unsigned
                                        // identifier, 0 to 65535, before it is boxed for the list
                                        // lookup.
                                        int magicNumber = parser.getShort() & 0xFFFF;
                                        try {
                                            if ( HUD_MAGIC_NUMBER.contains( magicNumber ) ) {
                                                // The sub-fields are type and length byte pairs. A
                                                // field of any other type has its body skipped, so
                                                // scanning continues at the next sub-field header.
                                                while( parser.remaining() >= 2 ) {
                                                    byte fieldType = parser.get();
                                                    int fieldLength = parser.get();
                                                    // The service-UUID sub-field is read big-endian as
                                                    // two longs; the order switch affects only this
                                                    // private buffer. If fewer than 16 bytes remain, the
                                                    // read throws, and the catch below turns that into a
                                                    // warning with hudUuid still null.
                                                    if ( fieldType == (byte) 0x02 && fieldLength >= 16) {// service uuid
                                                        parser.order( ByteOrder.BIG_ENDIAN );
                                                        long msb = parser.getLong();
                                                        long lsb = parser.getLong();
                                                        hudUuid = new UUID(msb, lsb);
                                                        break;
                                                    }
                                                    // The sub-field length byte is signed, so a negative
                                                    // value, or one larger than what remains, stops the
                                                    // scan instead of seeking out of range.
                                                    if ( fieldLength < 0 || fieldLength > parser.remaining() ) {
                                                        break;
                                                    }
                                                    parser.position( parser.position() + fieldLength );
                                                }
                                            }
                                        } catch ( Exception e ) {
                                            LogHelper.w(TAG, "device: " + device +" parse manufacturer error");
                                        }
                                    }
                                    // Stored raw, company identifier included, whether or not the
                                    // embedded UUID was found. A later 0xFF structure replaces it.
                                    manufacturerData = raw;
                                    break;
                            }
                        } else {
                            LogHelper.d(TAG, String.format("scanData format failure mac:%s adv_data:%s", mac, bytesToHexString(advData)));
                            break;
                        }
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }

            // An embedded HUD UUID wins over any UUID from the service-list structures.
            if ( hudUuid != null ) {
                uuid = hudUuid;
            }

            // Unlike the other parse methods, this fallback replaces name itself, so
            // device.getName() is what the IDevice receives.
            if ( name == null || name.length() <= 0 ) {
                name = device.getName();
            }

            // Without both a UUID and a name, execution falls through to the final null.
            if ( uuid != null ) {
                if ( name != null && name.length() > 0 ) {
                    return new IDevice(IDevice.Type.NONE, device, name, mac, uuid, manufacturerData);
                }
            }
        } catch (Exception e) {
            LogHelper.e(TAG, e);
        }

        return null;
    }

    /**
     * Recognises devices by name prefix, UUID list or one fixed name, types them WRC1S or MINI and
     * copies the touch flag onto them. Other advertisers give null plus a verbose log line.
     * Parsing matches parseDevice, except that manufacturer data is stored without inspection and
     * AD type 0x19 is read.
     */
    public static IDevice parseWrcDevice(BluetoothDevice device, byte[] advData) {
        try {
            IDevice result = null;

            String mac = device.getAddress();
            ByteBuffer byteBuffer = ByteBuffer.wrap(advData).order(ByteOrder.LITTLE_ENDIAN);

            // for parse
            boolean support_touch = false;
            String name = "";
            UUID uuid = null;
            byte[] manufacturerData = null;
            while ( byteBuffer.remaining() >= 2 ) {
                int len = byteBuffer.get();
                if ( len > 0 ) {
                    byte type = byteBuffer.get();
                    len--;
                    if ( len > 0 ) {
                        if ( byteBuffer.remaining() >= len ) {
                            byte[] raw = new byte[len];
                            byteBuffer.get(raw);

                            ByteBuffer parser = ByteBuffer.wrap(raw).order(ByteOrder.LITTLE_ENDIAN);

                            switch (type) {
                                case (byte) 0x01:// flags
                                    if ( parser.remaining() > 0 ) {
                                        parser.get();
                                    }
                                    break;
                                case (byte) 0x02:
                                case (byte) 0x03:
                                case (byte) 0x14:// UUID16
                                    while ( parser.remaining() >= 2 ) {
                                        uuid = UUID.fromString( String.format("%08x-0000-1000-8000-00805f9b34fb", parser.getShort()) );
                                    }
                                    break;
                                case (byte) 0x04:
                                case (byte) 0x05:// UUID32
                                    while ( parser.remaining() >= 4 ) {
                                        uuid = UUID.fromString( String.format("%08x-0000-1000-8000-00805f9b34fb", parser.getInt()) );
                                    }
                                    break;
                                case (byte) 0x06:
                                case (byte) 0x07:
                                case (byte) 0x15:// UUID128
                                    while ( parser.remaining() >= 16 ) {
                                        long lsb = parser.getLong();
                                        long msb = parser.getLong();
                                        uuid = new UUID(msb, lsb);
                                    }
                                    break;
                                case (byte) 0x08:
                                case (byte) 0x09:
                                    try {
                                        name = new String(parser.array(), StandardCharsets.UTF_8).trim();// use utf-8
                                    } catch (Exception e) {
                                        LogHelper.e(TAG, e);
                                    }
                                    break;
                                case (byte) 0xFF:
                                    manufacturerData = raw;
                                    break;
                                case (byte) 0x19:
                                    if ( parser.remaining() >= 2 ) {
                                        // Two little-endian bytes compared with 0x0200. Bytes 00
                                        // 02 give 0x0200 and mean no touch support; any other
                                        // value means support. Without this structure the flag
                                        // stays false.
                                        support_touch = parser.getShort() != 0x0200;
                                    }
                                    break;
                            }
                        } else {
                            LogHelper.d(TAG, String.format("scanData format failure mac:%s adv_data:%s", mac, bytesToHexString(advData)));
                            break;
                        }
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }

            // the device name is only a fallback for the checks, the device keeps the advertised name
            String deviceName = name;
            if ( deviceName == null || deviceName.length() <= 0 ) {
                deviceName = device.getName();
            }

            if ( deviceName != null && deviceName.length() > 0 ) {
                // The JDY- prefix is checked on the fallback-capable name and accepts the device
                // with any UUID or none.
                if ( deviceName.startsWith("JDY-") ) {
                    result = new IDevice(IDevice.Type.WRC1S, device, name, mac, uuid, manufacturerData);
                } else {
                    // A UUID outside LIST_WRC_DEVICE leaves result null.
                    if ( uuid != null ) {
                        if ( LIST_WRC_DEVICE.contains(uuid) ) {
                            // These name checks use only the advertised name, so a device named
                            // only through device.getName() is typed WRC1S. A listed UUID with any
                            // name other than NAME_MINI also gives WRC1S.
                            if ( NAME_MINI.equals(name) ) {
                                result = new IDevice(IDevice.Type.MINI, device, name, mac, uuid, manufacturerData);
                            } else if ( NAME_WRC1S.equals(name) ) {
                                result = new IDevice(IDevice.Type.WRC1S, device, name, mac, uuid, manufacturerData);
                            } else {
                                result = new IDevice(IDevice.Type.WRC1S, device, name, mac, uuid, manufacturerData);
                            }
                        }
                    } else {
                        // With no UUID, only the exact advertised name TrlinkTag qualifies. name
                        // cannot be null here, because it starts as an empty string and is only
                        // replaced by decoded text.
                        if ( name.equals("TrlinkTag") ) {
                            result = new IDevice(IDevice.Type.WRC1S, device, name, mac, uuid, manufacturerData);
                        }
                    }
                }

                if ( result != null ) {
                    // The touch flag is copied only onto an accepted device.
                    result.support_touch = support_touch;
                }
            }

            if ( result == null ) {
                // Rejected advertisers are logged at verbose level with what was parsed, to help
                // diagnose why they were not matched.
                LogHelper.v(TAG, String.format("find address:%s name:%s uuid:%s", mac, name, uuid));
            }

            return result;
        } catch (Exception e) {
            LogHelper.e(TAG, e);
        }

        return null;
    }

    /**
     * Accepts a device only when it has a name (advertised or fallback), a service UUID, and a
     * valid address inside manufacturer data whose identifier is in DMA_MAGIC_NUMBER. The result
     * is typed DMA and keeps the advertised name.
     */
    public IDevice parseDmaDevice(BluetoothDevice device, byte[] advData) {
        try {
            String mac = device.getAddress();
            ByteBuffer byteBuffer = ByteBuffer.wrap(advData).order(ByteOrder.LITTLE_ENDIAN);

            // for parse
            String dma = "";
            String name = "";
            UUID uuid = null;
            byte[] manufacturerData = null;
            while ( byteBuffer.remaining() >= 2 ) {
                int len = byteBuffer.get();
                if ( len > 0 ) {
                    byte type = byteBuffer.get();
                    len--;

                    if ( len > 0 ) {
                        if ( byteBuffer.remaining() >= len ) {
                            byte[] raw = new byte[len];
                            byteBuffer.get(raw);

                            ByteBuffer parser = ByteBuffer.wrap(raw).order(ByteOrder.LITTLE_ENDIAN);

                            switch (type) {
                                case (byte) 0x01:// flags
                                    if ( parser.remaining() > 0 ) {
                                        parser.get();
                                    }
                                    break;
                                case (byte) 0x02:
                                case (byte) 0x03:
                                case (byte) 0x14:// UUID16
                                    while ( parser.remaining() >= 2 ) {
                                        uuid = UUID.fromString( String.format("%08x-0000-1000-8000-00805f9b34fb", parser.getShort()) );
                                    }
                                    break;
                                case (byte) 0x04:
                                case (byte) 0x05:// UUID32
                                    while ( parser.remaining() >= 4 ) {
                                        uuid = UUID.fromString( String.format("%08x-0000-1000-8000-00805f9b34fb", parser.getInt()) );
                                    }
                                    break;
                                case (byte) 0x06:
                                case (byte) 0x07:
                                case (byte) 0x15:// UUID128
                                    while ( parser.remaining() >= 16 ) {
                                        long lsb = parser.getLong();
                                        long msb = parser.getLong();
                                        uuid = new UUID(msb, lsb);
                                    }
                                    break;
                                case (byte) 0x08:
                                case (byte) 0x09:
                                    try {
                                        name = new String(parser.array(), StandardCharsets.UTF_8).trim();// use utf-8
                                    } catch (Exception e) {
                                        LogHelper.e(TAG, e);
                                    }
                                    break;
                                case (byte) 0xFF:
                                    try {
                                        if ( parser.remaining() >= 2 ) {
                                            int magicNumber = parser.getShort() & 0xFFFF;
                                            // The six bytes after the identifier are the embedded
                                            // address, taken in transmitted order. Example: 04 FE
                                            // 11 22 33 44 55 66 gives identifier 0xFE04 and dma
                                            // 11:22:33:44:55:66; with fewer than six bytes left,
                                            // dma stays empty.
                                            if ( DMA_MAGIC_NUMBER.contains(magicNumber ) && parser.remaining() >= 6 ) {
                                                byte[] rawMac = new byte[6];
                                                parser.get( rawMac );
                                                dma = parseDmaMac(rawMac);
                                            }
                                        }
                                    } catch (Exception e) {
                                        LogHelper.e(TAG, e);
                                    }

                                    // The raw block is kept even when no address was extracted,
                                    // but the device is then rejected below.
                                    manufacturerData = raw;
                                    break;
                            }
                        } else {
                            LogHelper.d(TAG, String.format("scanData format failure mac:%s adv_data:%s", mac, bytesToHexString(advData)));
                            break;
                        }
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }

            // the device name is only a fallback for the check, the device keeps the advertised name
            String deviceName = name;
            if ( deviceName == null || deviceName.length() <= 0 ) {
                deviceName = device.getName();
            }

            // dma stays empty when no matching block was seen or parseDmaMac rejected the address.
            if ( (deviceName != null && deviceName.length() > 0)// 名称
                    && uuid != null// UUID
                    && dma != null && dma.length() > 0// DMA
            ) {
                return new IDevice(IDevice.Type.DMA, device, name, mac,
                        uuid, manufacturerData
                );
            }
        } catch (Exception e) {
            LogHelper.e(TAG, e);
        }

        return null;
    }

    /**
     * Formats six bytes as uppercase colon-separated hex and returns the text only if
     * BluetoothAdapter.checkBluetoothAddress accepts it. Any other input gives an empty string,
     * which parseDmaDevice treats as no address. %02X prints a negative byte unsigned, so (byte)
     * 0xAB gives AB.
     */
    private static String parseDmaMac(byte[] rawMac) {
        if ( rawMac != null && rawMac.length == 6 ) {
            String mac = String.format(Locale.US,
                    "%02X:%02X:%02X:%02X:%02X:%02X",
                    rawMac[0], rawMac[1], rawMac[2], rawMac[3], rawMac[4], rawMac[5]
            );

            if (BluetoothAdapter.checkBluetoothAddress(mac)) {
                return mac;
            }
        }

        return "";
    }

    /**
     * Hex dump used for the truncation log line. Null or empty input gives an empty string.
     */
    private static String bytesToHexString(byte [] array)
    {
        if (array != null && array.length > 0)
        {
            StringBuilder sb = new StringBuilder();
            for(byte b: array){
                sb.append(byteToHexString(b));
            }
            return sb.toString();
        }
        return "";
    }

    private static String byteToHexString(byte b)
    {
        // Masking with 0xFF keeps a negative byte from printing as eight hex digits, and a single
        // digit is zero-padded, so 0x0A gives 0A.
        String s = Integer.toHexString(0xFF & b);
        if (s.length() < 2) {
            return "0" + s.toUpperCase();
        } else {
            return s.toUpperCase();
        }
    }
}
