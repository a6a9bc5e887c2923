/*
 * Adds only a tag and a layout to the base layer, and on destroy resets the shared
 * SelectorProviders config that IndividuationWallpaperLayer styles before opening this layer.
 */
package net.fennora.sytaren.system.layer;

import android.view.View;

import com.luck.picture.lib.config.SelectorProviders;

import net.fennora.sytaren.system.R;

public class IndividuationWallpaperSelectLayer extends IndividuationBaseLayer {

    public static final String TAG = "IndividuationWallpaperSelectLayer";

    @Override
    public String TAG() {
        return TAG;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_individuation_wallpaper_select;
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SelectorProviders.getInstance().reset();
    }
}
