// Stand-in for XPopup (com.lxj.xpopup): how a popup enters and leaves.
package com.lxj.xpopup.enums;

/**
 * XPopup also has corner scale animations, such as ScaleAlphaFromLeftTop.
 */
public enum PopupAnimation {
    ScaleAlphaFromCenter, ScrollAlphaFromTop, ScrollAlphaFromBottom,
    TranslateAlphaFromTop, TranslateAlphaFromBottom,
    TranslateFromTop, TranslateFromBottom, TranslateFromLeft, TranslateFromRight,
    NoAnimation
}
