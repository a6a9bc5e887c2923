package net.fennora.sytaren.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The members section of the room settings: a tap anywhere in it (also on the member grid) counts
 * as a tap on the section, unless a child wants the touch itself (intercepted only while
 * interceptChildTouch is on).
 */
public class MemberParentLayout extends RelativeLayout {
    private boolean interceptChildTouch;

    public MemberParentLayout(Context context) {
        super(context);
    }

    public MemberParentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MemberParentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setInterceptChildTouch(boolean intercept) {
        interceptChildTouch = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the flag is on, the whole gesture goes to this layout's own click handling and the
        // member grid never sees it. When it is off, the normal RelativeLayout rule applies.
        return interceptChildTouch || super.onInterceptTouchEvent(ev);
    }
}
