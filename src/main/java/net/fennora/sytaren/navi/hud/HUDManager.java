/*
 * Encodes navigation and phone events into byte frames for a heads-up display reached over BLE,
 * and maps navigation turn-icon codes to codes the display accepts. Every frame is 0x24, a type
 * byte, a total-length byte, the payload, then an XOR checksum from HUDNaviInfoBean.bccCheck, and
 * it is sent with a trailing 0x0A through sendToHud. The send methods do nothing unless
 * BleDispatcher reports the HUD connected. Icon conversion reads the public static fields
 * maxNaviIcon and supportFunction, and clearCache resets maxNaviIcon.
 */
package net.fennora.sytaren.navi.hud;

import android.text.TextUtils;

import com.amap.api.navi.model.NaviInfo;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.fennora.sytaren.ble.BleDispatcher;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;

public class HUDManager {
    //KEY:原图标类型  VALUE：HUD需要的类型
    public static final Map<Integer,Integer> convertSendIcon = new HashMap<Integer, Integer>() {{
        put(0,9);
        put(17,58);
        put(18,59);
        put(19,60);
        put(20,61);
        put(21,54);
        put(22,55);
        put(23,56);
        put(24,57);

        put(25,62);
        put(26,63);
        put(27,64);
        put(28,65);
        put(44,66);
        put(45,67);
        put(46,68);
        put(47,69);
        put(48,70);
        put(49,71);
        put(50,72);
        put(51,73);
        put(52,74);
        put(53,75);
        put(54,76);

        put(65,51);
        put(66,52);
    }};


    //以下是之前旧的转换规则
    public static final Map<Integer,Integer> convertOldSendIcon = new HashMap<Integer, Integer>() {{
        put(0,9);

        put(20,9);
        put(21,11);
        put(22,11);
        put(23,11);
        put(24,11);

        put(65,9);
        put(66,9);
    }};

    /**
     * Only consulted by convertPxcShowIcon when one of the motorcycle-style Config checks holds.
     */
    private static final Map<Integer,Integer> convertShowIcon = new HashMap<Integer, Integer>() {{
        put(0,9);

        put(65,25);
        put(66,26);
    }};

    /**
     * Highest icon code the display accepts; at -1 convertBleSendIcon turns every non-negative
     * icon into 0.
     */
    public static int maxNaviIcon = -1;

    /**
     * Bit flags read by the isSupport methods: value 1 for load, 2 for line, 4 for destination.
     */
    public static int supportFunction;


    /**
     * @param bytes 要追加换行符的bytes
     * @return 追加后的结果
     */
    private static byte[] appendNewline(byte[] bytes){
        // The added 0x0A lies outside the frame's length byte and checksum, which are computed
        // before this call.
        byte[] crlf = new byte[bytes.length + 1];
        System.arraycopy(bytes,0,crlf,0,bytes.length);
        crlf[bytes.length] = (byte) 0x0A;
        return crlf;
    }

    public static boolean isSupportNaviHudLoad() {
        return (supportFunction & 1) == 1;
    }

    public static boolean isSupportNaviHudLine() {
        return (supportFunction & 2) == 2;
    }

    public static boolean isSupportNaviHudDestination() {
        return (supportFunction & 4) == 4;
    }

    /**
     * Silently drops any frame that contains a 0x0D byte directly followed by 0x0A before the
     * trailing newline, so a length or payload byte that happens to form CR LF makes the whole
     * frame vanish. Frames ending in appendNewline's 0x0A still pass, whatever byte precedes it.
     */
    private static void sendToHud(byte[] bytes) {
        String currByte;
        String lastByte = "";

        for (int i = 0; i < bytes.length; i++) {
            if (0 == i) {
                lastByte = String.format("%02X", bytes[i]);
            } else {
                currByte = String.format("%02X", bytes[i]);
                if (i < bytes.length - 1 && TextUtils.equals(lastByte, "0D") && TextUtils.equals(currByte, "0A")) {
                    return;
                }

                lastByte = currByte;
            }
        }

        BleDispatcher.get().sendHudInfo(bytes);
    }

    //发送结束导航
    public static void sendNaviEnd() {
        // Nothing is built or sent when the HUD is not connected.
        if (BleDispatcher.get().isHudConnected()) {
            byte[] navis = new byte[1];
            navis[0] = HUDNaviInfoBean.END_NAVI;

            // Five-byte frame: 0x24, type 0x14, length 5, END_NAVI status 0x35, then the checksum
            // over the first four bytes.
            byte[] sc = new byte[5];
            sc[0] = 0x24;
            sc[1] = 0x14;
            sc[2] = (byte) sc.length;
            System.arraycopy(navis, 0, sc, 3, 1);
            sc[4] = HUDNaviInfoBean.bccCheck(sc, 0, sc.length - 1);

            sc = appendNewline(sc);
            //命令重复发送3次
            for (int i = 0; i < 3; i++) {
                sendToHud(sc);
            }
        }
    }

    public static void sendNaving(NaviInfo naviInfo) {
        if (BleDispatcher.get().isHudConnected() && naviInfo != null) {
            HUDNaviInfoBean bean = new HUDNaviInfoBean();
            //正在导航
            bean.naviStatus = HUDNaviInfoBean.NAVI_ING;

            // The result depends on maxNaviIcon; see convertBleSendIcon.
            bean.naviTurnCode = (byte) convertBleSendIcon(naviInfo.getIconType());
            bean.naviTurnDestDis = naviInfo.getCurStepRetainDistance(); //转向点剩余距离
            byte[] nameBytes = naviInfo.getNextRoadName().getBytes(StandardCharsets.UTF_8);
            // The road name is capped at MAX_NAVI_NAME_LEN (60) UTF-8 bytes, so naviNameLength
            // fits in a byte and the payload stays at most 77 bytes.
            int navisLen = nameBytes.length >= HUDNaviInfoBean.MAX_NAVI_NAME_LEN?HUDNaviInfoBean.MAX_NAVI_NAME_LEN:nameBytes.length;
            bean.naviName = new byte[navisLen];                          //导航信息名字
            System.arraycopy(nameBytes, 0, bean.naviName, 0, bean.naviName.length);
            bean.naviNameLength = (byte) navisLen;

            bean.naviSpeed = naviInfo.getCurrentSpeed();                //导航的当前速度
            bean.naviRemainMilea = naviInfo.getPathRetainDistance();    //离目的地距离

            // Divides by 60 twice and drops fractions, e.g. 5000 gives 83 minutes, so hour 1 and
            // minute 23.
            int totalMinutes = (int) (naviInfo.getPathRetainTime() / (float) 60);
            bean.hour = Integer.valueOf((int) Math.floor(totalMinutes / (float) 60)).byteValue();
            bean.minute = Float.valueOf(totalMinutes % 60).byteValue();

            byte[] sl = bean.toByteArray();

            // Payload plus four bytes for 0x24, type 0x14, length and checksum; with a 60-byte
            // name that is 81 bytes, which still fits the length byte.
            byte[] sc = new byte[sl.length + 4];

            sc[0] = 0x24;
            sc[1] = 0x14;
            sc[2] = (byte) sc.length;
            System.arraycopy(sl, 0, sc, 3, sl.length);
            sc[sc.length - 1] = HUDNaviInfoBean.bccCheck(sc, 0, sc.length - 1);

            L.v("HUDManager", String.format("HudSerial::ParseNavigation,state=%s,direction=%s,subDistance=%s,dest=%s," +
                            "speed=%s,distance=%s,hour=%s,minute=%s",
                    Integer.toHexString(bean.naviStatus)
                    , bean.naviTurnCode
                    , bean.naviTurnDestDis, naviInfo.getNextRoadName(),
                    bean.naviSpeed, bean.naviRemainMilea, bean.hour,
                    bean.minute));


            // The newline is appended before the hex dump, so the log shows the exact bytes sent.
            sc = appendNewline(sc);
            String s = "";
            if (sc.length > 0) {
                StringBuilder b = new StringBuilder();
                // Each byte becomes two lowercase hex digits and a space, e.g. 0x0A becomes "0a ".
                for (byte a:sc) {
                    String hex = Integer.toHexString(a & 0xFF);
                    if (hex.length() < 2) {
                        b.append(0);
                    }

                    b.append(hex.toLowerCase()).append(" ");
                }

                s = b.toString();
            }

            L.v("HUDManager", s);
            sendToHud(sc);
        }
    }

    //发送结束电话
    public static void sendPhoneEnd() {
        if (BleDispatcher.get().isHudConnected()) {
            // A null payload gives a four-byte frame: 0x24, 0x21, length 4, checksum.
            sendToHud(appendNewline(buildFrame(0x21, null)));
        }
    }

    //发送来电
    public static void sendPhoneRing(String numberOrName) {
        if (BleDispatcher.get().isHudConnected()) {
            String info = "";
            if (numberOrName != null && numberOrName.length() > 0)
                info = numberOrName;

            // The payload is a length byte followed by the UTF-8 bytes; a null or empty name
            // yields payload {0} and a five-byte frame.
            byte[] res = info.getBytes(StandardCharsets.UTF_8);
            byte[] context = new byte[res.length + 1];
            context[0] = (byte) res.length;
            System.arraycopy(res, 0, context, 1, res.length);

            sendToHud(appendNewline(buildFrame(0x20, context)));
        }
    }

    /**
     * Lays out 0x24, the low 8 bits of type, the total length, the info bytes and the checksum;
     * null and empty info both give four bytes.
     */
    private static byte[] buildFrame(int type, byte[] info){
        byte[] rtn;
        if(info != null && info.length > 0)
            rtn = new byte[info.length + 4];
        else
            rtn = new byte[4];

        rtn[0] = 0x24;
        rtn[1] = (byte) (type & 0xff);
        rtn[2] = (byte) rtn.length;
        if(info != null && info.length > 0)
            System.arraycopy(info, 0, rtn, 3, info.length);
        rtn[rtn.length - 1] = HUDNaviInfoBean.bccCheck(rtn, 0, rtn.length - 1);

        return rtn;
    }

    public static int convertBleSendIcon(int originalIcon) {
        int icon = originalIcon;
        Integer convertType;

        //maxNaviIcon大于53时使用新规则
        if (maxNaviIcon > 53) {
            convertType = convertSendIcon.get(icon);
        } else {
            convertType = convertOldSendIcon.get(icon);
        }

        // A mapped code above maxNaviIcon falls back to 0, not to the original icon. With
        // maxNaviIcon 60, icon 21 maps to 54 and is returned, while icon 25 maps to 62 and becomes
        // 0.
        if (null != convertType && convertType > maxNaviIcon) {     //最大值优先
            convertType = null;
            icon = 0;
        } else if (null == convertType && icon > maxNaviIcon) {
            icon = 0;
        }

        L.d("HUDManager", "convertBleSendIcon maxNaviIcon=" + maxNaviIcon +
                " ,original=" + icon + " ,convertType=" + convertType);

        // Returns the mapped code when one survived, else icon, which may have been reset to 0.
        if (null == convertType) {
            return icon;
        } else {
            return convertType;
        }
    }

    public static int convertPxcSendIcon(int originalIcon) {
        int icon = 0;

        //0-19;
        int maxNaviIconPXC = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar().getHudMaxNaviIcon();
        // A limit above 19, or either motorcycle Config check, selects the new table.
        boolean useNewRule = maxNaviIconPXC > 19;

        if (Config.isMotoOrEasyRide() || Config.isMotorGy() || useNewRule) {    //新规则
            Integer convertType = convertSendIcon.get(originalIcon);
            if (null == convertType) {
                // Same fallback as convertBleSendIcon: with limit 70, icon 25 maps to 62 and is
                // sent, and with limit 60 it becomes 0.
                icon = originalIcon <= maxNaviIconPXC?originalIcon:0;
            } else {
                icon = convertType <= maxNaviIconPXC?convertType:0;
            }

            L.d("HUDManager", "convertPxcSendIcon maxNaviIconPXC=" + maxNaviIconPXC
                    + " ,original=" + originalIcon + " ,type=" + icon);
        } else {
            //之前老的规则
            L.d("HUDManager", "convertPxcSendIcon maxNaviIconPXC=" + maxNaviIconPXC
                    + " ,original=" + originalIcon);

            // Old rule: 0, 20, 65 and 66 become 9, 1 to 19 pass through, and anything else keeps
            // the initial 0.
            if (originalIcon == 20 || originalIcon == 0 || originalIcon == 65 || originalIcon == 66) {
                icon = 9;
            } else if (originalIcon > 0 && originalIcon <= 19) {
                icon = originalIcon;
            }
        }

        return icon;
    }

    public static int convertPxcShowIcon(int originalIcon) {
        int vresult;

        //0-19;
        if (Config.isMotoOrEasyRide() || Config.isMotorGy()) {
            Integer showIcon = convertShowIcon.get(originalIcon);
            if (null == showIcon) {     //没找到时大于24的设为0
                // Unmapped codes up to 24 pass through, e.g. 21 stays 21 while 30 becomes 0;
                // negative codes also pass through.
                vresult = originalIcon > 24?0:originalIcon;
            } else {
                vresult = showIcon;
            }

            L.d("HUDManager", "convertPxcShowIcon: vresult = " + vresult);
        } else {
            // Same mapping as the old send rule in convertPxcSendIcon.
            if (originalIcon == 20 || originalIcon == 0 || originalIcon == 65 || originalIcon == 66) {
                vresult = 9;
            } else if (originalIcon > 0 && originalIcon <= 19) {
                vresult = originalIcon;
            } else {
                vresult = 0; //未知图标设为无转向信息
            }
        }

        return vresult;
    }

    public static void clearCache() {
        // Putting maxNaviIcon back to -1 makes convertBleSendIcon use the old table and return 0
        // for every non-negative icon until the field is assigned again.
        maxNaviIcon = -1;   //清理缓存
    }
}
