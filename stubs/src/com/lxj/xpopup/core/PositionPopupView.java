// Stand-in for XPopup (com.lxj.xpopup): a popup at offsetX/offsetY from the top left of the
// screen, or centred horizontally when the builder asks for it.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupAnimation;

public class PositionPopupView extends BasePopupView {
    public PositionPopupView(Context context) { super(context); }

    @Override
    protected FrameLayout.LayoutParams createContentLayoutParams() {
        boolean centred = popupInfo != null && popupInfo.isCenterHorizontal;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | (centred ? Gravity.CENTER_HORIZONTAL : Gravity.START));
        if (popupInfo != null) {
            lp.leftMargin = popupInfo.offsetX;
            lp.topMargin = popupInfo.offsetY;
        }
        return lp;
    }

    @Override
    protected PopupAnimation getDefaultAnimation() { return PopupAnimation.ScaleAlphaFromCenter; }
}
