/*
 * Fetches a GPS block stored at the end of a remote file and hands its decoded records to a
 * GpsParser. It reads the file size, then the last 8 bytes as a trailer: a four-byte marker
 * followed by a big-endian block length. It then downloads the block into a text file under
 * Bsdzsdk.getGpsPath(). SunGpsInterface decodes that file, each semicolon-separated record goes to
 * parser.parseRecord, and the parser's handler receives message 0 at the end, even after an
 * IOException.
 */
package com.calrorel.gkdnavi.gpsvideo;

import SunGps.SunGpsInterface;

import android.text.TextUtils;
import android.util.Log;

import com.calrorel.camera.Bsdzsdk;
import com.calrorel.gkdnavi.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public final class GpsDownloadTask implements Runnable {
    public final GpsParser parser;
    public final String url;

    public GpsDownloadTask(GpsParser parser, String url) {
        this.parser = parser;
        this.url = url;
    }

    @Override
    public final void run() {
        // Results are reset first, so a failed or markerless download reports an empty list with
        // latest 0.
        parser.gpsInfos = new ArrayList<>();
        parser.latest = 0;
        try {
            URL u = new URL(url);
            HttpURLConnection http = (HttpURLConnection) u.openConnection();
            http.setRequestMethod("GET");
            http.setConnectTimeout(5000);
            http.connect();
            int totalLength = http.getContentLength();
            // Start of the 8-byte trailer: a 1,000,000-byte file gives offset 999,992.
            int offset = totalLength - 8;
            http.setConnectTimeout(5000);
            http.disconnect();

            HttpURLConnection http2 = (HttpURLConnection) u.openConnection();
            http2.setRequestMethod("GET");
            http2.setRequestProperty("RANGE", "bytes=" + offset + "-");
            http2.setConnectTimeout(5000);
            InputStream is = http2.getInputStream();
            byte[] bytes = new byte[8];
            is.read(bytes);
            int l_1 = bytes[4] & 0xFF;
            int l_2 = bytes[5] & 0xFF;
            int l_3 = bytes[6] & 0xFF;
            int l_4 = bytes[7] & 0xFF;
            // Bytes 4 to 7 form a big-endian length: 00 00 01 00 gives 256.
            int length = (l_1 << 24) + (l_2 << 16) + (l_3 << 8) + l_4;
            String nouse = new String(bytes, 0, 4);
            is.close();
            http2.disconnect();
            Log.e("gpsType", nouse + "***" + length + "***" + totalLength);

            String gpsText = null;
            // The block is fetched only when the marker matches and the length fits within the
            // file.
            if ("@@@@".equals(nouse) && length > 0 && length <= totalLength) {
                HttpURLConnection http3 = (HttpURLConnection) u.openConnection();
                http3.setRequestMethod("GET");
                http3.setConnectTimeout(5000);
                // The range starts length bytes before the end of the file (total 1,000,000 and
                // length 256 start at 999,744) and ends at the trailer offset.
                http3.setRequestProperty("RANGE", "bytes=" + (totalLength - length) + "-" + offset);
                InputStream input3 = http3.getInputStream();
                Log.e("字节数量", "" + length);
                byte[] data = new byte[length];
                // The text file is named after the URL's last segment up to its first dot, so
                // ".../clip.mp4" becomes "clip.txt".
                gpsText = Bsdzsdk.getGpsPath() + "/" + new File(url).getName().split("\\.")[0] + ".txt";
                File file = new File(gpsText);
                file.deleteOnExit();
                FileOutputStream os = new FileOutputStream(gpsText);
                int len;
                int ordLen = 0;
                LogUtils.e("totalLength = " + totalLength);
                while ((len = input3.read(data)) != -1 && ordLen < length) {
                    LogUtils.e("length = " + len);
                    os.write(data, 0, len);
                    Log.e("GpsParser", "run: " + data);
                    ordLen += len;
                }

                // The marker is overwritten with "&&&&", and the whole 8-byte buffer, including
                // the length bytes, is appended to the file.
                for (int i = 0; i < 4; i++) {
                    bytes[i] = '&';
                }
                os.write(bytes);
                os.flush();
                os.close();
                http3.disconnect();
            }

            if (gpsText != null) {
                SunGpsInterface sunGpsInterface = new SunGpsInterface();
                // Init, decode-type setup, decode and exit are called in that order around each
                // decode.
                SunGpsInterface.sunGpsInit();
                SunGpsInterface.sunGpsSetDecodeType(10);
                String gpsData = sunGpsInterface.sunGpsDecode(gpsText, 0);
                Log.e("sunGpsInterface", "gpaData = " + gpsData + "\n,正文内容:" + gpsText);
                if (!TextUtils.isEmpty(gpsData)) {
                    LogUtils.e("gpsData = " + gpsData);
                    String[] gpsInfoArray = gpsData.split(";");
                    if (gpsInfoArray.length > 0) {
                        parser.gpsInfos = new ArrayList<>();
                        // String.split drops trailing empty strings, so a final semicolon adds no
                        // empty record.
                        for (String gpsInfo : gpsInfoArray) {
                            parser.parseRecord(gpsInfo);
                        }
                    }
                } else {
                    LogUtils.e("没有gps数据");
                }
                SunGpsInterface.sunGpsExit();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached after success, after an IOException and when no block was found, so the callback
        // always gets whatever gpsInfos holds.
        parser.handler.sendEmptyMessage(0);
    }
}
