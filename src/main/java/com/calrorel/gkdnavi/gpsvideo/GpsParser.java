package com.calrorel.gkdnavi.gpsvideo;

import android.os.Looper;
import android.text.TextUtils;

import com.calrorel.camera.Bsdzsdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import SunGps.SunGpsInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the GPS track of a camera video: the block at the file's end (GpsDownloadTask fetches it
 * with HTTP Range requests and the SunGps decoder turns it into records), then hands the points to
 * the callback on the main thread.
 */
public class GpsParser {

    public interface Callback {
        /**
         * @param points the track
         * @param latest number of points read
         */
        void onGpsInfo(List<GpsInfoBean> points, int latest);
    }

    public Callback callback;
    public ArrayList<GpsInfoBean> gpsInfos = new ArrayList<>();
    public int latest;
    public final GpsHandler handler = new GpsHandler(this, Looper.getMainLooper());

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Reads the track of the video at url (http, or a file path) in the background.
     */
    public void parseFile(String url) {
        if (url.startsWith("http")) {
            new Thread(new GpsDownloadTask(this, url), "gps-parse").start();
        } else {
            new Thread(() -> parseLocalFile(url), "gps-parse").start();
        }
    }

    /**
     * The same for a video on the phone: its block is saved as GpsDownloadTask saves it and
     * decoded.
     */
    public void parseLocalFile(String path) {
        gpsInfos = new ArrayList<>();
        latest = 0;
        try {
            byte[] block = GpsWriter.readBlock(path, GpsWriter.TAG);
            if (block != null) {
                String gpsText = Bsdzsdk.getGpsPath() + "/" + new File(path).getName().split("\\.")[0] + ".txt";
                try (FileOutputStream os = new FileOutputStream(gpsText)) {
                    os.write(block);
                    os.write("&&&&".getBytes("US-ASCII"));
                    os.write(new byte[]{(byte) (block.length >>> 24), (byte) (block.length >>> 16), (byte) (block.length >>> 8), (byte) block.length});
                }
                SunGpsInterface sunGpsInterface = new SunGpsInterface();
                SunGpsInterface.sunGpsInit();
                SunGpsInterface.sunGpsSetDecodeType(10);
                String gpsData = sunGpsInterface.sunGpsDecode(gpsText, 0);
                if (!TextUtils.isEmpty(gpsData)) {
                    gpsInfos = new ArrayList<>();
                    for (String record : gpsData.split(";")) {
                        parseRecord(record);
                    }
                }
                SunGpsInterface.sunGpsExit();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        handler.sendEmptyMessage(0);
    }

    /**
     * One decoded record: "time,latitude,longitude,speed,bearing,x,y,z,high" (later fields may be
     * missing).
     */
    public void parseRecord(String record) {
        if (TextUtils.isEmpty(record)) {
            return;
        }
        String[] parts = record.trim().split(",");
        if (parts.length < 3) {
            return;
        }
        GpsInfoBean bean = new GpsInfoBean();
        try {
            bean.id = gpsInfos.size();
            bean.time = parts[0];
            bean.latitude = Double.parseDouble(parts[1]);
            bean.longitude = Double.parseDouble(parts[2]);
            bean.speed = parts.length > 3 ? Float.parseFloat(parts[3]) : 0;
            bean.bearing = parts.length > 4 ? Float.parseFloat(parts[4]) : 0;
            bean.x = parts.length > 5 ? Float.parseFloat(parts[5]) : 0;
            bean.y = parts.length > 6 ? Float.parseFloat(parts[6]) : 0;
            bean.z = parts.length > 7 ? Float.parseFloat(parts[7]) : 0;
            bean.high = parts.length > 8 ? Float.parseFloat(parts[8]) : 0;
        } catch (NumberFormatException e) {
            return;
        }
        gpsInfos.add(bean);
        latest = gpsInfos.size();
    }
}
