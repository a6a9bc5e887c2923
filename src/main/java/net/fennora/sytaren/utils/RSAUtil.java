/*
 * Keeps one RSA key pair in SpUtil storage, Base64-encoded without line breaks: the public half as
 * X.509, the private half as PKCS#8. Both are used for PKCS#1 v1.5 cipher operations. Whichever
 * key getter runs first on an empty store generates a 1024-bit pair and saves both halves.
 * encryptHUID applies the private key and decryptHuid undoes it with the public key; the
 * decryptByPrivateKey variants decrypt a raw buffer. Failures are logged and turned into "", false
 * or null instead of being thrown.
 */
package net.fennora.sytaren.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtil {
    public static final String TAG = "RSAUtil";

    /**
     * Upper-case hex digit for each 4-bit value, indexed by nibble.
     */
    private final static byte[] hex = "0123456789ABCDEF".getBytes();

    /**
     * Generation depends on the public entry alone; when it is present, the stored value is
     * returned as is.
     */
    public static String getPublicKey(Context context) {
        try {
            String publicKey = SpUtil.getRSAPublicKey(context);
            if(TextUtils.isEmpty(publicKey)) {
                KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("RSA");
                keyPairGen.initialize(1024);
                KeyPair keyPair = keyPairGen.generateKeyPair();
                PrivateKey privateKey = keyPair.getPrivate();
                PublicKey publicKey2 = keyPair.getPublic();
                String privateKeyStr = Base64.encodeToString(privateKey.getEncoded(), Base64.NO_WRAP);
                SpUtil.putRSAPrivateKey(context, privateKeyStr);
                publicKey = Base64.encodeToString(publicKey2.getEncoded(), Base64.NO_WRAP);
                SpUtil.putRSAPublicKey(context, publicKey);
            }
            return publicKey;
        } catch (Throwable e) {
            L.e(TAG, e);
            return "";
        }
    }

    /**
     * Depends on the private entry alone. If that entry is empty, a fresh pair replaces both
     * stored halves, so a public key handed out earlier no longer matches.
     */
    private static String getPrivateKey(Context context) {
        try {
            String privateKeyStr = SpUtil.getRSAPrivateKey(context);
            if (TextUtils.isEmpty(privateKeyStr)) {
                KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("RSA");
                keyPairGen.initialize(1024);
                KeyPair keyPair = keyPairGen.generateKeyPair();
                PrivateKey privateKey = keyPair.getPrivate();
                PublicKey publicKey2 = keyPair.getPublic();
                privateKeyStr = Base64.encodeToString(privateKey.getEncoded(), Base64.NO_WRAP);
                SpUtil.putRSAPrivateKey(context, privateKeyStr);
                String publicKeyStr = Base64.encodeToString(publicKey2.getEncoded(), Base64.NO_WRAP);
                SpUtil.putRSAPublicKey(context, publicKeyStr);
            }
            return privateKeyStr;
        } catch (Throwable e) {
            L.e(TAG, e);
            return "";
        }
    }

    /**
     * 使用私钥加密 huid
     */
    public static String encryptHUID(Context context, String huid) {
        // Null or empty input gives "" without touching the keys.
        if (huid == null || huid.length() == 0) {
            return "";
        }
        try {
            PrivateKey privateKey = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(getPrivateKey(context), Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, privateKey);
            // With a 1024-bit key, PKCS#1 padding allows at most 117 plaintext bytes (128 minus
            // 11). Longer UTF-8 input makes doFinal throw, and the method returns "". The 128-byte
            // result becomes 172 Base64 characters.
            String huidStr = Base64.encodeToString(cipher.doFinal(huid.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            L.d(TAG, huidStr);
            return huidStr;
        } catch (Throwable e) {
            L.e(TAG, e);
            return "";
        }
    }

    /**
     * Expects the Base64 output of encryptHUID made with the same stored pair; anything else fails
     * inside doFinal and yields "".
     */
    public static String decryptHuid(Context context, String huid) {
        if (huid == null || huid.length() == 0) {
            return "";
        }
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            String publicKey = getPublicKey(context);
            if(TextUtils.isEmpty(publicKey)) {
                return "";
            }
            PublicKey publicKeyObj = keyFactory.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, publicKeyObj);
            byte[] decrypt_byte = cipher.doFinal(Base64.decode(huid, Base64.NO_WRAP));
            return new String(decrypt_byte, StandardCharsets.UTF_8);
        } catch (Throwable e) {
            L.e(TAG, e);
            return "";
        }
    }

    /**
     * 使用私钥解密
     */
    public static boolean decryptByPrivateKey(Context context, byte[] raw, int len) {
        // Decrypts raw[0, len) and reports only whether that worked; the plaintext is dropped
        // after its length is logged. With a 1024-bit key the slice must be exactly 128 bytes of
        // ciphertext. A len beyond raw.length throws and gives false.
        if (raw == null || raw.length == 0) {
            return false;
        }
        try {
            String privateKeyStr = getPrivateKey(context);
            if(TextUtils.isEmpty(privateKeyStr)) {
                return false;
            }
            PrivateKey privateKey = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKeyStr, Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            byte[] decrypt_byte = cipher.doFinal(raw, 0, len);
            L.d(TAG, "decrypt length:" + decrypt_byte.length);
        } catch (Throwable e) {
            L.e(TAG, e);
            return false;
        }
        return true;
    }

    /**
     * 使用私钥解密
     */
    public static byte[] decryptByPrivateKey1(Context context, byte[] raw, int len) {
        // Performs the same decryption as decryptByPrivateKey but returns the plaintext. It
        // returns null on empty input, on a missing key or on any failure.
        if (raw == null || raw.length == 0) {
            return null;
        }
        try {
            String privateKeyStr = getPrivateKey(context);
            if(TextUtils.isEmpty(privateKeyStr)) {
                return null;
            }
            PrivateKey privateKey = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKeyStr, Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            byte[] decrypt_byte = cipher.doFinal(raw, 0, len);
            return decrypt_byte;
        } catch (Throwable e) {
            L.e(TAG, e);
        }
        return null;
    }

    /**
     * Produces two characters per byte, high nibble first. Masking after the shift removes sign
     * extension. For byte -89 (0xA7): -89 >> 4 is -6, and -6 & 0x0f is 10, giving 'A'; then -89 &
     * 0x0f is 7, giving '7'.
     */
    public static String Bytes2HexString(byte[] bytes) {
        byte[] buf = new byte[2 * bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            buf[2 * i] = hex[bytes[i] >> 4 & 0x0f];
            buf[2 * i + 1] = hex[bytes[i] & 0x0f];
        }
        return new String(buf);
    }
}
