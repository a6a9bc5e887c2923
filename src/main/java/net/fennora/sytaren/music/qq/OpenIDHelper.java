package net.fennora.sytaren.music.qq;

import android.text.TextUtils;
import android.util.Base64;

import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.utils.L;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * The QQ Music OpenID handshake's crypto: the app sends a nonce encrypted with QQ Music's public key,
 * QQ Music answers with data encrypted with the app's public key and signs the nonce. Keys are the
 * app's QQ Music keys (KeyConfig, base64 X.509 / PKCS#8); with no usable key every step fails
 * (null / false).
 */
public final class OpenIDHelper {
    private static final String TAG = "OpenIDHelper";
    /**
     * PKCS#1 v1.5 padding: one encryption holds at most the modulus size minus 11 bytes, e.g. 117
     * bytes with a 1024-bit key. getEncryptString does a single doFinal, so a longer nonce fails
     * and gives null.
     */
    private static final String CIPHER = "RSA/ECB/PKCS1Padding";

    private OpenIDHelper() {
    }

    private static PublicKey qqMusicPublicKey() throws Exception {
        String key = KeyConfig.get().getQQMusicPublicKey();
        // Thrown, not returned, so each public method's catch turns a missing key into null or
        // false.
        if (TextUtils.isEmpty(key)) {
            throw new IllegalStateException("no QQ Music public key");
        }
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
    }

    private static PrivateKey appPrivateKey() throws Exception {
        String key = KeyConfig.get().getQQMusicPrivateKey();
        if (TextUtils.isEmpty(key)) {
            throw new IllegalStateException("no app private key");
        }
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
    }

    /** The nonce encrypted with QQ Music's public key, base64; null when it can't be done. */
    public static String getEncryptString(String nonce) {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, qqMusicPublicKey());
            // NO_WRAP keeps the result on one line. A null nonce throws here and also ends as
            // null.
            return Base64.encodeToString(cipher.doFinal(nonce.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            L.e(TAG, "getEncryptString " + e.getMessage());
            return null;
        }
    }

    /** QQ Music's answer (base64, encrypted block by block with the app's public key) in clear; null on failure. */
    public static String decryptQQMEncryptString(String encrypted) {
        if (TextUtils.isEmpty(encrypted)) {
            return null;
        }
        try {
            PrivateKey key = appPrivateKey();
            // Each RSA ciphertext block is exactly the modulus length. A 2048-bit key gives
            // 256-byte blocks, so 512 bytes of data are two blocks. A short final piece makes
            // doFinal throw, and the result is null.
            int block = ((RSAKey) key).getModulus().bitLength() / 8;
            byte[] data = Base64.decode(encrypted, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, key);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < data.length; offset += block) {
                // doFinal resets the cipher to its initialised state, so the same instance
                // decrypts every block.
                out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
            }
            // Decoded only after all blocks are joined, so a UTF-8 character split across two
            // blocks stays intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            L.e(TAG, "decryptQQMEncryptString " + e.getMessage());
            return null;
        }
    }

    /** Whether sign (base64) is QQ Music's SHA1withRSA signature of nonce. */
    public static boolean checkQMSign(String sign, String nonce) {
        // An empty nonce is still checked; only a null one is refused.
        if (TextUtils.isEmpty(sign) || nonce == null) {
            return false;
        }
        try {
            // Must be the algorithm QQ Music signs with; with any other, verification fails.
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(qqMusicPublicKey());
            signature.update(nonce.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            L.e(TAG, "checkQMSign " + e.getMessage());
            return false;
        }
    }
}
