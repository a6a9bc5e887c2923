/*
 * On PXC connect, applies the FT_LOCAL_PATH wallpaper (a network URL despite its name) with mode
 * 2, for the Ft channel while the network is off.
 */
package net.fennora.sytaren.utils;

import android.app.Application;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.theme.WallpaperManager;

public class CustomThemeHelper {

    public static final String FT_LOCAL_PATH = "http://static.example/app_static_resource/background/21b2119df141cd00cd9e416e26d05da_1747379424.png";

    public static void onPxcConnected() {
        Application context = MainApplication.getInstance();
        // With no wallpaper set it always applies the default. With one set, it re-applies only
        // when the current mode is already 2, so a wallpaper in another mode is kept.
        if (CustomChannelHelper.isFt() && !NetUtils.isOpenNetWork(context)) {//如果是该定制渠道，并且没有开启网络，设置为默认壁纸
            if (WallpaperManager.get().isWallpaperHasSet()) {
                if (WallpaperManager.get().getWallpaperMode() == 2) {
                    WallpaperManager.get().setCurrentWallpaper(2, FT_LOCAL_PATH, true);
                    L.d("CustomThemeHelper", "auto set wallpaper from server config: " + FT_LOCAL_PATH);
                }
            } else {//如果没有设置壁纸，设置默认壁纸
                WallpaperManager.get().setCurrentWallpaper(2, FT_LOCAL_PATH, true);
                L.d("CustomThemeHelper", "isWallpaperHasSet auto set wallpaper from server config: " + FT_LOCAL_PATH);
            }
        }
    }

}
