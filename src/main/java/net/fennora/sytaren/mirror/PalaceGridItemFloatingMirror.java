/*
 * Palace-grid tile that opens the floating mirror from the page context when tapped and records a
 * home-card click event. It logs the same analytics label as the full mirror tile, so the two
 * tiles' clicks are not told apart there.
 */
package net.fennora.sytaren.mirror;

import android.content.Context;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.bridge.OpenMirrorAppBridge;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.utils.L;
import net.fennora.custom.home.palace_grid.PalaceGrid;

public class PalaceGridItemFloatingMirror extends PalaceGridThemeItem {
    public static String KEY_FLOATING_MIRROR = "key_floating_mirror";

    public PalaceGridItemFloatingMirror(Context context, PalaceGrid palaceGrid) {
        super(context, palaceGrid);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setIconClickListener(() -> {
            L.d("PalaceGridItemFloatingMirror", "openFloatingMirror");
            // When clickEnable() rejects the tap, it is only logged. The listener returns true on
            // both paths.
            if (clickEnable()) {
                OpenMirrorAppBridge.getImpl().openFloatMirror(pageContext);
                MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "镜像");

            } else {
                L.d("PalaceGridItemFloatingMirror", "clickEnable fast");
            }
            return true;
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
