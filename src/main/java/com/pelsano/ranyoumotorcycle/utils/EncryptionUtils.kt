package com.pelsano.ranyoumotorcycle.utils

import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Frame helpers of the motorcycle's BLE protocol. Frame data travel as hex text: encrypt and
 * decrypt take and return hex, with AES-128 (ECB, PKCS5 padding) under a 16-character key; getXor
 * is the check byte, the XOR of every byte of the hex text before it.
 */
object EncryptionUtils {

    private const val TRANSFORMATION = "AES/ECB/PKCS5Padding"

    /** Encrypts the bytes written as hex in data; returns the cipher text as upper-case hex. */
    fun encrypt(data: String, key: String): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, keySpec(key))
        // The input is parsed as hex, not as text. PKCS5 always pads to a multiple of 16, so 16
        // plain bytes give 32 cipher bytes (64 hex digits).
        return toHex(cipher.doFinal(StringUtil.hexStr2Bytes(data)))
    }

    /** Decrypts hex cipher text; returns the plain bytes as upper-case hex. Throws on a bad key or length. */
    fun decrypt(data: String, key: String): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, keySpec(key))
        return toHex(cipher.doFinal(StringUtil.hexStr2Bytes(data)))
    }

    /** XOR of all bytes of the hex text, as two upper-case hex digits; "00" for empty text. */
    fun getXor(data: CharSequence): String {
        var xor = 0
        var i = 0
        // Reads whole digit pairs; a trailing odd digit is ignored and a non-hex pair throws. For
        // example, "0102" gives 01 xor 02 = "03".
        while (i + 1 < data.length) {
            xor = xor xor data.substring(i, i + 2).toInt(16)
            i += 2
        }
        return String.format(Locale.US, "%02X", xor and 0xFF)
    }

    /** The key's UTF-8 bytes, cut or zero-padded to 16. */
    private fun keySpec(key: String): SecretKeySpec {
        // copyOf truncates or pads with zero bytes, so the key is always 16 bytes for AES-128. A
        // multi-byte UTF-8 character can be cut in half.
        val bytes = key.toByteArray(Charsets.UTF_8).copyOf(16)
        return SecretKeySpec(bytes, "AES")
    }

    private fun toHex(bytes: ByteArray): String = StringUtil.byte2HexStr(bytes, bytes.size)
}
