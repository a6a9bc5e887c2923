/*
 * Shows a cover over the map area, with a hint text and a title bar whose back action mirrors the
 * back key. When the layer was opened from an external app, both paths swallow the action if the
 * BMap bridge is enabled, the previous map type is Bd and the interrupt controller reports an
 * interrupt; otherwise they return to the external caller. When not opened externally, the back
 * key falls to the base class, while the title back pops all phone layers.
 */
package net.fennora.sytaren.navi.layer;

import android.view.View;
import android.widget.TextView;

import net.fennora.sytaren.baidumap.MapInterruptController;
import net.fennora.sytaren.bridge.BMapBridge;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.LayerStandardTitleView;
import net.fennora.sytaren.common.base.mirror.MapBaseLayer;
import net.fennora.sytaren.mapengine.MapEngineController;
import net.fennora.sytaren.navi.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.ConnectHelper;

public class MapCoverLayer extends MapBaseLayer {
    private TextView hintText;
    private LayerStandardTitleView titleView;
    private View rootView;

    @Override
    public String TAG() {
        return "MapCoverLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_map_cover;
    }

    @Override
    public boolean onBackPressed() {
        if (isOpenedFromExternalApp()) {
            if (BMapBridge.get().enableBMap() && MapEngineController.get().isPreMapTypeBd() && MapInterruptController.getInstance().isInterruptBaiduMap(getContext())) {
                return true;
            }
            finishToExternalCaller();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onCreate(View parent) {
        super.onCreate(parent);
        rootView = parent.findViewById(R.id.root);
        hintText = parent.findViewById(R.id.tv_map_cover);
        titleView = parent.findViewById(R.id.ll_close);
        // The title bar is forced visible only when no side bar is shown; otherwise it keeps its
        // layout visibility.
        if (!CustomMadeManager.config().showSideBar(getContext())) {
            titleView.setVisibility(View.VISIBLE);
        }
        titleView.setOnTitleBackClickListener(() -> {
            if (isOpenedFromExternalApp()) {
                if (BMapBridge.get().enableBMap() && MapEngineController.get().isPreMapTypeBd() && MapInterruptController.getInstance().isInterruptBaiduMap(getContext())) {
                    return;
                }
                finishToExternalCaller();
            } else {
                LayerManager.get().getPhoneImpl().popAll();
            }
        });
        // The hint is swapped only in SDK builds where ConnectHelper.isTwicc(true) holds.
        if (Config.isSdk() && ConnectHelper.isTwicc(true)) {
            hintText.setText(R.string.please_click_map_on_da_and_start_navi);
        }
        // Runs last because onThemeChanged needs rootView and hintText, which are looked up above.
        onThemeChanged(ThemeManager.get().getTheme(getContext()));
    }

    @Override
    public void onThemeChanged(Theme theme) {
        rootView.setBackground(theme.drawable(getContext(), ConnectHelper.isTwicc(true) ? R.drawable.theme_ivi_map_moto_mask : R.drawable.theme_ivi_map_imp_mask));
        hintText.setTextColor(theme.color(R.color.P_Text_main));
    }
}
