package net.fennora.sytaren.mirror;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.fennora.sytaren.common.view.IMirrorCard;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.OrientationManager;

/**
 * A home card that fills its cell with a title and acts on a tap (the shared look of the
 * talkie, twin space, car control and WeChat cards).
 */
abstract class MirrorTitleCard extends IMirrorCard {
    protected TextView titleView;
    protected ImageView iconView;
    protected View blockView;

    MirrorTitleCard(Context context) {
        super(context);
    }

    protected abstract int getTitleRes();

    protected abstract void onBlockClick();

    @Override
    public void onCreate() {
        super.onCreate();
        // The layout is picked once, by orientation at creation. A later rotation does not
        // re-inflate it here.
        inflate(getContext(), OrientationManager.get().isLand(getContext()) ? R.layout.mirror_full_fill_card_land : R.layout.mirror_full_fill_card_port, this);
        blockView = findViewById(R.id.v_block);
        titleView = findViewById(R.id.tv_title);
        iconView = findViewById(R.id.iv_icon);
        titleView.setText(getTitleRes());
        // Taps on the block and calls to onClickBlock from outside both end in onBlockClick.
        blockView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onBlockClick();
            }
        });
        // Applies the current theme right away, because any theme change before this point found
        // titleView null.
        onThemeChanged(ThemeManager.get().getTheme(getContext()));
    }

    @Override
    public void onClickBlock() {
        super.onClickBlock();
        // The base class handles the click first, then the card acts.
        onBlockClick();
    }

    @Override
    public void onThemeChanged(@NonNull Theme theme) {
        super.onThemeChanged(theme);
        // Null before onCreate. blockView is set in the same step, so one check covers both views.
        if (titleView != null) {
            titleView.setTextColor(theme.color(R.color.c_t1));
            blockView.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card));
        }
    }
}
