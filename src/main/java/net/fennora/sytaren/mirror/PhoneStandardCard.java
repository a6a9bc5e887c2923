package net.fennora.sytaren.mirror;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;

/**
 * One way of connecting the phone on the connect page: a themed icon, a title, a description
 * and an action text. It follows the theme until onDestroy.
 */
public class PhoneStandardCard extends LinearLayout implements OnThemeChangedListener {

    private final ImageView iconView;
    private final TextView titleView;
    private final TextView descriptionView;
    private final TextView actionView;
    /**
     * Kept so onThemeChanged can load the icon again from a new theme; 0 means no icon set yet.
     */
    @DrawableRes
    private int iconRes;

    public PhoneStandardCard(Context context) {
        this(context, null);
    }

    public PhoneStandardCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhoneStandardCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp, used for the padding and as the unit of the icon size.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        iconView = new ImageView(context);
        // 48 dp square (4 x 12 dp).
        addView(iconView, new LayoutParams(pad * 4, pad * 4));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(pad, 0, 0, 0);
        titleView = new TextView(context);
        descriptionView = new TextView(context);
        actionView = new TextView(context);
        texts.addView(titleView);
        texts.addView(descriptionView);
        texts.addView(actionView);
        // Width 0 with weight 1 lets the texts take all the width the icon leaves.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        // Registered here and kept until onDestroy; a card dropped without onDestroy stays
        // registered.
        ThemeManager.get().addThemeChangeListener(context, this);
        // Applies the current theme at once; iconRes is still 0 here, so only the colours and
        // background are set.
        onThemeChanged(ThemeManager.get().getTheme(context));
    }

    public void setIcon(@DrawableRes int resId) {
        iconRes = resId;
        // Loaded from the theme current at call time; later changes are handled in onThemeChanged.
        iconView.setImageDrawable(ThemeManager.get().getTheme(getContext()).drawable(getContext(), resId));
    }

    public void setTitle(@StringRes int resId) {
        titleView.setText(resId);
    }

    public void setDescription(@StringRes int resId) {
        descriptionView.setText(resId);
    }

    public void setDescription(CharSequence text) {
        descriptionView.setText(text);
    }

    public void setDescriptionVisibility(int visibility) {
        descriptionView.setVisibility(visibility);
    }

    public void setActionText(@StringRes int resId) {
        actionView.setText(resId);
    }

    public void setActionVisibility(int visibility) {
        actionView.setVisibility(visibility);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        titleView.setTextColor(theme.color(R.color.c_t1));
        descriptionView.setTextColor(theme.color(R.color.c_t2));
        // The action text shares the description's colour.
        actionView.setTextColor(theme.color(R.color.c_t2));
        setBackground(theme.drawable(getContext(), R.drawable.theme_bg_home_mirror_card));
        if (iconRes != 0) {
            iconView.setImageDrawable(theme.drawable(getContext(), iconRes));
        }
    }

    /**
     * The owner must call this when the card is discarded; nothing else unregisters it.
     */
    public void onDestroy() {
        ThemeManager.get().removeThemeChangeListener(getContext(), this);
    }
}
