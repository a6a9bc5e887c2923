/*
 * Lists the sample formats used on the wire, each with a numeric code, and converts between those
 * codes, the enum and Android AudioFormat encodings. Only three formats have an Android encoding:
 * 16-bit PCM maps to signed 16-bit little-endian, 8-bit PCM to unsigned 8-bit, and float PCM to
 * 32-bit float. Conversions that cannot be made throw Exception, except getAudioFormat, which
 * falls back to ENCODING_DEFAULT.
 */
package net.fennora.sytaren.sdk_communication;

import android.media.AudioFormat;

public enum ECAudioFormatType {
    ECP_AUDIO_FORMAT_U8(0),
    ECP_AUDIO_FORMAT_S8(1),
    ECP_AUDIO_FORMAT_U16_LE(2),
    ECP_AUDIO_FORMAT_S16_LE(3),
    ECP_AUDIO_FORMAT_U16_BE(4),
    ECP_AUDIO_FORMAT_S16_BE(5),
    ECP_AUDIO_FORMAT_U24_LE(6),
    ECP_AUDIO_FORMAT_S24_LE(7),
    ECP_AUDIO_FORMAT_U24_BE(8),
    ECP_AUDIO_FORMAT_S24_BE(9),
    ECP_AUDIO_FORMAT_U32_LE(10),
    ECP_AUDIO_FORMAT_S32_LE(11),
    ECP_AUDIO_FORMAT_U32_BE(12),
    ECP_AUDIO_FORMAT_S32_BE(13),
    ECP_AUDIO_FORMAT_F32(14)
    ;

    /**
     * Wire code for the format; the constants are numbered 0 to 14 in declaration order, and
     * fromInt maps back with the same numbering.
     */
    public int val;

    // 构造函数，函数只能为私有
    ECAudioFormatType(int val) {
        this.val = val;
    }

    /**
     * Any other encoding, ENCODING_DEFAULT included, throws Exception, so callers must handle it.
     */
    public static ECAudioFormatType getFromAudioFormat(int format) throws Exception {
        switch(format) {
            case AudioFormat.ENCODING_PCM_16BIT: {
                return ECP_AUDIO_FORMAT_S16_LE;
            }
            case AudioFormat.ENCODING_PCM_8BIT: {
                return ECP_AUDIO_FORMAT_U8;
            }
            case AudioFormat.ENCODING_PCM_FLOAT: {
                return ECP_AUDIO_FORMAT_F32;
            }

            default: {
                throw new Exception("not support type:" + format);
            }
        }
    }

    /**
     * Inverse of val: codes 0 to 14 return their constants, and any other code, such as 15 or -1,
     * throws.
     */
    public static ECAudioFormatType fromInt(int type) throws Exception {
        switch(type) {
            case 0: {
                return ECP_AUDIO_FORMAT_U8;
            }
            case 1: {
                return ECP_AUDIO_FORMAT_S8;
            }
            case 2: {
                return ECP_AUDIO_FORMAT_U16_LE;
            }
            case 3: {
                return ECP_AUDIO_FORMAT_S16_LE;
            }
            case 4: {
                return ECP_AUDIO_FORMAT_U16_BE;
            }
            case 5: {
                return ECP_AUDIO_FORMAT_S16_BE;
            }
            case 6: {
                return ECP_AUDIO_FORMAT_U24_LE;
            }
            case 7: {
                return ECP_AUDIO_FORMAT_S24_LE;
            }
            case 8: {
                return ECP_AUDIO_FORMAT_U24_BE;
            }
            case 9: {
                return ECP_AUDIO_FORMAT_S24_BE;
            }
            case 10: {
                return ECP_AUDIO_FORMAT_U32_LE;
            }
            case 11: {
                return ECP_AUDIO_FORMAT_S32_LE;
            }
            case 12: {
                return ECP_AUDIO_FORMAT_U32_BE;
            }
            case 13: {
                return ECP_AUDIO_FORMAT_S32_BE;
            }
            case 14: {
                return ECP_AUDIO_FORMAT_F32;
            }
            default: {
                throw new Exception("not support type:" + type);
            }
        }
    }

    /**
     * Formats with no Android counterpart, such as S24_LE, return ENCODING_DEFAULT instead of
     * throwing, so getFromAudioFormat(getAudioFormat()) throws for them.
     */
    public int getAudioFormat() {
        switch(this) {
            case ECP_AUDIO_FORMAT_F32: {
                return AudioFormat.ENCODING_PCM_FLOAT;
            }
            case ECP_AUDIO_FORMAT_U8: {
                return AudioFormat.ENCODING_PCM_8BIT;
            }
            case ECP_AUDIO_FORMAT_S16_LE: {
                return AudioFormat.ENCODING_PCM_16BIT;
            }

            default: {
                return AudioFormat.ENCODING_DEFAULT;
            }
        }
    }
}
