/*
 * Builds the "play all" header row of a music list and routes its taps and theme colors. The
 * constructor looks up the row's views, sizes the label and installs one click listener on both
 * the row container and the more icon. Taps reach whichever IPlayAllListener was last passed to
 * setAudioInfoListener. onThemeChanged must be called separately, since the constructor sets no
 * colors, icons or background; it repaints the label, both icons and a pressed/normal rounded
 * background from the chosen Theme.
 */
package net.fennora.sytaren.music.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.view.IPlayAllListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.Config;

public final class PlayAllViewHolderEx extends RecyclerView.ViewHolder {

    private ImageView img_play_select;

    private TextView tv_play_select;

    private ImageView img_play_more;

    /**
     * Container that both starts play-all on tap and receives the themed rounded background in
     * onThemeChanged.
     */
    private ViewGroup vPlayAll;

    /**
     * Null until setAudioInfoListener is called; taps that arrive before then are dropped by the
     * null check in the click listener.
     */
    private IPlayAllListener mPlayAllListener;

    public PlayAllViewHolderEx(View convertView, Context context) {
        super(convertView);
        img_play_select = convertView.findViewById(R.id.img_play_select);
        tv_play_select = convertView.findViewById(R.id.tv_play_select);
        img_play_more = convertView.findViewById(R.id.img_play_more);

        vPlayAll = convertView.findViewById(R.id.ll_play_all);
        // The same click listener is set on the ll_play_all container and on img_play_more, so v
        // tells which of the two was tapped.
        OnSingleClickListener playAllClickListener = new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mPlayAllListener == null) {
                    return;
                }
                if (v.getId() == R.id.img_play_more) {
                    mPlayAllListener.moreSetting(v);
                } else {
                    mPlayAllListener.playAll();
                }
            }
        };
        vPlayAll.setOnClickListener(playAllClickListener);
        img_play_more.setOnClickListener(playAllClickListener);
        // getDimensionPixelSize already returns pixels, so the size is applied with
        // COMPLEX_UNIT_PX to avoid scaling it a second time as sp.
        tv_play_select.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.t_2));
    }

    public void onThemeChanged(Context context) {
        Theme theme;
        // Under either of these Config flags the phone theme is used regardless of the context
        // passed in; otherwise the theme is looked up from the context.
        if (Config.isMoto() || Config.isEasyRide()) {
            theme = ThemeManager.get().getPhoneTheme();
        } else {
            theme = ThemeManager.get().getTheme(context);
        }
        tv_play_select.setTextColor(theme.color(R.color.c_t2));
        Drawable selectBackground = theme.drawable(context, R.drawable.theme_ivi_music_title_ic_playall);
        // The play-all icon is tinted with the same c_t2 color as the label so the two match under
        // every theme.
        selectBackground.setTint(theme.color(R.color.c_t2));
        img_play_select.setImageDrawable(selectBackground);
        img_play_more.setImageDrawable(theme.drawable(context, R.drawable.theme_ivi_music_title_ic_more));

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(theme.color(R.color.c_b6));
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.r_4));

        GradientDrawable pressedGradientDrawable = new GradientDrawable();
        pressedGradientDrawable.setColor(theme.color(R.color.c_b6_p));
        pressedGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        pressedGradientDrawable.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.r_4));

        // StateListDrawable uses the first entry whose states match, so the pressed entry must be
        // added before the empty state set, which matches every state; in the reverse order the
        // pressed color would never show.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedGradientDrawable);
        stateListDrawable.addState(new int[]{}, gradientDrawable);
        vPlayAll.setBackground(stateListDrawable);
    }

    public void setAudioInfoListener(IPlayAllListener audioInfoListener) {
        mPlayAllListener = audioInfoListener;
    }

    /**
     * Only shows the more icon; nothing in this class hides it again, so any hidden state comes
     * from the layout.
     */
    public void setMoreVisible() {
        img_play_more.setVisibility(View.VISIBLE);
    }
}
