/*
 * Positions the frame-rate overlay and sets the width bounds of the cycle notice panel of a
 * VirtualHomeView once, after a global layout pass, from HUD geometry. The geometry comes from the
 * car's round-screen parameters when present, else from the projection service's view-area config,
 * else, in simple layout mode, from a 400dp HUD within the view's own size; with none of these
 * nothing changes.
 */
package net.fennora.sytaren.view;

import android.view.ViewTreeObserver;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.fennora.sytaren.common.base.MediaProjectService;
import net.fennora.sytaren.sdk_communication.C2P.ECP_C2P_CAR_ROUND_SCREEN_MIRROR_POS;
import net.fennora.sytaren.sdk_communication.PXCService;
import net.fennora.sytaren.utils.DimenUtil;
import net.fennora.sytaren.utils.L;
import net.fennora.sytaren.utils.OrientationManager;
import net.fennora.sytaren.utils.Protocol;

class VirtualHomeViewHudLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final VirtualHomeView homeView;

    VirtualHomeViewHudLayoutListener(VirtualHomeView homeView) {
        this.homeView = homeView;
    }

    /**
     * Does nothing unless both views exist. The right margin centres the HUD inside the display,
     * e.g. display width 1920 and HUD width 1200 give (1920 - 1200) / 2 = 360.
     */
    private void applyHudLayout(int showHudWidth, int disPlayWidth, int topHudMargin, Protocol.ViewAreaConfig viewAreaConfig) {
        L.d("VirtualHomeView", "topHudMargin:" + topHudMargin + ",hudWidth:" + showHudWidth + ",displayWidth:" + disPlayWidth);
        if (this.homeView.fpsLayout == null || this.homeView.cycleNoticeLayout == null) {
            return;
        }
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(this.homeView.fpsLayout.getLayoutParams());
        lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.topMargin = (int) (topHudMargin + DimenUtil.dp2Pixel(this.homeView.getContext(), 16.0f));
        lp.rightMargin = (disPlayWidth - showHudWidth) / 2;
        this.homeView.fpsLayout.setLayoutParams(lp);
        // The notice minimum width is a quarter of the safe-area width (display width when the
        // safe area is missing or zero) less 60dp; the maximum is 60% of the HUD width less 60dp.
        int areaWidth = disPlayWidth;
        if (viewAreaConfig != null) {
            Protocol.ViewArea safeArea = viewAreaConfig.getSafeArea();
            if (safeArea != null && safeArea.getWidth() != 0) {
                areaWidth = safeArea.getWidth();
            }
        }
        this.homeView.cycleNoticeLayout.setMinAndMaxWidth((areaWidth * 0.25f) - DimenUtil.dp2Pixel(this.homeView.getContext(), 60.0f), (showHudWidth * 0.6f) - DimenUtil.dp2Pixel(this.homeView.getContext(), 60.0f));
    }

    @Override
    public void onGlobalLayout() {
        // Unregistering first makes this run for a single layout pass only.
        this.homeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        ECP_C2P_CAR_ROUND_SCREEN_MIRROR_POS.RoundScreenShowParams mRoundScreenShowParams = PXCService.getInstance(this.homeView.context()).getPXCForCar().getRoundScreenShowParams();
        Protocol.ViewAreaConfig viewAreaConfig = MediaProjectService.getInstance().getViewAreaConfig();
        if (null != mRoundScreenShowParams) {
            applyHudLayout(mRoundScreenShowParams.getShowHudWidth(), mRoundScreenShowParams.getDisPlayWidth(), mRoundScreenShowParams.getTopHudMargin(), viewAreaConfig);
        } else if (viewAreaConfig != null) {
            applyHudLayout(viewAreaConfig.getShowHudWidth(), viewAreaConfig.getDisPlayWidth(), viewAreaConfig.getTopHudMargin(), viewAreaConfig);
        } else if (OrientationManager.isSimpleLayout()) {
            int hudWidth = DimenUtil.dp2PixelSize(this.homeView.getContext(), 400.0f);
            int dWidth = this.homeView.getWidth();
            int topMargin = (int) (this.homeView.getHeight() * 0.18f);
            // A zero size skips the update, and with the listener already removed there is no
            // retry.
            if (dWidth == 0 || hudWidth == 0) {
                return;
            }
            applyHudLayout(hudWidth, dWidth, topMargin, null);
        }
    }
}
