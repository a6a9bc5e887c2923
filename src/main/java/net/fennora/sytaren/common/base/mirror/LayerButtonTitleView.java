/*
 * A title bar with a back arrow, a title and two text buttons, built by inflating its layout into
 * itself and then applying XML attributes for the title, the button texts and the visibility of
 * each button. Each child's click goes through a single-click listener that reads the matching
 * listener field at tap time, so setters called after construction take effect without
 * re-registering anything. A back tap with no back listener set falls back to
 * LayerManager.get().pressMirrorBack(). onThemeChanged repaints every child from the given Theme.
 */
package net.fennora.sytaren.common.base.mirror;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.theme.Theme;

public class LayerButtonTitleView extends LayerTitleView{

    private final ImageView backButton;
    private final TextView titleView;
    private final TextView actionButton;
    private final TextView action2Button;
    private final View dividerView;

    private OnTitleBackClickListener backClickListener;
    private OnTitleActionClickListener actionClickListener;
    private OnTitleActionClickListener button2ClickListener;

    public LayerButtonTitleView(Context context) {
        this(context, null);
    }

    public LayerButtonTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LayerButtonTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layer_button_title_view, this);

        // The TypedArray is recycled right after reading, so each value is copied into a local
        // first. Unless XML overrides them, the first button defaults to VISIBLE and the second to
        // GONE.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LayerButtonTitleView);
        CharSequence title = a.getText(R.styleable.LayerButtonTitleView_titleName);
        String action = a.getString(R.styleable.LayerButtonTitleView_buttonText);
        int actionBg = a.getResourceId(R.styleable.LayerButtonTitleView_buttonBackground, 0);
        int actionVisibility = a.getInt(R.styleable.LayerButtonTitleView_buttonVisibility, View.VISIBLE);
        String action2 = a.getString(R.styleable.LayerButtonTitleView_button2Text);
        int action2Bg = a.getResourceId(R.styleable.LayerButtonTitleView_button2Background, 0);
        int action2Visibility = a.getInt(R.styleable.LayerButtonTitleView_button2Visibility, View.GONE);
        a.recycle();

        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        actionButton = findViewById(R.id.tv_action);
        action2Button = findViewById(R.id.tv_action2);
        dividerView = findViewById(R.id.v_divider);

        // The listener field is read on each tap, not captured here, so a later
        // setOnTitleBackClickListener call replaces this behaviour.
        backButton.setOnClickListener(new OnSingleClickListener(0) {
            @Override
            public void onSingleClick(View v) {
                if (backClickListener == null) {
                    LayerManager.get().pressMirrorBack();
                } else {
                    backClickListener.onBackClick();
                }
            }
        });

        actionButton.setOnClickListener(new OnSingleClickListener(0) {
            @Override
            public void onSingleClick(View v) {
                if (actionClickListener != null) {
                    actionClickListener.onActionClick(actionButton);
                }
            }
        });

        action2Button.setOnClickListener(new OnSingleClickListener(0) {
            @Override
            public void onSingleClick(View v) {
                if (button2ClickListener != null) {
                    button2ClickListener.onActionClick(action2Button);
                }
            }
        });

        // A null title means the attribute is absent, and setTitle also skips empty strings, so in
        // both cases the layout's own text stays.
        if (title != null) {
            setTitle(title.toString());
        }

        // These two setters treat missing text differently: setButtonText keeps the layout text on
        // null or empty input, while setButton2Text passes null straight to setText and so clears
        // the second button.
        setButtonText(action);
        setButton2Text(action2);

        // The attribute ints go unchanged to View.setVisibility, so they must be View.VISIBLE,
        // INVISIBLE or GONE.
        setButtonVisibility(actionVisibility);
        setButton2Visibility(action2Visibility);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        backButton.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_title_ic_back));
        titleView.setTextColor(theme.color(R.color.c_t12));
        dividerView.setBackgroundColor(Color.TRANSPARENT);

        actionButton.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_navi_button));
        actionButton.setTextColor(theme.color(R.color.c_t3));

        action2Button.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_set_app_orientation));
        action2Button.setTextColor(theme.color(R.color.c_t4));
    }

    /**
     * Goes through the registered click listener, so the LayerManager fallback applies when no
     * back listener is set.
     */
    public void performBack() {
        backButton.performClick();
    }

    public void performButton() {
        actionButton.performClick();
    }

    public void performButton2() {
        action2Button.performClick();
    }

    /**
     * getString throws Resources.NotFoundException for an unknown id.
     */
    public void setTitle(int resId) {
        setTitle(getResources().getString(resId));
    }

    /**
     * Null or empty input is ignored, so this method cannot clear the title.
     */
    public void setTitle(String title) {
        if (title != null && title.length() > 0) {
            titleView.setText(title);
        }
    }

    public void setButtonVisibility(int visibility) {
       setButtonVisibility(actionButton, visibility);
    }

    /**
     * A null result from AppCompatResources leaves the current background unchanged.
     */
    public void setButtonBackground(int resid) {
        Drawable drawable = AppCompatResources.getDrawable(getContext(), resid);
        if (drawable != null) {
            setButtonBackground(drawable);
        }
    }

    public void setButtonBackground(Drawable drawable) {
        if (drawable != null) {
            actionButton.setBackground(drawable);
        }
    }

    public void setButton2Background(int resid) {
        Drawable drawable = AppCompatResources.getDrawable(getContext(), resid);
        if (drawable != null) {
            setButton2Background(drawable);
        }
    }

    public void setButton2Background(Drawable drawable) {
        if (drawable != null) {
            action2Button.setBackground(drawable);
        }
    }

    public void setButton2TextColor(int color) {
        action2Button.setTextColor(color);
    }

    public void setButtonText(String buttonName) {
        if (buttonName != null && buttonName.length() > 0) {
            actionButton.setText(buttonName);
        }
    }

    /**
     * Public helper shared by both button visibility setters; it works on any TextView passed in.
     */
    public void setButtonVisibility(TextView button, int visibility) {
        button.setVisibility(visibility);
    }

    /**
     * No null or empty check here, so passing null or "" leaves the second button blank.
     */
    public void setButton2Text(String buttonName) {
        action2Button.setText(buttonName);
    }

    public void setButton2Visibility(int visibility) {
        setButtonVisibility(action2Button, visibility);
    }

    /**
     * Passing null restores the LayerManager fallback for back taps.
     */
    public void setOnTitleBackClickListener(OnTitleBackClickListener listener) {
        backClickListener = listener;
    }

    /**
     * With a null listener, taps on the action button do nothing.
     */
    public void setOnButtonClickListener(OnTitleActionClickListener listener) {
        actionClickListener = listener;
    }

    public void setOnButton2ClickListener(OnTitleActionClickListener listener) {
        button2ClickListener = listener;
    }
}
