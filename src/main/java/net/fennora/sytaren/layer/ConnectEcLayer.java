/*
 * Full-screen layer that shows the mirror connection view with its back control visible; the back
 * action calls pressMirrorBack on LayerManager's phone implementation. The background is chosen
 * once at creation: the stand wallpaper drawable when Config.isStand() holds, otherwise the
 * theme's main background color.
 */
package net.fennora.sytaren.layer;

import android.view.View;

import java.util.Objects;

import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.MobileBaseLayer;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.mirror.MirrorConnectView;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.Config;

public class ConnectEcLayer extends MobileBaseLayer {

    private MirrorConnectView mirrorConnectView;

    @Override
    public String TAG() {
        return "ConnectEcLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_connect_view;
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        Theme theme = ThemeManager.get().getTheme(getContext());
        if (Config.isStand()) {
            view.setBackground(theme.drawable(getContext(), R.drawable.home_img_con_wp_bg_stand));
        } else {
            view.setBackgroundColor(theme.color(R.color.C_Main_bg));
        }
        mirrorConnectView = (MirrorConnectView) view.findViewById(R.id.mirror_connect_view);
        mirrorConnectView.setBackVisibility(View.VISIBLE);
        // requireNonNull throws a NullPointerException at click time if LayerManager has no phone
        // implementation then.
        mirrorConnectView.setActionListener(() -> Objects.requireNonNull(LayerManager.get().getPhoneImpl()).pressMirrorBack());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwards destruction to the connect view only if onCreate assigned it.
        if (mirrorConnectView != null) {
            mirrorConnectView.onDestroy();
        }
    }
}
