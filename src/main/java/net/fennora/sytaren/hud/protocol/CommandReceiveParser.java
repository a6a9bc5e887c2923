/*
 * Decodes payloads received from the HUD into configuration beans, flags and a capability map.
 * Each method works only on the byte array it is given and shares no state. The handshake parsers
 * always return a response object; when the input is too short or malformed, they log it and leave
 * the fields unset. Fixed-width text fields are decoded as UTF-8 and trimmed, which strips
 * trailing NUL or space padding.
 */
package net.fennora.sytaren.hud.protocol;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.fennora.sytaren.hud.protocol.bean.AppMessageConfig;
import net.fennora.sytaren.hud.protocol.bean.BleHandShakeInnerResponse;
import net.fennora.sytaren.hud.protocol.bean.BleHandShakeOldResponse;
import net.fennora.sytaren.hud.protocol.bean.BleHandShakeOuterResponse;
import net.fennora.sytaren.hud.protocol.bean.BleHandShakeResponse;
import net.fennora.sytaren.hud.protocol.utils.ByteUtils;
import net.fennora.sytaren.hud.protocol.utils.HudProtocolLogger;

import org.json.JSONException;
import org.json.JSONObject;

class CommandReceiveParser {

    /**
     * In simple mode, a first byte of 1 enables all four categories, and an empty array disables
     * them. Otherwise, the first four bytes form a little-endian int of bit flags. Bit 0 is
     * WhatsApp, bit 1 is Twitter and bit 2 is Facebook, and custom is always on. For example, 05
     * 00 00 00 enables WhatsApp and Facebook only. Fewer than four bytes returns null.
     */
    static AppMessageConfig parseAppMessageConfig(byte[] msgFilterFlags, boolean isSimple) {
        if (isSimple) {
            boolean enable = msgFilterFlags.length > 0 && msgFilterFlags[0] == 0x1;
            AppMessageConfig config = new AppMessageConfig(enable, enable, enable, enable);
            HudProtocolLogger.d("parseAppMessageConfig(): " + config);
            return config;
        }
        if (msgFilterFlags.length >= 4) {
            ByteBuffer buffer = ByteBuffer.wrap(msgFilterFlags)
                    .order(ByteOrder.LITTLE_ENDIAN);
            int msgFlags = buffer.getInt();
            boolean facebook = (msgFlags & 0x00000004) == 0x00000004;
            boolean twitter = (msgFlags & 0x00000002) == 0x00000002;
            boolean whatsApp = (msgFlags & 0x00000001) == 0x00000001;
            boolean custom = true;
            AppMessageConfig config = new AppMessageConfig(whatsApp, facebook, twitter, custom);
            HudProtocolLogger.d("parseAppMessageConfig(): " + config);
            return config;
        }
        return null;
    }

    /**
     * Only a single-byte payload is decoded: 0x00 gives true, and any other value gives false. Any
     * other length, including empty, defaults to true.
     */
    public static boolean parseCallConfig(byte[] callConfigFlags) {
        HudProtocolLogger.d("parseCallConfig() " + ByteUtils.join(",", callConfigFlags));
        if (callConfigFlags.length == 1) {
            return callConfigFlags[0] == 0x00;
        }
        return true;
    }

    /**
     * Reads a UTF-8 JSON object. Missing keys become "" or 0 through optString and optInt.
     * Malformed JSON is logged, and the response is returned with whatever the constructor set.
     * The code 0x30 equals 48, the code used by CommandParser.createHandShakeCommand.
     */
    public static BleHandShakeResponse parseHandShakeOlder(byte[] result) {
        BleHandShakeOldResponse response = new BleHandShakeOldResponse(0x30);
        try {
            String jsonStr = new String(result, StandardCharsets.UTF_8);
            JSONObject json = new JSONObject(jsonStr);
            response.setUuid(json.optString("uuid"));
            response.setSupportFunction(json.optInt("supportFunction"));
            response.setPwd(json.optString("pwd"));
            response.setBlesdk(json.optInt("blesdk"));
        } catch (JSONException e) {
            HudProtocolLogger.e("e = " + e);
        }
        return response;
    }


    public static BleHandShakeResponse parseHandShakeOuter(byte[] result) {
        BleHandShakeOuterResponse response = new BleHandShakeOuterResponse(0x58);
        // 100 bytes covers the key, uuid and password (32 bytes each) plus the 4-byte flavor. The
        // 32-byte temp buffer is reused for every field.
        if (result.length >= 100) {
            byte[] temp = new byte[32];
            ByteBuffer buffer = ByteBuffer.wrap(result);
            ((Buffer) buffer).rewind();
            buffer.get(temp, 0, temp.length);
            String key = new String(temp, StandardCharsets.UTF_8);
            response.setKey(key.trim());
            buffer.get(temp, 0, temp.length);
            String uuid = new String(temp, StandardCharsets.UTF_8);
            response.setUuid(uuid.trim());
            buffer.get(temp, 0, temp.length);
            String pwd = new String(temp, StandardCharsets.UTF_8);
            response.setPwd(pwd.trim());
            buffer.get(temp, 0, 4);
            response.setFlavor(ByteUtils.getInt(temp));
            // The full record is 166 bytes. The 64 bytes of car brand, name and config are read
            // past without being stored, so that the trailing 2-byte MTU can be reached. The MTU
            // is widened to an int with two zero bytes.
            if (result.length >= 32 + 32 + 32 + 4 + 16 + 24 + 24 + 2) {
                buffer.get(temp, 0, 16);
                // TODO: carBrand
                buffer.get(temp, 0, 24);
                // TODO: carName
                buffer.get(temp, 0, 24);
                // TODO: carConfig
                buffer.get(temp, 0, 2);
                response.setMtu(ByteUtils.getInt(new byte[]{temp[0], temp[1], 0, 0}));
                HudProtocolLogger.d("setMtu() " + ByteUtils.toHexString(temp[0]) + ", " + ByteUtils.toHexString(temp[1]));
            }
            HudProtocolLogger.d("parseHandShakeOuter() " + response);
        } else {
            HudProtocolLogger.e("parseHandShakeOuter error ! data = " + Arrays.toString(result));
        }
        return response;
    }

    public static BleHandShakeResponse parseHandShakeInner(byte[] result) {
        BleHandShakeInnerResponse response = new BleHandShakeInnerResponse(0x59);
        // The base record is 74 bytes: 4-byte channel, 32-byte uuid, 32-byte password, 4-byte
        // function mask, then one byte each for blesdk and wpn.
        if (result.length >= 4 + 32 + 32 + 4 + 1 + 1) {
            byte[] str = new byte[32];
            byte[] num = new byte[4];
            byte[] str16 = new byte[16];
            byte[] str24 = new byte[24];
            ByteBuffer buffer = ByteBuffer.wrap(result);
            ((Buffer) buffer).rewind();
            buffer.get(num, 0, 4);
            response.setChannel(ByteUtils.getInt(num));
            buffer.get(str, 0, 32);
            response.setUuid(new String(str, StandardCharsets.UTF_8).trim());
            buffer.get(str, 0, 32);
            response.setPwd(new String(str, StandardCharsets.UTF_8).trim());
            buffer.get(num, 0, 4);
            response.setSupportFunction(ByteUtils.getInt(num));
            byte blesdk = buffer.get();
            response.setBlesdk(blesdk);
            byte wpn = buffer.get();
            response.setWpn(wpn);

            // The 68 more bytes bring the total to 142. They hold the flavor (read as text here,
            // not as an int as in the outer handshake), then the car brand, model and config.
            if (result.length >= 142) {
                buffer.get(num, 0, 4);
                response.setFlavor(new String(num, StandardCharsets.UTF_8).trim());

                buffer.get(str16, 0, 16);
                response.setCarBrand(new String(str16, StandardCharsets.UTF_8).trim());

                buffer.get(str24, 0, 24);
                response.setCarModel(new String(str24, StandardCharsets.UTF_8).trim());

                buffer.get(str24, 0, 24);
                response.setCarConfig(new String(str24, StandardCharsets.UTF_8).trim());
            }
        } else {
            HudProtocolLogger.e("parseHandShakeOuter error ! data = " + Arrays.toString(result));
        }
        return response;
    }

    /**
     * Payloads shorter than 3 bytes get defaults. One byte sets hudOpened from that byte and
     * maxNaviIcon to 53. Zero or two bytes give hudOpened 1 and maxNaviIcon -1. In both cases
     * function is 0. Longer payloads read hudOpened from byte 0 and maxNaviIcon from bytes 1–2.
     * Function comes from bytes 3–4 only when there are at least 5 bytes; otherwise it is 0.
     */
    public static Map<String, Integer> parseNaviHud(byte[] data) {
        HudProtocolLogger.d("parseNaviHud  data = " + Arrays.toString(data));
        Map<String, Integer> naviHud = new HashMap<>();
        if (data.length < 3) {
            if (data.length == 1) {
                naviHud.put("hudOpened", ByteUtils.getInt(new byte[]{data[0], 0, 0, 0}));
                naviHud.put("maxNaviIcon", 53);
            } else {
                naviHud.put("hudOpened", 1);
                naviHud.put("maxNaviIcon", -1);
            }
            naviHud.put("function", 0);
        } else {
            naviHud.put("hudOpened", ByteUtils.getInt(new byte[]{data[0], 0, 0, 0}));
            naviHud.put("maxNaviIcon", ByteUtils.getInt(new byte[]{data[1], data[2], 0, 0}));
            if (data.length > 4) {
                naviHud.put("function", ByteUtils.getInt(new byte[]{data[3], data[4], 0, 0}));
            } else {
                naviHud.put("function", 0);
            }
        }
        return naviHud;
    }

    /**
     * True when the lowest bit of the byte is set, regardless of the other bits.
     */
    private static boolean enable(byte param) {
        return (param & 0x1) == 0x1;
    }
}
