// Stand-in for XPopup (com.lxj.xpopup): a popup next to an anchor: the builder's atView, else the
// point where the watched view was touched. It opens below the anchor when there is room (or when
// popupPosition says so), else above; offsetX/offsetY shift it.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;

public class AttachPopupView extends BasePopupView {
    /** Set by positionContent: whether the popup opened above its anchor. */
    protected boolean isShowUp;
    /** The anchor in this view's coordinates, as of the last layout. */
    protected final Rect anchorRect = new Rect();

    public AttachPopupView(Context context) { super(context); }

    @Override
    protected FrameLayout.LayoutParams createContentLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
    }

    @Override
    protected PopupAnimation getDefaultAnimation() { return PopupAnimation.ScrollAlphaFromTop; }

    /** Finds the anchor; false when there is none (the popup then stays centred). */
    protected boolean findAnchor() {
        int[] me = new int[2];
        getLocationOnScreen(me);
        if (popupInfo.atView != null) {
            int[] at = new int[2];
            popupInfo.atView.getLocationOnScreen(at);
            anchorRect.set(at[0] - me[0], at[1] - me[1], at[0] - me[0] + popupInfo.atView.getWidth(),
                    at[1] - me[1] + popupInfo.atView.getHeight());
            return true;
        }
        if (popupInfo.touchPoint != null) {
            int x = (int) popupInfo.touchPoint.x - me[0], y = (int) popupInfo.touchPoint.y - me[1];
            anchorRect.set(x, y, x, y);
            return true;
        }
        return false;
    }

    @Override
    protected void positionContent() {
        if (popupInfo == null) return;
        int w = contentContainer.getMeasuredWidth(), h = contentContainer.getMeasuredHeight();
        if (!findAnchor()) {
            int x = (getWidth() - w) / 2, y = (getHeight() - h) / 2;
            contentContainer.layout(x, y, x + w, y + h);
            return;
        }
        PopupPosition position = popupInfo.popupPosition;
        if (position == null) {
            int below = getHeight() - anchorRect.bottom, above = anchorRect.top;
            position = (below >= h || below >= above) ? PopupPosition.Bottom : PopupPosition.Top;
        }
        int x, y;
        switch (position) {
            case Left: x = anchorRect.left - w; y = anchorRect.top; break;
            case Right: x = anchorRect.right; y = anchorRect.top; break;
            case Top: x = alignedX(w); y = anchorRect.top - h; break;
            default: x = alignedX(w); y = anchorRect.bottom; break;
        }
        isShowUp = position == PopupPosition.Top;
        x += popupInfo.offsetX;
        y += isShowUp ? -popupInfo.offsetY : popupInfo.offsetY;
        x = Math.max(0, Math.min(x, getWidth() - w));
        y = Math.max(0, Math.min(y, getHeight() - h));
        contentContainer.layout(x, y, x + w, y + h);
    }

    private int alignedX(int w) {
        if (popupInfo.isCenterHorizontal) return anchorRect.centerX() - w / 2;
        // Opens towards the side with more room.
        return anchorRect.centerX() <= getWidth() / 2 ? anchorRect.left : anchorRect.right - w;
    }
}
