package net.fennora.sytaren.music.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.music.R;
import net.fennora.sytaren.music.view.IPlayAllListener;
import net.fennora.sytaren.music.view.LocalItemListener;
import net.fennora.sytaren.theme.Theme;

/**
 * The "play all" row at the top of the mirror (ListView) music lists; PlayAllViewHolderEx is its
 * RecyclerView twin. It keeps itself as the row view's tag. A click goes to the listener when that
 * listener is an IPlayAllListener.
 */
public final class PlayAllViewHolder {
    /**
     * Holds either listener type, but both click handlers act only on an IPlayAllListener; with a
     * LocalItemListener set, taps on the row and on the more icon do nothing.
     */
    private final View itemView;
    private final ImageView imgPlaySelect;
    private final TextView tvPlaySelect;
    private final ImageView imgPlayMore;
    private final ViewGroup vPlayAll;
    private Object listener;

    public PlayAllViewHolder(Context context, ViewGroup parent) {
        itemView = LayoutInflater.from(context).inflate(R.layout.view_play_all_layout, parent, false);
        imgPlaySelect = itemView.findViewById(R.id.img_play_select);
        tvPlaySelect = itemView.findViewById(R.id.tv_play_select);
        imgPlayMore = itemView.findViewById(R.id.img_play_more);
        vPlayAll = itemView.findViewById(R.id.ll_play_all);
        vPlayAll.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (listener instanceof IPlayAllListener) {
                    ((IPlayAllListener) listener).playAll();
                }
            }
        });
        imgPlayMore.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (listener instanceof IPlayAllListener) {
                    ((IPlayAllListener) listener).moreSetting(v);
                }
            }
        });
        // Stored as the tag so the holder can be read back from a reused row view.
        itemView.setTag(this);
    }

    public View getItemView() {
        return itemView;
    }

    public void setAudioInfoListener(IPlayAllListener listener) {
        this.listener = listener;
    }

    public void setAudioInfoListener(LocalItemListener listener) {
        this.listener = listener;
    }

    public void setMoreVisible() {
        imgPlayMore.setVisibility(View.VISIBLE);
    }

    /** Applies the given theme's colours, icons and pressed background. */
    public void onThemeChanged(Context context, Theme theme) {
        tvPlaySelect.setTextColor(theme.color(R.color.c_t2));
        Drawable selectBackground = theme.drawable(context, R.drawable.theme_ivi_music_title_ic_playall);
        // Tinted with the label's colour so the play icon matches the text in every theme.
        selectBackground.setTint(theme.color(R.color.c_t2));
        imgPlaySelect.setImageDrawable(selectBackground);
        imgPlayMore.setImageDrawable(theme.drawable(context, R.drawable.theme_ivi_music_title_ic_more));

        // Both states share one radius, so only the colour changes when the row is pressed.
        int radius = context.getResources().getDimensionPixelSize(R.dimen.r_4);
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(theme.color(R.color.c_b6));
        normal.setCornerRadius(radius);
        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(theme.color(R.color.c_b6_p));
        pressed.setCornerRadius(radius);
        StateListDrawable background = new StateListDrawable();
        // The pressed entry must be added first: a StateListDrawable uses the first matching
        // entry, and the empty state set always matches.
        background.addState(new int[]{android.R.attr.state_pressed}, pressed);
        background.addState(new int[]{}, normal);
        vPlayAll.setBackground(background);
    }
}
