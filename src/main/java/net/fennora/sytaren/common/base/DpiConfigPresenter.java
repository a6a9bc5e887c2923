/*
 * Stores a DPI override per channel in the private mirror_dpi_config SharedPreferences file,
 * through one instance created lazily by the holder class.
 */
package net.fennora.sytaren.common.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import net.fennora.sytaren.utils.L;

public class DpiConfigPresenter {
    private DpiConfigPresenter() {
    }

    public static DpiConfigPresenter getInstance() {
        return DpiConfigPresenter.InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        static final DpiConfigPresenter instance = new DpiConfigPresenter();
    }

    /**
     * Returns 0 when nothing was stored for the channel, and isDpiValid treats 0 as invalid.
     */
    public int getDpi(String channel) {
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences("mirror_dpi_config", Context.MODE_PRIVATE);
        return sharedPreferences.getInt(channel, 0);
    }

    /**
     * Written with apply, so the disk write happens asynchronously, while later getDpi calls
     * already see the new value.
     */
    public void setDpi(String channel, int dpi) {
        L.d("DpiConfigPresenter", "setDpi: channel=" + channel + " ,dpi=" + dpi);
        // TextUtils.isEmpty also catches null, so a null or empty channel stores nothing.
        if (TextUtils.isEmpty(channel)) {
            L.e("DpiConfigPresenter", "channel is null");
            return;
        }
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences("mirror_dpi_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(channel, dpi);
        editor.apply();
    }

    public void clearDpi() {
        SharedPreferences sharedPreferences = MainApplication.getInstance().getSharedPreferences("mirror_dpi_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        // commit writes synchronously and returns whether the cleared file was saved.
        boolean result = editor.commit();
        L.d("DpiConfigPresenter", "clearDpi: result = " + result);
    }

    /**
     * Any positive value counts as valid. Zero and negative values mean no usable override.
     */
    public boolean isDpiValid(int dpi) {
        return dpi > 0;
    }
}
