/*
 * Encrypts a string with AES in CBC mode with PKCS7 padding and returns it as Base64 with no line
 * breaks, and aesDecrypt reverses this. Both derive the cipher key and the IV from the same key
 * string, so a value decrypts only with the key string used to encrypt it.
 */
package net.fennora.sytaren.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MidetoSignature {

    public static String aesEncrypt(String key, String toEncryptValue) throws Exception {
        Key realKey = getKey(key);
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.ENCRYPT_MODE, realKey, getIv(key));
        // getBytes uses the platform default charset, which is UTF-8 on Android, and aesDecrypt
        // builds its String the same way.
        byte[] result = cipher.doFinal(toEncryptValue.getBytes());
        return Base64.encodeToString(result, Base64.NO_WRAP);
    }

    private static String aesDecrypt(String key, String toDecryptValue) throws Exception {
        Key realKey = getKey(key);
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.DECRYPT_MODE, realKey, getIv(key));
        byte[] result = cipher.doFinal(Base64.decode(toDecryptValue, Base64.NO_WRAP));
        return new String(result);
    }

    private static Key getKey(String key) throws NoSuchAlgorithmException {
        final MessageDigest md = MessageDigest.getInstance("MD5");
        // The 16-byte MD5 digest of the UTF-8 key string serves directly as an AES-128 key.
        final byte[] k = md.digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(k, "AES");
    }

    private static IvParameterSpec getIv(String key) {
        final String md5 = MD5Utils.Md5(key);
        final byte[] data;
        // The IV is characters 16 to 31 of the string from MD5Utils.Md5, taken as UTF-8 bytes; a
        // result shorter than 32 characters gives an empty IV.
        if (md5.length() >= 32) {
            byte[] bytes = md5.substring(16, 32).getBytes(StandardCharsets.UTF_8);
            data = bytes;
        } else {
            data = new byte[0];
        }

        return new IvParameterSpec(data, 0, data.length);
    }
}
