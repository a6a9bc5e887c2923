/*
 * Downloads each URL in the list, one after another on this thread, into the file that
 * HeadImageUtil.getCachePath gives for that URL; each element must be a String. A malformed URL or
 * an I/O error is printed and skipped, and the loop moves on to the next URL. The callback, when
 * not null, runs once after the whole list, whether or not any download worked.
 */
package com.calrorel.gkdnavi.utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public final class HeadImageCacheThread extends Thread {
    public final List urls;
    public final HeadImageUtil headImageUtil;
    public final HeadImageUtil.CacheComplete callback;

    public HeadImageCacheThread(HeadImageUtil headImageUtil, HeadImageUtil.CacheComplete callback, List urls) {
        this.headImageUtil = headImageUtil;
        this.callback = callback;
        this.urls = urls;
    }

    @Override
    public void run() {
        for (Object url : urls) {
            try {
                URL cacheUrl = new URL((String) url);
                HttpURLConnection connection = (HttpURLConnection) cacheUrl.openConnection();
                InputStream inputStream = connection.getInputStream();
                FileOutputStream outputStream = new FileOutputStream(headImageUtil.getCachePath((String) url));
                // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
                byte[] buffer = new byte[1024];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                inputStream.close();
                outputStream.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (callback != null) {
            callback.onComplete();
        }
    }
}
