/*
 * Holds one navigation-status record, serializes it into the little-endian payload that HUDManager
 * wraps in a frame, and computes the XOR checksum used for every frame. Fields are set directly,
 * then toByteArray lays them out in a fixed order whose size grows with naviNameLength.
 */
package net.fennora.sytaren.navi.hud;

public class HUDNaviInfoBean {
    public static final byte MAX_NAVI_NAME_LEN = 60;
    //导航状态
    public static final byte END_NAVI = 0x35;
    public static final byte NAVI_ING = 0x33;

    public byte naviStatus;                   //导航状态

    public byte naviTurnCode;                   //转向识别码
    //4字节
    public long naviTurnDestDis;

    public byte naviNameLength;

    public byte[] naviName = new byte[MAX_NAVI_NAME_LEN];                 //路名

    public long naviSpeed;                                //当前车速

    public long naviRemainMilea;                            //总剩余里程

    public byte hour;                               //总剩余小时    1字节

    public byte minute;                             //总剩余分钟    1字节

    /**
     * Little-endian, lowest byte first, e.g. 0x01020304 becomes {04, 03, 02, 01}.
     */
    public static byte[] int2byte(int res) {
        byte[] targets = new byte[4];

        targets[3] = (byte) (res >>> 24);// 最高位，无符号右移。
        targets[2] = (byte) ((res >> 16) & 0xFF); // 次高位
        targets[1] = (byte) ((res >> 8) & 0xFF);        // 次低位
        targets[0] = (byte) (res & 0xFF);            // 最低位

        return targets;
    }

    /**
     * Layout: status, turn code, distance (4), name length, name, speed (4), remaining distance
     * (4), hour, minute, for 17 + naviNameLength bytes; the long fields are cut to int. naviName
     * must hold at least naviNameLength bytes.
     */
    public byte[] toByteArray(){
        byte[] rtv = new byte[17 + naviNameLength];

        rtv[0] = naviStatus;

        rtv[1] = naviTurnCode;
        System.arraycopy(int2byte((int) naviTurnDestDis), 0, rtv, 2, 4);
        rtv[6] = naviNameLength;
        System.arraycopy(naviName, 0, rtv, 7, rtv[6]);
        System.arraycopy(int2byte((int) naviSpeed), 0, rtv, 7 + naviNameLength, 4);
        System.arraycopy(int2byte((int) naviRemainMilea), 0, rtv, 7 + naviNameLength + 4, 4);

        rtv[15 + naviNameLength] = hour;
        rtv[16 + naviNameLength] = minute;

        return rtv;
    }


    /**
     * XORs data[offset] with each later byte up to the array's end, each taken as unsigned. The
     * callers here run it while the final checksum slot still holds 0, so that slot leaves the
     * result unchanged.
     */
    public static byte bccCheck(byte[] data, int offset, int length){
        int checksum = data[offset];
        for (int i = offset + 1;i < data.length;i++){
            int value = data[i];
            if(value < 0)
                value &= 0xff;
            if(checksum < 0)
                checksum &= 0xff;
            checksum ^= value;
        }

        return (byte) checksum;
    }
}
