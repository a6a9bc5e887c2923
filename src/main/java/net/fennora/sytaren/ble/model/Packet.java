/*
 * Builds and parses framed BLE messages: each frame is a 0x24 head byte, a command byte, a length
 * byte, the payload, an XOR check byte and a 0x0A foot byte. To send, call init(command), then the
 * pack methods, then finalized, which fills in the length and check bytes and by default hands the
 * frame to BleDispatcher. Incoming bytes go through parse, which checks the framing and checksum,
 * picks a subclass by command and copies the frame into it for the get methods to read. The static
 * bigEndian flag is shared by every packet and sets the byte order for both writing and reading
 * multi-byte fields.
 */
package net.fennora.sytaren.ble.model;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import net.fennora.sytaren.ble.BleDispatcher;
import net.fennora.sytaren.utils.L;

public class Packet {
    private static final String TAG = "Packet";
    private static final byte MAX_NAME_LENGTH = 20;

    private static final byte magic_head = 0x24;
    private static final byte magic_foot = 0x0A;
    private static final int MAX_LENGTH = 250;
    private static final int ONE_PACKAGE_MAX_LENGTH = 20;

    private byte[] rawData;
    private int position;
    /**
     * Shared by all instances, so changing it affects every packet whose fields are not yet
     * written or read.
     */
    private static boolean bigEndian = true;

    public static void setBigEndian(boolean bigEndian) {
        Packet.bigEndian = bigEndian;
    }

    /**
     * Resets to an empty 255-byte buffer; the room above MAX_LENGTH leaves space for the check and
     * foot bytes that finalized appends.
     */
    private void init() {
        rawData = new byte[255];
        position = 0;
    }

    void packByte(byte data) {
        rawData[position++] = data;
    }

    void init(byte command) {
        init();
        rawData[position++] = magic_head;
        rawData[position++] = command;
        // Placeholder for the length byte, overwritten by finalized once the payload size is
        // known.
        rawData[position++] = 0;
    }

    void packWord(int data) {
        if (position + 2 > MAX_LENGTH) {
            throw new IllegalArgumentException(String.format("%s::packWord(%d): 包大小超出限制", TAG, data));
        }
        // Example: 0x1234 is written as 12,34 big-endian or as 34,12 otherwise.
        if (bigEndian) {
            rawData[position++] = (byte) (data >> 8 & 0xFF);
            rawData[position++] = (byte) (data & 0xFF);
        } else {
            rawData[position++] = (byte) (data & 0xFF);
            rawData[position++] = (byte) (data >> 8 & 0xFF);
        }
    }

    void packInt(int data) {
        if (position + 4 > MAX_LENGTH) {
            throw new IllegalArgumentException(String.format("%s::packInt(%d): 包大小超出限制", TAG, data));
        }
        if (bigEndian) {
            rawData[position++] = (byte) (data >> 24);
            rawData[position++] = (byte) (data >> 16 & 0xFF);
            rawData[position++] = (byte) (data >> 8 & 0xFF);
            rawData[position++] = (byte) (data & 0xFF);
        } else {
            rawData[position++] = (byte) (data & 0xFF);
            rawData[position++] = (byte) (data >> 8 & 0xFF);
            rawData[position++] = (byte) (data >> 16 & 0xFF);
            rawData[position++] = (byte) (data >> 24);
        }
    }

    void packLong(long data) {
        if (position + 8 > MAX_LENGTH) {
            throw new IllegalArgumentException(String.format("%s::packLong(%d): 包大小超出限制", TAG, data));
        }
        if (bigEndian) {
            rawData[position++] = (byte) (data >> 56);
            rawData[position++] = (byte) (data >> 48 & 0xFF);
            rawData[position++] = (byte) (data >> 40 & 0xFF);
            rawData[position++] = (byte) (data >> 32 & 0xFF);
            rawData[position++] = (byte) (data >> 24 & 0xFF);
            rawData[position++] = (byte) (data >> 16 & 0xFF);
            rawData[position++] = (byte) (data >> 8 & 0xFF);
            rawData[position++] = (byte) (data & 0xFF);
        } else {
            rawData[position++] = (byte) (data & 0xFF);
            rawData[position++] = (byte) (data >> 8 & 0xFF);
            rawData[position++] = (byte) (data >> 16 & 0xFF);
            rawData[position++] = (byte) (data >> 24 & 0xFF);
            rawData[position++] = (byte) (data >> 32 & 0xFF);
            rawData[position++] = (byte) (data >> 40 & 0xFF);
            rawData[position++] = (byte) (data >> 48 & 0xFF);
            rawData[position++] = (byte) (data >> 56);
        }
    }




    void packString(String data) {
        byte[] str = data.getBytes(StandardCharsets.UTF_8);
        int len = str.length;
        if (position + len > MAX_LENGTH) {
            throw new IllegalArgumentException(String.format("%s::packString(%s): 包大小超出限制", TAG, data));
        }
        // The single prefix byte tells the reader how many string bytes follow.
        rawData[position++] = (byte) len;
        System.arraycopy(str, 0, rawData, position, len);
        position += len;
    }

    void packJSON(String data) {
        byte[] str = data.getBytes(StandardCharsets.UTF_8);
        // No length prefix is written; the text runs up to the check byte, which getJSON finds
        // through the length field.
        packBuffer(str);
        L.d(TAG, "bytes to json = " + new String(str, StandardCharsets.UTF_8));
    }

    /**
     * Raw copy with no length prefix; parse also uses it to load a received frame.
     */
    void packBuffer(byte[] data) {
        int length = data.length;
        if (position + length > MAX_LENGTH) {
            throw new IllegalArgumentException(String.format("%s::packBuffer(%d): 包大小超出限制", TAG, length));
        }
        System.arraycopy(data, 0, rawData, position, length);
        position += length;
    }

    int getByte(int index) {
        // Masking turns the signed byte into 0..255 so the shifts in getWord and getInteger do not
        // carry sign bits.
        int datas = ((int) rawData[index]) & 0xFF;
        return datas;
    }

    int getWord(int index) {
        return (bigEndian ?
                getByte(index) << 8 | getByte(index + 1) :
                getByte(index) | getByte(index + 1) << 8);
    }

    int getInteger(int index) {
        return (bigEndian ?
                getByte(index) << 24 | getByte(index + 1) << 16 | getByte(index + 2) << 8 | getByte((index + 3)) :
                getByte(index) | getByte(index + 1) << 8 | getByte(index + 2) << 16 | getByte(index + 3) << 24);
    }

    public String getJSON(int start) {
        // Reads from start up to, but not including, the check byte at getLength()-1; e.g. length
        // 10 and start 3 read bytes 3..8, six bytes.
        String json = new String(rawData, start , getLength() - start - 1, StandardCharsets.UTF_8);
        return json;
    }

    protected String trunk(String str) {
        // Default cut of 20 characters; strings at or under the limit come back unchanged.
        return trunk(str, 20);
    }

    protected String trunk(String str, int len) {
        return str.length() > len ? str.substring(0, len) : str;
    }

    protected void finalized() {
        finalized(false);
    }

    protected void finalized(boolean isSendPackage) {
        // Stores the index where the foot byte will land, so the frame is this value plus one
        // bytes long; e.g. a 3-byte header plus a 2-byte word gives position 5, length 6, check
        // byte at 5, foot at 6, 7 bytes in all.
        rawData[2] = (byte) (position + 1); // 计算数据长度
        // Seeding with the head byte makes the check byte the XOR of bytes 0 through position-1,
        // which parse verifies by XORing it back to zero.
        byte cc = magic_head;
        for (int i = 1; i < position; i++) {
            cc ^= rawData[i];
        }
        rawData[position++] = cc;
        rawData[position++] = magic_foot;
        // True only seals the frame; the caller then sends it.
        if (isSendPackage){
            return;
        }
        sendPacket();

    }

    public int getCommand() {
        // Before the header is written there is no command, so 0 is returned.
        if (position > 1) {
            return rawData[1];
        }
        return 0;
    }

    public int getLength() {
        return (position > 2 ? rawData[2] : 0) & 0xFF;
    }

    /**
     * Base of the parse failures, so a caller can catch this one type for any bad frame.
     */
    public static class IllegalPacketException extends Exception {
    }

    public static class IllegalPacketLengthException extends IllegalPacketException {
    }

    public static class IllegalPacketCRCException extends IllegalPacketException {
    }

    public static Packet parse(byte[] data, int offset) throws IllegalPacketException {
        byte[] mData = data;
        int mDataLength = mData.length;
        // The head, command and length bytes must all lie past offset before the length can be
        // read.
        if (mData.length <= (offset + 2)) {
            throw new IllegalPacketLengthException();
        }
        Packet packet;
        int packetCommand = mData[offset + 1] & 0xFF;

        L.e(TAG, "packetCommand = "+packetCommand);

        int len = mData[offset + 2] & 0xFF;
        L.e(TAG, " mData = "+printHex(mData));
        L.e(TAG, " len = "+mDataLength);
        L.d(TAG, " offset = "+offset + "  packetLength = "+len);
        // The foot byte at offset+len must also lie inside the array.
        if (mDataLength <= offset + len) {
            throw new IllegalPacketLengthException();
        }
        L.d(TAG, "parse  mData == "+ Arrays.toString(mData) );
        if (((mData[offset] & 0xFF) != magic_head)
                || ((mData[offset + len] & 0xFF) != magic_foot)) {
            throw new IllegalPacketException();
        }

        byte cc = magic_head;
        // Covers the head (through the seed) up to the check byte at len-1; a valid frame gives
        // zero because the check byte equals the XOR of all the bytes before it.
        for (int i = 1; i < len; i++) { //从1开始到length-1结束
            cc ^= mData[offset + i];
        }
        if (cc != 0) {
            throw new IllegalPacketCRCException();
        }
        // Copies exactly one frame of len+1 bytes, so any bytes after the foot are ignored.
        byte[] data2 = new byte[len + 1];
        System.arraycopy(mData, offset, data2, 0, len + 1);
        switch (packetCommand) {
            case PacketCommand.COMMAND_APP_MESSAGE:
                packet = new PacketAppMessageRequest();
                break;
            case PacketCommand.COMMAND_EC_BTP_REQUEST_BUILD_NET:
                packet = new PacketBuildNetRequest();
                break;
            case PacketCommand.COMMAND_CONSUME_OIL_HISTORY:
                packet = new PacketConsumeOilHistoryRequest();
                break;
            case PacketCommand.COMMAND_EC_BTP_CLIENT_INFO:
                packet = new PacketHandShakeRequest();
                break;

            case PacketCommand.COMMAND_VAN_HANDSHAKE:
                packet = new PacketVANHandShakeRequest();
                break;
            case PacketCommand.COMMAND_VAN_REALTIME:
                packet = new PacketVANRealtimeRequest();
                break;
            case PacketCommand.COMMAND_VAN_NON_REALTIME:
                packet = new PacketVANNonRealtimeRequest();
                break;
            // Unknown commands still parse into a plain Packet instead of failing.
            default:
                packet = new Packet();
        }

        // Fresh buffer, then a raw copy, so position becomes len+1 and getLength and getCommand
        // read the parsed frame.
        packet.init();
        packet.packBuffer(data2);
        return packet;

    }

    /**
     * Concatenates data1 and then data2 into a new array.
     */
    public static byte[] addBytes(byte[] data1, byte[] data2) {
        byte[] data3 = new byte[data1.length + data2.length];
        System.arraycopy(data1, 0, data3, 0, data1.length);
        System.arraycopy(data2, 0, data3, data1.length, data2.length);
        return data3;
    }

    @Override
    public String toString() {
        final StringBuilder s = new StringBuilder();
        int i;
        // Shows only the first position bytes, not the unused tail of the buffer.
        s.append(String.format("size=%02X, command=%02X, packet=", position, rawData[1]));
        for (i = 0; i < position; i++) {
            if (i > 0) {
                s.append(",");
            }
            s.append(String.format("%02X", rawData[i]));
        }
        return s.toString();
    }

    private static String printHex(byte[] temp) {
        StringBuilder s = new StringBuilder();
        int i;
        for (i = 0; i < temp.length; i++) {
            if (i > 0) {
                s.append(",");
            }
            s.append(String.format("%02X", temp[i]));
        }
        return s.toString();

    }

    /**
     * Copies only the written bytes, so the unused tail of the buffer is never sent; call it after
     * finalized so the length and check bytes are set. The frame is logged only when the HUD is
     * reported connected, but it is handed to the dispatcher either way.
     */
    public synchronized void sendPacket() {
        if (BleDispatcher.get().isHudConnected()) {
            L.v(TAG, "sendPacket: " + toString());
        }
        byte[] data = new byte[position];
        System.arraycopy(rawData, 0, data, 0, position);
        BleDispatcher.get().sendHudInfo(data);
    }

}
