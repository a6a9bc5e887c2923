/*
 * A grid card that shows a connection background image chosen from the phone link state. The
 * constructor picks the image from PXCForCar: not connecting gives home_top_img_nc, connecting
 * over transport type 0 or 1 gives the USB image, and any other type gives the Wi-Fi image.
 * onReceiveMessage can later replace the stored id, and onBindViewHolder draws it through the
 * current theme.
 */
package net.fennora.sytaren.mirror.staggered;

import android.os.Message;

import androidx.annotation.NonNull;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.sdk_communication.PXCForCar;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.Config;
import net.fennora.custom.home.staggered_grid.StaggeredGridItem;
import net.fennora.custom.home.staggered_grid.viewholder.IViewFinder;

public class StaggeredGridConnectCard extends StaggeredGridItem {

    public static final int EVENT_CONNECT_BG = 1;

    public static final String TAG = "StaggeredGridConnectCard";

    public StaggeredGridConnectCard(@NonNull String id) {
        super(id);
        PXCForCar pxcForCar = PXCService.getInstance(MainApplication.getInstance()).getPXCForCar();
        int transportType = PXCForCar.getTransportType();
        boolean isUsb = transportType == 0 || transportType == 1;
        // Java runs the backgroundResId field initializer after super(id) and before this line, so
        // this assignment replaces the home_top_img_bleth default.
        backgroundResId = !pxcForCar.isConnecting() ? R.drawable.home_top_img_nc : isUsb ? R.drawable.home_top_img_usb : R.drawable.home_top_img_wifi;

    }

    private int backgroundResId = R.drawable.home_top_img_bleth;

    @Override
    public int getItemType() {
        return 3;
    }

    @Override
    public int getItemLayout() {
        return R.layout.staggered_grid_connect_card;
    }

    @Override
    public boolean isSingleLine() {
        return true;
    }

    @Override
    public void onBindViewHolder(@NonNull IViewFinder holder, int position) {
        boolean isStand = Config.isStand();
        Theme theme = ThemeManager.get().getTheme(holder.getContext());
        // In stand mode the not-connected image is always shown, whatever id is stored.
        holder.setImageResource(R.id.iv_connect_bg, theme.drawable(holder.getContext() ,isStand ? R.drawable.home_top_img_nc : backgroundResId));
    }

    @Override
    public boolean onReceiveMessage(@NonNull Message message) {
        // Only EVENT_CONNECT_BG with a positive arg1 stores the new id and returns true. Other
        // messages, or an arg1 of zero or less, leave the id unchanged and return false.
        if(message.what == EVENT_CONNECT_BG) {
            int resId = message.arg1;
            if(resId > 0) {
                backgroundResId = resId;
                return true;
            }
        }
        return false;
    }
}
