/*
 * Builds a plain text toast on top of MirrorToast. onCreate picks the layout and its placement
 * from two things: whether the context is an Activity, and whether the screen is in landscape. It
 * inflates the layout, caches the root and text views, rounds the root's corners and limits the
 * text width using the container width. setTheme skips views that are not found yet, but setText
 * uses the cached text view directly, so it needs onCreate to have run first.
 */
package net.fennora.sytaren.common.base.mirror;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.OutlineProvider;

public class MirrorStandardToast extends MirrorToast {
    private ViewGroup rootView;
    private TextView toastText;

    public MirrorStandardToast(ToastContainer container) {
        super(container);
    }

    protected int getLandWidth() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        L.d("MirrorStandardToast", "width:" + screenWidth);
        // The fraction depends on the mirror screen type: 0.35 for type 1 and 0.5 for any other
        // type. For example, a 1080 px wide screen of type 1 gives 378, and any other type gives
        // 540.
        return (int) (screenWidth * (OrientationManager.get().getMirrorScreenType(getContext()) == 1 ? 0.35f : 0.5f));
    }

    public void setText(int text) {
        toastText.setText(text);
    }

    public void setText(String text) {
        toastText.setText(text);
    }

    public void setTheme(Theme theme) {
        // An Activity context uses the P_ colour pair, and any other context uses the c_ pair,
        // matching the two layouts chosen in onCreate.
        boolean isActivity = getContext() instanceof Activity;
        if (toastText != null)
            toastText.setTextColor(theme.color(isActivity ? R.color.P_Text_tst : R.color.c_t14));
        if (rootView != null)
            rootView.setBackgroundColor(theme.color(isActivity ? R.color.P_Tst_bg : R.color.c_s_p));
    }

    public void onCreate() {
        super.onCreate();

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // An Activity context or a portrait screen centres the toast. A landscape screen without
        // an Activity places it at the bottom centre, 20 dp above the edge, converted to pixels by
        // the display density.
        if (getContext() instanceof Activity || !OrientationManager.get().isLand(getContext())) {
            params.gravity = Gravity.CENTER;
        } else {
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                    getResources().getDisplayMetrics());
        }

        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;

        setContentView(getContext() instanceof Activity ? R.layout.mirrot_toast_common : R.layout.mirrot_toast_common_car,
                params);

        rootView = this.findViewById(R.id.cl_root);
        toastText = this.findViewById(R.id.tv_toast);

        if (rootView != null)
            OutlineProvider.clipRoundRect(rootView, R.dimen.r_2);

        // A container width of 0 or less leaves the text width unlimited. In landscape a 1920 px
        // container gives a max of 960 and a min of 576. In portrait a 1080 px container gives a
        // max of 864.
        int containerWidth = getRootWidth();

        L.d("MirrorStandardToast", "initView width:" + containerWidth);
        if (containerWidth > 0) {
            if (OrientationManager.get().isLand(getContext())) {
                toastText.setMaxWidth((int) (containerWidth * 0.5f));
                toastText.setMinWidth((int) (containerWidth * 0.3f));
            } else {
                toastText.setMaxWidth((int) (containerWidth * 0.8f));
            }
        }
    }

    @Override
    public String toString() {
        return super.toString() + "MirrorStandardToast{vToast=" + toastText + "}";
    }
}
