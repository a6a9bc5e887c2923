/*
 * An abstract FrameLayout base for a layer that hosts CoverStateView pages above the main UI and
 * also handles back presses. It defines integer page ids, grouped by a source-only IntDef, and a
 * separate enum of page presentation types. Subclasses supply all page handling through the
 * abstract methods, such as adding to the cover or input layer, building views by type, hiding by
 * tag, popping the top page and passing key/value data.
 */
package net.fennora.sytaren.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.FrameLayout;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

import net.fennora.sytaren.common.base.OnBackPressedListener;
import net.fennora.sytaren.common.inter.BackMirrorEditListener;

public abstract class BaseCoverLayout extends FrameLayout implements OnBackPressedListener {

    public static final String SHOWING_PAGE = "show_page";

    public BaseCoverLayout(Context context) {
        super(context);
    }

    public BaseCoverLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseCoverLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * -1 lies outside the 0 to 6 range used by the real page ids.
     */
    public static final int PAGE_NONE = -1;
    public static final int PAGE_LOGIN = 0;
    public static final int PAGE_PERSONAL_CENTER = 1;
    public static final int PAGE_OTA_MANAGER = 2;
    public static final int PAGE_TALKIE_JOIN = 3;
    public static final int PAGE_WECHAT_PERMISSION = 4;
    public static final int PAGE_TRUE_MIRROR = 5;
    public static final int PAGE_DANGER_PERMISSION = 6;

    /**
     * SOURCE retention means only lint checks that annotated ints are one of these constants;
     * nothing is checked at runtime.
     */
    @IntDef({PAGE_NONE, PAGE_LOGIN, PAGE_PERSONAL_CENTER, PAGE_OTA_MANAGER, PAGE_TALKIE_JOIN, PAGE_WECHAT_PERMISSION, PAGE_TRUE_MIRROR, PAGE_DANGER_PERMISSION})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CoverTransientState {
    }

    /**
     * Describes how a page is presented, separately from the integer page ids above.
     */
    public enum CoverPageType {
        PAGE_COVER,
        PAGE_INPUT,                 //输入系列的界面，比如搜索、输入界面
        PAGE_SAFE_DRIVER,           //安全模式
        PAGE_DIALOG,                //dialog弹出样式
        PAGE_PAY_LAYOUT,            //支付页面
        PAGE_NORMAL_LAYOUT,         //正常全屏页面
    }

    public abstract void addToCover();

    public abstract void addCoverView(final CoverStateView coverView);

    public abstract void addToInput(final BackMirrorEditListener listener);

    public abstract void showSoftInput();

    public abstract boolean isShowing();

    public abstract void onEasyConnect(boolean connected);

    public abstract void hideCoverByTag(final String tag);

    public abstract void onHide();

    public abstract boolean popTop();

    public abstract CoverPageType getTopPageType();

    public abstract CoverStateView getTopView();

    public abstract void sendDatas(ArrayList<Pair<String, String>> datas);

    /**
     * Builds a page view for the given presentation type; the layout behaviour per type is left to
     * subclasses.
     */
    public abstract CoverStateView newCoverLayout(CoverPageType type);
}
