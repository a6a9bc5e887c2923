/*
 * Shows a bottom-anchored confirm dialog with a title, content text, and either a cancel and enter
 * pair or a single centred enter button. The constructor inflates the layout, sizes the window,
 * binds the views and blocks cancelling, so only the buttons or code can close it. Each button
 * dismisses the dialog and then forwards the tap to the StandardOnActionListener, if one is set.
 * The setters change text and layout, and setCenterEnterText switches the dialog to single-button
 * mode. show always applies the light theme after displaying, which replaces colours from any
 * earlier onThemeChanged call.
 */
package net.fennora.sytaren.common.base.mirror;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.inter.StandardOnActionListener;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OutlineProvider;

public class PhoneStandDialog extends Dialog {
    private TextView titleView, enterView, contentView, cancelView, centerEnterView;
    private View dividerView;
    private StandardOnActionListener actionListener;
    private View rootView;
    private View bottomView;

    /**
     * setContentView must come before initView, since initView finds its views in that layout.
     */
    public PhoneStandDialog(@NonNull Context context) {
        super(context, R.style.BleBaseDialog);
        setContentView(R.layout.dialog_mirror_standard);
        setupWindow();
        initView();
        // With both flags false, neither back nor an outside tap closes the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Anchors to the bottom with a computed width and full height, and the transparent
            // window background lets the clipped rounded root show its corners.
            lp.gravity = Gravity.BOTTOM;
            lp.alpha = 1F;
            lp.dimAmount = 0.0f;
            lp.width = getDialogWidth();
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0.5f);
            window.setAttributes(lp);
        }
    }

    protected int getDialogWidth() {
        try {
            Resources resources = getContext().getResources();
            if (resources != null) {
                // For a display 1080 px wide this gives 842.4, and the int cast truncates it to
                // 842.
                float width = resources.getDisplayMetrics().widthPixels * 0.78f;
                L.d("PhoneStandDialog", "getDialogWidth: " + width);
                return (int) width;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to full width when resources are null or reading them throws.
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    /**
     * Returns a dimension resource id, not a pixel size; initView passes it to
     * OutlineProvider.clipRoundRect for the corner radius, and a subclass can override it.
     */
    public int getClipRect() {
        return R.dimen.r_2;
    }

    public void initView() {
        rootView = findViewById(R.id.root_dialog_view);
        findViewById(R.id.v_top);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        bottomView = findViewById(R.id.v_bottom);
        cancelView = findViewById(R.id.tv_cancel);
        enterView = findViewById(R.id.tv_enter);
        dividerView = findViewById(R.id.line_divider);
        centerEnterView = findViewById(R.id.tv_center_enter);

        cancelView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Dismisses before notifying, so the dialog is already closing when the callback
                // runs; with no listener the tap only closes it.
                dismiss();
                if (actionListener != null) {
                    actionListener.onCancelClick();
                }
            }
        });

        enterView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
                if (actionListener != null) {
                    actionListener.onEnterClick();
                }
            }
        });

        centerEnterView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
                if (actionListener != null) {
                    actionListener.onCenterEnterClick();
                }
            }
        });

        OutlineProvider.clipRoundRect(rootView, getClipRect());
    }


    /**
     * Called from show with the light theme, and can be called again to recolour every text,
     * button and divider.
     */
    public void onThemeChanged(@NonNull Theme theme) {
        rootView.setBackgroundColor(theme.color(R.color.c_popup_bg));
        bottomView.setBackgroundColor(theme.color(R.color.c_popup_btn));
        titleView.setTextColor(theme.color(R.color.c_t1));
        contentView.setTextColor(theme.color(R.color.c_t1));
        cancelView.setTextColor(theme.color(R.color.c_t1));
        cancelView.setBackground(theme.drawable(getContext(), R.drawable.theme_c_popup_btn_selector));
        centerEnterView.setBackground(theme.drawable(getContext(), R.drawable.theme_c_popup_btn_selector));
        enterView.setBackground(theme.drawable(getContext(), R.drawable.theme_c_popup_btn_selector));
        centerEnterView.setTextColor(theme.color(R.color.c_t_popup));
        enterView.setTextColor(theme.color(R.color.c_t_popup));
        dividerView.setBackgroundColor(theme.color(R.color.c_l4));
    }


    /**
     * May stay null; each button then only dismisses.
     */
    public void setActionListener(StandardOnActionListener actionListener) {
        this.actionListener = actionListener;
    }


    public void setCancelText(int res) {
        setCancelText(getContext().getResources().getString(res));
    }

    public void setCancelText(String res) {
        cancelView.setText(res);
    }

    public void setCenterEnterText(int res) {
        setCenterEnterText(getContext().getResources().getString(res));
    }

    /**
     * Hides cancel, enter and the divider for single-button mode; nothing in this class shows them
     * again.
     */
    public void setCenterEnterText(String res) {
        cancelView.setVisibility(View.GONE);
        enterView.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        centerEnterView.setVisibility(View.VISIBLE);
        centerEnterView.setText(res);
    }

    public void setContent(int res) {
        setContent(getContext().getResources().getString(res));
    }

    public void setContent(int res, int contentGravity) {
        setContent(getContext().getResources().getString(res), contentGravity);
    }

    /**
     * Content is centred unless a gravity is passed.
     */
    public void setContent(String res) {
        setContent(res, Gravity.CENTER);
    }

    public void setContent(String res, int contentGravity) {
        setContent(res, contentGravity, true);
    }

    public void setContent(String res, int contentGravity, boolean mayLink) {
        contentView.setGravity(contentGravity);
        contentView.setText(res);
    }

    public void setEnterText(int res) {
        setEnterText(getContext().getResources().getString(res));
    }

    public void setEnterText(String res) {
        enterView.setText(res);
    }

    @Override
    public void setTitle(int res) {
        // Sends the resource through the String overload so the text lands in the dialog's own
        // title view.
        setTitle(getContext().getString(res));
    }

    /**
     * A non-empty title is shown, and the content gets no top margin and 10 dp below it; a null or
     * empty title hides it and gives the content 20 dp above and below. At density 3.0, 10 dp
     * becomes 30 px.
     */
    public void setTitle(String title) {
        if (title != null && title.length() > 0) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) contentView.getLayoutParams();
            params.topMargin = 0;
            params.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    10, getContext().getResources().getDisplayMetrics());
        } else {
            titleView.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) contentView.getLayoutParams();
            params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    20, getContext().getResources().getDisplayMetrics());
            params.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    20, getContext().getResources().getDisplayMetrics());
        }
    }

    @Override
    public void show() {
        // The theme is applied after super.show, so the light colours are set each time the dialog
        // appears.
        super.show();
        onThemeChanged(ThemeManager.get().forceGetLightTheme());
    }

    /**
     * 用于处理没必要实现的事件
     */
    public abstract static class OnActionListener extends StandardOnActionListener {

        @Override
        public void onCancelClick() {

        }

        @Override
        public void onEnterClick() {

        }

        @Override
        public void onCenterEnterClick() {

        }
    }
}
