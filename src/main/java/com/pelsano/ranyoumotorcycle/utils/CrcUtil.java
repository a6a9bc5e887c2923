package com.pelsano.ranyoumotorcycle.utils;

/**
 * 仪表蓝牙帧的校验字节：CRC-8（多项式 0x07，初值 0），覆盖帧头到数据的全部字节。
 */
public class CrcUtil {

    public static byte calcCrc(byte[] data) {
        int crc = 0;
        if (data == null) return 0;
        for (byte b : data) {
            // Masking with 0xFF stops a negative byte from sign-extending into the high bits of
            // crc.
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x07) & 0xFF : (crc << 1) & 0xFF;
            }
        }
        return (byte) crc;
    }
}
