/*
 * Implements the home-screen card that, when tapped, sends a switch-to-system-main-page command
 * through PXCForCar and records a click event. onCreate inflates a landscape or portrait layout,
 * sets up the click handler and asks CustomMadeManager for a custom desktop icon. The
 * hasCustomIcon flag is shared between that callback and onThemeChanged, so that after a custom
 * icon loads, theme changes leave the icon alone and update only colours and background.
 */
package net.fennora.sytaren.mirror;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.common.CustomMadeManager;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.home.IHomeType;
import net.fennora.sytaren.common.httpapi.model.LogoInfo;
import net.fennora.sytaren.common.view.IMirrorCard;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.sdk_communication.P2C.ECP_P2C_SWITCH_TO_SYSTEM_MAIN_PAGE;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;

public class MirrorExitFennoraCard extends IMirrorCard {
    private TextView titleView;
    private ImageView iconView;
    private View blockView;
    private boolean hasCustomIcon;

    public MirrorExitFennoraCard(Context context) {
        super(context);
    }

    @Override
    public IHomeType getCardType() {
        return IHomeType.CAR_DESKTOP;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The layout is chosen from the orientation at the moment onCreate runs.
        inflate(getContext(), OrientationManager.get().isLand(getContext())? R.layout.mirror_full_fill_card_land : R.layout.mirror_full_fill_card_port, this);
        blockView = findViewById(R.id.v_block);
        titleView = findViewById(R.id.tv_title);
        titleView.setText(R.string.car_system);
        iconView = findViewById(R.id.iv_icon);

        // The block view's id is replaced, so R.id.v_exit_fennora finds this view and
        // R.id.v_block no longer does.
        blockView.setId(R.id.v_exit_fennora);
        blockView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ECP_P2C_SWITCH_TO_SYSTEM_MAIN_PAGE ecp = new ECP_P2C_SWITCH_TO_SYSTEM_MAIN_PAGE(getContext());
                PXCService.getInstance(getContext()).getPXCForCar().addSendCmdIfConnected(ecp);
                MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "退出亿连");
            }
        });

        // View.post moves the response handling onto the UI thread. The custom icon is used only
        // when logo info exists and its desktop_icon is non-null and non-empty; otherwise the
        // theme's central icon is set.
        CustomMadeManager.get().getCustomMade(response -> post(() -> {
            LogoInfo logoInfo = response.getLogo_info();
            L.d("MirrorExitFennoraCard", "onGetCustomMode() logoInfo: " + logoInfo);
            if (logoInfo != null && logoInfo.getDesktop_icon() != null && logoInfo.getDesktop_icon().length() > 0) {
                hasCustomIcon = true;
                Glide.with(getContext()).load(logoInfo.getDesktop_icon()).into(iconView);
            } else {
                iconView.setImageDrawable(ThemeManager.get().getTheme(getContext()).drawable(getContext(), R.drawable.theme_ivi_cardhome_ic_central));
            }
        }));
        // Applied right away, before the response arrives, while hasCustomIcon is still false, so
        // the theme icon shows until a custom one loads.
        onThemeChanged(ThemeManager.get().getTheme(getContext()));
    }

    @Override
    public void onThemeChanged(@NonNull Theme theme) {
        super.onThemeChanged(theme);
        L.d("MirrorExitFennoraCard", "onThemeChanged: " + hasCustomIcon);
        // Once the custom icon has loaded, the theme icon is not set, so a theme change does not
        // overwrite the loaded image.
        if (!hasCustomIcon) {
            iconView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_cardhome_ic_central));
        }
        titleView.setTextColor(theme.color(R.color.c_t1));
        blockView.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card));
    }

    public static final int defaultFlag = 0;
}
