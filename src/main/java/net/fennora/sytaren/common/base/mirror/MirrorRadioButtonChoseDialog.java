/*
 * Shows a themed choice dialog with a title, content text, a two-option radio group, and either
 * cancel and enter buttons or a single centre button. onCreate inflates getLayoutId() and initView
 * wires the views; subclasses can override getLayoutId, getClipRect and getChildTheme to change
 * the layout, the corner clip and the colours. Button clicks dismiss the dialog and then call the
 * matching StandardOnActionListener callback. Radio changes report index 0 or 1 without
 * dismissing. setCenterEnterText switches to the single-button form, and setTitle sets the content
 * margins according to whether a title is shown.
 */
package net.fennora.sytaren.common.base.mirror;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.base.BaseDialog;
import net.fennora.sytaren.common.inter.StandardOnActionListener;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.OutlineProvider;

public class MirrorRadioButtonChoseDialog extends EcMirrorDialog implements BaseDialog {

    protected View vRoot;
    protected View vTop;
    protected TextView vTitle;
    protected TextView vContent;
    protected View vBottom;
    protected TextView vCancel;
    protected TextView vEnter;
    protected View vDivider;
    protected TextView vCenterEnter;
    /**
     * Shared by all three button handlers and the radio listener, each of which checks for null
     * first.
     */
    private StandardOnActionListener actionListener;
    protected RadioButton radio_1;
    protected RadioButton radio_2;
    protected RadioGroup rg_option;

    /**
     * The three button callbacks default to no-ops; onRadioButtonClick is not overridden here.
     */
    public static abstract class OnActionListener extends StandardOnActionListener {
        @Override
        public void onCancelClick() {

        }

        @Override
        public void onCenterEnterClick() {

        }

        @Override
        public void onEnterClick() {

        }
    }

    public MirrorRadioButtonChoseDialog(DialogContainer container) {
        super(container);
    }

    /**
     * Overridable, but any replacement layout must contain every id that initView looks up, or the
     * cached fields will be null.
     */
    public int getLayoutId() {
        return R.layout.dialog_mirror_rudio_button;
    }


    /**
     * Returns a dimension resource id rather than a pixel value; initView passes it to
     * OutlineProvider.clipRoundRect to clip the root.
     */
    public int getClipRect() {
        return R.dimen.r_2;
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
        radio_1 = findViewById(R.id.radio_1);
        radio_2 = findViewById(R.id.radio_2);
        rg_option = findViewById(R.id.rg_option);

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
        // i is the checked RadioButton id. radio_1 maps to 0 and any other id maps to 1, including
        // -1 when the group is cleared.
        rg_option.setOnCheckedChangeListener((radioGroup, i) -> {
            if (actionListener != null) {
                actionListener.onRadioButtonClick(i == R.id.radio_1 ? 0 : 1);
            }
        });

        // Runs after the lookups because it needs vRoot.
        OutlineProvider.clipRoundRect(vRoot, getClipRect());
    }

    @Override
    public void onCreate() {
        // Going through getLayoutId lets a subclass's layout be inflated before initView looks up
        // ids in it.
        setContentView(getLayoutId());
        initView();
    }

    /**
     * Subclasses can substitute another theme here; onThemeChanged reads every colour and drawable
     * from the returned theme, and the default returns the incoming one.
     */
    protected Theme getChildTheme(Theme theme) {
        return theme;
    }

    @Override
    public void onThemeChanged(Theme theme) {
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

    @Override
    public void setActionListener(StandardOnActionListener actionListener) {
        this.actionListener = actionListener;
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
    public void setCenterEnterText(int resId) {
        setCenterEnterText(getResources().getString(resId));
    }

    /**
     * Switches to single-button mode by hiding cancel, enter and the divider and showing the
     * centre button. Nothing in this class switches back.
     */
    public void setCenterEnterText(String text) {
        vCancel.setVisibility(View.GONE);
        vEnter.setVisibility(View.GONE);
        vDivider.setVisibility(View.GONE);
        vCenterEnter.setVisibility(View.VISIBLE);
        vCenterEnter.setText(text);
    }

    @Override
    public void setContent(int resId) {
        setContent(getResources().getString(resId));
    }

    public void setContent(int resId, int gravity) {
        setContent(getResources().getString(resId), gravity);
    }

    /**
     * Text set through this overload is centred by default.
     */
    @Override
    public void setContent(String text) {
        setContent(text, Gravity.CENTER);
    }

    public void setContent(String text, int gravity) {
        setContent(text, gravity, true);
    }

    public void setContent(String text, int gravity, boolean isPort) {
        vContent.setGravity(gravity);
        vContent.setText(text);
    }

    public void setContentVisible(int visible) {
        vContent.setVisibility(visible);
    }

    @Override
    public void setEnterText(int resId) {
        setEnterText(getResources().getString(resId));
    }

    @Override
    public void setEnterText(String text) {
        vEnter.setText(text);
    }

    /**
     * Expects View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setRadioGroupVisible(int visible) {
        rg_option.setVisibility(visible);
    }

    public void setRadio_1Text(String radio_1Text) {
        radio_1.setText(radio_1Text);
    }

    public void setRadio_2Text(String radio_2Text) {
        radio_2.setText(radio_2Text);
    }

    @Override
    public void setTitle(int resId) {
        setTitle(getResources().getString(resId));
    }

    @Override
    public void setTitle(String text) {
        // With a non-empty title, the content gets a top margin of 0 and a bottom margin of 10 dp.
        // Otherwise the title is hidden and the content gets 20 dp on both sides; at density 1.5
        // that is 30 px after the int cast.
        if (text != null && text.length() > 0) {
            vTitle.setText(text);
            vTitle.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams contentLayoutParams = (ConstraintLayout.LayoutParams) vContent.getLayoutParams();
            contentLayoutParams.topMargin = 0;
            contentLayoutParams.bottomMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        } else {
            vTitle.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams contentLayoutParams = (ConstraintLayout.LayoutParams) vContent.getLayoutParams();
            contentLayoutParams.topMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
            contentLayoutParams.bottomMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        }
    }
}
