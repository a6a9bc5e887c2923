/*
 * Builds a search title bar with a back button and two tappable areas, one for voice and one for
 * keyboard entry, each made of an icon and a label. Taps go to listener fields read at click time,
 * so the setters can swap or clear them after construction. The back button falls back to
 * LayerManager's pressMirrorBack when no back listener is set. onThemeChanged restyles the area
 * backgrounds, the icons and the label colors.
 */
package net.fennora.sytaren.common.base.mirror;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.theme.Theme;

public class LayerSearchTitleView extends LayerTitleView {

    private OnTitleBackClickListener backClickListener;
    private OnTitleActionClickListener voiceClickListener;
    private OnTitleActionClickListener keyboardClickListener;

    private final ImageView backButton;
    private View voiceView;
    private View keyboardView;
    private ImageView voiceIcon;
    private ImageView keyboardIcon;
    private TextView voiceText;
    private TextView keyboardText;

    public LayerSearchTitleView(Context context) {
        this(context, null);
    }

    public LayerSearchTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LayerSearchTitleView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layer_search_title_view, this);
        this.backButton = (ImageView) findViewById(R.id.iv_back);
        this.voiceView = findViewById(R.id.v_voice);
        this.keyboardView = findViewById(R.id.v_keyboard);
        this.voiceIcon = (ImageView) findViewById(R.id.iv_voice);
        this.keyboardIcon = (ImageView) findViewById(R.id.iv_keyboard);
        this.voiceText = (TextView) findViewById(R.id.tv_voice);
        this.keyboardText = (TextView) findViewById(R.id.tv_keyboard);


        // With no back listener, the press goes to the shared LayerManager's pressMirrorBack.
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

        // A tap does nothing while voiceClickListener is null.
        voiceView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (voiceClickListener != null) {
                    voiceClickListener.onActionClick(voiceView);
                }
            }
        });

        keyboardView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (keyboardClickListener != null) {
                    keyboardClickListener.onActionClick(voiceView);
                }
            }
        });
    }

    /**
     * Each tappable area takes its background drawable from the theme, and the icon and label
     * inside it are themed separately. The voice label and the keyboard label use different theme
     * colors.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        backButton.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_title_ic_back));
        voiceView.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_voice_search));
        keyboardView.setBackground(theme.drawable(getContext(), R.drawable.theme_selector_mirror_keyboard_search));
        voiceIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_title_ic_voice));
        keyboardIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_title_ic_keyboard));
        voiceText.setTextColor(theme.color(R.color.c_navy));
        keyboardText.setTextColor(theme.color(R.color.c_t2));
    }

    /**
     * Can be replaced or cleared with null at any time, because the handler checks the field on
     * each tap.
     */
    public void setOnKeyboardClickListener(OnTitleActionClickListener listener) {
        this.keyboardClickListener = listener;
    }

    /**
     * Takes the place of the default LayerManager back handling for as long as it is non-null.
     */
    public void setOnTitleBackClickListener(OnTitleBackClickListener listener) {
        this.backClickListener = listener;
    }

    public void setOnVoiceClickListener(OnTitleActionClickListener listener) {
        this.voiceClickListener = listener;
    }
}
