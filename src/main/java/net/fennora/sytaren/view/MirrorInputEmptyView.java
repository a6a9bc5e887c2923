/*
 * Shows a placeholder for empty states: a message plus an image chosen by the empty type, coloured
 * from a Theme. Each public setter wraps its work in post(), so updates run later on the view's
 * queue in call order, and emptyType is written there before onThemeChanged reads it to pick the
 * image. Tapping anywhere on the view calls the NoNetWorkListener only when the network check
 * passes and either the type is EMPTY_NO_NET or ignoreErrorType is set, which lets a caller retry
 * once connectivity returns.
 */
package net.fennora.sytaren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;

public class MirrorInputEmptyView extends ConstraintLayout {

    private View rootView;
    private TextView emptyText;
    private ImageView emptyImage;
    public static final int EMPTY_DEFAULT = 0;
    public static final int EMPTY_NO_NET = 1;
    public static final int EMPTY_NO_SEARCH_RESULT = 2;
    public static final int EMPTY_NO_COMMON_CONTENT = 3;
    @IntDef(value = {EMPTY_DEFAULT, EMPTY_NO_NET, EMPTY_NO_SEARCH_RESULT, EMPTY_NO_COMMON_CONTENT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface EmptyType {
    }

    /**
     * Starts as EMPTY_NO_COMMON_CONTENT, so onThemeChanged called before any setter shows the
     * nothing image.
     */
    @EmptyType
    int emptyType = EMPTY_NO_COMMON_CONTENT;
    /**
     * When true, taps reach the listener for every empty type, not only EMPTY_NO_NET; the network
     * check still applies.
     */
    boolean ignoreErrorType = false;

    public MirrorInputEmptyView(Context context) {
        super(context);
        initView(context);
    }

    public MirrorInputEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MirrorInputEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.layout_empty_view_standerd_input, this);
        rootView = this;
        emptyText = findViewById(R.id.tv_no_data);
        emptyImage = rootView.findViewById(R.id.iv_show_img);
        // The click target is the whole placeholder, not just the text or the image.
        rootView.setOnClickListener(new OnSingleClickListener(2000) {
            @Override
            public void onSingleClick(View v) {
                L.d("MirrorCommonEmptyView", "type = " + emptyType);
                // Example: with the network up and type EMPTY_NO_SEARCH_RESULT, the tap only logs
                // while ignoreErrorType is false, and calls the listener once it is true.
                if (NetUtils.isOpenNetWork(getContext()) && (emptyType == EMPTY_NO_NET || ignoreErrorType) && noNetWorkListener != null)
                    noNetWorkListener.clickCallBack();
            }
        });
    }

    /**
     * Unlike setContent, this leaves the view's own visibility unchanged, so it only updates
     * content on a view that is already shown.
     */
    public void initContent(@StringRes int id, @EmptyType int type, Theme theme) {
        post(() -> {
            emptyType = type;
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(id);
            onThemeChanged(theme);
        });
    }

    /**
     * EMPTY_DEFAULT matches no branch, so the current image stays as it is; the text colour is set
     * for every type.
     */
    public void onThemeChanged(Theme theme) {
        L.d("MirrorCommonEmptyView", "type = " + emptyType);
        if (emptyType == EMPTY_NO_NET) {
            emptyImage.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_img_wifi));
        } else if (emptyType == EMPTY_NO_COMMON_CONTENT) {
            emptyImage.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_img_nothing));
        } else if (emptyType == EMPTY_NO_SEARCH_RESULT) {
            emptyImage.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_img_search));
        }
        emptyText.setTextColor(theme.color(R.color.c_t5));
    }

    NoNetWorkListener noNetWorkListener;

    public void setClickListener(NoNetWorkListener listener) {
        this.noNetWorkListener = listener;
    }

    /**
     * The theme is read from ThemeManager at call time, while the content change itself is posted.
     */
    public void setContent(@StringRes int content, @EmptyType int type) {
        setContent(content, type, ThemeManager.get().getTheme(getContext()));
    }

    public void setContent(@StringRes int content, @EmptyType int type, Theme theme) {
        post(() -> {
            setVisibility(View.VISIBLE);
            emptyType = type;
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(content);
            onThemeChanged(theme);
        });
    }

    public void setIgnoreErrorType(boolean ignoreErrorType) {
        this.ignoreErrorType = ignoreErrorType;
    }

    public void setVisible(int visibility) {
        setVisible(visibility, ThemeManager.get().getTheme(getContext()));
    }

    /**
     * The theme is applied only when becoming VISIBLE; hiding or GONE skips the recolour.
     */
    public void setVisible(int visibility, Theme theme) {
        post(() -> {
            setVisibility(visibility);
            if (visibility == VISIBLE) {
                onThemeChanged(theme);
            }
        });
    }

    /**
     * Hides the image and sets EMPTY_DEFAULT, so later theme changes leave the image alone; the
     * text colour is not touched here.
     */
    public void showContentWithoutImg(String content) {
        post(() -> {
            setVisibility(View.VISIBLE);
            emptyType = EMPTY_DEFAULT;
            emptyImage.setVisibility(View.GONE);
            emptyText.setText(content);
        });
    }

    public void switchNoNetworkContent() {
        switchNoNetworkContent(ThemeManager.get().getTheme(getContext()));
    }

    /**
     * Uses the fixed no-network message; after this, taps can reach the listener once the network
     * check passes.
     */
    public void switchNoNetworkContent(Theme theme) {
        post(() -> {
            setVisibility(View.VISIBLE);
            emptyType = EMPTY_NO_NET;
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(R.string.empty_no_network);
            onThemeChanged(theme);
        });
    }

    public interface NoNetWorkListener {
        void clickCallBack();
    }
}
