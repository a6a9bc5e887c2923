package net.fennora.sytaren.common.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fennora.sytaren.common.base.BaseProjectableActivity;
import net.fennora.sytaren.common.inter.StandardOnActionListener;
import net.fennora.sytaren.common.view.BaseCoverLayout;
import net.fennora.sytaren.common.view.CoverStateView;
import net.fennora.sytaren.common.view.OnSingleClickListener;

/**
 * The standard dialog (title, message, cancel and enter) as a page of the phone's cover stack,
 * shown over the phone while the car screen is projected. {@link #show()} puts it on the cover of
 * the activity it was made with; a button click closes it, then calls the listener.
 */
public class CoverStandardDialog extends CoverStateView {

    /** Button clicks of the dialog. */
    public abstract static class OnActionListener extends StandardOnActionListener {
    }

    private TextView titleView;
    private TextView contentView;
    private Button cancelButton;
    private Button enterButton;
    private StandardOnActionListener actionListener;

    public CoverStandardDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        // 0: there is no layout resource; onCreate builds the views in code.
        return 0;
    }

    @Override
    protected void onCreate() {
        // Translucent black scrim, alpha 160 of 255 (about 63%), behind the white box.
        setBackgroundColor(Color.argb(160, 0, 0, 0));
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        // 20 dp, e.g. 60 px at density 3; half of it pads the message above and below.
        int pad = (int) (20 * getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        box.addView(titleView);
        contentView = new TextView(getContext());
        contentView.setPadding(0, pad / 2, 0, pad / 2);
        box.addView(contentView);
        LinearLayout buttons = new LinearLayout(getContext());
        cancelButton = new Button(getContext());
        enterButton = new Button(getContext());
        // Width 0 with weight 1 each, so the two buttons split the row equally.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(enterButton, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        box.addView(buttons);
        cancelButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Closes first, then calls the listener, so the listener runs with the dialog
                // already hidden.
                dismiss();
                if (actionListener != null) actionListener.onCancelClick();
            }
        });
        enterButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
                if (actionListener != null) actionListener.onEnterClick();
            }
        });
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        params.leftMargin = params.rightMargin = pad;
        addView(box, params);
    }

    public void setActionListener(StandardOnActionListener listener) {
        this.actionListener = listener;
    }

    public void setTitle(String title) {
        // Builds the views on first use so the setters work before show().
        ensureCreated();
        titleView.setText(title);
    }

    public void setContent(String content) {
        ensureCreated();
        contentView.setText(content);
    }

    public void setEnterText(String text) {
        ensureCreated();
        enterButton.setText(text);
    }

    public void setCancelText(String text) {
        ensureCreated();
        cancelButton.setText(text);
    }

    /** Puts the dialog on top of the cover of its activity. */
    public void show() {
        // Only a BaseProjectableActivity has a cover; with any other context nothing is shown.
        if (getContext() instanceof BaseProjectableActivity) {
            BaseCoverLayout cover = ((BaseProjectableActivity) getContext()).getCoverRoot();
            // Does nothing when the dialog is already added, so repeated show() calls add it once.
            if (cover != null && getParent() == null) {
                cover.addCoverView(this);
            }
        }
    }

    public void dismiss() {
        // Does nothing when the dialog is not on a cover, e.g. before show().
        if (getParent() instanceof BaseCoverLayout) {
            ((BaseCoverLayout) getParent()).hideCoverByTag(tag());
        }
    }

    @Override
    public void onShow() {
        setVisibility(VISIBLE);
    }

    @Override
    public void onHide() {
        setVisibility(GONE);
    }

    @Override
    public BaseCoverLayout.CoverPageType getPage() {
        return BaseCoverLayout.CoverPageType.PAGE_DIALOG;
    }

    @Override
    public String tag() {
        // All instances of one class share this tag, which dismiss passes to hideCoverByTag.
        return getClass().getSimpleName();
    }
}
