/*
 * Shows a themed popup with an optional title and a content text. Its buttons are either a cancel
 * and enter pair split by a divider or a single center enter button. onCreate inflates the layout
 * from getLayoutId, and initView finds the views and wires all three buttons. Each button closes
 * the dialog and then calls the matching callback on the listener from setActionListener.
 * Subclasses can change the layout, corner radius and theme through getLayoutId, getClipRect and
 * getChildTheme. Setters and onThemeChanged need onCreate to have run, since they use fields set
 * in initView.
 */
package net.fennora.sytaren.common.base.mirror;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.base.BaseDialog;
import net.fennora.sytaren.common.inter.StandardOnActionListener;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.OutlineProvider;

/**
 * 标准得浮窗dialog通用类
 */
public class MirrorStandardDialog extends EcMirrorDialog implements BaseDialog {
    protected View vRoot, vTop, vBottom, vDivider;
    protected TextView vTitle, vContent;
    protected TextView vEnter, vCenterEnter;
    protected TextView vCancel;

    private StandardOnActionListener actionListener;

    public MirrorStandardDialog(@NonNull DialogContainer container) {
        super(container);
    }

    /**
     * Empty defaults let a caller override only the button callbacks it cares about.
     */
    public abstract static class OnActionListener extends StandardOnActionListener{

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

    /**
     * An overriding layout must contain every id initView looks up, or the listener setup there
     * fails on a null view.
     */
    public int getLayoutId() {
        return R.layout.dialog_mirror_standard;
    }


    public void initView() {
        vRoot = findViewById(R.id.root_dialog_view);
        vTop = findViewById(R.id.v_top);
        vTitle = findViewById(R.id.tv_title);
        vContent = findViewById(R.id.tv_content);
        vBottom = findViewById(R.id.v_bottom);
        vCancel = findViewById(R.id.tv_cancel);
        vEnter = findViewById(R.id.tv_enter);
        vDivider = findViewById(R.id.line_divider);
        vCenterEnter = findViewById(R.id.tv_center_enter);

        // Each button closes the dialog before its callback, so it closes even when no listener is
        // set.
        vCancel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                dismiss();
                if (actionListener != null) {
                    actionListener.onCancelClick();
                }
            }
        });

        vEnter.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                dismiss();
                if (actionListener != null) {
                    actionListener.onEnterClick();
                }
            }
        });

        vCenterEnter.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                dismiss();
                if (actionListener != null) {
                    actionListener.onCenterEnterClick();
                }
            }
        });

        // The corner radius comes from the resource id returned by getClipRect, so a subclass
        // changes the radius by overriding that method.
        OutlineProvider.clipRoundRect(vRoot, getClipRect());

    }

    @Override
    public void onCreate() {
        // Inflation must come before initView, which looks up views in the new layout.
        setContentView(getLayoutId());
        initView();
    }



    @Override
    public void onThemeChanged(Theme theme) {
        // All colors and drawables below come from this theme, so a subclass can restyle the whole
        // popup by returning a different one.
        Theme childTheme = getChildTheme(theme);
        vRoot.setBackgroundColor(childTheme.color(R.color.c_popup_bg));
        vBottom.setBackgroundColor(childTheme.color(R.color.c_popup_btn));

        vTitle.setTextColor(childTheme.color(R.color.c_t1));
        vContent.setTextColor(childTheme.color(R.color.c_t1));
        vCancel.setTextColor(childTheme.color(R.color.c_t1));
        vCancel.setBackground(childTheme.drawable(getContext(), R.drawable.theme_c_popup_btn_selector));
        vCenterEnter.setBackground(childTheme.drawable(getContext(), R.drawable.theme_c_popup_btn_selector));
        vEnter.setBackground(childTheme.drawable(getContext(), R.drawable.theme_c_popup_btn_selector));

        vCenterEnter.setTextColor(childTheme.color(R.color.c_t_popup));
        vEnter.setTextColor(childTheme.color(R.color.c_t_popup));

        vDivider.setBackgroundColor(childTheme.color(R.color.c_l4));
    }

    protected Theme getChildTheme(Theme theme) {
        return theme;
    }

    @Override
    public void setCenterEnterText(int resId) {
        setCenterEnterText(getResources().getString(resId));
    }

    @Override
    public void setActionListener(StandardOnActionListener listener) {
        actionListener = listener;
    }

    /**
     * Switches to the single-button form by hiding cancel, enter and the divider. setCancelText
     * and setEnterText only change text, so none of the setters here brings the pair back.
     */
    public void setCenterEnterText(String text) {
        vCancel.setVisibility(View.GONE);
        vEnter.setVisibility(View.GONE);
        vDivider.setVisibility(View.GONE);
        vCenterEnter.setVisibility(View.VISIBLE);
        vCenterEnter.setText(text);
    }

    @Override
    public void setCancelText(int resId) {
        setCancelText(getResources().getString(resId));
    }

    @Override
    public void setCancelText(String text) {
        vCancel.setText(text);
    }

    @Override
    public void setEnterText(int resId) {
        setEnterText(getResources().getString(resId));
    }

    @Override
    public void setEnterText(String text) {
        vEnter.setText(text);
    }

    @Override
    public void setTitle(int resId) {
        setTitle(getResources().getString(resId));
    }

    /**
     * With a title, the content gets no top margin and a 10dp bottom margin; without one, it gets
     * 20dp on both sides. At density 3 these margins are 30px and 60px.
     */
    @Override
    public void setTitle(String text) {
        //有标题显示标题，无标题不显示
        ConstraintLayout.LayoutParams lp ;
        if (null != text && text.length() > 0) {
            vTitle.setText(text);
            vTitle.setVisibility(View.VISIBLE);
            lp = (ConstraintLayout.LayoutParams) vContent.getLayoutParams();
            lp.topMargin = 0;
            lp.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        } else {
            vTitle.setVisibility(View.GONE);
            lp = (ConstraintLayout.LayoutParams) vContent.getLayoutParams();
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
     * Centered gravity is the default for plain text.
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
        vContent.setGravity(gravity);
        vContent.setText(text);
    }

    /**
     * 设置弹窗圆角
     * */
    public int getClipRect() {
        return R.dimen.r_2;
    }
}
