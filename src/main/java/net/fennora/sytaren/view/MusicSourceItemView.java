package net.fennora.sytaren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import net.fennora.sytaren.theme.ThemeManager;

/**
 * One music source (QQ music, Ximalaya, radio, local) in the source picker of a music block: its
 * themed icon, dimmed unless selected.
 */
public class MusicSourceItemView extends FrameLayout {

    private final ImageView iconView;

    public MusicSourceItemView(Context context) {
        this(context, null);
    }

    public MusicSourceItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicSourceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Clickable, so taps land on this frame.
        setClickable(true);
        // Starts unselected, so the icon begins at half opacity.
        setSelected(false);
    }

    public void setImageRes(@DrawableRes int resId) {
        // The icon comes from the theme current at call time. A later theme change needs another
        // call.
        iconView.setImageDrawable(ThemeManager.get().getTheme(getContext()).drawable(getContext(), resId));
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        iconView.setAlpha(selected ? 1f : 0.5f);
    }
}
