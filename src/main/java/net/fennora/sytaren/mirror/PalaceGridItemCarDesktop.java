/*
 * Palace-grid tile that, when tapped, sends the connected car a command to switch to its system
 * main page. On create it chooses its icon from the custom-made logo info: the extra desktop icon
 * if set, then the desktop icon, and otherwise a default. URL icons are fetched with Glide on a
 * worker thread, waiting at most five seconds, and are applied on the main thread. A null bitmap,
 * an error or a timeout falls back to the default icon.
 */
package net.fennora.sytaren.mirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.concurrent.TimeUnit;

import net.fennora.sytaren.CBThreadPoolExecutor;
import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.httpapi.model.LogoInfo;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.config.local.EcUiConfig;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_SWITCH_TO_SYSTEM_MAIN_PAGE;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.custom.home.palace_grid.PalaceGrid;

public class PalaceGridItemCarDesktop extends PalaceGridThemeItem {
    public static final String KEY_CAR_DESKTOP = "carDesktop";

    public PalaceGridItemCarDesktop(Context context, net.fennora.custom.home.palace_grid.PalaceGrid palaceGrid) {
        super(context, palaceGrid);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setIconClickListener(this::switchToSystemMain);
        CustomMadeManager.get().getCustomMade(customMadeResponse -> {
            // i stays 0, so both length checks only require a non-empty URL.
            int i = 0;
            LogoInfo logoInfo = customMadeResponse.getLogo_info();
            L.d("PalaceGridItemCarDesktop", "onGetCustomMode() logoInfo: " + logoInfo);
            if (logoInfo != null) {
                String extra_desktop_icon = logoInfo.getExtra_desktop_icon();
                if (extra_desktop_icon != null && extra_desktop_icon.length() > i) {
                    // The extra desktop icon is checked first and is drawn on a transparent
                    // background. The desktop icon below gets a white background.
                    loadIconFromUrl(extra_desktop_icon, false);
                    return;
                }
                String desktop_icon = logoInfo.getDesktop_icon();
                if (desktop_icon != null && desktop_icon.length() > i) {
                    loadIconFromUrl(desktop_icon, true);
                    return;
                }
            }
            setDefaultIcon();
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loadIconFromUrl(String url, boolean delBgColor) {
        // The bitmap is requested at 200dp square, converted to pixels, for both width and height.
        int calIcon = DimenUtil.dp2PixelSize(getContext(), 200);
        CBThreadPoolExecutor.runOnSubThread(() -> {
            try {
                // get(5, SECONDS) blocks this worker thread. A timeout throws, so it lands in the
                // catch block and sets the default icon.
                Bitmap bitmap = Glide.with(MainApplication.getInstance()).asBitmap().load(url).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(calIcon, calIcon)).submit().get(5, TimeUnit.SECONDS);
                if (bitmap != null) {
                    setBitmapIcon(bitmap, delBgColor);
                } else {
                    setDefaultIcon();
                }
            } catch (Exception e) {
                L.e("PalaceGridItemCarDesktop", e);
                setDefaultIcon();
            }
        });
    }

    private void setBitmapIcon(Bitmap bitmap, boolean delBgColor) {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            // delBgColor true gives a white icon background, and false gives a transparent one.
            setIconBackgroundColor(delBgColor ? Color.WHITE : Color.TRANSPARENT);
            setIcon(bitmap);
        });
    }

    private boolean switchToSystemMain() {
        ECP_P2C_SWITCH_TO_SYSTEM_MAIN_PAGE cmd = new ECP_P2C_SWITCH_TO_SYSTEM_MAIN_PAGE(getContext());
        // The command is handed to the car link's send-if-connected call. The method returns true
        // whatever the connection state.
        PXCService.getInstance(getContext()).getPXCForCar().addSendCmdIfConnected(cmd);
        MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "退出悦行");
        return true;
    }

    private void setDefaultIcon() {
        CBThreadPoolExecutor.runOnMainThread(() -> {
            setIconBackgroundColor(Color.TRANSPARENT);
            EcUiConfig uiConfig = KeyConfig.sdkConfig().getUiConfig();

            // A positive car-desktop icon resource id from the UI config takes priority. Otherwise
            // the theme's central home drawable is used.
            setIcon(
                    uiConfig != null && uiConfig.getCarDesktopIconResId() > 0
                            ? getResources().getDrawable(uiConfig.getCarDesktopIconResId())
                            : ThemeManager.get().getTheme(getContext()).drawable(getContext(), R.drawable.theme_ivi_home_ic_central)
            );
        });
    }

}
