/*
 * Decodes payloads received from the HUD. Each public method stores its argument in the static
 * mReceiveData, and the private readers (getLength, getByte, getWord, getInteger, getJSON) read
 * that field, so every call replaces the array the readers see. Realtime data is a run of one-byte
 * ids, each followed by a little-endian value of 1, 2 or 4 bytes, and is collected into a map. Oil
 * history is a run of 4-byte records that becomes a Gson JSON list, and the remaining messages are
 * UTF-8 JSON parsed with Gson.
 */
package net.fennora.sytaren.hud.protocol;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.fennora.sytaren.hud.protocol.bean.BuildNetStatusInfo;
import net.fennora.sytaren.ble.bean.ConsumeOilHistoryInfo;
import net.fennora.sytaren.hud.protocol.bean.HandShakeRespInfo;
import net.fennora.sytaren.hud.protocol.utils.HudProtocolLogger;

public class CommandCompatibleReceiveParser {
    private static byte[] mReceiveData;

    /**
     * 获取实时数据
     * @param receiveData 接收到的数据
     */
    public static HashMap<Byte, Integer> getVanRealtimeOrNoneRealTimeData(byte[] receiveData) {
        HudProtocolLogger.d("receiveData" + Arrays.toString(receiveData));
        mReceiveData = receiveData;
        HashMap<Byte, Integer> vanRealtimeData = new HashMap<>();
        // Each case moves i past the value bytes it read, and the loop's own i++ then lands on the
        // next id. For 01 34 12: id 0x01, getWord(1) gives 0x1234 = 4660, i ends at 2, and the
        // next id is read at 3.
        for (int i = 0; i < getLength(); i++) {
            byte cmd = (byte) getByte(i);
            switch (cmd) {
                // This id and unknown ids carry no value here, so the very next byte is read as an
                // id.
                case 0x00:
                    //订阅列表
                    break;
                case 0x01:
                    //车速
                case 0x02:
                    //方向盘转角
                case 0x03:
                    //发动机转速
                case 0x04:
                    //续航里程
                case 0x0C:
                    //百公里油耗-包含电耗
                case 0x0D:
                    //废气排温
                case 0x0F:
                    //燃油液位
                case 0x10:
                    //电池当前电压
                case 0x11:
                    //动力蓄电池剩余电量
                case 0x1C:
                    //进气压力
                case 0x1E:
                    //发电机电压
                case 0x20:
                    //加速踏板
                    i++;
                    // If the value bytes run past the end of the array, getWord throws
                    // ArrayIndexOutOfBoundsException.
                    vanRealtimeData.put(cmd, getWord(i));//2
                    i++;
                    break;
                case 0x05:
                    //剩余油量
                case 0x0A:
                    //排气流量
                case 0x0B:
                    //进气流量
                case 0x0E:
                    //电机转速
                    i++;
                    // A high byte of 0x80 or more gives a negative int. Adding 3 leaves i on the
                    // last value byte.
                    vanRealtimeData.put(cmd, getInteger(i));//4
                    i += 3;
                    break;
                case 0x06:
                    //电池当前电流
                    i++;
                    // Stored as an unsigned 0..255 value.
                    vanRealtimeData.put(cmd, getByte(i));
                    break;
                case 0x07:
                    //进气温度
                case 0x08:
                    //冷却液温度
                case 0x09:
                    //IGBT温度
                case 0x12:
                    //最高电池温度
                case 0x13:
                    //最低电池温度
                case 0x14:
                    //换挡灯状态
                case 0x15:
                    //电池当前SOC
                case 0x16:
                    //电池单体最高电压
                case 0x17:
                    //电池单体最低电压
                case 0x18:
                    //电池总电量消耗（放电）
                case 0x19:
                    //电池总电量消耗（充电）
                case 0x1F:
                    //电机高扭状态
                    i++;
                    vanRealtimeData.put(cmd, getByte(i));
                    break;
                default:
                    break;
            }
        }

        return vanRealtimeData;
    }


    public static String getOilHistoryInfo(byte[] receiveData) {
        mReceiveData = receiveData;
        List<ConsumeOilHistoryInfo> list = new ArrayList<>();
        // 处理油耗历史记录，每4字节一条
        StringBuilder oilRecord = new StringBuilder();
        for (int i = 0; i < getLength(); i++) {
            // Each byte becomes two uppercase hex digits, so a full record is 8 characters.
            oilRecord.append(String.format("%02X", getByte(i)));
            // Trailing 1 to 3 bytes that don't fill a record are dropped. For 00 0A 01 F4 the
            // record is "000A01F4".
            if ((i + 1) % 4 == 0 && i >= 3) { // 处理一组记录
                ConsumeOilHistoryInfo vanRealTimeOilHistoryData = getDayData(oilRecord.toString());
                list.add(vanRealTimeOilHistoryData);
                oilRecord = new StringBuilder();
            }
        }
        // Empty input gives "[]".
        return new Gson().toJson(list);
    }

    public static BuildNetStatusInfo getBuildNetInfo(byte[] receiveData) {
        mReceiveData = receiveData;
        BuildNetStatusInfo buildNetStatusInfo = null;
        try {
           // Malformed JSON is logged and gives null, while parseHandShake lets the Gson exception
           // reach its caller.
           buildNetStatusInfo = new Gson().fromJson(getJSON(), BuildNetStatusInfo.class);
        } catch (Exception e) {
            HudProtocolLogger.e(e.getMessage());
        }
        return buildNetStatusInfo;
    }

    public static String getCarNetInfo(byte[] receiveData) {
        mReceiveData = receiveData;
        return getJSON();
    }

    public static HandShakeRespInfo parseHandShake(byte[] receiveData) {
        mReceiveData = receiveData;
        return new Gson().fromJson(getJSON(), HandShakeRespInfo.class);
    }

    private static String getJSON() {
        return new String(mReceiveData, 0, mReceiveData.length, StandardCharsets.UTF_8);
    }

    private static ConsumeOilHistoryInfo getDayData(String oilRecord) {
        ConsumeOilHistoryInfo consumeOilHistoryInfo = new ConsumeOilHistoryInfo();
        // The first two bytes are a big-endian day offset and the next two a big-endian amount,
        // unlike the little-endian realtime values. "000A01F4" gives 10 days, so 2020-01-11, and
        // 500.
        String date = oilRecord.substring(0, 4);                  // 日期
        String consume = oilRecord.substring(4, 8);               // 消耗量
        try {
            consumeOilHistoryInfo.setDate(calDate(date));
            consumeOilHistoryInfo.setOilConsume(hex2Dec(consume));
        } catch (ParseException e) {
            // The returned object then keeps whatever fields were not yet set.
            e.printStackTrace();
        }
        return consumeOilHistoryInfo;
    }

    private static String calDate(String date) throws ParseException { //从起始日期按天数偏移计算日期
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // The start date is midnight in the default time zone of SimpleDateFormat.
        Date startDate = format.parse("2020-01-01"); // 起始日期
        startDate = addDate(startDate, hex2Dec(date));
        return format.format(startDate);
    }

    private static Date addDate(Date date, long day) throws ParseException {
        long time = date.getTime();   //这里需要将date数据转成long类型
        // 按天数换算成毫秒后相加
        long newTime = time + (day * 24 * 60 * 60 * 1000);
        return new Date(newTime);
    }

    private static long hex2Dec(String cmd) {//16进制字符串转化为10进制long
        // Parses unsigned hex, so "01F4" gives 500 and "FFFF" gives 65535.
        return Long.parseLong(cmd, 16);
    }

    private static int getLength() {
        return mReceiveData.length;
    }

    private static int getByte(int i) {
        return mReceiveData[i] & 0xFF;
    }

    private static int getInteger(int i) {
        // Little-endian: the byte at i is the lowest, so 78 56 34 12 gives 0x12345678.
        return (getByte(i) | getByte(i + 1) << 8 |
                getByte(i + 2) << 16 | getByte(i + 3) << 24);
    }

    private static int getWord(int i) {
        return (getByte(i) | getByte(i + 1) << 8);
    }
}
