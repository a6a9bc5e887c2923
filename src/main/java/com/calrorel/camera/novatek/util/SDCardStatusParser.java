/*
 * Turns the XML reply of an SD card status command into an integer code. It updates the shared
 * static fields CameraUtils.sdCardStatus and CameraUtils.isCardFull, then passes the code to an
 * SDCardStatusListener. A reply that is empty or does not start with an XML declaration, or that
 * fails to parse, goes to the listener's error method instead.
 */
package com.calrorel.camera.novatek.util;

import android.text.TextUtils;

import com.example.ipcamera.domain.MovieRecordValue;

import java.io.ByteArrayInputStream;

import org.videolan.vlc.util.DomParseUtils;

public final class SDCardStatusParser implements CameraUtils.CmdListener {
    public final CameraUtils.SDCardStatusListener statusListener;

    public SDCardStatusParser(CameraUtils.SDCardStatusListener sDCardStatusListener) {
        this.statusListener = sDCardStatusListener;
    }

    @Override
    public final void onErrorResponse(Exception exc) {
        CameraUtils.SDCardStatusListener sDCardStatusListener = this.statusListener;
        if (sDCardStatusListener != null) {
            sDCardStatusListener.error(exc.getMessage());
        }
    }

    @Override
    public final void onResponse(String str) {
        int i;
        // A null string also fails this test, since TextUtils.isEmpty is true for both null and
        // "".
        if (!TextUtils.isEmpty(str) && str.startsWith("<?xml")) {
            try {
                MovieRecordValue parserXmls = new DomParseUtils().getParserXmls(
                        new ByteArrayInputStream(str.getBytes("utf-8")));
                try {
                    // A null value also throws NumberFormatException here and falls back to 1.
                    i = Integer.parseInt(parserXmls.getValue());
                } catch (NumberFormatException ignored) {
                    // A non-numeric value is treated as 1, which maps to sdCardStatus 0.
                    i = 1;
                }
                // The checks run in order and later ones overwrite earlier ones. Zero or below
                // gives -1, 1 to 3023 gives 0, and 3024 and up gives 1, except 3028 and 3029,
                // which end at 0. For example, 3025 gives 1 and 3029 gives 0 with isCardFull set.
                if (i <= 0) {
                    CameraUtils.sdCardStatus = -1;
                } else {
                    CameraUtils.sdCardStatus = 0;
                }
                if (i >= 3024) {
                    CameraUtils.sdCardStatus = 1;
                }
                if (i == 3028) {
                    CameraUtils.sdCardStatus = 0;
                }
                if (i == 3029) {
                    // This method only ever sets isCardFull to true; it never resets it to false.
                    CameraUtils.isCardFull = true;
                    CameraUtils.sdCardStatus = 0;
                }
                CameraUtils.SDCardStatusListener sDCardStatusListener = this.statusListener;
                if (sDCardStatusListener != null) {
                    sDCardStatusListener.success(i);
                }
            } catch (Exception exc) {
                exc.printStackTrace();
                CameraUtils.SDCardStatusListener sDCardStatusListener2 = this.statusListener;
                if (sDCardStatusListener2 != null) {
                    sDCardStatusListener2.error(exc.getMessage());
                }
            }
        } else {
            CameraUtils.SDCardStatusListener sDCardStatusListener3 = this.statusListener;
            if (sDCardStatusListener3 != null) {
                sDCardStatusListener3.error("获取sd卡状态失败");
            }
        }
    }
}
