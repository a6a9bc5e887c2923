/*
 * Title bar for a browser-style layer. It inflates a layout with back, forward, home, keyboard,
 * resolution and collect buttons plus an input field, and routes each button's click to an
 * optional callback set by the owner. It registers with ThemeManager on attach and unregisters on
 * detach or in clearClickListener, and each theme callback stores the Theme and restyles the
 * background, icons and input field. The collected state survives theme changes: webViewIsCollect
 * records it, sets the matching favorite icon once a theme is known, and onThemeChanged reapplies
 * it.
 */
package net.fennora.sytaren.common.base.mirror;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.theme.OnThemeChangedListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;

public class LayerBorwseTitleView extends ConstraintLayout implements OnThemeChangedListener {

    /**
     * Null until the first onThemeChanged; webViewIsCollect needs it to choose an icon.
     */
    private Theme theme;
    private ImageView backButton;
    private EditText inputEditText;
    private ImageView forwardButton;
    private ImageView homeButton;
    private ImageView resolutionButton;
    private ImageView keyboardButton;
    private ImageView collectButton;
    /**
     * Stored apart from the icon so a later theme change can redraw the right favorite state.
     */
    private boolean collected;
    private OnTitleBackClickListener backClickListener;
    private OnTitleForwardClickListener forwardClickListener;
    private OnTitleCollectClickListener collectClickListener;
    private OnTitleHomePageClickListener homePageClickListener;
    private OnTitleResolutionClickListener resolutionClickListener;
    private OnTitleKeyBoardClickListener keyBoardClickListener;

    public LayerBorwseTitleView(Context context) {
        this(context, null);
    }

    public LayerBorwseTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LayerBorwseTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layer_browse_title_view, this);
        backButton = findViewById(R.id.iv_back);
        forwardButton = findViewById(R.id.iv_forward);
        homeButton = findViewById(R.id.iv_home);
        keyboardButton = findViewById(R.id.iv_keyboard);
        resolutionButton = findViewById(R.id.iv_resolution);
        collectButton = findViewById(R.id.iv_collet);
        inputEditText = findViewById(R.id.et_input);
        // Each handler reads its listener field at click time, so a listener set or cleared after
        // construction takes effect without rebinding, and a null field makes the click do
        // nothing.
        backButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (null != backClickListener) {
                    backClickListener.onBackClick();
                }
            }
        });
        forwardButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (null != forwardClickListener) {
                    forwardClickListener.onForwardClick();
                }
            }
        });
        homeButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (null != homePageClickListener) {
                    homePageClickListener.onHomePageClick();
                }
            }
        });
        keyboardButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (null != keyBoardClickListener) {
                    keyBoardClickListener.onKeyBoardClick();
                }
            }
        });
        resolutionButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (null != resolutionClickListener) {
                    resolutionClickListener.onResolutionClick();
                }
            }
        });
        collectButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (null != collectClickListener) {
                    collectClickListener.onCollectClick();
                }
            }
        });
        inputEditText.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (null != collectClickListener) {
                }
            }
        });

    }

    public void setTitleBackClickListener( @NonNull  OnTitleBackClickListener titleBackClickListener) {
        this.backClickListener = titleBackClickListener;
    }

    public void setTitleForwardClickListener( @NonNull OnTitleForwardClickListener titleForwardClickListener){
        this.forwardClickListener = titleForwardClickListener;
    }

    public void setTitleCollectClickListener(@NonNull OnTitleCollectClickListener titleCollectClickListener) {
        this.collectClickListener = titleCollectClickListener;
    }

    public void setTitleHomePageClickListener(@NonNull OnTitleHomePageClickListener titleHomePageClickListener) {
        this.homePageClickListener = titleHomePageClickListener;
    }

    public void setTitleResolutionClickListener(@NonNull OnTitleResolutionClickListener titleResolutionClickListener) {
        this.resolutionClickListener = titleResolutionClickListener;
    }

    public void setTitleKeyBoardClickListener(@NonNull OnTitleKeyBoardClickListener titleKeyBoardClickListener) {
        this.keyBoardClickListener = titleKeyBoardClickListener;
    }

    /**
     * Also drops the theme registration, so the view stops restyling until it is attached again.
     */
    public void clearClickListener(){
        backClickListener = null;
        collectClickListener = null;
        forwardClickListener = null;
        homePageClickListener = null;
        resolutionClickListener = null;
        keyBoardClickListener = null;
        ThemeManager.get().removeThemeChangeListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This registers on every attach; onDetachedFromWindow and clearClickListener remove it.
        ThemeManager.get().addThemeChangeListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.get().removeThemeChangeListener(this);
        super.onDetachedFromWindow();
    }

    /**
     * Before any theme arrives, the flag is only stored; the next onThemeChanged draws it.
     * Example: webViewIsCollect(true) followed by a theme change shows the selected favorite icon.
     */
    public void webViewIsCollect(boolean isCollect){
        collected = isCollect;
        if (theme == null) {
            L.d("LayerBrowseTitleView", "mTheme is null");
            return;
        }
        if (isCollect) {
            collectButton.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_tab_ic_favorite_selected));
        } else {
            collectButton.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_map_tab_ic_favorite));
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        this.theme = theme;
        // Runs after the theme field is assigned, so the collect icon is drawn from the new theme.
        webViewIsCollect(collected);
        setBackgroundColor(theme.color(R.color.c_bg));
        keyboardButton.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_title_ic_keyboard_browser));
        resolutionButton.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_title_ic_resolution));
        inputEditText.setBackground(theme.drawable(getContext(), R.drawable.theme_bg_radius_button_browse_input));
        inputEditText.setTextColor(theme.color(R.color.c_t2));
        inputEditText.setHintTextColor(theme.color(R.color.c_t2));
    }

    public void resolutionClick() {
        // Uses performClick so a programmatic call goes through the same click handler and
        // resolution callback as a tap.
        resolutionButton.performClick();
    }

    public void setIv_backImage(int resId) {
        if (null != backButton) {
            // The icon is resolved from the theme currently reported for this context, not from
            // the stored field, so this works before any theme callback. onThemeChanged does not
            // redraw it afterwards.
            backButton.setImageDrawable(ThemeManager.get().getTheme(getContext()).drawable(getContext(), resId));
        }
    }

    public void setIv_forwardImage(int resId) {
        if (null != forwardButton) {
            forwardButton.setImageDrawable(ThemeManager.get().getTheme(getContext()).drawable(getContext(), resId));
        }
    }

    public void setIv_homeImage(int resId) {
        if (null != homeButton) {
            homeButton.setImageDrawable(ThemeManager.get().getTheme(getContext()).drawable(getContext(), resId));
        }
    }

    /**
     * 是否显示收藏和分辨率按钮
     */
    public void isShowView(boolean isShow) {
        // The collect and resolution buttons are toggled together, and GONE takes them out of the
        // layout instead of leaving a gap.
        collectButton.setVisibility(isShow ? VISIBLE : GONE);
        resolutionButton.setVisibility(isShow ? VISIBLE : GONE);
    }


    /**
     * 是否显示键盘按钮
     */
    public void isShowKeyboard(boolean isShow) {
        if (null != keyboardButton) {
            keyboardButton.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    /**
     * 设置输入框提示
     */
    public void setInputTextHint(String text) {
        if (null != inputEditText) {
            inputEditText.setHint(text);
        }
    }

    /**
     * 是否显示输入框
     */
    public void isShowInputView(boolean isShow) {
        inputEditText.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * 获取输入框的内容
     */
    public String getInputText() {
        // The text is trimmed, so input made only of spaces returns an empty string.
        return null != inputEditText ? inputEditText.getText().toString().trim() : "";
    }
}
