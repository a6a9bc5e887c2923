/*
 * Caps the resolution list's height at 96 dp and leaves shorter lists unchanged.
 */
package com.calrorel.camera.novatek.preview;

import android.widget.LinearLayout;

import com.calrorel.gkdnavi.utils.ScreenUtils;

/**
 * 将分辨率列表的高度限制在96dp以内
 */

public final class ResolutionHeightLimiter implements Runnable {
    public final NovatekPreviewActivity activity;

    public ResolutionHeightLimiter(NovatekPreviewActivity novatekPreviewActivity) {
        this.activity =novatekPreviewActivity;
    }

    @Override
    public final void run() {
        // This must run after the list is laid out, because getHeight returns 0 before layout and
        // the cap would then never apply.
        if (activity.mRvResolution.getHeight() > ScreenUtils.dp2px(activity, 96.0F)) {
            // The cast requires the list's parent to be a LinearLayout; any other parent throws
            // ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) activity.mRvResolution.getLayoutParams();
            layoutParams.height = ScreenUtils.dp2px(activity, 96.0F);
            activity.mRvResolution.setLayoutParams(layoutParams);
        }
    }
}
