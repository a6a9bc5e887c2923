/*
 * Encodes bytes into a Base64-style text form and back, using a private 65-character alphabet. The
 * first byte of every 3-byte group is XOR-ed with specialChar. encode turns each 3-byte group into
 * four characters and pads the last group with the character at index 64. decode reverses this
 * through decodeTable and the same XOR. Because both the alphabet and the XOR differ from standard
 * Base64, the text is not standard Base64.
 */
package net.fennora.sytaren.hud.protocol.utils;

import java.util.Arrays;

public class BleBase64Encoder {

    /**
     * This value is applied only to the first byte of each group. decode XORs with it again to
     * undo it, since x ^ k ^ k == x.
     */
    private static final byte specialChar = 'f';
    /**
     * Indices 0 to 63 carry 6-bit values and index 64 is the padding character. Every entry is
     * ASCII, so getBytes at the end of encode yields one byte per character.
     */
    private static final char[] encodeTable = new char[]{
            'm', 'L', 'V', '6', 'J', '0', '=', 'u',
            'A', 'p', 'H', '7', 'g', 'D', 'z', 't',
            'w', 'a', 'K', 'l', 'Z', '5', '/', 'U',
            'Q', 'X', 'q', 'j', 'f', 'P', 'S', 'h',
            'R', 'o', 'G', 'i', 'B', 'n', 'Y', 'y',
            '9', 'c', 'b', '2', 'F', 'C', '8', '1',
            'E', '3', 'k', 'd', '4', 'v', 'M', 'e',
            'O', '+', 's', 'I', 'T', 'x', 'N', 'r', 'W'};

    /**
     * This table is indexed by an encoded byte value to get back its encodeTable index, with 64
     * marking padding. decode relies on it being the inverse of encodeTable.
     */
    private static final byte[] decodeTable = new byte[]{
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 57, 0, 0, 0, 22,
            5, 47, 43, 49, 52, 21, 3, 11, 46, 40, 0, 0,
            0, 6, 0, 0, 0, 8, 36, 45, 13, 48, 44, 34,
            10, 59, 4, 18, 1, 54, 62, 56, 29, 24, 32, 30,
            60, 23, 2, 64, 25, 38, 20, 0, 0, 0, 0, 0, 0,
            17, 42, 41, 51, 55, 28, 12, 31, 35, 27, 50, 19,
            0, 37, 33, 9, 26, 63, 58, 15, 7, 53, 16, 61,
            39, 14, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0};

    //编码方法
    public static byte[] encode(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return new byte[0];
        }
        int srcLength = bytes.length;
        // 计算输出字节的大小
        // 每3个字节编码为4个字符，剩余不足3个字节的部分也补齐为4个字符
        int newLength = ((srcLength / 3) * 4) + (srcLength % 3 == 0 ? 0 : 4);

        // Example: 5 input bytes give one full group plus a remainder, so newLength is 1 * 4 + 4 =
        // 8 characters.
        char[] out = new char[newLength];
        Arrays.fill(out, 0, newLength, (char) 0);

        int index = 0;
        final int[] temp = new int[3];
        // The loop covers only whole 3-byte groups. Afterwards, index points at the first leftover
        // byte, and 0, 1 or 2 bytes remain.
        for (; index <= srcLength - 3 & srcLength >= 3; index += 3) {

            temp[0] = bytes[index];
            temp[1] = bytes[index + 1];
            temp[2] = bytes[index + 2];

            // 每组的第一个字节先与specialChar异或，再按6位一组查表
            int code1 = (temp[0] ^ specialChar);
            int code2 = temp[1];
            int code3 = temp[2];

            // The masks keep each 6-bit slice within 0 to 63, even though bytes with the top bit
            // set widen to negative ints.
            out[index / 3 * 4] = encodeTable[(code1 & 0xfc) >> 2];
            out[index / 3 * 4 + 1] = encodeTable[((code1 & 0x03) << 4) | ((code2 & 0xf0) >> 4)];
            out[index / 3 * 4 + 2] = encodeTable[((code2 & 0x0f) << 2) | ((code3 & 0xc0) >> 6)];
            out[index / 3 * 4 + 3] = encodeTable[code3 & 0x3f];
        }

        if (srcLength % 3 == 1) {
            int code1 = (bytes[index] ^ specialChar);
            out[index / 3 * 4] = encodeTable[(code1 & 0xfc) >> 2];
            // Example: a lone 0x00 becomes code1 0x66, giving indices 25 and (0x66 & 0x03) << 4 =
            // 32, followed by two pad characters.
            out[index / 3 * 4 + 1] = encodeTable[(code1 & 0x03) << 4];
            out[index / 3 * 4 + 2] = encodeTable[64];
            out[index / 3 * 4 + 3] = encodeTable[64];
        } else if (srcLength % 3 == 2) {
            int code1 = (bytes[index] ^ specialChar);
            int code2 = bytes[index + 1];
            out[index / 3 * 4] = encodeTable[(code1 & 0xfc) >> 2];
            out[index / 3 * 4 + 1] = encodeTable[((code1 & 0x03) << 4) | ((code2 & 0xf0) >> 4)];
            out[index / 3 * 4 + 2] = encodeTable[((code2 & 0x0f) << 2)];
            out[index / 3 * 4 + 3] = encodeTable[64];
        }
        return new String(out).getBytes();
    }

    //解码方法
    public static byte[] decode(byte[] destBytes) {
        // Null input and lengths not divisible by 4 give an empty array. Empty input also gives an
        // empty array, because the loop never runs.
        if (destBytes == null || destBytes.length % 4 != 0) {
            return new byte[0];
        }
        int length = destBytes.length;
        // The buffer is sized generously at one byte per input character; only the exact count j
        // is copied into fdata at the end.
        byte[] data = new byte[length];
        byte codeA, codeB, codeC, codeD;
        int j = 0;
        for (int i = 0; i < length; i += 4) {
            byte c1 = destBytes[i];
            byte c2 = destBytes[i + 1];
            byte c3 = destBytes[i + 2];
            byte c4 = destBytes[i + 3];

            // 映射每个输入字节以其对应的索引
            codeA = decodeTable[c1];
            codeB = decodeTable[c2];
            codeC = decodeTable[c3];
            codeD = decodeTable[c4];

            // 按一步一步的步骤转换为原始字节
            data[j++] = (byte) (((codeA << 2) | (codeB >> 4)) ^ specialChar);
            // 如果第三个字节或者第四个字节不是64，那么把它放入data中
            if (codeC != 64) {
                // A pad in the third slot means the group held one byte, and a pad only in the
                // fourth slot means it held two. Only the first byte of each group was XOR-ed back
                // above, mirroring encode.
                data[j++] = (byte) (((codeB & 0x0f) << 4) | (codeC >> 2));
                if (codeD != 64) {
                    data[j++] = (byte) ((codeC & 0x03) << 6 | codeD);
                }
            }
        }
        byte[] fdata = new byte[j];
        System.arraycopy(data, 0, fdata, 0, j);
        return fdata;
    }
}
