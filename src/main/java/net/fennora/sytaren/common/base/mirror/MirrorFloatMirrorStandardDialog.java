/*
 * A standard dialog variant for the floating mirror, sized from the phone's aspect ratio within
 * the container. The constructor compares the captured device's aspect ratio with the phone
 * display's short-to-long ratio. It stores a base width that is either the container width or the
 * container height scaled by that ratio. getDialogWidth subtracts a 24dp margin from that base
 * width. Colors are repainted from a fixed float-mirror theme on top of whatever the superclass
 * applied.
 */
package net.fennora.sytaren.common.base.mirror;

import android.graphics.Point;

import net.fennora.sytaren.common.R;
import net.fennora.sytaren.common.base.BaseDialog;
import net.fennora.sytaren.common.base.MainApplication;
import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.theme.Theme;
import net.fennora.sytaren.theme.ThemeManager;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.DisplayMetricsUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.MirrorForceThemeUtil;
import net.fennora.sytaren.utils.Protocol;

public class MirrorFloatMirrorStandardDialog extends MirrorStandardDialog implements BaseDialog {

    private int baseWidth;

    public MirrorFloatMirrorStandardDialog(DialogContainer container) {
        super(container);
        Point phoneSize = DisplayMetricsUtil.getPhoneDisplaySize(MainApplication.getInstance());
        String modifySize;
        // If the phone size or the capture config is missing, only a log message is built and
        // baseWidth keeps its default of 0.
        if (phoneSize.x == 0 || phoneSize.y == 0) {
            modifySize = "phoneSize.x == 0 || phoneSize.y == 0";
        } else {
            MediaProjectService service = MediaProjectService.getInstance();
            Protocol.ReqConfigCapture capture = service.getReqConfigCapture();
            // Short side over long side, so orientation does not matter: 1080x2400 and 2400x1080
            // both give 0.45.
            float phoneRatio = Math.min(phoneSize.x, phoneSize.y) * 1.0f / Math.max(phoneSize.x, phoneSize.y);
            if (capture == null || capture.getDeviceWidth() == 0 || capture.getDeviceHeight() == 0) {
                modifySize = "capture == null || capture.getDeviceWidth() == 0 || capture.getDeviceHeight() == 0";
            } else {
                // True when the captured frame is narrower than the phone ratio. With phoneRatio
                // 0.45, a 600x1600 capture gives 0.375, so the container width is used as-is. A
                // 1920x1080 capture gives about 1.78, so the width becomes height times 0.45: a
                // 600 px high container gives 270.
                boolean isTakeWidth = capture.getDeviceWidth() * 1.0f / capture.getDeviceHeight() < phoneRatio;
                // modifyWidth and modifyHeight only feed the log line; baseWidth is the value the
                // dialog actually uses.
                int modifyWidth = container.getWidth();
                int modifyHeight = container.getHeight();
                baseWidth = modifyWidth;
                if (!isTakeWidth) {
                    modifyWidth = (int) (modifyHeight * phoneRatio);
                }
                baseWidth = container.getWidth();
                if (!isTakeWidth) {
                    baseWidth = (int) (modifyHeight * phoneRatio);
                }
                modifySize = "modifyWidth = " + modifyWidth + "  modifyHeight = " + modifyHeight;
            }
        }
        L.d("MirrorFloatMirrorStandardDialog", modifySize);
    }

    @Override
    protected Theme getChildTheme(Theme theme) {
        // Ignores the incoming theme and always returns the light theme.
        return ThemeManager.get().forceGetLightTheme();
    }

    @Override
    public int getClipRect() {
        return R.dimen.r_5;
    }

    @Override
    protected int getDialogWidth() {
        // Removes 24dp in total: with baseWidth 270 px and a density of 1.5, 24dp is 36 px, so the
        // dialog is 234 px wide.
        return (int) (baseWidth - DimenUtil.dp2Pixel(getContext(), 24));
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_mirror_standard_float;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // The superclass applies the passed theme first. These lines then repaint the same views
        // from the fixed float-mirror theme, overwriting those colors.
        theme = MirrorForceThemeUtil.getFloatMirrorDefaultTheme();
        vDivider.setBackgroundColor(theme.color(R.color.c_l));
        vRoot.setBackgroundColor(theme.color(R.color.c_popup_bg));
        vBottom.setBackgroundColor(theme.color(R.color.c_popup_btn));
        vTitle.setTextColor(theme.color(R.color.c_t1));
        vContent.setTextColor(theme.color(R.color.c_t21));
        vCancel.setTextColor(theme.color(R.color.c_t1));
        vCancel.setBackground(theme.drawable(getContext(), R.drawable.theme_c_popup_btn_selector));
        vCenterEnter.setBackground(theme.drawable(getContext(), R.drawable.theme_c_popup_btn_selector));
        vEnter.setBackground(theme.drawable(getContext(), R.drawable.theme_c_popup_btn_selector));
        vCenterEnter.setTextColor(theme.color(R.color.c_t_popup));
        vEnter.setTextColor(theme.color(R.color.c_t_popup));
    }
}
