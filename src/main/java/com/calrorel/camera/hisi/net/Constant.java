/*
 * Holds camera preview constants and mutable static state: the codec ids, a network prefix, the
 * key name for the preview index and the preview channel values.
 */
package com.calrorel.camera.hisi.net;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class Constant {

    /**
     * IntDef with SOURCE retention lets lint limit annotated ints to these two values; it has no
     * effect at runtime.
     */
    @IntDef(value = {
            CodeId.MJPEG,
            CodeId.H264
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface CodeId {
        int MJPEG = 8;
        int H264 = 28;
    }

    public static final String SPORT_CAMERA_NETWORK_PREFIX2 = "himc";

    // 预览视频流
    public static final String HISI_PREVIEW_INDEX_KEY = "hisi_preview_index";

    public final static String[] HISI_PREVIEW_URL = new String[]{"5",
            "12",
            "0",
            "1",
            "11",};
    /**
     * Selects an entry of HISI_PREVIEW_URL and starts at the first one.
     */
    public static int HISI_PREVIEW_INDEX = 0;
    public static Map<Integer, String> camPreviews = new HashMap<>();
}
