/*
 * Pads its content so children sit inside the safe area reported by the media-projection service
 * singleton. The padding is computed once, when the view is constructed, and added on top of any
 * padding already set.
 */
package net.fennora.sytaren.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.utils.Protocol;

public class SafeAreaView extends FrameLayout {
    public SafeAreaView(@NonNull Context context) {
        this(context, null);
    }

    public SafeAreaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SafeAreaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applySafeAreaPadding();
    }

    private void applySafeAreaPadding() {
        Protocol.ViewAreaConfig viewAreaConfig = MediaProjectService.getInstance().getViewAreaConfig();
        Protocol.ReqConfigCapture configCapture = MediaProjectService.getInstance().getReqConfigCapture();
        // With no view-area config, no safe area or no capture config, the padding is left
        // unchanged.
        if (viewAreaConfig == null) return;
        Protocol.ViewArea safeArea = viewAreaConfig.getSafeArea();
        if (safeArea == null || configCapture == null) return;
        Rect mRect = viewAreaConfig.getDisplayRect();
        int deviceWidth = configCapture.getDeviceWidth();
        int deviceHeight = configCapture.getDeviceHeight();
        int safeAreaWidth = safeArea.getWidth();
        int safeAreaHeight = safeArea.getHeight();
        int safeAreaX = safeArea.getOriginX();
        int safeAreaY = safeArea.getOriginY();
        int left = 0, top = 0;
        if (mRect != null) {
            left = mRect.left;
            top = mRect.top;
        }
        // right and bottom are the gaps between the safe area's far edge and the device edge, less
        // the display rect offset; for example, device width 1920, safe x 100, width 1600 and left
        // 0 give right padding 220.
        int right = deviceWidth - safeAreaWidth - safeAreaX - left;
        int bottom = deviceHeight - safeAreaHeight - safeAreaY - top;

        setPadding(getPaddingLeft() + safeAreaX, getPaddingTop() + safeAreaY,
                getPaddingRight() + right, getPaddingBottom() + bottom);
    }
}
