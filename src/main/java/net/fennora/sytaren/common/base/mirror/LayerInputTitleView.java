/*
 * A search title bar with a back arrow, a rounded input field and a search text button. While the
 * view is attached to a window, a TextWatcher on the input enables the search button only when the
 * field holds text; the watcher is added in onAttachedToWindow and removed in
 * onDetachedFromWindow. A back tap without a listener falls back to
 * LayerManager.get().pressMirrorBack(), and a search tap is passed to the search listener if one
 * is set. onThemeChanged repaints the field, the icons and the button.
 */
package net.fennora.sytaren.common.base.mirror;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.GeneralUtil;
import net.fennora.sytaren.utils.OutlineProvider;

public class LayerInputTitleView extends LayerTitleView {

    private final ImageView backButton;
    private final View inputBackground;
    private final ImageView searchIcon;
    private final EditText inputEditText;
    private final TextView searchView;

    private OnTitleBackClickListener backClickListener;
    private OnTitleActionClickListener searchClickListener;

    public LayerInputTitleView(Context context) {
        this(context, null);
    }

    public LayerInputTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LayerInputTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layer_input_title_view, this);

        backButton = findViewById(R.id.iv_back);
        inputBackground = findViewById(R.id.bg_input);
        searchIcon = findViewById(R.id.iv_search);
        inputEditText = findViewById(R.id.et_input);
        searchView = findViewById(R.id.tv_search);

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

        // Unlike the back button, this uses the no-argument OnSingleClickListener constructor.
        searchView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (searchClickListener != null) {
                    searchClickListener.onActionClick(searchView);
                }
            }
        });

        // Clips the input background to a rounded rectangle whose radius comes from R.dimen.r_3.
        OutlineProvider.clipRoundRect(inputBackground, R.dimen.r_3);

        // The long-press text menu is switched off when this view is hosted in a non-Activity
        // context.
        if (!(getContext() instanceof Activity)) {
            inputEditText.setLongClickable(false);
        }

    }

    /**
     * The watcher only runs after a text change, so until the user types, the search button keeps
     * whatever enabled state the layout or setSearchEnabled gave it. For example, typing "a"
     * enables it, and deleting that character disables it again.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            searchView.setEnabled(s != null && s.length() > 0);
        }
    };

    /**
     * Removing the watcher on detach keeps each re-attach from adding a second copy.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        inputEditText.removeTextChangedListener(textWatcher);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        inputEditText.addTextChangedListener(textWatcher);
    }

    /**
     * The display flag is ignored, so the height is always set to R.dimen.L_t. When there are no
     * layout params yet, nothing changes.
     */
    @Override
    public void onStatusBarDisplay(boolean display) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.height = getResources().getDimensionPixelSize(R.dimen.L_t);
        }
    }

    /**
     * The search text uses a ColorStateList, so its disabled look comes from that list. Its
     * background comes from ThemeManager's current theme for this context, not from the theme
     * argument.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        backButton.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_title_ic_back));
        inputBackground.setBackground(theme.drawable(getContext(), R.drawable.theme_search_input_bg));
        searchIcon.setBackground(theme.drawable(getContext(), R.drawable.theme_ivi_common_searchbar_ic_search));
        inputEditText.setTextColor(theme.color(R.color.c_t1));
        inputEditText.setHintTextColor(theme.color(R.color.c_t2));
        GeneralUtil.setEditTextCursorDrawable(inputEditText, theme.drawable(getContext(), R.drawable.theme_edittext_cursor));

        searchView.setTextColor(theme.colorStateList(R.color.theme_title_input_search_color));
        searchView.setBackground(ThemeManager.get().getTheme(getContext()).drawable(getContext(), R.drawable.theme_button_rect));
    }

    /**
     * The next text change in the input overrides this value through the watcher.
     */
    public void setSearchEnabled(boolean enabled) {
        searchView.setEnabled(enabled);
    }

    public void setOnTitleBackClickListener(OnTitleBackClickListener listener) {
        backClickListener = listener;
    }

    public void setOnSearchClickListener(OnTitleActionClickListener listener) {
        searchClickListener = listener;
    }

    /**
     * Gives callers direct access to the field for reading its text or setting a hint.
     */
    public EditText getEditText() {
        return inputEditText;
    }
}
