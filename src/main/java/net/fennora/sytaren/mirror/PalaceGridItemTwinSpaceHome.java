/*
 * Grid tile that opens the twin-space launcher layer when tapped, keeping the parent's download
 * and VM-state display unchanged.
 */
package net.fennora.sytaren.mirror;

import android.content.Context;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.layer.TwinSpaceLauncherLayer;
import net.fennora.sytaren.utils.L;
import net.fennora.custom.home.palace_grid.PalaceGrid;

public class PalaceGridItemTwinSpaceHome extends PalaceGridItemTwinSpaceMore {
    public static final String KEY_TWIN_SPACE = "twinSpace_home";

    public PalaceGridItemTwinSpaceHome(Context context, PalaceGrid palaceGrid) {
        super(context, palaceGrid);
    }

    /**
     * Skips the parent's click, so no split mirror is stopped; it brings the launcher layer up and
     * logs a home-card analytics event.
     */
    @Override
    public boolean performClick() {
        L.d("PalaceGridItemTwinSpaceHome", "performClick: palaceGrid.key = " + palaceGrid.key);
        TwinSpaceLauncherLayer.topClick(false);
        MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "平行世界");
        return false;
    }

}
