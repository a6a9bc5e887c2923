package net.fennora.sytaren.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import net.fennora.sytaren.common.base.MainApplication;

/**
 * The web page zoom: the current scale (1 = 100 %) shared by the zoom buttons, and the scale kept
 * per favourite page URL, in percent (100 when none is kept).
 */
public class WebViewCaseUtils {
    private static final String SP_NAME = "web_view_scale";
    private static final WebViewCaseUtils INSTANCE = new WebViewCaseUtils();
    /**
     * Starts at 1 (100 %) in each process and is never saved.
     */
    private float newScale = 1;

    public static WebViewCaseUtils getInstance() {
        return INSTANCE;
    }

    public float getNewScale() {
        return newScale;
    }

    public void setNewScale(float scale) {
        newScale = scale;
    }

    private SharedPreferences sp() {
        return MainApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void setWebScale(String url, int scalePercent) {
        if (TextUtils.isEmpty(url)) return;
        // The whole URL is the key, so the same page with another query string keeps its own
        // scale. apply writes in the background, but a read right after already sees the new
        // value.
        sp().edit().putInt(url, scalePercent).apply();
    }

    public int getWebScale(String url) {
        // A null or empty URL is never stored and always reads as 100.
        if (TextUtils.isEmpty(url)) return 100;
        return sp().getInt(url, 100);
    }
}
