/*
 * A title bar for a web page, with back and close icons and a title, inflated into itself in the
 * constructor. A back click goes to a caller-set listener when there is one. Otherwise the mirror
 * back action goes to LayerManager's phone implementation when the view's context is an Activity,
 * and to LayerManager itself in every other case. A close click reaches only a caller-set
 * listener. The view keeps the parent's theme and status-bar registration but skips the height
 * change under one configuration.
 */
package net.fennora.sytaren.common.base.mirror;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.Config;

public class LayerWebViewTitleView extends LayerTitleView {
    private final ImageView backButton;
    private final ImageView closeButton;
    private final TextView titleView;
    /**
     * Null selects the default back routing set up in the constructor.
     */
    private OnTitleBackClickListener backClickListener;
    /**
     * The listener receives the close icon as the clicked view.
     */
    private OnTitleActionClickListener closeClickListener;

    public LayerWebViewTitleView(Context context) {
        this(context, null);
    }

    public LayerWebViewTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LayerWebViewTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflation must come before the lookups below, which find views inside the inflated
        // layout.
        inflate(context, R.layout.layer_webview_title_view, this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LayerWebViewTitleView);
        CharSequence title = typedArray.getText(R.styleable.LayerWebViewTitleView_titleName);
        typedArray.recycle();

        backButton = findViewById(R.id.iv_back);
        closeButton = findViewById(R.id.iv_close);
        titleView = findViewById(R.id.tv_title);
        View divider = findViewById(R.id.v_divider);

        backButton.setOnClickListener(new OnSingleClickListener(0) {
            @Override
            public void onSingleClick(View view) {
                if (backClickListener == null) {
                    // An Activity context routes through getPhoneImpl(). Any other context uses
                    // the layer manager directly.
                    if (isContextActivity(LayerWebViewTitleView.this)) {
                        LayerManager.get().getPhoneImpl().pressMirrorBack();
                    } else LayerManager.get().pressMirrorBack();
                } else backClickListener.onBackClick();

            }
        });
        closeButton.setOnClickListener(new OnSingleClickListener(0) {
            @Override
            public void onSingleClick(View view) {
                if (closeClickListener != null) closeClickListener.onActionClick(closeButton);
            }
        });

        // A missing or empty titleName leaves the layout's own title text.
        if (title != null) {
            setTitle(title.toString());
        }
    }

    /**
     * Returns false when the context is null, so the back action then takes the plain LayerManager
     * path.
     */
    static boolean isContextActivity(LayerWebViewTitleView titleView) {
        if(titleView.getContext()!= null){
            return titleView.getContext() instanceof Activity;
        }
        return false;
    }

    @Override
    public void onStatusBarDisplay(boolean isDisplay) {
        // ignore toggle for moto
        if (Config.isMotoOrEasyRide()) {
            return;
        }
        // In every other configuration the parent's height change applies.
        super.onStatusBarDisplay(isDisplay);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        backButton.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_title_ic_back));
        closeButton.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_title_ic_close));
        titleView.setTextColor(theme.color(R.color.c_t12));
    }

    public void performBack() {
        backButton.performClick();
    }

    public void performClose() {
        closeButton.performClick();
    }

    public void setBackEnabled(boolean enable) {
        backButton.setEnabled(enable);
    }

    public void setCloseVisibility(boolean visible) {
        // Uses GONE rather than INVISIBLE, so the icon gives up its layout space.
        closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnTitleBackClickListener(OnTitleBackClickListener clickListener) {
        this.backClickListener = clickListener;
    }

    public void setOnTitleCloseClickListener(OnTitleActionClickListener clickListener) {
        this.closeClickListener = clickListener;
    }

    public void setTitle(int resId) {
        setTitle(getResources().getString(resId));
    }

    public void setTitle(String title) {
        if (title != null && title.length() > 0) {
            titleView.setText(title);
        }
    }

    public void setTitleSize(int sp) {
        // A value of 0 keeps the current size. Any other value is taken as sp, so 18 gives an 18sp
        // title.
        if (sp != 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
    }

    public void startTitleMarquee() {
        // A TextView scrolls marquee-ellipsized text only while it is selected, so selecting it
        // starts the scroll.
        titleView.setSelected(true);
    }

}
