/*
 * Two-state switch view built in code: an ImageView whose background shows the state, and a
 * TextView placed toward the start or end by a constraint bias. The state lives in the checked and
 * enabled fields, read from XML attributes or left at their defaults. initViews builds the
 * children from that state during construction. setChecked and setEnabled later change the same
 * child views and the shared layoutParams object, then request a new layout.
 */
package com.galrevan.ite.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import com.galrevan.ite.R;

public class AutoCheckView extends ConstraintLayout {

    public ImageView icon;
    public TextView label;
    public ConstraintLayout.LayoutParams layoutParams;
    public boolean checked = false;
    public boolean enabled = true;
    public Context context;

    /**
     * Without attributes the view starts unchecked and enabled.
     */
    public AutoCheckView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public AutoCheckView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoCheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, 0, 0);
    }

    public AutoCheckView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        // The attributes are read before initViews because it picks the icon, text and bias from
        // checked and enabled.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoCheckView);
        checked = typedArray.getBoolean(R.styleable.AutoCheckView_isChecked, false);
        enabled = typedArray.getBoolean(R.styleable.AutoCheckView_enabled, true);
        typedArray.recycle();
        initViews();

    }

    /**
     * Each call adds another icon and label; setChecked and setEnabled act only on the pair from
     * the latest call.
     */
    public final void initViews() {
        icon = new ImageView(context);
        label = new TextView(context);
        // All four edges constrain to the parent, so horizontalBias alone decides where the
        // label sits: 0.8 near the end, 0.2 near the start.
        layoutParams = new Constraints.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topToTop = LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = LayoutParams.PARENT_ID;
        layoutParams.startToStart = LayoutParams.PARENT_ID;
        layoutParams.endToEnd = LayoutParams.PARENT_ID;
        if (enabled) {
            setVisibility(VISIBLE);
            if (! checked) {
                icon.setBackgroundResource(R.mipmap.switch_v);
                label.setText("默认");
                layoutParams.horizontalBias = 0.8F;
            } else {
                icon.setBackgroundResource(R.mipmap.switch_h);
                label.setText("横屏");
                layoutParams.horizontalBias = 0.2F;
            }
        } else {
            setVisibility(INVISIBLE);
            icon.setBackgroundResource(R.mipmap.switch_u);
            label.setText("横屏");
            layoutParams.horizontalBias = 0.2F;
        }
        addView(icon);
        // The layout is measured with only the icon added, so the text size becomes half the
        // icon-driven height; a measured height of 60 px gives 30 px text.
        measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getMeasuredHeight() / 2F);
        label.setTextColor(getResources().getColor(R.color.white));
        label.setGravity(Gravity.CENTER);
        label.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        // The label is pinned to the measured size of its initial text, and later text changes
        // keep this size.
        layoutParams.width = label.getMeasuredWidth();
        layoutParams.height = label.getMeasuredHeight();
        addView(label, layoutParams);

    }

    /**
     * The label keeps the layoutParams object it was added with, so the bias set here moves it
     * once requestLayout runs.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (checked) {
            icon.setBackgroundResource(R.mipmap.switch_h);
            label.setText("横屏");
            layoutParams.horizontalBias = 0.2F;
        } else {
            icon.setBackgroundResource(R.mipmap.switch_v);
            label.setText("默认");
            layoutParams.horizontalBias = 0.8F;
        }
        label.requestLayout();
    }

    /**
     * Re-enabling reapplies the stored checked state through setChecked; disabling shows the
     * switch_u image and hides the view but leaves checked unchanged, so that state returns on the
     * next enable.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.enabled = enabled;
        if (enabled) {
            setChecked(checked);
            setVisibility(VISIBLE);
        } else {
            icon.setBackgroundResource(R.mipmap.switch_u);
            label.setText("横屏");
            layoutParams.horizontalBias = 0.2F;
            label.requestLayout();
            setVisibility(INVISIBLE);
        }
    }
}
