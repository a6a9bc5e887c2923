/*
 * Base for home card views. It reports a DEFAULT type and, each time it is attached to a window,
 * gives the subclass's top view a long-press that opens FixCardFragment unless a projection is
 * connected, in which case it shows a toast.
 */
package net.fennora.sytaren.view.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import net.fennora.sytaren.bridge.ActivityBridge;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.common.home.IHomeType;
import net.fennora.sytaren.common.home.IHomeView;
import net.fennora.sytaren.common.utils.CToast;
import net.fennora.sytaren.ec.R;
import net.fennora.sytaren.system.fragment.FixCardFragment;
import net.fennora.sytaren.utils.Config;

/**
 * kt-home各卡片view基类
 */
public abstract class AbstractKTHomeCardView extends RelativeLayout implements IHomeView {

    public AbstractKTHomeCardView(Context context) {
        super(context);
    }

    public AbstractKTHomeCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractKTHomeCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public IHomeType getIHomeType() {
        return IHomeType.DEFAULT;
    }

    /**
     * Derived from getIHomeType(), so a subclass that overrides only the type also changes this
     * string.
     */
    @Override
    public String getRecordedString() {
        return getIHomeType().getValue();
    }

    /**
     * 给子界面的顶部view添加长按事件
     */
    private void bindTopViewLongClick() {
        View topView = getTopView();
        if (topView != null) {
            // The type and Config.isFord() are read at press time, not when the listener is bound.
            // Returning false leaves the press unconsumed, while both other branches consume it.
            topView.setOnLongClickListener(v -> {
                if (getIHomeType() == IHomeType.APP ||
                        Config.isFord()) {
                    return false;
                }
                if (MediaProjectService.getInstance().isProjectionConnected()) {
                    CToast.show(R.string.cannot_rearrange_during_ec_connect);
                } else {
                    ActivityBridge.getImpl().addFragment(new FixCardFragment());
                }
                return true;
            });
        }
    }

    /**
     * 获取子界面顶部的view
     */
    public abstract View getTopView();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebinding on each attach replaces any earlier listener. A null top view gets no
        // listener.
        bindTopViewLongClick();
    }
}
