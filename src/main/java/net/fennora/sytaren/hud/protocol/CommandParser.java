/*
 * Builds the outgoing HUD commands from the protocol beans and raw values. Each factory lays out a
 * byte payload and hands it to Command.createCommand with a one-byte command code. Navigation,
 * app-message and weather commands come in an older and a newer layout, so the caller picks the
 * factory or flag that suits the connected device. Variable-length text is written as a length
 * byte followed by the bytes from ByteUtils.string2Bytes. Fixed-slot fields sit at constant
 * offsets. The class holds no state; the only outside inputs are the wall clock and the device's
 * default time zone, used for arrival times.
 */
package net.fennora.sytaren.hud.protocol;

import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.fennora.sytaren.hud.protocol.bean.AppMessage;
import net.fennora.sytaren.hud.protocol.bean.CallInfo;
import net.fennora.sytaren.hud.protocol.bean.EC_BTP_P2C_EXTEND_CLIENT_INFO;
import net.fennora.sytaren.hud.protocol.bean.GpsInfo;
import net.fennora.sytaren.hud.protocol.bean.NaviInfo;
import net.fennora.sytaren.hud.protocol.bean.PhoneInfo;
import net.fennora.sytaren.hud.protocol.bean.VerifyResult;
import net.fennora.sytaren.hud.protocol.bean.WeatherInfo;
import net.fennora.sytaren.hud.protocol.utils.ByteUtils;
import net.fennora.sytaren.hud.protocol.utils.HudProtocolLogger;

final class CommandParser {

    /**
     * The extend flag picks the longer layout, which also carries the arrival timestamp text and
     * the remaining minutes. supportNaviDestination adds a trailing length-prefixed destination
     * name, and it is read only when extend is set. Both layouts go out under command code 20,
     * which is shared with createNaviEndCommand.
     */
    static Command createNaviInfoCommand(NaviInfo naviInfo, boolean extend,
                                         boolean supportNaviDestination) {
        byte crossCode = (byte) naviInfo.getCrossCode();
        byte[] crossDestinationDis = ByteUtils.int2Bytes(naviInfo.getCrossDestDis());
        byte[] roadName = ByteUtils.string2Bytes(naviInfo.getRoadName(), 60);
        byte[] speed = ByteUtils.int2Bytes((int) naviInfo.getSpeed());
        byte[] remainDis = ByteUtils.int2Bytes(naviInfo.getRemainDis());

        // The text comes from getArrivalTime, so it is the literal "0" when no remaining time is
        // known. The limit passed here is 19.
        byte[] remainTime = ByteUtils.string2Bytes(getArrivalTime(naviInfo.getRemainTime()), 19);

        byte[] naviDest = ByteUtils.string2Bytes(naviInfo.getNaviDestination(), 60);

        byte[] data;
        if (extend) {
            // The fixed 36 covers the status byte, the cross-code byte, the road-name length byte
            // and the 2-byte minute count. It also covers the int fields and the time field copied
            // below. The destination adds its own bytes plus one length byte.
            data = new byte[36 + roadName.length +
                    (supportNaviDestination ? naviDest.length + 1 : 0)];
            // Remaining seconds are turned into whole minutes, stored as a little-endian short.
            // For example, 3700 s gives 61 minutes, written as 0x3D, 0x00.
            byte[] minuteTemp = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN)
                    .putShort((short) (naviInfo.getRemainTime() / 60)).array();
            HudProtocolLogger.d("createNaviInfoCommand  minute = " + Arrays.toString(minuteTemp) + "  supportNaviDestination = " + supportNaviDestination);
            int index = 0;
            data[index] = (byte) naviInfo.getStatus();
            index++;
            data[index] = crossCode;
            index++;
            System.arraycopy(crossDestinationDis, 0, data, index, crossDestinationDis.length);
            index += crossDestinationDis.length;
            data[index] = (byte) roadName.length;
            index++;
            System.arraycopy(roadName, 0, data, index, roadName.length);
            index += roadName.length;
            System.arraycopy(speed, 0, data, index, speed.length);
            index += speed.length;
            System.arraycopy(remainDis, 0, data, index, remainDis.length);
            index += remainDis.length;
            System.arraycopy(remainTime, 0, data, index, remainTime.length);
            index += remainTime.length;
            System.arraycopy(minuteTemp, 0, data, index, minuteTemp.length);
            index += minuteTemp.length;
            // The destination is appended last, so a receiver that does not expect it can ignore
            // the tail.
            if (supportNaviDestination) {
                data[index] = (byte) naviDest.length;
                index++;
                System.arraycopy(naviDest, 0, data, index, naviDest.length);
                index += naviDest.length;
            }
        } else {
            // The short layout sends the clock time of arrival as hour and minute bytes instead of
            // a text timestamp. When remaining time is 0, the helper returns null, and both bytes
            // are sent as 0.
            int[] temp = getArrivalHourMinute(naviInfo.getRemainTime());
            HudProtocolLogger.d("  createNaviInfoCommand  temp = " + Arrays.toString(temp));
            byte hour = (byte) (temp == null ? 0 : temp[0]);
            byte minute = (byte) (temp == null ? 0 : temp[1]);

            // 17 works out as 1+1+4+1+4+4+1+1 when each int2Bytes result is 4 bytes.
            data = new byte[17 + roadName.length];
            int index = 0;

            data[index] = (byte) naviInfo.getStatus();
            index++;

            data[index] = crossCode;
            index++;

            System.arraycopy(crossDestinationDis, 0, data, index, crossDestinationDis.length);
            index += crossDestinationDis.length;

            data[index] = (byte) roadName.length;
            index++;
            System.arraycopy(roadName, 0, data, index, roadName.length);
            index += roadName.length;

            System.arraycopy(speed, 0, data, index, speed.length);
            index += speed.length;

            System.arraycopy(remainDis, 0, data, index, remainDis.length);
            index += remainDis.length;

            data[index] = hour;
            index++;
            data[index] = minute;
        }
        return Command.createCommand((byte) 20, data);
    }

    /**
     * 计算年月日时分秒
     *
     * @return dd.MM.yyyy HH:mm:ss
     */
    static String getArrivalTime(int remainTime) {
        if (remainTime == 0) {
            return "0";
        }
        long currentTime = System.currentTimeMillis();
        // The multiplication is done in long arithmetic (1000L), so large second counts do not
        // overflow int before the addition.
        long newTime = currentTime + remainTime * 1000L;
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        Date date = new Date(newTime);
        HudProtocolLogger.d("  getArrivalTime = " + sdf.format(date));
        return sdf.format(date);
    }

    /**
     * Works like getArrivalTime, but returns {hour, minute} of the arrival clock time. For
     * example, at 14:50 with remainTime 1800 it formats "15:20" and returns {15, 20}. Zero returns
     * null, and the caller treats that as 0:00.
     */
    static int[] getArrivalHourMinute(int remainTime) {
        if (remainTime == 0) {
            return null;
        }
        long currentTime = System.currentTimeMillis();
        long newTime = currentTime + remainTime * 1000L;
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date data = new Date(newTime);
        HudProtocolLogger.d("  getArrivalHourMinute = " + sdf.format(data));
        String time = sdf.format(data);
        String[] tempTime = time.split(":");
        int hour = TextUtils.isEmpty(tempTime[0]) ? 0 : Integer.parseInt(tempTime[0]);
        int minute = TextUtils.isEmpty(tempTime[1]) ? 0 : Integer.parseInt(tempTime[1]);
        return new int[]{hour, minute};
    }

    /**
     * Reuses navigation code 20, with the single payload byte 0x35 in place of a navigation
     * record.
     */
    static Command createNaviEndCommand() {
        byte[] data = new byte[1];
        data[0] = 0x35;  // end
        return Command.createCommand((byte) 20, data);
    }

    /**
     * With an empty title, the older short form is sent: a one-byte code, then a length-prefixed
     * message. With a title, the newer getCodeNew value is written through int2Bytes, followed by
     * a length-prefixed body and a length-prefixed title. Both forms use command code 34.
     */
    static Command createAppMessageCommand(AppMessage msg) {
        byte code;
        if (TextUtils.isEmpty(msg.getTitle())) {
            byte[] message = ByteUtils.string2Bytes(msg.getMessage(), 120);
            code = msg.getCode();
            byte[] data = new byte[2 + message.length];
            int startPosition = 0;
            data[0] = code;
            data[1] = (byte) message.length;
            startPosition += 2;
            System.arraycopy(message, 0, data, startPosition, message.length);
            return Command.createCommand((byte) 34, data);
        } else {
            byte[] title = ByteUtils.string2Bytes(msg.getTitle(), 120);
            byte[] body = ByteUtils.string2Bytes(msg.getMessage(), 120);

            // The 4 is the int2Bytes code width, and the 2 is the two length bytes.
            byte[] data = new byte[4 + body.length + 2 + title.length];
            byte[] code_2Bytes = ByteUtils.int2Bytes(msg.getCodeNew());
            int startPosition = 0;
            System.arraycopy(code_2Bytes, 0, data, startPosition, code_2Bytes.length);
            startPosition += code_2Bytes.length;
            data[startPosition] = (byte) body.length;
            startPosition += 1;
            System.arraycopy(body, 0, data, startPosition, body.length);
            startPosition += body.length;
            data[startPosition] = (byte) title.length;
            startPosition += 1;
            System.arraycopy(title, 0, data, startPosition, title.length);

            return Command.createCommand((byte) 34, data);
        }
    }

    /**
     * Sends app name, title and message as three length-prefixed fields under code 99. The buffer
     * is sized exactly, so array() returns only the written bytes.
     */
    static Command createAppMessageCommandNew(AppMessage msg) {
        byte[] appName = ByteUtils.string2Bytes(msg.getAppName(), 120);
        byte[] title = ByteUtils.string2Bytes(msg.getTitle(), 120);
        byte[] message = ByteUtils.string2Bytes(msg.getMessage(), 120);
        ByteBuffer bb = ByteBuffer.allocate(1 + appName.length +
                1 + title.length + 1 + message.length);
        bb.put((byte) appName.length);
        bb.put(appName);
        bb.put((byte) title.length);
        bb.put(title);
        bb.put((byte) message.length);
        bb.put(message);
        return Command.createCommand((byte) 99, bb.array());
    }

    /**
     * Sends a length-prefixed city name followed by five one-byte values: type, wind level, wind
     * direction, temperature and humidity. Each value is truncated to its low 8 bits by the byte
     * cast.
     */
    static Command createWeatherInfoCommand(WeatherInfo weatherInfo) {
        byte[] name = ByteUtils.string2Bytes(weatherInfo.getName(), 60);
        byte[] data = new byte[1 + name.length + 5];
        int startPosition = 0;
        data[startPosition] = (byte) name.length;
        startPosition += 1;
        System.arraycopy(name, 0, data, startPosition, name.length);
        startPosition += name.length;
        data[startPosition] = (byte) weatherInfo.getTypeCode();
        startPosition += 1;
        data[startPosition] = (byte) weatherInfo.getWindLevel();
        startPosition += 1;
        data[startPosition] = (byte) weatherInfo.getWindDirection();
        startPosition += 1;
        data[startPosition] = (byte) weatherInfo.getTemperature();
        startPosition += 1;
        data[startPosition] = (byte) weatherInfo.getHumidity();
        return Command.createCommand((byte) 2, data);
    }

    /**
     * The byte layout is identical to createWeatherInfoCommand, since 2 + 4 equals 1 + 5. Only the
     * command code differs: 86 here instead of 2.
     */
    static Command createWeatherInfoNewCommand(WeatherInfo weatherInfo) {
        byte[] name = ByteUtils.string2Bytes(weatherInfo.getName(), 60);
        byte[] data = new byte[2 + name.length + 4];
        int startPosition = 0;
        data[startPosition] = (byte) name.length;
        startPosition += 1;
        System.arraycopy(name, 0, data, startPosition, name.length);
        startPosition += name.length;
        data[startPosition] = (byte) weatherInfo.getTypeCode();
        startPosition += 1;
        data[startPosition] = (byte) weatherInfo.getWindLevel();
        startPosition += 1;
        data[startPosition] = (byte) weatherInfo.getWindDirection();
        startPosition += 1;
        data[startPosition] = (byte) weatherInfo.getTemperature();
        startPosition += 1;
        data[startPosition] = (byte) weatherInfo.getHumidity();
        return Command.createCommand((byte) 86, data);
    }

    static Command createAltitudeCommand(int metre) {
        byte[] metreByte = ByteUtils.int2Bytes(metre);
        return Command.createCommand((byte) 7, metreByte);
    }

    /**
     * State 32 sends the length-prefixed content under code 32. State 33 sends an empty payload
     * under code 33. Any other state returns null, so callers must check for null before sending.
     */
    static Command createCallInfoCommand(CallInfo callInfo) {
        Command callInfoCommand = null;
        if (callInfo.getState() == 32) {
            byte[] content = ByteUtils.string2Bytes(callInfo.getContent(), 120);
            byte[] data = new byte[1 + content.length];
            data[0] = (byte) content.length;
            System.arraycopy(content, 0, data, 1, content.length);
            callInfoCommand = Command.createCommand((byte) 32, data);
        } else if (callInfo.getState() == 33) {
            byte[] data = new byte[0];
            callInfoCommand = Command.createCommand((byte) 33, data);
        }
        return callInfoCommand;
    }

    static Command createHandShakeCommand(PhoneInfo phoneInfo) {

        // The handshake payload is whatever bytes PhoneInfo.toJsonByte produces, sent unchanged
        // under code 48.
        return Command.createCommand((byte) 48, phoneInfo.toJsonByte());
    }

    public static byte[] ipToBytes(String ipAddress) {
        byte[] ret = new byte[4];
        try {
            String[] ipArr = ipAddress.split("\\.");
            ret[0] = (byte) (Integer.parseInt(ipArr[0]) & 0xFF);
            ret[1] = (byte) (Integer.parseInt(ipArr[1]) & 0xFF);
            ret[2] = (byte) (Integer.parseInt(ipArr[2]) & 0xFF);
            ret[3] = (byte) (Integer.parseInt(ipArr[3]) & 0xFF);
        } catch (Exception e) {
            HudProtocolLogger.e(" invalid ip = " + ipAddress);
        }
        return ret;
    }

    /**
     * The payload is a 32-byte name area, one interface-count byte at offset 32, then one 8-byte
     * slot per list entry starting at offset 33. Entries that are null or lack an address or mask
     * are still counted, and their slot is left as zeros.
     */
    static Command createClientInfoCommand(EC_BTP_P2C_EXTEND_CLIENT_INFO clientInfo) {
        List<EC_BTP_P2C_EXTEND_CLIENT_INFO.ClientNetInfo> clientNetInfos = clientInfo.getClientNetInfos();
        byte ifCount = (byte) clientNetInfos.size();
        byte[] data = new byte[32 + 1 + 8 * ifCount];

        byte[] clientName = ByteUtils.string2Bytes(clientInfo.getPhoneName(), 32);
        System.arraycopy(clientName, 0, data, 0, clientName.length);
        data[32] = ifCount;

        for (int i = 0; i < clientNetInfos.size(); i++) {
            EC_BTP_P2C_EXTEND_CLIENT_INFO.ClientNetInfo clientNetInfo = clientNetInfos.get(i);
            if (clientNetInfo == null) {
                continue;
            }
            String ipV4Addr = clientNetInfo.getAddressIpV4();
            String maskAddr = clientNetInfo.getMask();

            if (ipV4Addr == null || maskAddr == null) {
                continue;
            }
            // each interface takes 8 bytes: 4 for the address, 4 for the mask
            byte[] ipv4Addr = ipToBytes(ipV4Addr);
            System.arraycopy(ipv4Addr, 0, data, 32 + 1 + i * 8, ipv4Addr.length);

            byte[] ipMaskAddr = ipToBytes(maskAddr);
            System.arraycopy(ipMaskAddr, 0, data, 32 + 1 + i * 8 + 4, ipMaskAddr.length);
        }
        return Command.createCommand((byte) 84, data);
    }

    /**
     * Sends the given time text as the whole payload under code 85, with no length prefix.
     */
    static Command createTimeCommand(String time) {
        byte[] timeByte = ByteUtils.string2Bytes(time, 120);

        return Command.createCommand((byte) 85, timeByte);
    }

    /**
     * Wraps caller-supplied bytes unchanged under code 100.
     */
    static Command createVirtualCommand(byte[] virtualData) {

        return Command.createCommand((byte) 100, virtualData);
    }

    /**
     * Passes the caller's bytes straight through under code 102.
     */
    static Command createTransparentCommand(byte[] data) {
        return Command.createCommand((byte) 102, data);
    }

    /**
     * Longitude, latitude and altitude are sent as decimal text from String.valueOf, each in its
     * own 12-byte slot at offsets 0, 12 and 24. The location name follows as a length byte at 36
     * and its bytes from 37. The code is 87.
     */
    static Command createGPSCommand(GpsInfo gpsInfo) {
        byte[] location = ByteUtils.string2Bytes(gpsInfo.getLocationName(), 64);
        byte[] data = new byte[36 + 1 + location.length];

        byte[] longitude = ByteUtils.string2Bytes(String.valueOf(gpsInfo.getLongitude()), 12);
        System.arraycopy(longitude, 0, data, 0, longitude.length);
        byte[] latitude = ByteUtils.string2Bytes(String.valueOf(gpsInfo.getLatitude()), 12);
        System.arraycopy(latitude, 0, data, 12, latitude.length);
        byte[] altitude = ByteUtils.string2Bytes(String.valueOf(gpsInfo.getAltitude()), 12);
        System.arraycopy(altitude, 0, data, 24, altitude.length);

        data[36] = (byte) location.length;
        System.arraycopy(location, 0, data, 37, location.length);
        return Command.createCommand((byte) 87, data);

    }

    /**
     * Writes the raw IEEE 754 bits least-significant byte first. For example, 1.0 has bits
     * 0x3FF0000000000000, so bytes[6] is 0xF0 and bytes[7] is 0x3F.
     */
    private static byte[] getBytes(double data) {
        byte[] bytes = new byte[8];
        long l = Double.doubleToRawLongBits(data);
        for (int i = 0; i < 8; i++) {
            bytes[i] = (byte) ((l >> (i * 8)) & 0xff);
        }
        return bytes;
    }

    /**
     * Sends the license byte followed by the message bytes under code 96. There is no length
     * prefix; the message length is whatever remains of the payload.
     */
    static Command createVerifyResultCommand(VerifyResult verifyResult) {
        byte[] errMessage = ByteUtils.string2Bytes(verifyResult.getMsg(), 120);
        byte[] data = new byte[1 + errMessage.length];
        data[0] = verifyResult.getLicense();
        System.arraycopy(errMessage, 0, data, 1, errMessage.length);
        return Command.createCommand((byte) 96, data);
    }


}
