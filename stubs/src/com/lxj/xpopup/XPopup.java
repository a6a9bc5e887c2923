// Stand-in for XPopup (com.lxj.xpopup): the builder that configures and creates popups.
package com.lxj.xpopup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.impl.AttachListPopupView;
import com.lxj.xpopup.impl.CenterListPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public final class XPopup {
    private XPopup() { }

    /** After a long click opened a popup, the pressed row is released so it does not stay highlighted. */
    public static void fixLongClick(View view) {
        view.setPressed(false);
        view.cancelLongPress();
    }

    public static class Builder {
        private final PopupInfo popupInfo = new PopupInfo();
        private final Context context;

        public Builder(Context context) { this.context = context; }

        public Builder dismissOnTouchOutside(boolean value) { popupInfo.isDismissOnTouchOutside = value; return this; }
        public Builder dismissOnBackPressed(boolean value) { popupInfo.isDismissOnBackPressed = value; return this; }
        public Builder isDestroyOnDismiss(boolean value) { popupInfo.isDestroyOnDismiss = value; return this; }
        public Builder hasShadowBg(boolean value) { popupInfo.hasShadowBg = value; return this; }
        public Builder shadowBgColor(int color) { popupInfo.shadowBgColor = color; return this; }
        public Builder autoOpenSoftInput(boolean value) { popupInfo.autoOpenSoftInput = value; return this; }
        public Builder autoFocusEditText(boolean value) { popupInfo.autoFocusEditText = value; return this; }
        public Builder moveUpToKeyboard(boolean value) { popupInfo.isMoveUpToKeyboard = value; return this; }
        public Builder isCenterHorizontal(boolean value) { popupInfo.isCenterHorizontal = value; return this; }
        public Builder isLightStatusBar(boolean value) { popupInfo.isLightStatusBar = value; return this; }
        public Builder navigationBarColor(int color) { popupInfo.navigationBarColor = color; return this; }
        public Builder maxWidth(int px) { popupInfo.maxWidth = px; return this; }
        public Builder maxHeight(int px) { popupInfo.maxHeight = px; return this; }
        public Builder popupWidth(int px) { popupInfo.popupWidth = px; return this; }
        public Builder popupHeight(int px) { popupInfo.popupHeight = px; return this; }
        public Builder borderRadius(float px) { popupInfo.borderRadius = px; return this; }
        public Builder offsetX(int px) { popupInfo.offsetX = px; return this; }
        public Builder offsetY(int px) { popupInfo.offsetY = px; return this; }
        public Builder popupAnimation(PopupAnimation animation) { popupInfo.popupAnimation = animation; return this; }
        public Builder popupPosition(PopupPosition position) { popupInfo.popupPosition = position; return this; }
        public Builder atView(View view) { popupInfo.atView = view; return this; }

        /** Remembers where the view is touched, so an attached popup opens at that point. */
        @SuppressLint("ClickableViewAccessibility")
        public Builder watchView(View view) {
            view.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    popupInfo.touchPoint = new PointF(event.getRawX(), event.getRawY());
                    popupInfo.atView = null;
                }
                return false;
            });
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.popupInfo = popupInfo;
            return popupView;
        }

        public CenterListPopupView asCenterList(CharSequence title, String[] data, OnSelectListener listener) {
            return asCenterList(title, data, null, -1, listener);
        }

        public CenterListPopupView asCenterList(CharSequence title, String[] data, int[] iconIds, OnSelectListener listener) {
            return asCenterList(title, data, iconIds, -1, listener);
        }

        public CenterListPopupView asCenterList(CharSequence title, String[] data, int[] iconIds,
                                                int checkedPosition, OnSelectListener listener) {
            CenterListPopupView popup = new CenterListPopupView(context).setStringData(title, data, iconIds)
                    .setCheckedPosition(checkedPosition).setOnSelectListener(listener);
            popup.popupInfo = popupInfo;
            return popup;
        }

        public AttachListPopupView asAttachList(String[] data, int[] iconIds, OnSelectListener listener) {
            AttachListPopupView popup = new AttachListPopupView(context).setStringData(data, iconIds)
                    .setOnSelectListener(listener);
            popup.popupInfo = popupInfo;
            return popup;
        }
    }
}
