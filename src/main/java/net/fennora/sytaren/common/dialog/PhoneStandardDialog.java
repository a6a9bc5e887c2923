/*
 * Standard bottom-sheet confirmation dialog built on EcMirrorDialog inside a DialogContainer.
 * onCreate inflates the layout at full width along the bottom, and initView caches the title,
 * content and button views and wires the three buttons, each of which dismisses and then calls the
 * matching StandardOnActionListener method. Setters fill text either from a resource id or a
 * string, and setCenterEnterText swaps the two-button row for one centered button. onThemeChanged
 * applies the colors; showing slides the sheet up over 200 ms, and dismissing clears the shade at
 * once.
 */
package net.fennora.sytaren.common.dialog;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.base.mirror.DialogContainer;
import net.fennora.sytaren.common.base.mirror.EcMirrorDialog;
import net.fennora.sytaren.common.inter.StandardOnActionListener;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.theme.Theme;

public class PhoneStandardDialog extends EcMirrorDialog {
    protected View mRoot;
    protected TextView vTitle;
    protected TextView vContent;
    protected TextView vCancel;
    protected TextView vEnter;
    protected TextView vCenterEnter;
    protected View vActionLine;
    protected LinearLayout vTwoButtonParent;
    private StandardOnActionListener actionListener;

    public PhoneStandardDialog(@NonNull DialogContainer container) {
        super(container);
    }

    public void initView() {
        mRoot = findViewById(R.id.ll_root);
        vTitle = findViewById(R.id.tv_title);
        vContent = findViewById(R.id.tv_content);
        vTwoButtonParent = findViewById(R.id.ll_two_button_layout);
        vCancel = findViewById(R.id.tv_cancel);
        vEnter = findViewById(R.id.tv_enter);
        vCenterEnter = findViewById(R.id.tv_center_enter);
        vActionLine = findViewById(R.id.line_action);
        vCancel.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // dismiss runs before the callback, so the listener is called after the dialog has
                // started closing.
                dismiss();
                if (actionListener != null) actionListener.onCancelClick();
            }
        });

        vEnter.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
                if (actionListener != null) actionListener.onEnterClick();
            }
        });

        vCenterEnter.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
                if (actionListener != null) actionListener.onCenterEnterClick();
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        setContentView(R.layout.dialog_standard, layoutParams);
        initView();
    }

    @Override
    public void onThemeChanged(@NonNull Theme theme) {
        super.onThemeChanged(theme);
        // Each button gets its own background for its role: cancel, centered confirm and confirm
        // use separate drawables, and their text colors differ too.
        mRoot.setBackground(theme.drawable(getContext(), R.drawable.theme_phone_dialog_base_bg));
        if (vTitle != null) vTitle.setTextColor(theme.color(R.color.P_Pop_Text_Title));
        if (vContent != null)
            vContent.setTextColor(theme.color(R.color.P_Pop_Text_Main));
        if (vCancel != null) {
            vCancel.setBackground(theme.drawable(getContext(), R.drawable.theme_phone_dialog_base_cancel_bg));
            vCancel.setTextColor(theme.color(R.color.P_Pop_Text_Main));
        }
        if (vCenterEnter != null) {
            vCenterEnter.setBackground(theme.drawable(getContext(), R.drawable.theme_phone_dialog_base_center_bg));
            vCenterEnter.setTextColor(theme.color(R.color.P_Pop_Text_Focus));
        }
        if (vEnter != null) {
            vEnter.setBackground(theme.drawable(getContext(), R.drawable.theme_phone_dialog_base_ensure_bg));
            vEnter.setTextColor(theme.color(R.color.c_t_popup));
        }
        if (vActionLine != null) vActionLine.setBackgroundColor(theme.color(R.color.P_Pop_Line));
    }

    @Override
    public void runDismissAnimator(@NonNull Runnable r) {
        // No exit animation: the shade becomes transparent and the completion callback runs
        // immediately.
        vShade.setBackgroundColor(Color.TRANSPARENT);
        r.run();
    }

    @Override
    public void runShowAnimator() {
        // The shade color comes from EcMirrorDialog's getShadeColor and is set before the slide
        // begins.
        vShade.setBackgroundColor(getShadeColor());

        Rect rect = getContainerSize();
        // An empty container rect, such as before layout, skips the slide and leaves the content
        // untranslated.
        if (!rect.isEmpty()) {
            int value = rect.height();
            // Moves translationY from the container height to 0, e.g. 1200 px to 0 over 200 ms, so
            // the sheet enters from below.
            ValueAnimator animator = ValueAnimator.ofObject(new FloatEvaluator(), value, 0);
            animator.setDuration(200);
            animator.addUpdateListener(animation -> {
                float margin = (float) animation.getAnimatedValue();
                contentView().setTranslationY(margin);
            });
            animator.start();
        }
    }

    public void setTitle(int id) {
        // Resource-id overloads resolve the string and delegate to the String overload, so the
        // view checks live in one place.
        setTitle(getResources().getString(id));
    }

    public void setTitle(String title) {
        if (vTitle != null)
            vTitle.setText(title);
    }

    public void setContent(int id) {
        setContent(getResources().getString(id));
    }

    public void setContent(String content) {
        if (vContent != null)
            vContent.setText(content);
    }

    public void setCancelText(int id) {
        String text = getResources().getString(id);
        setCancelText(text);
    }

    public void setEnterText(int id) {
        String text = getResources().getString(id);
        setEnterText(text);
    }

    public void setCenterEnterText(int id) {
        String text = getResources().getString(id);
        setCenterEnterText(text);
    }

    public void setCancelText(String text) {
        // Uses vCancel directly, so it has to be called after onCreate has run initView.
        vCancel.setText(text);
    }

    public void setEnterText(String enterText) {
        if (vEnter != null)
            vEnter.setText(enterText);
    }

    public void setActionListener(StandardOnActionListener listener) {
        this.actionListener = listener;
    }

    public void setCenterEnterText(String enterText) {
        // Switches to single-button mode by hiding the two-button row and showing the centered
        // button; nothing in this class switches it back.
        if (vTwoButtonParent != null)
            vTwoButtonParent.setVisibility(View.GONE);
        if (vCenterEnter != null) {
            vCenterEnter.setVisibility(View.VISIBLE);
            vCenterEnter.setText(enterText);
        }
    }

    /**
     * Gives empty bodies for the three button callbacks, so a caller can write an anonymous
     * subclass that overrides only the callbacks it uses.
     */
    public static abstract class OnActionListener extends StandardOnActionListener {
        @Override
        public void onEnterClick() {
        }

        @Override
        public void onCancelClick() {

        }

        @Override
        public void onCenterEnterClick() {
        }

    }
}
