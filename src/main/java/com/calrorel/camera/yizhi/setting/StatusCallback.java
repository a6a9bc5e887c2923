/*
 * Reports the result of the repository's data-source initialisation to the view attached to the
 * presenter. Each outcome is posted to the main thread, so the view is only touched there.
 */
package com.calrorel.camera.yizhi.setting;

import com.calrorel.camera.yizhi.data.YizhiDataSource;
import com.calrorel.gkdnavi.utils.executor.ArchTaskExecutor;
import com.garsavex.resource.R;

public final class StatusCallback implements YizhiDataSource.DataSourceSimpleCallBack {
    public final YizhiSettingPresenter presenter;


    public StatusCallback(YizhiSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void success() {
        // The loading indicator is hidden first, and then the view is told that the camera state
        // is ready to read.
        ArchTaskExecutor.getInstance().executeOnMainThread(() -> {
            YizhiSettingPresenter.getAttachedView(presenter).hideLoading();
            YizhiSettingPresenter.getAttachedView(presenter).getStatusSuccess();
        });
    }

    @Override
    public final void error(String msg) {
        // The error message is ignored, and a fixed toast about failing to read the camera state
        // is shown.
        ArchTaskExecutor.getInstance().executeOnMainThread(() -> {
            YizhiSettingPresenter.getAttachedView(presenter).hideLoading();
            YizhiSettingPresenter.getAttachedView(presenter).showToast(R.string.access_camera_state_failed);
        });
    }
}
