/*
 * Shared singleton that fetches a site's favicon on a background thread. setUrlPath must be called
 * before startImageURL, because the task reads urlPath only when it runs. Callers then read the
 * result through getBitmap, which holds null until the fetch finishes or if it fails.
 */
package net.fennora.sytaren.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageCacheUtils {

    private Bitmap bitmap;
    private String urlPath;
    private static ImageCacheUtils instance;
    private Thread fetchThread;

    public static synchronized ImageCacheUtils getInstance() {
        if (instance == null) instance = new ImageCacheUtils();
        return instance;
    }

    private String buildFaviconUrl(String url) {
        String tempUrl;
        if (url != null) {
            int start = url.indexOf("://");
            int index = url.indexOf('/', start < 0 ? 0 : start + 3);
            tempUrl = (index < 0 ? url : url.substring(0, index)) + "/favicon.ico";
        } else {
            tempUrl = "";
        }
        L.d("ImageCacheUtils", "url:" + tempUrl);
        return tempUrl;
    }

    /**
     * A non-200 response sets bitmap to null, but an IOException leaves the previous bitmap in
     * place.
     */
    private Runnable fetchTask = new Runnable() {
        @Override
        public void run() {
            HttpURLConnection conn = null;
            try {
                URL url = new URL(buildFaviconUrl(urlPath));
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(10 * 1000);
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream is = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                } else {
                    bitmap = null;
                }
            } catch (IOException e) {
                L.e("ImageCacheUtils", e.toString());
            } finally {
                if (conn != null) conn.disconnect();
            }
        }
    };

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getUrlPath() {
        if (urlPath == null) return "";
        return urlPath;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }

    /**
     * Each call starts a new thread.
     */
    public void startImageURL() {
        fetchThread = new Thread(fetchTask);
        fetchThread.start();

    }

    /**
     * Only clears the fields; a fetch already running is not interrupted and can still assign
     * bitmap afterwards.
     */
    public void stopImageURL() {
        urlPath = null;
        bitmap = null;
    }


    /**
     * Returns a BitmapDrawable's own bitmap; other drawables are drawn at their intrinsic size,
     * and a non-positive size such as -1 is raised to 1 so createBitmap gets valid dimensions.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            width = width <= 0 ? 1 : width;
            height = height <= 0 ? 1 : height;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }
    }
}
