package net.fennora.sytaren.mirror;

import android.content.Context;

import net.fennora.custom.home.palace_grid.PalaceGrid;
import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.thirdapp.entity.AppInfo;
import net.fennora.sytaren.utils.AppIconCacheContainer;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;

/**
 * Grid item of one added phone app (its AppInfo is the grid's object): shows the app's icon and
 * opens the app mirrored on the car.
 */
public class PalaceGridItemMirrorApp extends PalaceGridThemeItem {

    public PalaceGridItemMirrorApp(Context context, PalaceGrid palaceGrid) {
        super(context, palaceGrid);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppInfo appInfo = (AppInfo) palaceGrid.getObject();
        // With no app attached, no icon or click handler is set.
        if (appInfo == null) {
            return;
        }
        AppIconCacheContainer.getInstance().getLocalAppIconWithBitmap(getContext(), appInfo.getPackage_name(),
                bitmap -> { if (bitmap != null) setIcon(bitmap); }, false, null);
        setIconClickListener(() -> {
            // When clickEnable() is false the tap is ignored, yet it is still reported as handled.
            if (clickEnable()) {
                L.d("PalaceGridItemMirrorApp", "open " + appInfo.getPackage_name());
                // SDK mode opens the app through a card instance; otherwise the static path is
                // used.
                if (Config.isSdk()) {
                    new MirrorAppCard(getContext()).openAppWithSdk(getContext(), appInfo);
                } else {
                    MirrorAppCard.openApp(getContext(), appInfo);
                }
                // Counted only when the app was actually opened.
                MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, appInfo.getPackage_name());
            }
            return true;
        });
    }
}
