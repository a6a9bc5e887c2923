/*
 * Palace-grid tile that opens the mirror screen from the page context when tapped and records a
 * home-card click event. Taps are gated by clickEnable(); a tap it rejects is only logged.
 */
package net.fennora.sytaren.mirror;

import android.content.Context;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.bridge.OpenMirrorAppBridge;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.utils.L;
import net.fennora.custom.home.palace_grid.PalaceGrid;

public class PalaceGridItemCommonMirror extends PalaceGridThemeItem {
    public static String KEY_COMMON_MIRROR = "commonMirror";

    public PalaceGridItemCommonMirror(Context context, PalaceGrid palaceGrid) {
        super(context, palaceGrid);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setIconClickListener(() -> {
            L.d("PalaceGridItemCommonMirror", "openMirror");
            // When clickEnable() rejects the tap, no mirror is opened. The listener returns true
            // either way.
            if (clickEnable()) {
                OpenMirrorAppBridge.getImpl().openMirror(pageContext);
                MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "镜像");
            } else {
                L.d("PalaceGridItemCommonMirror", "clickEnable fast");
            }
            return true;
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
