/*
 * Runnable that refreshes MySettingLayer's update row. It shows the row only when an update is
 * available, calls updateLineVisibility, and switches the update text to the NI wording when an NI
 * condition holds.
 */
package net.fennora.sytaren.layer;

import android.view.View;

import net.fennora.sytaren.common.base.ProjectionType;
import net.fennora.sytaren.config.EcConfig;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.system.R;
import net.fennora.sytaren.utils.SpUtil;

class MySettingLayerUpdateItemRefresh implements Runnable {
    final MySettingLayer layer;

    MySettingLayerUpdateItemRefresh(MySettingLayer mysettinglayer) {
        this.layer = mysettinglayer;
    }

    @Override
    public void run() {
        this.layer.checkUpdateItem.setVisibility(MySettingLayer.isUpdateAvailable(this.layer.getContext()) ? View.VISIBLE : View.GONE);
        this.layer.updateLineVisibility();
        int i = SpUtil.getInt(this.layer.getContext(), "KEY_DEFAULT_PROJECTION_SCREEN_TYPE_62", ProjectionType.SPLIT_SCREEN.value());
        int j = KeyConfig.sdkConfig().getProjectType() == EcConfig.Builder.PROJECT_TYPE_NI ? 1 : 0;
        // The NI wording applies when the car reports an NI product, when the saved default
        // projection type (split screen if unset) is virtual map, or when the SDK project type is
        // NI; otherwise the text stays as it is.
        if (PXCService.getInstance(this.layer.getContext()).getPXCForCar().isNiProduct() || i == ProjectionType.VIRTUAL_MAP.value() || j != 0)
        {
            this.layer.updateText.setText(this.layer.getContext().getString(R.string.setting_check_version_for_ni));
        }
    }
}
