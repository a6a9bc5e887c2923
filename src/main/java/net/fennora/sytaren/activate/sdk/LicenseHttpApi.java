/*
 * Sends a license request: the parameter string is RSA-encrypted with an embedded public key,
 * Base64-encoded, and POSTed as the single form field q. getHttpResponseDirectly drives the
 * exchange, calling encrypt and then getQuery, and returns the response body as text. When the
 * server answers with an error status and an error body, the status, message and body are returned
 * as the result instead of an exception.
 */
package net.fennora.sytaren.activate.sdk;

import android.util.ArrayMap;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;

import javax.crypto.Cipher;

import net.fennora.sytaren.utils.L;

public class LicenseHttpApi {
    private static final String TAG = "LicenseHttpApi";
    /**
     * Base64 form of an X.509-encoded RSA public key, decoded again by encrypt on every call.
     */
    public static final String PUB = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA0OUZJk+czvufIQwRmPzbUOUaGLAX83j/VjVQTCDdPaivUaTjqwaEZu5QwqmEZLwv/YaXqzcfNH+bgYuBSrrvpVGg4tDaaY3hSlHi3ptApNnF+FeavGW93qCNNg6DAesE+1PHiGUvd2DpjKuXuR8mYGKn9PaXuNMLSQdKa8+x8fqeeqG2tNNHm0d+iTdMXa185IbXXUoCX/P6EKNPue5b+utiuALNZqD3PZKfSb6b4Z7gdlX3wk5XErD9ZtyrkAyll3qK7uH8OTVIBcqmYvK+Dez9kcGwFxRNf+QDyWgfL1wUbVKAKQ06EAVtFrFfPEe8j0JML00I7otbI8wymxdG4QIDAQAB";

    public static String getHttpResponseDirectly(String url, String param) throws Exception {
        HttpURLConnection conn = null;
        String result;
        String responseData;
        try {
            // With PKCS#1 padding, one doFinal accepts at most the modulus length minus 11 bytes.
            // A longer param throws here, before any connection exists, and is rethrown. getBytes
            // uses the platform default charset.
            byte[] input = encrypt(param.getBytes());
            // Flag 2 is Base64.NO_WRAP, so the ciphertext contains no line breaks.
            String strEncrypedQ = new String(Base64.encode(input, 2), StandardCharsets.UTF_8);
            URL url1 = new URL(url);
            L.d(TAG, String.format("request:%s body(%s) \n strEncrypedQ:%s", url, param, strEncrypedQ));
            conn = (HttpURLConnection) url1.openConnection();
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            Map<String, String> data = new ArrayMap<>();
            data.put("q", strEncrypedQ);

            String query = getQuery(data);
            L.d(TAG, "POST data size: " + query.getBytes(StandardCharsets.UTF_8).length + " bytes");

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
            writer.write(query);
            writer.close();
            os.close();
            // getOutputStream has already opened the connection, so this call has no further
            // effect.
            conn.connect();

            // For an HTTP error status, getInputStream throws, which sends control to the catch
            // block that reads the error stream.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder sb = new StringBuilder();

            String line;
            try {
                while ((line = reader.readLine()) != null) {
                    // Every line, including the last, gets a trailing newline, whatever line
                    // terminators the server used.
                    sb.append(line).append('\n');
                }
            } finally {
                reader.close();
            }

            responseData = sb.toString();
            result = responseData;
            return result;
        } catch (Exception e) {
            if (conn != null) {
                // Returns "response code N", the status message and the error body, one per line,
                // instead of throwing.
                InputStream is = conn.getErrorStream();
                if (is != null) {
                    StringBuilder stringBuilder = new StringBuilder();
                    int responseCode = conn.getResponseCode();
                    stringBuilder.append("response code ").append(responseCode).append("\n");
                    String responseMessage = conn.getResponseMessage();
                    stringBuilder.append(responseMessage).append("\n");
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));

                    try {
                        while ((responseData = reader.readLine()) != null) {
                            stringBuilder.append(responseData).append('\n');
                        }
                    } finally {
                        reader.close();
                    }

                    return stringBuilder.toString();
                }
            }

            // Reached when no connection exists yet or the server sent no error body.
            throw e;
        } finally {
            // Runs after either return and after a rethrow.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static byte[] encrypt(byte[] input) throws Exception {
        byte[] keyBytes = Base64.decode(PUB, Base64.NO_WRAP);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(keySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(input);
    }

    /**
     * Form-encodes the pairs as key=value joined by &, so the single q entry gives no &.
     * URLEncoder turns a Base64 value such as a+b/= into a%2Bb%2F%3D.
     */
    private static String getQuery(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first) {
                first = false;
            } else {
                result.append("&");
            }

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        return result.toString();
    }
}
