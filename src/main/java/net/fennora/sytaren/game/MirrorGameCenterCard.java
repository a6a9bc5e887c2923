/*
 * Provides the home-screen card that opens the game center. onCreate inflates a portrait or
 * landscape card layout into this view, then fills in the title and icon. It also renames the
 * clickable block's id and sends clicks to the static performTopClick. That method picks which
 * layer to push from a stored preference and the account token: disclaimers first, then login,
 * then the game center itself. The theme is applied once at creation and again on each theme
 * change.
 */
package net.fennora.sytaren.game;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.home.IHomeType;
import net.fennora.sytaren.common.view.IMirrorCard;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.game.layer.DisclaimersLayer;
import net.fennora.sytaren.game.layer.GameCenterLayer;
import net.fennora.sytaren.system.layer.MirrorLoginLayer;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.Accounts;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.SpUtil;

public class MirrorGameCenterCard extends IMirrorCard {

    private View blockView;
    private TextView titleView;
    private ImageView iconView;

    public MirrorGameCenterCard(Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The layout is chosen from the orientation at creation time; nothing shown here
        // re-inflates it later.
        inflate(getContext(), (OrientationManager.get().isPort(getContext()) ? R.layout.mirror_full_fill_card_port : R.layout.mirror_full_fill_card_land), this);

        blockView = findViewById(R.id.v_block);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.game);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        iconView.setImageResource(R.drawable.theme_ivi_cardhome_ic_game);
        // The id is changed after the view has been found, so a later lookup by v_block on this
        // card no longer matches it; lookups must use v_game_center.
        blockView.setId(R.id.v_game_center);
        blockView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                performTopClick();
            }
        });
        // The current theme is applied right away, so colours are set without waiting for a
        // theme-change event.
        onThemeChanged(ThemeManager.get().getTheme(getContext()));
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        titleView.setTextColor(theme.color(R.color.c_t1));
        blockView.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card));
    }

    /**
     * This method is static and reads only the application instance, so it can be called without a
     * card.
     */
    public static void performTopClick() {
        Application app = MainApplication.getInstance();
        // The flag defaults to false, so the disclaimers layer is pushed until the flag is stored
        // as true.
        boolean isGameDisclaimersNotShowAgain = SpUtil.getBoolean(app, "game_disclaimers_not_show_again", false);
        if (isGameDisclaimersNotShowAgain) {
            // A null or empty token counts as not logged in. The login layer then gets
            // KEY_LOGIN_ACTION set to 12.
            if(TextUtils.isEmpty(Accounts.getToken(app))) {
                Bundle bundle = new Bundle();
                bundle.putInt("KEY_LOGIN_ACTION", 12);
                LayerManager.get().add(new MirrorLoginLayer(), bundle);
            } else {
                GameCenterLayer layer = new GameCenterLayer();
                LayerManager.get().add(layer);
            }
        } else {
            LayerManager.get().add(new DisclaimersLayer());
        }
    }

    @Override
    public IHomeType getCardType() {
        return IHomeType.GAME;
    }
}
