// Stand-in for XPopup (com.lxj.xpopup): the settings an XPopup.Builder gives a popup.
package com.lxj.xpopup.core;

import android.graphics.PointF;
import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;

public class PopupInfo {
    public boolean isDismissOnBackPressed = true;
    public boolean isDismissOnTouchOutside = true;
    public boolean isDestroyOnDismiss = false;
    public boolean hasShadowBg = true;
    public int shadowBgColor = 0x7F000000;
    public boolean autoOpenSoftInput = false;
    public boolean autoFocusEditText = true;
    public boolean isMoveUpToKeyboard = true;
    public boolean isCenterHorizontal = false;
    public Boolean isLightStatusBar;
    public int navigationBarColor = 0;
    public int maxWidth, maxHeight, popupWidth, popupHeight;
    public float borderRadius = 0f;
    public int offsetX, offsetY;
    public View atView;
    /** Where the watched view was last touched, in screen coordinates. */
    public PointF touchPoint;
    public PopupAnimation popupAnimation;
    public PopupPosition popupPosition;
}
