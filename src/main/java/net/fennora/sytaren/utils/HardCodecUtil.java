/*
 * Detects H.264 streams whose SPS level_idc is above 31 and turns on a codec limit. The limit is
 * remembered across launches in shared preferences under "hard_code_limit". The static block
 * restores the flag and, if it is set, builds the parameter map. isNeedResetCodec parses the level
 * from a frame buffer and sets the flag the first time the threshold is passed. All state is
 * static and shared by every caller.
 */
package net.fennora.sytaren.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

import net.fennora.sytaren.common.base.MainApplication;

public class HardCodecUtil {
    /**
     * Plain static holder. The SPS check neither reads nor changes it.
     */
    private static int mOutLevel;

    private static Map<String, Object> mCodecParams;
    /**
     * Once true, this flag stays true: nothing here clears it, and the stored preference turns it
     * on again at the next start.
     */
    private static boolean mNeedLimit;

    static {
        mNeedLimit = SpUtil.getBoolean(MainApplication.getInstance(), "hard_code_limit",  false);
        if (mNeedLimit) {
            setCodecParams();
        }
    }

    /**
     * Returns true only on the call that first turns the limit on; every later call returns false,
     * whatever the level. A buffer with no SPS yields level 0 and never triggers the limit.
     */
    public static boolean isNeedResetCodec(byte[] data) {
         int level = getProfileLevel(data);
         if (!mNeedLimit) {
            if (level > 31) {
                mNeedLimit = true;
                SpUtil.put(MainApplication.getInstance(), "hard_code_limit", Boolean.TRUE);
                setCodecParams();
                return true;
            }  else {
                L.d("HardCodecUtil", "no need to add limit");
            }
         }
         return false;
    }

    /**
     * This is null until the limit is on. The shared map itself is returned.
     */
    public static Map<String, Object> getCodecParams() {
        return mCodecParams;
    }

    private static void setCodecParams() {
        L.d("HardCodecUtil", "setCodecParams");
        mCodecParams = new HashMap<>();
        mCodecParams.put("level", 0x200);
    }

    public static void setOutLevel(int outLevel) {
        mOutLevel = outLevel;
    }

    public static int getOutLevel() {
        return mOutLevel;
    }

    private static int getProfileLevel(byte[] data) {
        long start = SystemClock.uptimeMillis();
        // 解析 H264 SPS 数据以获取 profile_idc 和 level_idc

        int spsStart = -1;
        // Scans for the first 4-byte or 3-byte start code whose following header byte has 7 in its
        // low five bits. The SPS then holds profile_idc at +1 and level_idc at +3. For example, in
        // 00 00 00 01 67 64 00 1F, the byte 0x67 gives type 7, the profile is 100 and the level is
        // 31, which is not above the threshold.
        for (int i = 0; i < data.length - 4; i++) {
            if (data[i] == 0x00 && data[i + 1] == 0x00 && data[i + 2] == 0x00 && data[i + 3] == 0x01) {
                int candidate = i + 4;
                // 检查是否为 SPS NAL 单元
                if ((data[candidate] & 0x1F) == 7) {
                    spsStart = candidate;
                    break;
                }
            } else if (i < data.length - 3 && data[i] == 0x00 && data[i + 1] == 0x00 && data[i + 2] == 0x01) {
                int candidate = i + 3;
                // 检查是否为 SPS NAL 单元
                if ((data[candidate] & 0x1F) == 7) {
                    spsStart = candidate;
                    break;
                }
            }
        }

        if (spsStart == -1) {
            L.d("HardCodecUtil","未找到SPS数据");
            return 0;
        }

        int profileIdc = data[spsStart + 1] & 0xFF;
        int levelIdc = data[spsStart + 3] & 0xFF;

        L.d("HardCodecUtil", "sps result->spsStart: " + spsStart + ", profileIdc: " + profileIdc + ", levelIdc: " + levelIdc + ", cost: " + (SystemClock.uptimeMillis() - start));
        return levelIdc;
    }
}
