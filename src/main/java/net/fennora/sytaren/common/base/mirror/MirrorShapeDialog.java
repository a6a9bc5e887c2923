/*
 * Shows a full-width panel with right gravity, holding a shape image, an optional title, a content
 * text and one enter button, all recolored on theme changes. onCreate inflates the layout and then
 * initView looks up the views and wires the enter button. Every setter and onThemeChanged
 * therefore has to run after onCreate, or it dereferences a null field. The enter button closes
 * the dialog first and then calls the listener from setActionListener, if there is one.
 * setLayoutParams places the top panel using an offset taken against the mirror width.
 */
package net.fennora.sytaren.common.base.mirror;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.base.BaseDialog;
import net.fennora.sytaren.common.inter.StandardOnActionListener;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.OutlineProvider;
import net.fennora.sytaren.utils.ScreenUtils;

public class MirrorShapeDialog extends EcMirrorDialog implements BaseDialog {
    private View topView;
    private ImageView shapeView;
    private TextView titleView, contentView;

    private TextView enterView;

    private StandardOnActionListener actionListener;

    public MirrorShapeDialog(@NonNull DialogContainer container) {
        super(container);
    }

    /**
     * Reports MATCH_PARENT to EcMirrorDialog as the dialog width.
     */
    @Override
    protected int getDialogWidth() {
        return ConstraintLayout.LayoutParams.MATCH_PARENT;
    }

    /**
     * Gives empty bodies for all three callbacks, so a caller subclasses it and overrides only the
     * ones it needs.
     */
    public abstract static class OnActionListener extends StandardOnActionListener {

        @Override
        public void onCenterEnterClick() {

        }

        @Override
        public void onEnterClick() {

        }

        @Override
        public void onCancelClick() {

        }
    }

    public void initView() {
        findViewById(R.id.root_dialog_view);
        int statusBarHeight = 0;
        int statusBarHeightId = SplitScreenStatusBarManager.get().getLayerStatusBarHeightResId();
        if (statusBarHeightId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(statusBarHeightId);
        }
        shapeView = findViewById(R.id.shape_id);
        topView = findViewById(R.id.v_top);
        titleView = findViewById(R.id.tv_title);
        this.contentView = findViewById(R.id.tv_content);
        enterView = findViewById(R.id.enter_button);

        // Dismiss runs before the callback, so the dialog closes even when no listener has been
        // set.
        enterView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                dismiss();
                if (actionListener != null) {
                    actionListener.onEnterClick();
                }
            }
        });

        // Clips the top panel to rounded corners whose radius is the dimension resource r_2.
        OutlineProvider.clipRoundRect(topView, R.dimen.r_2);
    }

    @Override
    public void onCreate() {
        // The layout must be inflated before initView, which finds every view inside it.
        setContentView(R.layout.dialog_mirror_shape, Gravity.RIGHT);
        initView();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        topView.setBackgroundColor(theme.color(R.color.c_popup_bg));

        titleView.setTextColor(theme.color(R.color.c_t1));
        contentView.setTextColor(theme.color(R.color.c_t1));

        enterView.setBackground(theme.drawable(getContext(),R.drawable.theme_button_navi_protocol_sure));

        enterView.setTextColor(theme.color(R.color.c_t3));

        shapeView.setBackground(theme.drawable(getContext(), R.drawable.shape_reverse_triangle));
    }

    @Override
    public void setCenterEnterText(int resId) {
        setCenterEnterText(getResources().getString(resId));
    }

    @Override
    public void setActionListener(StandardOnActionListener listener) {
        actionListener = listener;
    }

    public void setCenterEnterText(String text) {
    }

    @Override
    public void setCancelText(int resId) {
        setCancelText(getResources().getString(resId));
    }

    @Override
    public void setCancelText(String text) {
    }

    @Override
    public void setEnterText(int resId) {
        setEnterText(getResources().getString(resId));
    }

    @Override
    public void setEnterText(String text) {
        enterView.setText(text);
    }

    @Override
    public void setTitle(int resId) {
        setTitle(getResources().getString(resId));
    }

    /**
     * A non-empty title is shown, and the content sits right under it with a 10dp bottom margin. A
     * null or empty title hides the title and gives the content 20dp above and below. The dp
     * values are scaled by display density and truncated: at density 2.75, 10dp gives 27px and
     * 20dp gives 55px. The margins are written into the content view's existing layout params
     * object.
     */
    @Override
    public void setTitle(String text) {
        //有标题显示标题，无标题不显示
        ConstraintLayout.LayoutParams lp ;
        if (null != text && text.length() > 0) {
            titleView.setText(text);
            titleView.setVisibility(View.VISIBLE);
            lp = (ConstraintLayout.LayoutParams) contentView.getLayoutParams();
            lp.topMargin = 0;
            lp.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        } else {
            titleView.setVisibility(View.GONE);
            lp = (ConstraintLayout.LayoutParams) contentView.getLayoutParams();
            lp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
            lp.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        }
    }

    @Override
    public void setContent(int resId) {
        setContent(getResources().getString(resId));
    }

    /**
     * 设置标准对话框内容显示
     * @param resId 字符串id
     * @param gravity 对齐方式
     */
    public void setContent(int resId, int gravity) {
        setContent(getResources().getString(resId), gravity);
    }

    /**
     * Plain text defaults to centered gravity and passes through setContent(text, gravity) to the
     * three-argument form.
     */
    @Override
    public void setContent(String text) {
        setContent(text, Gravity.CENTER);
    }

    /**
     * 支持设置对齐方式
     * @param text 文字内容
     * @param gravity 对齐方式，默认居中
     * */
    public void setContent(String text, int gravity) {
        setContent(text, gravity, true);
    }

    /**
     * @param text 文字内容
     * @param gravity 对齐方式，默认居中
     * */
    public void setContent(String text, int gravity, boolean isCentered) {
        contentView.setGravity(gravity);
        contentView.setText(text);
    }

    /**
     * The top margin is used as given, and the width is fixed at 224dp. The right margin is the
     * mirror width minus the second argument: with a mirror width of 1200 and an argument of 400,
     * the right margin becomes 800. The margin values are assigned straight to the layout params,
     * so they are pixels.
     */
    public void setLayoutParams(final int topMagin, final int rightMargin ){
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) topView.getLayoutParams();
        lp.topMargin = topMagin;
        lp.rightMargin = OrientationManager.get().getMirrorWidth()-rightMargin;
        lp.width = ScreenUtils.dp2px(getContext(),224);
        topView.setLayoutParams(lp);
    }
}
