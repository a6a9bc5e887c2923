// Stand-in for XPopup (com.lxj.xpopup): a full-width popup that drops down right below its
// anchor; only the part of the screen below the anchor is shaded.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.enums.PopupAnimation;

public class PartShadowPopupView extends AttachPopupView {
    private final Paint shade = new Paint();
    private int shadeTop;

    public PartShadowPopupView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    @Override
    protected FrameLayout.LayoutParams createContentLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
    }

    @Override
    protected PopupAnimation getDefaultAnimation() { return PopupAnimation.TranslateAlphaFromTop; }

    @Override
    protected void applyBackdrop() {
        setBackgroundColor(Color.TRANSPARENT);
        shade.setColor(popupInfo.hasShadowBg ? popupInfo.shadowBgColor : Color.TRANSPARENT);
    }

    @Override
    protected void positionContent() {
        int w = contentContainer.getMeasuredWidth(), h = contentContainer.getMeasuredHeight();
        shadeTop = findAnchor() ? anchorRect.bottom + popupInfo.offsetY : 0;
        contentContainer.layout(0, shadeTop, w, shadeTop + h);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, shadeTop, getWidth(), getHeight(), shade);
    }
}
