package net.fennora.sytaren.mirror;

import android.content.Context;

import net.fennora.custom.home.palace_grid.PalaceGrid;
import net.fennora.sytaren.bridge.VMBridge;
import net.fennora.sytaren.utils.AppIconCacheContainer;
import net.fennora.sytaren.utils.L;

/**
 * Grid item of one twin-space (VM) app (its InstallAppInfo is the grid's object): shows the app's
 * icon once installed and opens the twin space straight into the app.
 */
public class PalaceGridItemTwinSpaceApp extends PalaceGridThemeItem {

    public PalaceGridItemTwinSpaceApp(Context context, PalaceGrid palaceGrid) {
        super(context, palaceGrid);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        VMBridge.InstallAppInfo appInfo = (VMBridge.InstallAppInfo) palaceGrid.getObject();
        if (appInfo == null) {
            return;
        }
        AppIconCacheContainer.getInstance().getLocalAppIconWithBitmap(getContext(), appInfo.packageName,
                bitmap -> { if (bitmap != null) setIcon(bitmap); }, true, appInfo.iconPath);
        setIconClickListener(() -> {
            if (clickEnable()) {
                L.d("PalaceGridItemTwinSpaceApp", "open " + appInfo.packageName);
                // This must come first, because topClick reads and clears the app and then opens
                // the twin space straight into it.
                MirrorVMCard.setToClickApp(appInfo.packageName);
                MirrorVMCard.topClick();
            }
            // The tap is reported as handled even when clickEnable() is false.
            return true;
        });
    }
}
