/*
 * Builds a full-height mirror dialog that shows a title, an image and a single confirm button.
 * onCreate inflates the layout and calls initView, which caches the views and wires the button,
 * and onThemeChanged recolours those cached views. A click dismisses the dialog and then calls
 * onEnterClick on the last listener passed to setActionListener. Only the enter text and the title
 * can be changed, because the cancel, centre-enter and content String setters have empty bodies.
 */
package net.fennora.sytaren.common.base.mirror;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.base.BaseDialog;
import net.fennora.sytaren.common.inter.StandardOnActionListener;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.utils.ConnectHelper;

public class MirrorMaskDialog extends EcMirrorDialog implements BaseDialog {

    private View topView;
    private TextView titleView;
    private ImageView contentImage;
    private TextView enterButton;
    /**
     * Holds the enter callback. It stays null until setActionListener is called, and a click
     * before then only dismisses the dialog.
     */
    private StandardOnActionListener actionListener;

    /**
     * Convenience base whose three button callbacks default to no-ops, so callers override only
     * the ones they need.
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

    public MirrorMaskDialog(DialogContainer container) {
        super(container);
    }

    /**
     * Must run after setContentView, because every lookup reads the inflated layout;
     * onThemeChanged also relies on these fields being set.
     */
    public void initView() {
        findViewById(R.id.root_dialog_view);
        topView = findViewById(R.id.v_top);
        titleView = findViewById(R.id.tv_title);
        contentImage = findViewById(R.id.im_content);
        enterButton = findViewById(R.id.enter_button);
        // The label is chosen once, when the view is built, and a later setEnterText call replaces
        // it.
        if (ConnectHelper.isTwicc()){
            enterButton.setText(R.string.restore_use_on_twicc);
        }else {
            enterButton.setText(R.string.restore_use_on_car);
        }
        enterButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The dialog is dismissed first and the listener is called afterwards.
                dismiss();
                if (actionListener != null) {
                    actionListener.onEnterClick();
                }
            }
        });
    }

    @Override
    protected int getDialogHeight() {
        // Returns MATCH_PARENT so the container lays the dialog out at full height rather than at
        // a fixed size.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public Resources getResources() {
        return null;
    }

    @Override
    public void onCreate() {
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.dialog_mirror_mask);
        initView();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        topView.setBackgroundColor(theme.color(R.color.c_popup_bg));
        titleView.setTextColor(theme.color(R.color.c_t1));
        enterButton.setBackground(theme.drawable(getContext(), R.drawable.theme_safe_driver_sure_button));
        enterButton.setTextColor(theme.color(R.color.c_t3));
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

    }

    @Override
    public void setCenterEnterText(int resId) {
        setCenterEnterText(getResources().getString(resId));
    }

    public void setCenterEnterText(String text) {

    }

    @Override
    public void setContent(int resId) {
        setContent(getResources().getString(resId));
    }

    @Override
    public void setContent(String text) {

    }

    @Override
    public void setEnterText(int resId) {
        setEnterText(getResources().getString(resId));
    }

    @Override
    public void setEnterText(String text) {
        enterButton.setText(text);
    }

    @Override
    public void setTitle(int resId) {
        setTitle(getResources().getString(resId));
    }

    @Override
    public void setTitle(String text) {
        // With a non-empty title, the image's top margin drops to 0 and its bottom margin becomes
        // 10 dp. With a null or empty title, the title is hidden and the image gets 20 dp above
        // and below; at density 2.0 that is 40 px each.
        if (text != null && text.length() > 0) {
            titleView.setText(text);
            titleView.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams contentLayoutParams = (ConstraintLayout.LayoutParams) contentImage.getLayoutParams();
            contentLayoutParams.topMargin = 0;
            contentLayoutParams.bottomMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        } else {
            titleView.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams contentLayoutParams = (ConstraintLayout.LayoutParams) contentImage.getLayoutParams();
            contentLayoutParams.topMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
            contentLayoutParams.bottomMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        }
    }
}
