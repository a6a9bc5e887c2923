// Stand-in for the qjmotor video controller UI (com.qjmotor.videoControlUI): the top bar in full
// screen, with a back button and the title.
package com.qjmotor.videoControlUI.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import xyz.doikki.videoplayer.player.VideoView;

public class TitleView extends BaseComponent {
    private final ImageView back;
    private final TextView title;

    public TitleView(Context context) { this(context, null); }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x66000000);
        back = new ImageView(context);
        back.setImageResource(android.R.drawable.ic_menu_revert);
        back.setColorFilter(Color.WHITE);
        bar.addView(back, new LinearLayout.LayoutParams(dp(44), dp(44)));
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setSingleLine();
        bar.addView(title);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(48), Gravity.TOP));
    }

    public ImageView getBackView() { return back; }

    public void setTitle(String text) { title.setText(text); }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        boolean full = mControlWrapper != null && mControlWrapper.isFullScreen();
        setVisibility(isVisible && full ? VISIBLE : GONE);
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        if (playerState != VideoView.PLAYER_FULL_SCREEN) setVisibility(GONE);
        else if (mControlWrapper != null && mControlWrapper.isShowing()) setVisibility(VISIBLE);
    }
}
