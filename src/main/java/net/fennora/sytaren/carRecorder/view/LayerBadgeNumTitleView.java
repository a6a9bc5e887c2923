/*
 * Title bar for the layered mirror UI. It shows a back icon, a title, and a right-side action
 * group that carries a numeric badge. The constructor inflates the layout and wires the back and
 * action clicks. It then pushes the initial state through the same public setters that callers
 * use. The fields rightLayoutShown, badgeNum and autoHideBadge all feed one visibility rule in
 * updateBadgeVisibility, so each setter that changes one of them runs that rule again. With no
 * listener set, the back click falls back to LayerManager's mirror back press, while the action
 * click does nothing.
 */
package net.fennora.sytaren.carRecorder.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import net.fennora.sytaren.common.base.mirror.LayerManager;
import net.fennora.sytaren.common.base.mirror.LayerTitleView;
import net.fennora.sytaren.common.base.mirror.OnTitleActionClickListener;
import net.fennora.sytaren.common.base.mirror.OnTitleBackClickListener;
import net.fennora.sytaren.common.view.OnSingleClickListener;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.theme.Theme;

public class LayerBadgeNumTitleView extends LayerTitleView {
    private final ImageView backIcon;
    private final TextView badgeView;
    private final Group actionGroup;
    private final TextView titleText;
    private final View dividerView;
    private final View actionView;
    private OnTitleBackClickListener backClickListener;
    private OnTitleActionClickListener actionClickListener;
    private boolean rightLayoutShown;
    private int badgeNum = 0;
    private boolean autoHideBadge = false;

    public LayerBadgeNumTitleView(Context context) {
        this(context, null);
    }

    public LayerBadgeNumTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LayerBadgeNumTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layer_badge_num_title_view, this);
        // Only the titleName attribute of the LayerTextTitleView styleable is used for the title;
        // with no attribute set, getText returns null and the layout's own title text is kept.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LayerTextTitleView);
        CharSequence mTitle = a.getText(R.styleable.LayerTextTitleView_titleName);
        a.getString(R.styleable.LayerTextTitleView_text);
        a.recycle();

        backIcon = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        actionView = findViewById(R.id.tv_action);
        dividerView = findViewById(R.id.v_divider);
        badgeView = findViewById(R.id.tv_badge);
        actionGroup = findViewById(R.id.tv_action_group);

        backIcon.setOnClickListener(new OnSingleClickListener(0) {
            @Override
            public void onSingleClick(View v) {
                // A back listener replaces the default LayerManager mirror back handling rather
                // than running alongside it.
                if (backClickListener == null) {
                    LayerManager.get().pressMirrorBack();
                } else {
                    backClickListener.onBackClick();
                }
            }
        });
        actionView.setOnClickListener(new OnSingleClickListener(0) {
            @Override
            public void onSingleClick(View v) {
                if (actionClickListener != null) {
                    actionClickListener.onActionClick(actionView);
                }
            }
        });
        if (mTitle != null) {
            setTitle(mTitle.toString());
        }
        // At this point the fields still hold their defaults (false, 0, false), so these calls
        // hide the action group, set the badge text to "0" and leave the badge GONE.
        showRightLayout(rightLayoutShown);
        setBadgeNum(badgeNum);
        setAutoHideBadgeNum(autoHideBadge);
    }

    private void updateBadgeVisibility() {
        if (badgeView == null) {
            return;
        }
        // The badge shows only while the right layout is shown, and even then it hides only when
        // auto-hide is on and the count is exactly zero: shown with autoHide true gives GONE for
        // badgeNum 0 and VISIBLE for 3 or -1.
        boolean visible = rightLayoutShown && (!autoHideBadge || badgeNum != 0);
        badgeView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        backIcon.setImageDrawable(theme.drawable(getContext(), R.drawable.theme_ivi_common_title_ic_back));
        titleText.setTextColor(theme.color(R.color.c_t12));
        // The divider is set transparent for every theme, so it never draws a visible line after a
        // theme change.
        dividerView.setBackgroundColor(Color.TRANSPARENT);
    }

    public void performBack() {
        // Goes through the registered click handler, so the same listener-or-default back logic
        // applies as for a tap.
        backIcon.performClick();
    }

    public void performButton() {
        actionView.performClick();
    }

    /**
     * 设置右边角标显示样式是否受是否能改变影响
     * <para>
     * {@code true} - 当右边角标控制变为{@link View#VISIBLE}时，若badgeNum为0，则角标显示{@link View#GONE}
     * </para>
     * <para>
     * {@code false} - 当右边角标控制变为{@link View#VISIBLE}时，角标显示{@link View#VISIBLE}
     * </para>
     * @param auto true - 自动隐藏角标
     */
    public void setAutoHideBadgeNum(boolean auto) {
        autoHideBadge = auto;
        updateBadgeVisibility();
    }

    /**
     * 设置未读消息数
     * @param num 未读消息数
     */
    public void setBadgeNum(int num) {
        badgeNum = num;
        if (badgeView != null) {
            // Any int is shown as plain decimal text with no capping, so 120 shows "120" and -1
            // shows "-1".
            badgeView.setText(String.valueOf(num));
            updateBadgeVisibility();
        }
    }

    public void setOnRightActionClickListener(OnTitleActionClickListener listener) {
        this.actionClickListener = listener;
    }

    public void setOnTextClickListener(OnTitleActionClickListener listener) {
        // Writes the same field as setOnRightActionClickListener, so whichever of the two is
        // called last handles the action click.
        this.actionClickListener = listener;
    }

    public void setOnTitleBackClickListener(OnTitleBackClickListener listener) {
        this.backClickListener = listener;
    }

    public void setTextEnable(boolean enable) {
        actionView.setEnabled(enable);
    }

    public void setTextVisibility(TextView tv, int visibility) {
        // Changes only the TextView passed in, which need not belong to this title bar.
        tv.setVisibility(visibility);
    }

    public void setTitle(int id) {
        // getString throws Resources.NotFoundException when the id does not name a string
        // resource.
        CharSequence title = getResources().getString(id);
        setTitle(title.toString());
    }

    public void setTitle(String title) {
        // A null or empty title is ignored and the previous text stays, so this cannot clear the
        // title.
        if (title != null && title.length() > 0) {
            titleText.setText(title);
        }
    }

    public void showRightLayout(boolean show) {
        // The flag is stored even when the action group is missing, so later badge updates still
        // follow it.
        rightLayoutShown = show;
        if (actionGroup != null) {
            actionGroup.setVisibility(show ? VISIBLE : GONE);
            updateBadgeVisibility();
        }
    }
}
