/*
 * Home mirror card that opens settings. It inflates a land or port layout, chooses its title and
 * icon from Config flags, and on click calls performTopClick. On LHU builds that method loads a
 * layer class by name through reflection and adds it. Other builds add a SettingsLayer or replace
 * every layer with one, depending on what is on top. Theme colors and drawables are applied at
 * creation and on every theme change.
 */
package net.fennora.sytaren.mirror;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Constructor;

import net.fennora.sytaren.MobclickAgent;
import net.fennora.sytaren.common.base.mirror.Layer;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.field.NewMotion;
import net.fennora.sytaren.common.home.IHomeType;
import net.fennora.sytaren.common.view.IMirrorCard;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.config.KeyConfig;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.layer.MirrorHomeMotoLayer;
import net.fennora.sytaren.system.layer.SettingsLayer;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.Config;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;

public class MirrorPersonalCenterCard extends IMirrorCard {

    private View blockView;
    private TextView titleView;
    private ImageView iconView;

    public MirrorPersonalCenterCard(Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (OrientationManager.get().isLand(getContext())) {
            IMirrorCard.inflate(getContext(), R.layout.mirror_full_fill_card_land, this);
        } else {
            IMirrorCard.inflate(getContext(), R.layout.mirror_full_fill_card_port, this);
        }
        blockView = findViewById(R.id.v_block);
        titleView = findViewById(R.id.tv_title);
        iconView = findViewById(R.id.iv_icon);
        // Ford builds use setting. Otherwise LHU builds use system_title, and every other build
        // uses ec_setting.
        titleView.setText(Config.isFord() ? R.string.setting : Config.isLHU() ? R.string.system_title : R.string.ec_setting);
        // The block view takes the id v_personal_center in place of its layout id.
        blockView.setId(R.id.v_personal_center);
        blockView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Counts as inside the mirror page only when the card's context is an Activity.
                performTopClick(getContext() instanceof Activity);
                MobclickAgent.onAction(NewMotion.HOME_CARD_CLICK, "个人中心");
            }
        });
        onThemeChanged(ThemeManager.get().getTheme(getContext()));
    }


    /**
     * Treats the click as coming from outside the mirror page.
     */
    public static void performTopClick() {
        performTopClick(false);
    }

    public static void performTopClick(boolean inMirrorPage) {
        if (Config.isLHU()){
            try {
                // Any failure, such as a missing class, no no-argument constructor, or a class
                // that is not a Layer, is logged and no layer is added.
                Class<?> clazz = Class.forName("net.fennora.sytaren.lhu.view.PersonalCenterUseByLhuLayer");
                Constructor<?> constructor = clazz.getDeclaredConstructor();
                Layer layer = (Layer) constructor.newInstance();
                LayerManager.get().add(layer);
            }catch (Exception e){
                L.e("MirrorPersonalCenterCar", e);
            }
        } else {
            // Returns without stacking a second settings screen on top of an existing one.
            if (LayerManager.get().getTop() instanceof SettingsLayer) {
                L.e("MirrorPersonalCenterCar", "top is settingLayer");
                return;
            }
            // Adding on top keeps the layers below. That happens when moto home is supported and
            // the click is in the mirror page, or when a MirrorHomeMotoLayer is on top. Every
            // other case clears the stack through replaceAll.
            if (KeyConfig.get().supportMotoHome() && inMirrorPage) {
                LayerManager.get().add(new SettingsLayer());
            } else if (LayerManager.get().getTop() instanceof MirrorHomeMotoLayer) {
                LayerManager.get().add(new SettingsLayer());
            } else {
                LayerManager.get().replaceAll(new SettingsLayer());
            }
        }
    }

    @Override
    public IHomeType getCardType() {
        return IHomeType.PERSONAL_CENTRAL;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        titleView.setTextColor(theme.color(R.color.c_t1));
        blockView.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card));
        // LHU builds show the personal icon. All others show the settings icon.
        if (Config.isLHU()){
            iconView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_cardhome_ic_personal));
        }else {
            iconView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_cardhome_ic_setting));
        }
    }
}
