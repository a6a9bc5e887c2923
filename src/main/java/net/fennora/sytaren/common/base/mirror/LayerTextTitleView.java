/*
 * A title bar with a back icon, a title and a text action, built by inflating a layout into itself
 * and wiring the child views in the constructor. A back click goes to a caller-set listener when
 * there is one, and otherwise to LayerManager's mirror back action. An action click reaches only a
 * caller-set listener. Icons and colours are applied in onThemeChanged, and the parent class
 * registers this view with ThemeManager while it is attached.
 */
package net.fennora.sytaren.common.base.mirror;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.theme.Theme;

public class LayerTextTitleView extends LayerTitleView {
    private final ImageView backButton;
    private final TextView titleView;
    private final TextView actionView;
    private final View divider;
    /**
     * Null means back clicks fall back to LayerManager's mirror back action.
     */
    private OnTitleBackClickListener backClickListener;
    private OnTitleActionClickListener actionClickListener;

    public LayerTextTitleView(Context context) {
        this(context, null);
    }

    public LayerTextTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LayerTextTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflation must come before the findViewById calls below, because the child views exist
        // only once the layout is attached to this view.
        inflate(context, R.layout.layer_text_title_view, this);

        // Attributes are read into locals and applied after the listeners are set. setTitle and
        // setText skip null or empty values, so a missing attribute leaves the layout's own text.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LayerTextTitleView);
        CharSequence title = typedArray.getText(R.styleable.LayerTextTitleView_titleName);
        String text = typedArray.getString(R.styleable.LayerTextTitleView_text);
        typedArray.recycle();

        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        actionView = findViewById(R.id.tv_action);
        divider = findViewById(R.id.v_divider);

        backButton.setOnClickListener(new OnSingleClickListener(0) {
            @Override
            public void onSingleClick(View view) {
                if (backClickListener == null) {
                    LayerManager.get().pressMirrorBack();
                } else backClickListener.onBackClick();

            }
        });
        actionView.setOnClickListener(new OnSingleClickListener(0) {
            @Override
            public void onSingleClick(View view) {
                // With no listener set, action clicks do nothing.
                if (actionClickListener != null) actionClickListener.onActionClick(actionView);
            }
        });

        if (title != null) {
            setTitle(title.toString());
        }
        setText(text);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        backButton.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_title_ic_back));
        titleView.setTextColor(theme.color(R.color.c_t12));
        // The divider is set transparent for every theme, so it never shows a line.
        divider.setBackgroundColor(Color.TRANSPARENT);
        actionView.setTextColor(theme.colorStateList(R.color.theme_color_common_title_text_action));
    }

    public void performBack() {
        // Runs the same click handler as a tap, including the fallback back action when no
        // listener is set.
        backButton.performClick();
    }

    public void performButton() {
        actionView.performClick();
    }

    public void setOnTextClickListener(OnTitleActionClickListener clickListener) {
        this.actionClickListener = clickListener;
    }

    public void setOnTitleBackClickListener(OnTitleBackClickListener clickListener) {
        this.backClickListener = clickListener;
    }

    public void setText(String text) {
        // Null or empty text is ignored rather than clearing the label; use setTextVisibility to
        // hide the action.
        if (text != null && text.length() > 0) {
            actionView.setText(text);
        }
    }

    public void setTextEnable(boolean enable) {
        actionView.setEnabled(enable);
    }

    public void setTextVisibility(int visibility) {
        setTextVisibility(actionView, visibility);
    }

    /**
     * Works on any TextView passed in, not only the action view.
     */
    public void setTextVisibility(TextView textView, int visibility) {
        textView.setVisibility(visibility);
    }

    public void setTitle(int resId) {
        setTitle(getResources().getString(resId));
    }

    public void setTitle(String title) {
        if (title != null && title.length() > 0) {
            titleView.setText(title);
        }
    }
}
