/*
 * Title bar that inflates a layout holding a back icon, a title and two slot containers, one at
 * the start and one at the end. The slots stay as the layout leaves them until a caller places a
 * view into one through FillSlot. The title comes from the titleText attribute or setTitle. The
 * back icon reports to an OnTitleClickListener or, when none is set, calls onBackPressed on the
 * current activity.
 */
package net.fennora.sytaren.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.utils.CheckFrontAppUtils;
import net.fennora.sytaren.utils.Config;

/**
 * 只用于彻底隐藏一切左右的图标，使用FillSlot添加，不添加就默认不显示
 *
 */
public class CommonTitleSimpleView extends RelativeLayout {

    private TextView titleView;
    private ImageView backIcon;
    private OnTitleClickListener titleListener;
    /**
     * These ids match the literals FillSlot tests. Any other value adds the view nowhere but still
     * makes it visible.
     */
    public static final int SLOT_START = 1, SLOT_END = 2;
    private LinearLayout slotEnd;
    private LinearLayout slotStart;

    public CommonTitleSimpleView(Context context) {
        this(context, null);
    }

    public CommonTitleSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        View view = inflate(context, R.layout.view_common_title_simple, this);
        ConstraintLayout rl_title = (ConstraintLayout) view.findViewById(R.id.rl_title);
        LinearLayout ll_bar = (LinearLayout) view.findViewById(R.id.ll_bar);
        backIcon = (ImageView) view.findViewById(R.id.iv_back);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        slotStart = (LinearLayout) view.findViewById(R.id.ll_slot_start);
        slotEnd = (LinearLayout) view.findViewById(R.id.ll_slot_end);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleSimpleView);
        titleView.setText(typedArray.getString(R.styleable.CommonTitleSimpleView_titleText));

        backIcon.setOnClickListener(new BackClickListener());

    }

    public void FillSlot(View view, int slot) {
        if (view == null) return;
        // A view can have only one parent, so it is detached from wherever it sits before being
        // added to a slot.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        if (slot == 1) {
            slotStart.addView(view);
            slotStart.setVisibility(VISIBLE);
        } else if (slot == 2) {
            slotEnd.addView(view);
            slotEnd.setVisibility(VISIBLE);
        }
        view.setVisibility(VISIBLE);
    }

    public void FillSlotEnd(View view) {
        FillSlot(view, 2);
    }

    public void FillSlotStart(View view) {
        // On these configurations the start slot is never filled and keeps its layout visibility.
        if (Config.isMoto()||Config.isEasyRide()){
            return;
        }
        FillSlot(view, 1);

    }

    public void setBack(int vis) {
        backIcon.setVisibility(vis);
    }

    private class BackClickListener extends OnSingleClickListener {

        @Override
        public void onSingleClick(View v) {
            if (titleListener != null) {
                titleListener.onClickBack();
            } else {
                // The current activity is looked up at click time, so the tap does nothing when
                // none is tracked.
                if (CheckFrontAppUtils.getCurrentActivity() != null) {
                    CheckFrontAppUtils.getCurrentActivity().onBackPressed();
                }
            }
        }
    }


    public void setOnTitleClickListener(OnTitleClickListener listener) {
        this.titleListener = listener;
    }

    public void setTitle(int nameRes) {
        setTitle(getContext().getString(nameRes));
    }

    public void setTitle(String name) {
        this.titleView.setText(name);
    }

    public interface OnTitleClickListener {
        void onClickBack();
    }
}
