/*
 * Shows an image and a message for an empty list, a missing network or an empty search, and
 * reports taps through NoNetWorkListener. Each setter posts its change to the view's message
 * queue, so emptyType, text and visibility change after the current work finishes rather than at
 * once. onThemeChanged picks the image from emptyType, so it runs after the type is set inside
 * each posted block. A tap is forwarded only when the network is reported open and either the type
 * is EMPTY_NO_NET or ignoreErrorType is set.
 */
package net.fennora.sytaren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.NetUtils;

public class MirrorCommonEmptyView extends FrameLayout {

    /**
     * Source retention means the annotation only lets lint check type arguments and is gone at
     * runtime.
     */
    @IntDef({EMPTY_DEFAULT,EMPTY_NO_NET,EMPTY_NO_SEARCH_RESULT,EMPTY_NO_COMMON_CONTENT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface EmptyType{

    }

    public static final int EMPTY_DEFAULT = 0;
    public static final int EMPTY_NO_NET = 1;
    public static final int EMPTY_NO_SEARCH_RESULT = 2;
    public static final int EMPTY_NO_COMMON_CONTENT = 3;

    private     View emptyRoot;
    private ImageView imageView;
    private TextView noDataText;

    /**
     * Stays EMPTY_NO_COMMON_CONTENT until a posted setter assigns another type.
     */
    int emptyType = EMPTY_NO_COMMON_CONTENT;

    NoNetWorkListener clickListener;

    boolean ignoreErrorType =false;

    public interface NoNetWorkListener {
        void clickCallBack();
    }


    public MirrorCommonEmptyView(Context context) {
        super(context);
        initView(context);
    }

    public MirrorCommonEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MirrorCommonEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {

        inflate(context, R.layout.layout_empty_view_standerd, this);
        emptyRoot = findViewById(R.id.empty_root);
        noDataText = emptyRoot.findViewById(R.id.tv_no_data);
        imageView = emptyRoot.findViewById(R.id.iv_show_img);

        // The handler is built with 2000 and reads emptyType and ignoreErrorType at tap time, so
        // later setters change its behavior without re-registering it.
        emptyRoot.setOnClickListener(new OnSingleClickListener(2000) {
            @Override
            public void onSingleClick(View v) {
                L.d("MirrorCommonEmptyView", "type = " + emptyType);
                // Example: with type EMPTY_NO_SEARCH_RESULT and ignoreErrorType false the tap is
                // dropped, while with EMPTY_NO_NET and the network open the listener runs. With
                // the network closed, nothing happens for any type.
                if (!NetUtils.isOpenNetWork(getContext()) || !(emptyType == EMPTY_NO_NET || ignoreErrorType)) {
                    return;
                }
                if (clickListener != null) {
                    clickListener.clickCallBack();
                }
            }
        });
    }

    /**
     * Unlike setContent, this leaves the view's own visibility as it is.
     */
    public void initContent(int noDataTextId, @EmptyType int type, Theme theme) {
        post(() -> {
            emptyType = type;
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText(noDataTextId);
            onThemeChanged(theme);
        });
    }

    public void onThemeChanged(Theme theme) {
        L.d("MirrorCommonEmptyView", "type = " + emptyType);
        // EMPTY_DEFAULT matches no branch and keeps whatever image is already set; the text color
        // is applied for every type.
        if (emptyType == EMPTY_NO_NET) {
            imageView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_img_wifi));
        } else if (emptyType == EMPTY_NO_COMMON_CONTENT) {
            imageView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_img_nothing));
        } else if (emptyType == EMPTY_NO_SEARCH_RESULT) {
            imageView.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_img_search));
        }
        noDataText.setTextColor(theme.color(R.color.c_t5));
    }

    public void setClickListener(NoNetWorkListener listener) {
        clickListener = listener;
    }

    public void setContent(int noDataTextId, @EmptyType int type) {
        setContent(noDataTextId, type, ThemeManager.get().getTheme(getContext()));
    }

    public void setContent(int noDataTextId, @EmptyType int type, Theme theme) {
        post(() -> {
            setVisibility(View.VISIBLE);
            emptyType = type;
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText(noDataTextId);
            onThemeChanged(theme);
        });
    }

    //设置 忽略错误 false 只能网络错误点击事件，true 所有错误改为相同点击事件
    public void setIgnoreErrorType(boolean type) {
        ignoreErrorType = type;
    }

    public void setVisible(int visibility) {
        setVisible(visibility, ThemeManager.get().getTheme(getContext()));
    }

    public void setVisible(int visibility, Theme theme) {
        post(() -> {
            setVisibility(visibility);
            // The theme is reapplied only when showing, not when hiding.
            if (visibility == View.VISIBLE) onThemeChanged(theme);
        });
    }

    /**
     * Sets EMPTY_DEFAULT and hides the image without reapplying the theme; the other methods here
     * change the image's drawable but not its visibility.
     */
    public void showContentWithoutImg(String noDataTextStr) {
        post(() -> {
            setVisibility(VISIBLE);
            emptyType = EMPTY_DEFAULT;
            imageView.setVisibility(GONE);
            noDataText.setText(noDataTextStr);
        });
    }


    public void switchNoNetworkContent() {
        switchNoNetworkContent(ThemeManager.get().getTheme(getContext()));
    }

    /**
     * Uses the built-in no-network message, so callers pass no text id.
     */
    public void switchNoNetworkContent(Theme theme) {
        post(() -> {
            setVisibility(View.VISIBLE);
            emptyType = EMPTY_NO_NET;
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText(R.string.empty_no_network);
            onThemeChanged(theme);
        });
    }


}
