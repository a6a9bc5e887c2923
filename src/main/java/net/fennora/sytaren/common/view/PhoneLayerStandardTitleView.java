/*
 * Title bar with a back icon and a title text, inflated into this view from a layout. Back taps
 * are debounced to 200 ms. They go to a listener set with setOnTitleBackClickListener or, if none
 * is set, to the phone layer from LayerManager. The view registers for theme changes when built
 * and repaints the icon and text color in onThemeChanged; onDestroy must be called to unregister
 * it.
 */
package net.fennora.sytaren.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.LayerManagerImpl;
import net.fennora.sytaren.common.base.mirror.OnTitleBackClickListener;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;

public class PhoneLayerStandardTitleView extends PhoneLayerTitleView implements OnThemeChangedListener {
    private final ImageView backButton;
    private final TextView titleTextView;
    private OnTitleBackClickListener backClickListener;

    public PhoneLayerStandardTitleView(Context context) {
        this(context, null);
    }

    public PhoneLayerStandardTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhoneLayerStandardTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ConstraintLayout.inflate(context, R.layout.title_phone_layer_standard, this);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PhoneLayerStandardTitleView);
        // getText returns null when titleName is absent, and setTitle then keeps the layout's own
        // text.
        final CharSequence title = a.getText(R.styleable.PhoneLayerStandardTitleView_titleName);
        a.recycle();

        backButton = findViewById(R.id.iv_back);
        titleTextView = findViewById(R.id.tv_title);
        setTitle(title);
        backButton.setOnClickListener(new OnSingleClickListener(200) {
            @Override
            public void onSingleClick(View v) {
                if (backClickListener == null) {
                    // Nothing happens if no phone layer is available.
                    LayerManagerImpl layer = LayerManager.get().getPhoneImpl();
                    if (layer != null) {
                        layer.pressMirrorBack();
                    }
                } else {
                    backClickListener.onBackClick();
                }
            }
        });
        ThemeManager.get().addThemeChangeListener(getContext(), this);
    }

    public void onDestroy() {
        ThemeManager.get().removeThemeChangeListener(getContext(), this);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // Both the back icon and the main text color are resolved from the theme, so a theme
        // switch updates them in place.
        backButton.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_title_ic_back));
        titleTextView.setTextColor(theme.color(R.color.P_Text_main));
    }

    /**
     * 设置标题
     *
     * @param text string res
     */
    public void setTitle(int text) {
        // The id must name a string resource, or getString throws Resources.NotFoundException.
        final String value = getResources().getString(text);
        setTitle(value);
    }

    public void setTitle(CharSequence value) {
        // Null or empty values are ignored, so the previous title stays shown instead of being
        // cleared.
        if (value != null && value.length() > 0) {
            titleTextView.setText(value);
        }
    }

    /**
     * 设置标题
     *
     * @param value string text
     */
    public void setTitle(String value) {
        // A String argument binds to this overload, which follows the same rule as the
        // CharSequence version.
        if (value != null && value.length() > 0) {
            titleTextView.setText(value);
        }
    }

    public void setBackVisibility(int visibility) {
        if (this.backButton != null)
            this.backButton.setVisibility(visibility);
    }

    public void setOnTitleBackClickListener(OnTitleBackClickListener listener) {
        this.backClickListener = listener;
    }
}
