/*
 * Static helpers for the license flow: a 65-symbol lookup table with dec, which turns each group
 * of four table characters into up to three chars, URL encoding, and RSA decryption with a public
 * key embedded as Base64 X.509 text. It also parses the server's XML reply into LicenseCertInfo
 * and reads or writes a whole file as text. initializeMaps must run before dec, because decoding
 * stays null until then; LicenseManager's constructor calls it.
 */
package net.fennora.sytaren.activate.sdk;

import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseIntArray;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import net.fennora.sytaren.utils.L;

import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class LicenseUtil {
    private static final String TAG = "LicenseUtil";
    /**
     * Maps each character in chars to its index, 0 to 64; it is null until initializeMaps runs.
     */
    private static SparseIntArray decoding;
    /**
     * Once set, later initializeMaps calls keep the first table.
     */
    private static boolean mapInitialized = false;

    /**
     * Applied by XOR only to the first char each four-character group yields.
     */
    private static final int SPECIAL_CHAR = (int) 'f';
    /*
    B n Y y a c b D K C 0 2 E 5 k d m v M z p + s I V x A g L u G O H 7 r 1 e t w 8 F l Z 4 / U Q X q j f P S h R o N i 3 W T 6 J 9 =
    */
    private static final char[] chars = {
            'B', 'n', 'Y', 'y', 'a', 'c', 'b', 'D',
            'K', 'C', '0', '2', 'E', '5', 'k', 'd',
            'm', 'v', 'M', 'z', 'p', '+', 's', 'I',
            'V', 'x', 'A', 'g', 'L', 'u', 'G', 'O',
            'H', '7', 'r', '1', 'e', 't', 'w', '8',
            'F', 'l', 'Z', '4', '/', 'U', 'Q', 'X',
            'q', 'j', 'f', 'P', 'S', 'h', 'R', 'o',
            'N', 'i', '3', 'W', 'T', '6', 'J', '9', '='
    };

    public static void initializeMaps() {
        if (!mapInitialized) {
            mapInitialized = true;
            List<Character> charList = new ArrayList<>(chars.length);
            for (char c : chars) {
                charList.add(c);
            }
            decoding = new SparseIntArray();
            for (int i = 0; i < chars.length; i++) {
                // Each char is widened to its int code, which serves as the SparseIntArray key.
                decoding.put(charList.get(i), i);
            }
        }
    }

    /**
     * Input is read in groups of four, so its length must be a multiple of four; a character
     * missing from the table reads as 0.
     */
    public static String dec(String str) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < str.length(); i += 4) {
            int i1 = decoding.get(str.charAt(i));
            int i2 = decoding.get(str.charAt(i + 1));
            int i3 = decoding.get(str.charAt(i + 2));
            int i4 = decoding.get(str.charAt(i + 3));
            // Example: indices 1, 2, 3, 4 give ((1<<2)|(2>>4)) = 4, then 4 XOR 102 = 98; the
            // second char is ((2&15)<<4)|(3>>2) = 32 and the third is ((3&3)<<6)|4 = 196.
            result.append((char) (((i1 << 2) | (i2 >> 4)) ^ SPECIAL_CHAR));
            // Padding in the third position yields one char from the group; padding in only the
            // fourth yields two.
            if (i3 != 64) {
                result.append((char) (((i2 & 15) << 4) | (i3 >> 2)));
                if (i4 != 64) {
                    result.append((char) (((i3 & 3) << 6) | (i4)));
                }
            }
        }
        return result.toString();
    }

    /**
     * 进行url编码
     * @param input 待编码的字符串.
     * @return 编码后的字符串.
     */
    public static String encode(String input){
        try {
            return URLEncoder.encode(input, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            L.e(TAG, e);
        }
        // Reached only if the platform rejects the UTF-8 name, so callers may get null.
        return null;
    }

    /**
     * 使用内置公钥进行RSA解密
     */
    public static byte[] decrypt(byte[] encryptBytes) {
        try {
            // Decrypting with the public key recovers data that was encrypted with the matching
            // private key; any failure, such as a wrong block size, returns null.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA0OUZJk+czvufIQwRmPzbUOUaGLAX83j/VjVQTCDdPaivUaTjqwaEZu5QwqmEZLwv/YaXqzcfNH+bgYuBSrrvpVGg4tDaaY3hSlHi3ptApNnF+FeavGW93qCNNg6DAesE+1PHiGUvd2DpjKuXuR8mYGKn9PaXuNMLSQdKa8+x8fqeeqG2tNNHm0d+iTdMXa185IbXXUoCX/P6EKNPue5b+utiuALNZqD3PZKfSb6b4Z7gdlX3wk5XErD9ZtyrkAyll3qK7uH8OTVIBcqmYvK+Dez9kcGwFxRNf+QDyWgfL1wUbVKAKQ06EAVtFrFfPEe8j0JML00I7otbI8wymxdG4QIDAQAB",Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);

            return cipher.doFinal(encryptBytes);
        } catch (Exception e) {
            L.e(TAG, e);
        }
        return null;
    }

    /**
     * Parses the reply three times, once per element; there is no state element, null is returned,
     * and callers treat that as invalid.
     */
    public static LicenseCertInfo getCertInfo(String response) throws XPathExpressionException {
        ByteArrayInputStream in = new ByteArrayInputStream(response.getBytes());
        in.reset();

        XPath xpath = XPathFactory.newInstance().newXPath();
        // 获取证书信息
        NodeList resultNode = (NodeList) xpath.evaluate("/Doc/state",
                new InputSource(in), XPathConstants.NODESET);
        if (null != resultNode && resultNode.getLength() > 0) {
            LicenseCertInfo licenseCertInfo = new LicenseCertInfo();
            licenseCertInfo.status = resultNode.item(0).getTextContent();
            // Rewinding the byte stream to its start lets the next expression parse the whole
            // document again.
            in.reset();

            NodeList certMsgNodes = (NodeList) xpath.evaluate("/Doc/data",
                    new InputSource(in), XPathConstants.NODESET);
            if (null != certMsgNodes && certMsgNodes.getLength() > 0) {
                licenseCertInfo.Data = certMsgNodes.item(0).getTextContent();
            }

            NodeList setInfoNodes = null;
            // setInfo is optional, so any error while looking it up is swallowed and the field
            // stays unset.
            try {
                in.reset();
                setInfoNodes = (NodeList) xpath.evaluate("/Doc/setInfo",
                        new InputSource(in), XPathConstants.NODESET);
            } catch (Throwable e) {

            }
            if (null != setInfoNodes && setInfoNodes.getLength() > 0) {
                licenseCertInfo.setInfo = setInfoNodes.item(0).getTextContent();
            }
            return licenseCertInfo;
        }
        return null;
    }

    /**
     * A null or empty string is refused before the file is opened; otherwise the file's whole
     * contents are replaced.
     */
    public static boolean writeFile(File file, String writeStr) {
        FileWriter fileWriter = null;
        try {
            if(TextUtils.isEmpty(writeStr)){
                L.e(TAG, "content is empty");
                return false;
            }
            fileWriter = new FileWriter(file);
            fileWriter.write(writeStr);
            return true;
        } catch (IOException e) {
            L.e(TAG, e);
            return false;
        } finally {
            try {
                if (fileWriter != null) {
                    fileWriter.close();
                }
            } catch (IOException e) {
                L.e(TAG, e);
            }
        }
    }

    /**
     * Lines are joined with '\n' and the final newline is dropped, so text written by writeFile
     * without a trailing newline reads back the same; an I/O error returns null.
     */
    public static String readFile(File file) {
        StringBuilder sb = new StringBuilder();
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader(file);
            br = new BufferedReader(fr);
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line).append('\n');
            }
            if (sb.length() > 0) {
                sb.setLength(sb.length() - 1);
            }
            return sb.toString();
        } catch (IOException e) {
            L.e(TAG, e);
        } finally {
            try {
                if (fr != null) {
                    fr.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                L.e(TAG, e);
            }
        }
        return null;
    }
}
