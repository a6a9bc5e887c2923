/*
 * Home grid tile whose icon tap opens the split mirror through the bridge implementation with the
 * page context and logs an analytics event. When clickEnable() refuses the tap, it only writes a
 * log line.
 */
package net.fennora.sytaren.mirror;

import android.content.Context;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.bridge.OpenMirrorAppBridge;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.utils.L;
import net.fennora.custom.home.palace_grid.PalaceGrid;

public class PalaceGridItemSplitMirror extends PalaceGridThemeItem {


    /**
     * Not final, so any code can reassign this key.
     */
    public static String KEY_SPLIT_MIRROR = "spiltMirror";

    public PalaceGridItemSplitMirror(Context context, PalaceGrid palaceGrid) {
        super(context, palaceGrid);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        setIconClickListener(() -> {
            L.d("PalaceGridItemSplitMirror", "openSplitMirror");
            if (clickEnable()) {
                OpenMirrorAppBridge.getImpl().openSplitMirror(pageContext);
                MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "镜像");
            } else {
                L.d("PalaceGridItemSplitMirror", "clickEnable fast");
            }
            return true;
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
