/*
 * Builds framed HUD packets. createCommand first Base64-encodes the payload through
 * BleBase64Encoder if the shared static needEncode flag is set, so that flag must be set before
 * any frames are built. It then lays out HEAD, the command id, a length byte, the payload, an XOR
 * checksum from getVerify, and END. The result is a Command holding the id and the framed bytes,
 * and checkByte turns signed bytes into their 0..255 values for both the length and the checksum.
 */
package net.fennora.sytaren.hud.protocol;

import net.fennora.sytaren.hud.protocol.utils.BleBase64Encoder;
import net.fennora.sytaren.hud.protocol.utils.HudProtocolLogger;

class Command {

    /**
     * Because encoding happens before the length is taken, the length byte and the checksum both
     * describe the encoded payload rather than the raw one.
     */
    static boolean needEncode;

    /**
     * HEAD is 0x24 and END is 0x0A.
     */
    static final byte HEAD = 0b00100100;
    static final byte END = 0b00001010;

    /**
     * 辅助命令集 --start
     */
    static final byte COMMAND_VAN_REPORT_SUPPORT_MODE = '1';
    static final byte COMMAND_VAN_REALTIME = '2';
    static final byte COMMAND_VAN_NON_REALTIME = '3';
    static final byte COMMAND_VAN_CUSTOMIZE = '4';

    /**
     * 主要命令集 --start
     */
    static final byte COMMAND_SYNC_TIME = 0x01;            // 同步时间
    static final byte COMMAND_WEATHER = 0x02;            // 同步天气
    static final byte COMMAND_LOCATION = 0x03;            // 同步位置
    static final byte COMMAND_THEME = 0x04;            // 主题
    static final byte COMMAND_GUIDE = 0x05;            // 导航信息
    static final byte COMMAND_ALTITUDE = 0x07;            // 高度
    static final byte COMMAND_COMPASS = 0x08;            // 方向
    static final byte COMMAND_CREATE_VIRTUAL_VIEW = 0x64;            // create view
    static final byte COMMAND_DESTROY_VIRTUAL_VIEW = 0x65;            // destroy view
    static final byte COMMAND_TRANSPARENT_PROTOCOL = 0x66;            // 透传
    static final byte COMMAND_NAVI_HUD = 0x14;            //语音导航唤醒词数据
    static final byte COMMAND_HAND_SHAKE = 0x30;          // 握手协议
    static final byte COMMAND_CONSUME_OIL_HISTORY = 0x35;          // 油耗历史记录
    static final byte COMMAND_QUERY_TIME = 0x55;    // 向识屏apk查询时间
    static final byte COMMAND_QUERY_WEATHER = 0x56; // 向识屏apk查询天气
    static final byte COMMAND_QUERY_GPS = 0x57; // 向识屏apk查询GPS


    static final byte COMMAND_APP_INFO = 0x22; // 向智能眼镜发送app信息

    static final byte COMMAND_HAND_SHAKE_INNER = 'Y';
    static final byte COMMAND_HAND_SHAKE_OUTER = 'X';
    static final byte COMMAND_VERIFY_RESULT = '`';

    /**
     * 主要命令集 --end
     */

    static final byte EC_BTP_C2P_PHONE_NOTIFICATION = 'c'; // ios app通知
    /**
     * These ids are sent as the ASCII codes of their characters, for example 'P' is 0x50.
     */
    static final byte COMMAND_EC_BTP_REQUEST_BUILD_NET = 'P'; // ble-net连接请求命令
    static final byte COMMAND_EC_BTP_NOTIFY_BUILD_NET_FINISH = 'Q'; // ble-net连接完成
    static final byte COMMAND_EC_BTP_NOTIFY_AP_INFO = 'R'; // 手机ap的wifi信息
    static final byte COMMAND_EC_BTP_NOTIFY_CAR_NET_INFO = 'S'; // 通知车机ip网络的目的ssid,password
    static final byte COMMAND_CLIENT_INFO = 'T'; // app版本信息
    static final byte COMMAND_CALL_RINGING = ' '; // 通话状态（信令）
    static final byte COMMAND_CALL_IDLE = '!'; // 挂断来电消息
    static final byte COMMAND_KEYBOARD = '#'; // 车机号码发送给智能眼镜键盘数字


    private final byte command;
    /**
     * When built by createCommand this is the whole framed packet, not the raw payload.
     */
    private final byte[] data;

    Command(byte command, byte[] data) {
        this.command = command;
        this.data = data;
    }

    byte getCommandType() {
        return command;
    }

    /**
     * Returns the stored array itself, so changes made by a caller show up in this Command.
     */
    byte[] getData() {
        return data;
    }

    static Command createCommand(byte command, byte[] data) {//需要加密的数据，如果HUD需要
        if (Command.needEncode) {
            data = BleBase64Encoder.encode(data);
        }
        int length = data.length;

        // The length counts head, command, length and checksum but not END; it must fit in one
        // unsigned byte. A longer payload gives null, which putCommand drops.
        if (length + 4 > 0xFF) {
            HudProtocolLogger.e("createCommand: payload too long for one frame: " + length);
            return null;
        }
        byte dataLength = (byte) (length + 4);//4=协议头、消息id、长度、校验各1字节
        // The length byte turns negative once it passes 127, so checkByte restores the unsigned
        // size; for example 200 payload bytes give 204 and an array of 205 bytes. For a 2-byte
        // payload the frame is [HEAD, cmd, 6, d0, d1, checksum, END].
        int byteLength = checkByte(dataLength);
        byte[] bytes = new byte[byteLength + 1];
        bytes[0] = HEAD;
        bytes[1] = command;
        bytes[2] = dataLength;
        // With an empty payload the copy is skipped and the frame is 5 bytes: HEAD, cmd, 4,
        // checksum, END.
        if (data.length > 0) {
            System.arraycopy(data, 0, bytes, 3, data.length);
        }
        // The checksum folds in the length-field value and lands at index 3 + payload length,
        // right after the payload.
        byte result = getVerify(HEAD, command, byteLength, data);
        bytes[byteLength - 1] = result;
        bytes[byteLength] = END;
        return new Command(command, bytes);
    }

    static byte getVerify(byte head, byte commandType, int length, byte[] data) {
        int commandVerify = checkByte(head) ^ checkByte(commandType) ^ checkByte(length);
        if (data.length > 0) {
            for (byte s : data) {
                commandVerify ^= checkByte(checkByte(s));
            }
        }
        // XOR of values in 0..255 stays in 0..255, so the cast keeps every bit.
        return (byte) commandVerify;
    }

    //有符号byte转化为int范围正确处理
    public static int checkByte(int x) {
        // Masking keeps the low 8 bits; for example (byte) 0xF0 is -16 and becomes 240.
        if (x < 0) {
            return x & 0xFF;
        } else {
            return x;
        }
    }
}
